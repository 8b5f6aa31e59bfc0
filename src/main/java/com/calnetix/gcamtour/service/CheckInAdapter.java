/*
 * Renders the list of nearby clubs, one recycled row per ClubModel. getCount overrides the base
 * count with the size of the club list, so the ArrayAdapter's own string list is never consulted.
 * Each row shows a one-based number, a name and the distance. The row whose index equals the
 * static CheckInActivity.current_check_position swaps its radius layout for the check-in label.
 * Tablet layout is read from the static HomeActivity.isTablet flag.
 */
package com.calnetix.gcamtour.service;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetix.gcamtour.R;
import com.calnetix.gcamtour.model.ClubModel;
import com.calnetix.gcamtour.ui.CheckInActivity;
import com.calnetix.gcamtour.ui.HomeActivity;

import java.util.ArrayList;

public class CheckInAdapter extends ArrayAdapter<String> {

    Context mContext;
    /**
     * The list is held by reference, so changes made to it outside this adapter show up on the
     * next redraw.
     */
    ArrayList<ClubModel> clubs;

    public CheckInAdapter(Context context, ArrayList<ClubModel> clubs) {
        super(context, R.layout.check_in_item);
        this.clubs = clubs;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Overriding this makes the adapter report one row per club.
        return clubs.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.check_in_item, parent, false);
            holder.clubName = (TextView) convertView.findViewById(R.id.club_name);
            holder.clubMilesAway = (TextView) convertView.findViewById(R.id.club_miles_away);
            holder.clubNumber = (TextView) convertView.findViewById(R.id.club_number);
            holder.clubNumberParentView = (LinearLayout) convertView.findViewById(R.id.club_number_parent_view);
            holder.checkInText= (TextView) convertView.findViewById(R.id.check_in_text);
            holder.milesAwayImage= (ImageView) convertView.findViewById(R.id.miles_away_image);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.radius_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both visibilities and the background colour, because a recycled view
        // keeps whatever state its previous row left.
        if(position == CheckInActivity.current_check_position) {
            holder.checkInText.setVisibility(View.VISIBLE);
            holder.linearLayout.setVisibility(View.GONE);
            // The cast needs the label's background to be a shape drawable, or it throws
            // ClassCastException.
            GradientDrawable drawable = (GradientDrawable) holder.checkInText.getBackground();
            drawable.setColor(mContext.getResources().getColor(R.color.gcat_whales_light_blue));
        } else {
            holder.checkInText.setVisibility(View.GONE);
            holder.linearLayout.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.linearLayout.getBackground();
            drawable.setColor(mContext.getResources().getColor(R.color.white));
        }

        holder.clubName.setText(clubs.get(position).getClubName());
        // Positions start at zero, so the first row shows "1".
        holder.clubNumber.setText(String.valueOf(position + 1));
        // String.valueOf on a double always includes a decimal, so 3 miles is shown as "3.0
        // miles".
        holder.clubMilesAway.setText(String.valueOf(clubs.get(position).getMilesAway()) + " miles");

        if (HomeActivity.isTablet) {
            // The weight of 15 applies only when isTablet is set, and nothing resets these params
            // on phones.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 15f);
            holder.clubNumberParentView.setLayoutParams(params);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView clubName;
        TextView clubMilesAway;
        TextView clubNumber;
        TextView checkInText;
        LinearLayout clubNumberParentView;
        LinearLayout linearLayout;
        ImageView milesAwayImage;
    }
}
