/*
 * Declares the HTTP endpoints as Retrofit call factories. The customer and league ids go into path
 * templates, coordinates and player data go as query or form fields, and device-token calls
 * register and update push tokens. Each method returns a Call that the caller must execute or
 * enqueue before anything is sent.
 */
package com.calnetix.gcamtour.interfaces;

import com.calnetix.gcamtour.client.MasterRosterRegistration;
import com.calnetix.gcamtour.client.Section;
import com.calnetix.gcamtour.client.SectionPages;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitApi {

    /**
     * A path that begins with a slash resolves from the host root of the base URL, and the fixed
     * gcat_mobile_app flag rides along in the query string.
     */
    @GET("/customers/{id}/leagues/{league_id}/buttons?gcat_mobile_app=true")
    Call<JsonArray> getActionBarButtonsUS(@Path("id") String id,
                                          @Path("league_id") String league_id);

    /**
     * Each list element is deserialized as a map from a string key to a Section.
     */
    @GET("/api/leagues/{league_id}/sections?gcat_mobile_app=true")
    Call<ArrayList<HashMap<String, Section>>> getAllSections(@Path("league_id") String league_id);

    @GET("/api/sections/{section_id}?gcat_mobile_app=true")
    Call<HashMap<String, SectionPages>> getPages(@Path("section_id") String section_id);

    /**
     * Unlike its neighbours, this path has no leading slash, so Retrofit resolves it relative to
     * the base URL's path rather than from the host root.
     */
    @GET("api/customers/{customer_id}/course_locations/get_near_clubs?gcat_mobile_app=true")
    Call<JsonArray> getNearClubs(@Path("customer_id") String customer_id,
                                 @Query("latitude") String latitude,
                                 @Query("longitude") String longitude);

    @GET("/api/customers/{customer_id}/get_master_roster_registration_page?gcat_mobile_app=true")
    Call<MasterRosterRegistration> getMasterRoster(@Path("customer_id") String customer_id);

    /**
     * The fields go in a form-encoded request body rather than in the URL, with the check-in
     * location given as latitude and longitude strings.
     */
    @FormUrlEncoded
    @POST("/api/customers/{customer_id}/check_ins")
    Call<ResponseBody> postCheckIn (@Path("customer_id") String customer_id,
                                    @Field("latitude") String latitude,
                                    @Field("longitude") String longitude,
                                    @Field("player_id") String player_id,
                                    @Field("course_location_id") String course_location_id);

    /**
     * The two-field overload omits token_region entirely, so the server receives no region field.
     */
    @FormUrlEncoded
    @POST("/api/user_device_tokens")
    Call<String> postDeviceToken(@Field("device_token") String device_token,
                                 @Field("token_type") String token_type);

    /**
     * Same endpoint as the overload above, with an extra region tag sent as token_region.
     */
    @FormUrlEncoded
    @POST("/api/user_device_tokens")
    Call<String> postDeviceToken(@Field("device_token") String device_token,
                                 @Field("token_type") String token_type,
                                 @Field("token_region") String token_region);

    /**
     * Ties an already registered device token to a user and a member id.
     */
    @FormUrlEncoded
    @PATCH ("/api/user_device_tokens/update_user_id")
    Call<String> updateUserId(@Field("device_token") String device_token,
                              @Field("user_id") String user_id,
                              @Field("member_id") String member_id);

}
