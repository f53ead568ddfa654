// Stand-in for the AdMob mediation adapter of the ad SDK, which is not served here; only its class
// names the extras bundle of an ad request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
