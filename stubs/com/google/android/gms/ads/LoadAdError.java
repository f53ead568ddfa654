// Stand-in for the ad SDK (play-services-ads), which is not served here: there is no ad network.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The answer to every load here: the error code 3 that the SDK gives for no fill. */
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.");

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
