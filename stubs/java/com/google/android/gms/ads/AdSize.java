// Stand-in for the Mobile Ads SDK (not served here): the banner size constant the app names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
