/*
 * Maps each Volley error type to a string resource, tested in a fixed order.
 */
package com.pridera.app;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley error into a message a reader understands.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getString(R.string.error_timeout);
        } else if (error instanceof ParseError) {
            return context.getString(R.string.error_parse);
        } else if ((error instanceof ServerError || error instanceof AuthFailureError) && error.networkResponse != null) {
            return context.getString(R.string.error_server, error.networkResponse.statusCode);
        } else if (error instanceof NetworkError) {
            return context.getString(R.string.error_no_connection);
        }
        return context.getString(R.string.error_generic);
    }
}
