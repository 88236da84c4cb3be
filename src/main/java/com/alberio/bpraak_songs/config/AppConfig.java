/*
 * Holds app-wide settings as public static fields that any code can read or reassign at runtime:
 * the splash delay in milliseconds, an ads switch, ad identifiers, a consent publisher id and two
 * web addresses.
 */
package com.alberio.bpraak_songs.config;

/**
 * Class to store app configuration
 */
public class AppConfig {
    public static int splashDelayMillis = 3000;
    public static boolean adsEnabled = true;
    public static String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static String adAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~ZZZZZZZZZZ";
    public static String consentPublisherId = "pub-XXXXXXXXXXXXXXXX";
    public static String legalUrl = "https://www.songapps.example/punjabi/legal.html";
    public static String appsListUrl = "https://www.songapps.example/punjabi/json/apps.json";
}
