package com.alberio.bpraak_songs.application;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.preferences.FontOverride;

/**
 * To work on app application module
 */
public class StarterApplication extends MultiDexApplication {
    public static final String TAG = StarterApplication.class.getSimpleName();

    private static StarterApplication instance;
    private RequestQueue requestQueue;

    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    /**
     * To get a centralized request queue
     * @return RequestQueue instance that holds all the requests
     */
    public RequestQueue getRequestQueue() {
        // The queue is created once, on first call, and reused by every later call. It is built
        // from the application context rather than this object.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * To add a request to the queue and start it
     * @param req request instance to start performing request
     * @param <T> Generic class to define response type on success event
     */
    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added through this method gets the same tag, TAG.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Initializes the super class MultiDexApplication and pre-sets the instance object
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set only after super.onCreate() returns, so getInstance() gives null until
        // onCreate has run.
        instance = this;

        // Initialize the default font
        FontOverride.setDefaultFont(this, "SERIF", "fonts/Mali-Regular.ttf");

        // Request a consent status update; the result is ignored
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Exactly one publisher ID, taken from AppConfig, is sent with the consent update.
        String[] publisherIds = {AppConfig.consentPublisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });
    }
}
