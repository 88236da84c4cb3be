// Stand-in for the Consent SDK (not served here): the consent a user gave for ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
