/*
 * Process-wide singleton that holds the playback state the rest of the app shares: the current
 * station, the playing flag, the audio session id, the last PlaybackStateCompat and the sleep
 * timer. onCreate sets the static instance, so the static helpers that call getInstance only work
 * after it has run. Favorite and recent operations each open the DataSource, make one call and
 * close it again; a change is then announced through an EventBus favorite-update event or an
 * "ADDED_TO_RECENT" broadcast. The current station is saved to preferences by setCurrentModel and
 * rebuilt from them by getCurrentModel. Whether to show the rate dialog depends on
 * successPlayCount, a stored rate preference and the cached app counter, and reset clears all of
 * these.
 */
package fmradio.musicplayer.radioapp.alishan;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.AppStartActivity.AppOpenManager;
import fmradio.musicplayer.radioapp.alishan.AppUtils.EventBusMessageType;
import fmradio.musicplayer.radioapp.alishan.remote.helper.ApiDataHelper;
import fmradio.musicplayer.radioapp.alishan.remote.helper.PreferenceHelper;
import fmradio.musicplayer.radioapp.alishan.sleeptimer.SleepTimerCountdown;

import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends Application {
    /**
     * Assigned only in onCreate, so it is null before the application has been created.
     */
    private static AppApplication instance;
    public static boolean isActive_adMob = true;

    public static String APP_OPEN_AD_PUB_ID = "ca-app-pub-0000000000";
    public static String NATIVE_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String PUB_ID = "pub-0000000000000000";
    public static String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String INTRESTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000000";

    private static AppOpenManager appOpenManager;
    private DataSource dataSource;
    /**
     * -1 means not loaded yet and -3 means loading threw; reset puts it back to -1 so the next
     * read reloads it.
     */
    private int appCounter = -1;
    private ApiDataHelper apiDataHelper;
    private SleepTimerCountdown sleepTimer;
    /**
     * Stays 0 until setAudioSessionId is called, and createEffectsIntent passes it to the effects
     * panel.
     */
    private int audioSessionId = 0;
    private StationModel currentModel;
    private boolean playing;
    private Context appContext;
    private PlaybackStateCompat playbackState;
    private int sleepTimeInMinutes = 0;
    /**
     * Raised by setSuccessPlayCount and cleared by reset; shouldShowRateNowDialog fires only when
     * it is exactly 2.
     */
    private int successPlayCount = 0;
    private boolean rateNowDialogShown = false;

    /**
     * Reads the session id through getInstance, so it needs onCreate to have run first.
     */
    public static Intent createEffectsIntent() {
        Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, AppApplication.getInstance().getAudioSessionId());
        return i;
    }

    /**
     * Trims the text, then URL-encodes it as UTF-8, so " Acme Co " becomes "Acme+Co"; any
     * exception, including a null argument failing on trim, returns "".
     */
    public static final String getEncodedString(String params) {
        try {
            return URLEncoder.encode(params.trim(), "utf-8");
        } catch (Exception e) {
        }
        return "";
    }

    public static AppApplication getInstance() {
        return instance;

    }




    public static String getMobileMake() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer is sent as "NA" before encoding.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "NA";
        }
        return getEncodedString(manufacturer);
    }

    public static String getDeviceLanguageISO3(){
        try {
            // Gives three-letter codes such as "eng"; when the locale has no such code the call
            // throws, and "" is returned instead.
            return Locale.getDefault().getISO3Language();
        } catch (Exception e){
            return "";
        }
    }



    public static String getCountryCode()  {
        try {
            // Tries the SIM country first, then the network country, both uppercased; if both are
            // empty, or anything throws (for example a null service), the result is "US".
            final TelephonyManager tm = (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = tm.getSimCountryIso().toUpperCase();
            if (!TextUtils.isEmpty(countryCodeValue)) return countryCodeValue;
            countryCodeValue = tm.getNetworkCountryIso().toUpperCase();
            return TextUtils.isEmpty(countryCodeValue) ? "US" : countryCodeValue;
        } catch (Exception e) {
            return "US";
        }
    }


    public static boolean hasEffectsPanel(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity needs; a null result means no installed app offers the panel.
        ResolveInfo resolveInfo = packageManager.resolveActivity(createEffectsIntent(), PackageManager.MATCH_DEFAULT_ONLY);

        return resolveInfo != null;
    }

    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    public boolean addToFavorite(StationModel model) {
        boolean isSuccessfullyAdded;
        // Created here as well in case the field is still null.
        if (dataSource == null)
            dataSource = new DataSource(getApplicationContext());
        dataSource.open();
        // Only a true result posts the favorite-update event; a false result shows the
        // already-exists message instead.
        isSuccessfullyAdded = dataSource.addToFavorite(model);
        dataSource.close();
        if (isSuccessfullyAdded) {
            String message = model.getStationName() + " " + getString(R.string.favorite_success_added);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE));
        } else {
            String message = model.getStationName() + " " + getString(R.string.favorite_already_exist);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        return isSuccessfullyAdded;
    }

    /**
     * Does nothing when no station is set; exceptions from the DataSource reach the caller through
     * the throws clause.
     */
    public void addToRecent() throws Exception {
        if (currentModel != null) {
            dataSource.open();
            StationModel aModel = dataSource.addToRecent(currentModel);
            if (aModel != null) {
                // Replaces the in-memory station with the one addToRecent returned, but only when
                // that result is non-null.
                currentModel = aModel;
                try {
                    sendBroadcast(new Intent("ADDED_TO_RECENT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dataSource.close();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex support must be installed here, before classes from secondary dex files are
        // loaded.
        MultiDex.install(base);
    }

    /**
     * Does nothing when no timer exists; otherwise clearing the field makes isCountdownTicking
     * return false and resets the minutes to 0.
     */
    public void cancelCountdown() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            sleepTimeInMinutes = 0;
        }
    }

    public ApiDataHelper getApiDataHelper() {
        return apiDataHelper;
    }

    public int getAppCounter() {
        try {
            // Loaded once and cached; a value of -3 after a failure fails the >= 2 test in
            // shouldShowRateNowDialog.
            if (appCounter == -1) {
                DataSource dataSource = new DataSource(getApplicationContext());
                appCounter = dataSource.getAppCounter(true);
            }
        } catch (Exception e) {
            appCounter = -3;
        }
        return appCounter;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }


    /**
     * Never returns null: when no station is held in memory, it builds one from the last-played
     * fields that setCurrentModel saved.
     */
    public StationModel getCurrentModel() {
        if (currentModel != null) return currentModel;
        currentModel = new StationModel();
        currentModel.setStationId(PreferenceHelper.getPrefLastPlayStationId(getApplicationContext()));
        currentModel.setStationName(PreferenceHelper.getPrefLastPlayStationName(getApplicationContext()));
        currentModel.setStationImage(PreferenceHelper.getPrefLastPlayStationImage(getApplicationContext()));
        currentModel.setStationGenre(PreferenceHelper.getPrefLastPlayStationGenre(getApplicationContext()));
        currentModel.setStationStreamLink(PreferenceHelper.getPrefLastPlayStationStream(getApplicationContext()));
        return currentModel;
    }

    public String getDeviceToken() {
        return PreferenceHelper.getUserFCMId(getApplicationContext());
    }

    public int getLastPlayerState() {
        if (playbackState != null) {
            return playbackState.getState();
        }
        // 0 is PlaybackStateCompat.STATE_NONE, returned when no state has been recorded.
        return 0;
    }

    public int getLastPlayerStateErrorCode() {
        if (playbackState != null) {
            return playbackState.getErrorCode();
        }
        return -1;
    }

    public int getSleepTimeInMinutes() {
        return sleepTimeInMinutes;
    }



    public boolean isCountdownTicking() {
        if (sleepTimer != null) {
            return sleepTimer.isClockTicking();
        }
        return false;
    }


    public boolean isPlaying() {
        return playing;
    }

    public boolean isStationInFavorite(StationModel station) {
        // A null station answers false without touching the database.
        if (station == null) return false;
        if (dataSource == null) dataSource = new DataSource(getApplicationContext());
        dataSource.open();
        boolean stationFound = dataSource.isAlreadyInFavorites(station.getStationId());
        dataSource.close();
        if (!stationFound) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The initialization callback is empty, so nothing waits on the SDK being ready.
        MobileAds.initialize(this, (InitializationStatus initializationStatus) -> {
        });


        appContext = getApplicationContext();
        // permitAll turns off thread-policy checks on the main thread, so disk and network access
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Runs once per process start, adding one to the stored session count.
        int intSessionCount = PreferenceHelper.getPrefSessionCount(getApplicationContext());
        intSessionCount++;
        PreferenceHelper.setPrefSessionCount(getApplicationContext(), intSessionCount);
        instance = this;
        apiDataHelper = new ApiDataHelper();
        if (dataSource == null) {
            dataSource = new DataSource(getApplicationContext());
        }
       appOpenManager = new AppOpenManager(this);


    }

    /**
     * Returns true only when the DataSource reports a removal, and closes the DataSource on both
     * paths; a null model returns false.
     */
    public boolean removeStationFromFavorite(StationModel model) {
        if (model != null) {
            dataSource.open();
            if (dataSource.removeFavorite(model.getStationId())) {
                EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE));
                String message = model.getStationName() + " " + getString(R.string.favorite_success_deleted);
                Toast.makeText(getApplicationContext(),message , Toast.LENGTH_SHORT).show();
                dataSource.close();
                return true;
            }
            dataSource.close();
        }
        return false;
    }

    /**
     * After reset the rate dialog can be shown again, once two more successful plays are counted
     * and the app counter has been reloaded.
     */
    public void reset() {
        successPlayCount = 0;
        appCounter = -1;
        rateNowDialogShown = false;
    }

    public void setAudioSessionId(int id) {
        audioSessionId = id;
    }

    public void setCountdownListener(SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepTimer != null) sleepTimer.setCountdownListener(listener);
    }

    /**
     * Passing null clears only the in-memory station; the saved preferences stay, so
     * getCurrentModel rebuilds the last persisted station.
     */
    public void setCurrentModel(StationModel stationModel) {
        currentModel = stationModel;
        if (currentModel != null) {
            PreferenceHelper.setPrefLastPlayStationId(getApplicationContext(), currentModel.getStationId());
            PreferenceHelper.setPrefLastPlayStationName(getApplicationContext(), currentModel.getStationName());
            PreferenceHelper.setPrefLastPlayStationGenre(getApplicationContext(), currentModel.getStationGenre());
            PreferenceHelper.setPrefLastPlayStationStream(getApplicationContext(), currentModel.getStationStreamLink());
            PreferenceHelper.setPrefLastPlayStationImage(getApplicationContext(), currentModel.getStationImage());
        }
    }

    public void setLastPlayerState(PlaybackStateCompat state) {
        playbackState = state;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        // The event is posted on every call, even when the value is unchanged.
        EventBus.getDefault().post(new EventBusMessageType(EventBusMessageType.EVENT_TYPE_IS_PLAYING));
    }

    public void setSleepTimer(int minutes, SleepTimerCountdown.OnCountdownListener listener) {
        if (sleepTimer == null) {
            // Minutes become milliseconds with one-second ticks, so 15 gives 900000 ms; the int
            // product only fits for values up to 35791.
            sleepTimer = new SleepTimerCountdown(minutes * 60 * 1000, 1000);
        } else {
            // The running timer is cancelled first, so only one countdown is ever active.
            sleepTimer.cancel();
            sleepTimer = new SleepTimerCountdown(minutes * 60 * 1000, 1000);
        }
        sleepTimeInMinutes = minutes;
        // The listener is attached after the timer exists, because setCountdownListener ignores it
        // when sleepTimer is null.
        setCountdownListener(listener);
        sleepTimer.start();
    }

    public void setSuccessPlayCount() {
        successPlayCount++;
    }


    public void shareStation(StationModel stationModel) throws Exception {
        final Intent shareLink = new Intent(Intent.ACTION_SEND);
        // This runs from the Application context rather than an Activity, so both the share intent
        // and the chooser need FLAG_ACTIVITY_NEW_TASK.
        shareLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareLink.setType("text/plain");
        shareLink.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.fp_share_intent_subject));
        // Nothing is started when the station is null or has no name.
        if (stationModel != null && !TextUtils.isEmpty(stationModel.getStationName())) {
            String message = getString(R.string.fp_share_intent, stationModel.getStationName());
            shareLink.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(shareLink, getString(R.string.fp_share_intent_header)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    public boolean shouldShowRateNowDialog() {
        // Rate preference value 1 means the user already rated the app
        if (successPlayCount == 2 && PreferenceHelper.getRateAppPref(getApplicationContext()) != 1 && !rateNowDialogShown) {
            int appCounter = getAppCounter();
            if (appCounter >= 2) {
                rateNowDialogShown = true;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
