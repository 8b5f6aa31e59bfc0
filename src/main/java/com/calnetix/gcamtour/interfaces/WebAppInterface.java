/*
 * Keeps the context it was created with and declares no methods the pages could call.
 */
package com.calnetix.gcamtour.interfaces;

import android.content.Context;

/**
 * The object that HomeActivity hands to the tour's pages as "Android".
 */
public class WebAppInterface {

    Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }
}
