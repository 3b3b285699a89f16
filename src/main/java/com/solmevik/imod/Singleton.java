package com.solmevik.imod;

import android.content.Context;

import com.android.volley.Request;
import com.solmevik.imod.app.AppController;

// The screens' other name for the application's one Volley request queue
public class Singleton {

    private static Singleton mInstance;

    /**
     * context is unused; requests go to AppController's queue, so the application must already be
     * created.
     */
    public static synchronized Singleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        AppController.getInstance().addToRequestQueue(request);
    }
}
