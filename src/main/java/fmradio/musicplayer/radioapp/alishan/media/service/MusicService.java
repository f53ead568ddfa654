/*
 * Runs radio playback as a media browser service that owns the media session and one ongoing
 * notification, and turns notification button presses back into playback commands. The
 * PlaybackManager created in onCreate reports changes through the callback methods here.
 * onNotificationRequired stores the playback state and a flag that onMetadataUpdate checks before
 * redrawing the notification. createNotification reads the current station from the application
 * object and the last stored state, picks actions and style from it, and registers the receiver
 * those actions broadcast to. The receiver routes each broadcast back to the PlaybackManager or to
 * station sharing.
 */
package fmradio.musicplayer.radioapp.alishan.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppStartActivity.HomeActivity;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.utils.MediaLibraryHelper;

import java.util.List;

/**
 * Acts both as the browser service clients connect to and as the playback manager's callback
 * target. All posted and foreground notifications use the same id, 10110, so each new notification
 * replaces the previous one instead of adding another.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {
    public static final String ACTION_PLAY = "fmradio.musicplayer.radioapp.alishan.ACTION_PLAY";
    public static final String ACTION_STOP = "fmradio.musicplayer.radioapp.alishan.ACTION_STOP";
    public static final String ACTION_SHARE = "fmradio.musicplayer.radioapp.alishan.ACTION_SHARE";
    public static final String ACTION_DESTROY = "fmradio.musicplayer.radioapp.alishan.ACTION_DESTROY";
    public PlaybackManager mPlaybackManager;
    /**
     * Set from the updateMetadata flag of the last onNotificationRequired call. onMetadataUpdate
     * redraws only while this is true and isStopping is false.
     */
    private boolean isRequired;
    private boolean isStopping;
    /**
     * Last metadata received while redrawing was allowed. onNotificationRequired reuses it to
     * rebuild the notification when only the playback state changed.
     */
    private MediaMetadataCompat metadata;
    /**
     * Read by createNotification whenever metadata is non-null, so it has to be stored before any
     * metadata-based rebuild.
     */
    private PlaybackStateCompat playbackState;
    public StationModel mCurrentStationModel;
    private MediaSessionCompat mediaSession;
    private Notification notification;
    private NotificationManager notificationManager;
    private Bundle extras;
    private PendingIntent playIntent;
    private PendingIntent stopIntent;
    private PendingIntent cancelIntent;
    private PendingIntent contentIntent;
    private PendingIntent shareIntent;
    private NotificationCompat.Builder notificationBuilder;
    private ActionReceiver actionReceiver;
    private IntentFilter intentFilter;
    private MediaLibraryHelper mediaLibraryHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session must exist before the PlaybackManager, which takes it in its constructor,
        // and before setSessionToken publishes its token to browser clients.
        mediaSession = new MediaSessionCompat(this, "MusicServiceRFM");
        mPlaybackManager = new PlaybackManager(this, this.mediaSession, new LocalPlayback(this));
        // Must run before anything builds a notification, because it also fetches the
        // NotificationManager used by createNotification and createChannel.
        initPendingIntents();
        mPlaybackManager.setPlaybackCallback(this);
        extras = new Bundle();
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        // With both flags set, the session receives transport controls and hardware media buttons
        // and sends them to the PlaybackManager's callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mediaSession.setExtras(extras);

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // Lets system media controls open the home screen. Request code 99 keeps it separate from
        // the notification's content intent.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pi);
        mediaLibraryHelper = new MediaLibraryHelper(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped and reset before the session is released, so the manager does not
        // push state to a released session.
        if (mPlaybackManager != null) {
            mPlaybackManager.stop();
            mPlaybackManager.resetState();
        }
        if (mediaSession != null) {
            mediaSession.release();
            // Clears the application's current station, so later code that reads it sees null.
            AppApplication.getInstance().setCurrentModel(null);
        }
        // Both calls are wrapped together because unregisterActionReceiver reads actionReceiver,
        // which is still null if no notification was ever built.
        try {
            notificationManager.cancelAll();
            unregisterActionReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // The system may restart a sticky service with a null intent; in that case nothing is
        // handled and no foreground notification is posted.
        if (startIntent == null) return START_STICKY;
        // Forwards media button intents delivered to the service into the session callback.
        MediaButtonReceiver.handleIntent(mediaSession, startIntent);
        try {
            // Passing null builds the basic form: station name, genre and the app logo, with no
            // actions or media style. It needs a current station in the application object, and a
            // failure is only logged.
            notification = createNotification(null);
            if (notification == null) return START_STICKY;
            // After onPlaybackStart calls startForegroundService on Android O and later, the
            // service has to call startForeground within the system's time limit. This call covers
            // that requirement.
            startForeground(10110, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root id with no extras, so a plain subscription to the root
        // reaches the first branch of onLoadChildren and gets an empty result.
        return new BrowserRoot("_EMPTY_ROOT_", null);
    }

    @Override
    public void onLoadChildren(String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        try {
            // Sending null tells the client there are no children under this root.
            if (parentId.startsWith("_EMPTY_ROOT_")) {
                result.sendResult(null);
            } else if (parentId.startsWith("__ROOT__")) {
                if (mediaLibraryHelper != null) {
                    mediaLibraryHelper.retrieveData();
                }
                final List<MediaBrowserCompat.MediaItem> children = mediaLibraryHelper.getChildren(parentId);
                // Items already available are returned at once. An empty list for a browsable id
                // is filled in later by the callback below. A non-browsable id with nothing under
                // it gets the empty list.
                if (children.size() != 0) result.sendResult(children);
                else if (mediaLibraryHelper.isBrowsable(parentId)) {
                    // children are loaded asynchronously and delivered when ready
                    result.detach();
                    mediaLibraryHelper.retrieveMedia(parentId, new MediaLibraryHelper.MediaCallback() {
                        @Override
                        public void onComplete(List<MediaBrowserCompat.MediaItem> items) {
                            result.sendResult(items);
                        }
                    });
                } else result.sendResult(children);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        // Redraws only if the last onNotificationRequired asked for a visible notification and was
        // not stopping. Otherwise the metadata is dropped and not stored.
        if (isRequired && !isStopping) {
            try {
                this.metadata = metadata;
                this.notification = createNotification(metadata);
                if (this.notification != null) {
                    notificationManager.notify(10110, notification);
                    // Repeating startForeground with the same id keeps the service in the
                    // foreground and updates the visible notification to this new one.
                    startForeground(10110, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Intentionally does nothing; notification and session updates come through
     * onNotificationRequired instead.
     */
    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState, boolean updateMetadata, int playQueueItemId) {
    }

    @Override
    public void onNotificationRequired(PlaybackStateCompat state, boolean updateMetadata, boolean isStopping, int playQueueItemId) {
        try {
            // The session gets the new state first, then it is stored, so createNotification reads
            // this state and not the previous one.
            mediaSession.setPlaybackState(state);
            this.playbackState = state;
            // This flag controls both branches below and whether later onMetadataUpdate calls
            // redraw. For example, a call with updateMetadata false cancels notification 10110 and
            // makes later metadata updates do nothing until another call sets it back to true.
            this.isRequired = updateMetadata;
            this.isStopping = isStopping;
            if (updateMetadata) {
                // Rebuilt from the last stored metadata, so play/stop and the status text follow
                // the new state even without a metadata update.
                notification = createNotification(metadata);
                if (notification != null) notificationManager.notify(10110, notification);
            } else {
                if (notificationManager != null) {
                    notificationManager.cancel(10110);
                }
            }
            // Runs after the notification is updated or cancelled.
            if (isStopping) {
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackStart() {
        // Activates the session before the service is started, so media controls work once the
        // foreground notification appears.
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Starts this service so onStartCommand runs and promotes it to the foreground.
            // Android O and later need startForegroundService for that.
            startForegroundService(new Intent(getApplicationContext(), MusicService.class));
        } else {
            startService(new Intent(getApplicationContext(), MusicService.class));
        }
    }

    @Override
    public void onPlaybackStop() {
        mediaSession.setActive(false);
        // Passing false leaves the notification up after leaving the foreground, so the play and
        // close buttons stay usable.
        stopForeground(false);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the app's task is swiped away.
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void initPendingIntents() {
        String pkg = getPackageName();
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        // All four broadcasts share request code 11110 but use different actions, and
        // PendingIntent treats intents with different actions as distinct. FLAG_CANCEL_CURRENT
        // replaces any earlier instance, and setPackage keeps each broadcast within this app.
        playIntent = PendingIntent.getBroadcast(getApplicationContext(), 11110, new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        stopIntent = PendingIntent.getBroadcast(getApplicationContext(), 11110, new Intent(ACTION_STOP).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        cancelIntent = PendingIntent.getBroadcast(getApplicationContext(), 11110, new Intent(ACTION_DESTROY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        shareIntent = PendingIntent.getBroadcast(getApplicationContext(), 11110, new Intent(ACTION_SHARE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        contentIntent = PendingIntent.getActivity(getApplicationContext(), 10110, new Intent(getApplicationContext(), HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Clears any notifications left from an earlier run of the service.
        notificationManager.cancelAll();
    }

    public Notification createNotification(MediaMetadataCompat metadata) {
        // Refreshed on each build. The share action reads this field, so sharing uses the station
        // shown in the most recent notification.
        mCurrentStationModel = AppApplication.getInstance().getCurrentModel();
        // Notification channels exist only from Android O onward; the builder below uses that
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        notificationBuilder = new NotificationCompat.Builder(this, "fmradio.musicplayer.radioapp.alishan.CHANNEL_ID");
        notificationBuilder.setContentTitle(mCurrentStationModel.getStationName());
        notificationBuilder.setSmallIcon(R.drawable.logo128);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The subtitle from metadata is preferred. If it is missing or empty, the station genre is
        // shown. The state switch below may then replace that text.
        String subtitle = "";
        if (metadata != null) {
            if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)) {
                subtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            }
            if (!TextUtils.isEmpty(subtitle)) {
                notificationBuilder.setContentText(subtitle);
            } else {
                notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            }
            Bitmap art = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON);
            if (art != null) {
                notificationBuilder.setLargeIcon(art);
            } else {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo128));
            }
            // In the error state the play/pause button is left out, so the close action becomes
            // action 0. createMediaStyle depends on this order.
            if (playbackState.getState() != PlaybackStateCompat.STATE_ERROR)
                notificationBuilder.addAction(createPlayPauseAction(playbackState.getState()));
            // Always the second action when play/pause is present, which is why the compact view
            // can show indices 0 and 1.
            notificationBuilder.addAction(createAction(ACTION_DESTROY));
            // Worked cases: PLAYING keeps the subtitle or genre text and adds share; PAUSED or
            // STOPPED switch to the stopped text; BUFFERING, CONNECTING and ERROR end in the
            // default branch with the connecting text. Every branch adds share as the last action.
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    // replaced by the connecting text in the default branch
                    notificationBuilder.setContentText(getString(R.string.notification_stopped));
                default:
                    notificationBuilder.setContentText(getString(R.string.notification_connecting));
                    notificationBuilder.addAction(createAction(ACTION_SHARE));
                    break;
            }
            // Styling errors are only logged, so the notification is still built without the media
            // style.
            try {
                if (!isLegacyHuawei()) {
                    androidx.media.app.NotificationCompat.MediaStyle style = createMediaStyle(playbackState.getState());
                    if (style != null) notificationBuilder.setStyle(style);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without metadata there are no actions or media style, only the station name, genre
            // and logo.
            notificationBuilder.setContentText(mCurrentStationModel.getStationGenre());
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo128));
        }
        // Registration happens on each build but is guarded, so the receiver is registered only
        // once until it is unregistered.
        registerActionReceiver();

        return notificationBuilder.build();
    }

    /**
     * True only on Android 5.0 and 5.1 when the device maker is Huawei, ignoring case. On those
     * devices no media style is applied.
     */
    private boolean isLegacyHuawei() {
        return ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                && AppApplication.getMobileMake().toLowerCase().equals("huawei"));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // Creating a channel with an existing id is skipped, so this check runs on every build
        // with no extra effect. Low importance means the channel makes no sound.
        if (notificationManager.getNotificationChannel("fmradio.musicplayer.radioapp.alishan.CHANNEL_ID") == null) {
            NotificationChannel channel = new NotificationChannel("fmradio.musicplayer.radioapp.alishan.CHANNEL_ID", getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.notification_channel_description));
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Maps each action string to its icon, label and broadcast pending intent. The stop and close
     * buttons share the stop label but send different broadcasts. Unknown strings give null.
     */
    private NotificationCompat.Action createAction(String action) {
        switch (action) {
            case ACTION_PLAY:
                return new NotificationCompat.Action.Builder(R.drawable.ic_play_white_36dp, getString(R.string.play_text), playIntent).build();
            case ACTION_STOP:
                return new NotificationCompat.Action.Builder(R.drawable.ic_stop_white_36dp, getString(R.string.stop_text), stopIntent).build();
            case ACTION_DESTROY:
                return new NotificationCompat.Action.Builder(R.drawable.ic_close_white_36dp, getString(R.string.stop_text), cancelIntent).build();
            case ACTION_SHARE:
                return new NotificationCompat.Action.Builder(R.drawable.ic_share_variant_white_24dp, getString(R.string.menu_share), shareIntent).build();
            default:
                return null;
        }
    }

    /**
     * Buffering, playing and connecting count as active and get the stop button. Every other
     * state, such as paused, stopped or none, gets play.
     */
    private NotificationCompat.Action createPlayPauseAction(int state) {
        if (state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_PLAYING
                || state == PlaybackStateCompat.STATE_CONNECTING) {
            return createAction(ACTION_STOP);
        } else {
            return createAction(ACTION_PLAY);
        }
    }

    /**
     * The compact view shows two buttons (play/pause and close) normally, and only index 0 (close)
     * in the error state, matching the actions added in createNotification. The session token is
     * attached when available, so system controls link to this session.
     */
    private androidx.media.app.NotificationCompat.MediaStyle createMediaStyle(int state) {
        if (mediaSession.getSessionToken() != null && !isLegacyHuawei()) {
            if (state != PlaybackStateCompat.STATE_ERROR) {
                return new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(cancelIntent);
            } else {
                return new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(cancelIntent);
            }
        } else {
            if (state != PlaybackStateCompat.STATE_ERROR) {
                return new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(cancelIntent);
            } else {
                return new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(cancelIntent);
            }
        }
    }

    /**
     * The filter and receiver are created once and reused. The flag on the receiver stops a second
     * registerReceiver call from registering the same receiver twice.
     */
    private void registerActionReceiver() {
        try {
            if (actionReceiver == null) actionReceiver = new ActionReceiver();
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_PLAY);
                intentFilter.addAction(ACTION_STOP);
                intentFilter.addAction(ACTION_DESTROY);
                intentFilter.addAction(ACTION_SHARE);
            }
            if (!actionReceiver.isRegistered()) {
                registerReceiver(actionReceiver, intentFilter);
                actionReceiver.setRegistered(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag after unregistering, so a later build can register the receiver again.
     */
    private void unregisterActionReceiver() {
        try {
            if (actionReceiver.isRegistered()) {
                unregisterReceiver(actionReceiver);
                actionReceiver.setRegistered(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        /**
         * Tracks registration by hand, since BroadcastReceiver offers no way to ask whether it is
         * registered.
         */
        private boolean registered = false;

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Broadcasts come from the notification buttons through the pending intents built
                // in initPendingIntents, one case for each action.
                switch (intent.getAction()) {
                    case ACTION_PLAY:
                        mPlaybackManager.handlePlayRequest();
                        break;
                    case ACTION_STOP:
                        // The stop button and the close button both call handleStopRequest, but
                        // with their two boolean arguments reversed.
                        mPlaybackManager.handleStopRequest(true, false);
                        break;
                    case ACTION_DESTROY:
                        mPlaybackManager.handleStopRequest(false, true);
                        break;
                    case ACTION_SHARE:
                        try {
                            // Shares the station from the last notification build. Nothing is
                            // shared if no notification has been built yet.
                            if (mCurrentStationModel != null) {
                                AppApplication.getInstance().shareStation(mCurrentStationModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }

    }
}
