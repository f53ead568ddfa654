// Stand-in for the consent library (consent-library), which is not served here: there is no consent
// server, so the location is unknown and the status is UNKNOWN.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
