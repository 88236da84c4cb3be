// Stand-in for the Mobile Ads SDK's AdMob adapter (not served here): only a key for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
