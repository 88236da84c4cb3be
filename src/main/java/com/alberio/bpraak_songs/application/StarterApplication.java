package com.alberio.bpraak_songs.application;

import a.m.b_2;

import b.a.b.o;
import b.a.b.w.n;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.preferences.FontOverride;

/**
 * To work on app application module
 */
public class StarterApplication extends b_2 {
    public static final String TAG = StarterApplication.class.getSimpleName();

    private static StarterApplication instance;
    private o requestQueue;

    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    /**
     * To get a centralized request queue
     * @return o instance that holds all the requests
     */
    public o getRequestQueue() {
        // The queue is created once, on first call, and reused by every later call. It is built
        // from the application context rather than this object.
        if (requestQueue == null) {
            requestQueue = n.a(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * To add a request to the queue and start it
     * @param req request instance to start performing request
     * @param <T> Generic class to define response type on success event
     */
    public <T> void addToRequestQueue(b.a.b.n<T> req) {
        // Every request added through this method gets the same tag, TAG.
        req.b(TAG);
        getRequestQueue().a(req);
    }

    /**
     * Initializes the super class b_2 and pre-sets the instance object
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
        ConsentInformation consentInformation = ConsentInformation.a(this);
        // Exactly one publisher ID, taken from AppConfig, is sent with the consent update.
        String[] publisherIds = {AppConfig.consentPublisherId};
        consentInformation.a(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void a(ConsentStatus consentStatus) {
            }

            @Override
            public void a(String s) {

            }
        });
    }
}
