/*
 * Chooses between two API domains taken from string resources and saves the choice in preferences.
 * Later requests keep using the saved domain, and a retry flips it.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import android.content.Context;

import fmradio.musicplayer.radioapp.alishan.R;

import java.util.Random;

public class DomainHelper {

    /**
     * Must equal the fallback that PreferenceHelper.getDefaultDomain returns when nothing is
     * stored, because getDomain treats that value as the first run.
     */
    public static final String PREFERENCE_DEFAULT_DOMAIN = "default";

    /**
     * Toggles to the other domain and saves it. A stored value that matches neither resource
     * string falls back to domain_1.
     */
    private static String switchDomain(Context context, String currentDomain) {
        String domain;
        String domain1 = context.getString(R.string.domain_1);
        String domain2 = context.getString(R.string.domain_2);
        if (currentDomain.equals(domain1)) {
            domain = domain2;
        } else if (currentDomain.equals(domain2)) {
            domain = domain1;
        } else {
            domain = domain1;
        }
        PreferenceHelper.setDefaultDomain(context, domain);
        return domain;
    }

    private static String pickRandomDomain(Context context) {
        String domain;
        Random r = new Random();
        // nextInt(2) + 1 yields 1 or 2 with equal chance.
        switch (r.nextInt(2) + 1) {
            case 1:
                domain = context.getString(R.string.domain_1);
                break;
            case 2:
                domain = context.getString(R.string.domain_2);
                break;
            default:
                domain = context.getString(R.string.domain_1);
                break;
        }
        PreferenceHelper.setDefaultDomain(context, domain);
        return domain;
    }

    /**
     * On the first run a random domain is stored and returned even when isRetry is true. Otherwise
     * a retry flips the stored domain: stored domain_1 with isRetry gives domain_2, and the next
     * retry gives domain_1 again.
     */
    public static String getDomain(Context context, boolean isRetry) {
        String domainUrl = PreferenceHelper.getDefaultDomain(context);
        if (domainUrl.equals(PREFERENCE_DEFAULT_DOMAIN)) {
            domainUrl = pickRandomDomain(context);
        } else if (isRetry) {
            domainUrl = switchDomain(context, domainUrl);
        }
        return domainUrl;
    }
}
