/*
 * Shows an AdMob app-open ad over the current activity whenever the process comes to the
 * foreground. It registers for activity callbacks to track that activity and observes
 * ProcessLifecycleOwner for the foreground event. showAdIfAvailable either shows the loaded ad or
 * calls fetchAd to load one for the next time. Two flags, isLoadingAd and isShowingAd, keep it
 * from starting a second load or showing a second ad, and a dismissed ad triggers the next load.
 */
package fmradio.musicplayer.radioapp.alishan.AppStartActivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import fmradio.musicplayer.radioapp.alishan.AppApplication;

/**
 * Shows an app-open ad over the current activity when the app comes to the foreground, or asks
 * for one when none is loaded. Does nothing while AppApplication.isActive_adMob is false.
 */
public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final AppApplication application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    public AppOpenManager(AppApplication application) {
        this.application = application;
        // Both registrations happen in the constructor, so a single instance per application is
        // enough, and it lives as long as the process.
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        // Leaves at once while ads are switched off or an ad is already on screen.
        if (!AppApplication.isActive_adMob || isShowingAd) return;
        // With no ad or no activity, it only starts a load, so the first foreground after launch
        // shows nothing and a later one shows the preloaded ad.
        if (appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The shown ad is dropped before fetchAd, because fetchAd returns early while
                // appOpenAd is still set.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Set only once the ad is on screen, so activity callbacks during the ad do not
                // replace currentActivity.
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    public void fetchAd() {
        // Keeps at most one ad loaded and one request in flight.
        if (isLoadingAd || appOpenAd != null) return;
        isLoadingAd = true;
        AppOpenAd.load(application, AppApplication.APP_OPEN_AD_PUB_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the loading flag is cleared, so the next foreground event retries
                        // the load.
                        isLoadingAd = false;
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // The ad's own activity starts while isShowingAd is true, so it is never taken as the
        // activity to show over.
        if (!isShowingAd) currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!isShowingAd) currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Drops the reference so a destroyed activity is not held or used to show the ad.
        if (currentActivity == activity) currentActivity = null;
    }
}
