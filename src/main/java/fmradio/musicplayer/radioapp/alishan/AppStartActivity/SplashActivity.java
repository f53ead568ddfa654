/*
 * Runs at launch to settle ad consent and then open StartActivity, sometimes showing an AdMob
 * interstitial on the way. When offline, a 3-second timer opens the start screen. When online, the
 * Consent SDK status picks personalized or non-personalized ads, or a custom dialog asks the user;
 * the choice is stored as ads_const (0 or 1) in the pref_ads preferences. ContinueAdsProcess then
 * starts a 15-second fallback timer and loads the interstitial. The timers and ad callbacks share
 * the adPending flag, and HomeScreen clears it, so the first gated path to navigate wins and later
 * gated ones do nothing.
 */
package fmradio.musicplayer.radioapp.alishan.AppStartActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.R;

public class SplashActivity extends AppCompatActivity {
    ProgressBar progressBar;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Consent choice read from pref_ads: 1 means request non-personalized ads, and any other value
     * (default 0) means personalized ones.
     */
    int adsConst;
    /**
     * True from the start of an interstitial load until navigation happens; the delayed fallbacks
     * in ContinueAdsProcess and onAdFailedToLoad navigate only while it is still set.
     */
    boolean adPending = false;
    /**
     * Set when a load succeeds, and cleared again once the ad is on screen or when a load fails.
     */
    public InterstitialAd mInterstitialAd;
    AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, and it needs the system-bar-background
        // flag set and translucent status cleared to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        setContentView(R.layout.activity_splash);


        prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Initial value only; loadInterstitialAd reads it again because the consent steps below
        // may rewrite it first.
        adsConst = prefs.getInt("ads_const", 0);

        progressBar = findViewById(R.id.progBar);
        // Multiplying by black turns the indeterminate spinner black.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY);



        // Without a network the consent lookup and ad loading are skipped entirely.
        if (isOnline()) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {AppApplication.PUB_ID};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    ConsentInformation consentInformation = ConsentInformation.getInstance(SplashActivity.this);
                    // Outside the EEA, with a known location, no consent is asked and the stored
                    // ads_const is kept as it is.
                    if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                        ContinueAdsProcess();
                    } else {

                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            // commit writes synchronously, so the read in loadInterstitialAd that
                            // follows already sees the new value.
                            prefsEditor.putInt("ads_const", 0);
                            prefsEditor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            prefsEditor.putInt("ads_const", 1);
                            prefsEditor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            // With status UNKNOWN nothing proceeds until the user presses Yes or
                            // No in the dialog.
                            showConsentDialog();
                        }


                    }
                }

                // If the consent lookup fails, ads still load using whatever ads_const was stored
                // before.
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    ContinueAdsProcess();
                }
            });
        } else {
            ContinueWithoutAdsProcess();
        }

        AppApplication.getInstance().reset();
    }

    /**
     * Builds the ad request from the stored consent and loads the interstitial; both outcomes end
     * in StartActivity, either right away or through a delayed fallback.
     */
    private void loadInterstitialAd() {
        adsConst = prefs.getInt("ads_const", 0);
        final Bundle extras = new Bundle();
        // The AdMob network extra npa=1 asks for non-personalized ads; it is attached only when
        // adsConst is 1.
        extras.putString("npa", "1");

        if (adsConst == 1) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Set before the load so the callbacks and the 15-second fallback know that navigation is
        // still owed.
        adPending = true;
        InterstitialAd.load(SplashActivity.this, AppApplication.INTRESTITIAL_AD_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // After the user closes the ad, the splash is closed as well.
                                SplashActivity.this.finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(
                                    AdError adError) {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // An interstitial can be shown only once, so the reference is
                                // dropped as soon as it is on screen.
                                mInterstitialAd = null;
                            }
                        });

                        if (SplashActivity.this.mInterstitialAd != null && adPending) {
                            // When AdMob is switched off in the app, this returns with adPending
                            // still true, so the 15-second fallback from ContinueAdsProcess opens
                            // the start screen instead.
                            if (!AppApplication.isActive_adMob) {
                                return;
                            }
                            // StartActivity is launched first and the ad is then shown over it.
                            HomeScreenWithoutFinish();
                            adPending = false;
                            // The ad is shown only while the app process is at least STARTED (in
                            // the foreground); otherwise the user simply lands on the start
                            // screen.
                            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                mInterstitialAd.show(SplashActivity.this);
                            }
                            // Passing 0 for both animations turns off the activity transition.
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // Waits 3 s and then navigates if nothing else has; a failure at t=2 s
                        // opens the start screen at about t=5 s, well before the 15-second
                        // fallback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (adPending) {
                                    HomeScreen();
                                }
                            }
                        }, 3000);
                    }
                });
    }


    /**
     * Custom consent prompt: Yes stores ads_const 0 (personalized) and No stores 1
     * (non-personalized), and both buttons then continue into the ad flow.
     */
    private void showConsentDialog() {

        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.consent_form_alishan);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither outside taps nor the back key can dismiss it, so the user picks Yes or No.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView txt_privacy = dialog.findViewById(R.id.txt_privacy);
        txt_privacy.setText(Html.fromHtml("<a href='https://privacy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        // Tapping the text opens the in-app PrivacyPolicy screen rather than following the HTML
        // link.
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent( SplashActivity.this, PrivacyPolicy.class);
                // CLEAR_TOP: if PrivacyPolicy is already in the task, the activities above it are
                // removed and that instance is reused.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }
        });

        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);
        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("ads_const", 0);
                prefsEditor.commit();
                dialog.dismiss();
                // The spinner is shown while the ad request runs.
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });

        LinearLayout lin_no = dialog.findViewById(R.id.lin_no);
        lin_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("ads_const", 1);
                prefsEditor.commit();
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });

        dialog.show();
    }

    /**
     * The fallback timer is started before the load and fires only while adPending is set, so the
     * wait for an ad lasts at most about 15 seconds.
     */
    public void ContinueAdsProcess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adPending) {
                    HomeScreen();
                }
            }
        }, 15000);
        loadInterstitialAd();
    }

    /**
     * Offline path: after 3 s it opens the start screen unconditionally, since no ad callback
     * runs.
     */
    public void ContinueWithoutAdsProcess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    /**
     * Ends the whole process, not just this activity: the task goes to the background, the
     * activity finishes, and then the process is killed.
     */
    public void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Clears adPending first so that any later gated timer or ad callback does not open a second
     * StartActivity.
     */
    public void HomeScreen() {
        adPending = false;
        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Performs the same steps as HomeScreen; it is called on the ad-loaded path just before the
     * interstitial is shown.
     */
    public void HomeScreenWithoutFinish() {
        adPending = false;
        Intent intent = new Intent(SplashActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Pressing back on the splash exits the whole app through ExitApp instead of only closing
        // this screen.
        super.onBackPressed();
        ExitApp();
    }

}
