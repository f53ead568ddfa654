/*
 * Sits between the media session and a PlaybackListener. Session play, pause and stop requests,
 * received through MediaSessionCallback, become play or stop calls on the playback. Each playback
 * event becomes a PlaybackStateCompat that is stored in AppApplication and passed to the service
 * callback for the session and notification. The service callback must be set with
 * setPlaybackCallback before any request or playback event, because it is called without a null
 * check. Metadata is sent once without an image and again once the station image has loaded.
 */
package fmradio.musicplayer.radioapp.alishan.media.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.media.interfaces.PlaybackListener;
import fmradio.musicplayer.radioapp.alishan.remote.helper.ImageHelper;
import fmradio.musicplayer.radioapp.alishan.remote.interfaces.ImageCallback;

/**
 * Turns play and stop requests into calls on the playback, and each change of the playback into
 * a PlaybackStateCompat for the session and MusicService.
 */
public class PlaybackManager implements PlaybackListener.Callback {
    private final MediaSessionCompat mediaSession;
    private final PlaybackListener playback;
    private final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCallback();
    /**
     * Called without null checks throughout, so it has to be set before the session or the
     * playback can call in.
     */
    private PlaybackServiceCallback serviceCallback;

    public PlaybackManager(Context context, MediaSessionCompat mediaSession, PlaybackListener playback) {
        this.mediaSession = mediaSession;
        this.playback = playback;
        // Registers itself on the playback, so every status change, error or completion comes back
        // through the methods below.
        playback.setCallback(this);
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mediaSessionCallback;
    }

    public void setPlaybackCallback(PlaybackServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    /**
     * Plays the application's current station.
     */
    public void handlePlayRequest() {
        StationModel station = AppApplication.getInstance().getCurrentModel();
        // The service hears about the start before playback begins, so the buffering state that
        // play() reports right away reaches a service that is already set up.
        serviceCallback.onPlaybackStart();
        playback.play(station);
        // Metadata is built from the same station that was just handed to the playback, so the
        // image check in the callback can compare its id with the current media id.
        updateMetadata(station);
    }

    /**
     * keepNotification leaves the notification up with its play action; without it the
     * notification goes and the service stops.
     */
    public void handleStopRequest(boolean keepNotification, boolean releasePlayer) {
        playback.stop(keepNotification, releasePlayer);
        // Always called after the stop, so the state for the stopped playback is published first.
        serviceCallback.onPlaybackStop();
    }

    public void stop() {
        // The callback is cleared before stopping, so this shutdown stop publishes no state and
        // does not call the service callback.
        playback.setCallback(null);
        playback.stop(false, true);
    }

    /**
     * Clears the stored state and the playing flag without touching the playback itself.
     */
    public void resetState() {
        AppApplication.getInstance().setLastPlayerState(null);
        AppApplication.getInstance().setPlaying(false);
    }

    @Override
    public void onCompletion() {
        // Publishes the STOPPED state that the playback has already set, then lets the service
        // react to the end of the stream.
        updatePlaybackState(null);
        serviceCallback.onPlaybackStop();
    }

    @Override
    public void onPlaybackStatusChanged(int state, boolean shouldResumeOnFocus, boolean isCasting, int releaseResource) {
        // The arguments are not used; the state is read again from the playback.
        updatePlaybackState(null);
    }

    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        mediaSession.setMetadata(metadata);
        serviceCallback.onMetadataUpdate(metadata);
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    /**
     * Builds the session state from the playback's state, or forces STATE_ERROR when an error
     * message is given. For example, after a stream fails with MEDIA_ERROR_UNKNOWN, the state is
     * STATE_ERROR with the message "MediaPlayer error 1 (0)" and only the play action is offered.
     */
    private void updatePlaybackState(String error) {
        int state = playback.getState();
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        if (error != null) {
            state = PlaybackStateCompat.STATE_ERROR;
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
        }
        builder.setActions(getAvailableActions(state));
        // A live stream has no position, so the position is unknown and the speed is 1.0, stamped
        // with the current elapsed realtime.
        builder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f, SystemClock.elapsedRealtime());
        PlaybackStateCompat playbackState = builder.build();
        AppApplication.getInstance().setLastPlayerState(playbackState);
        AppApplication.getInstance().setPlaying(state == PlaybackStateCompat.STATE_PLAYING);
        boolean keepNotification = playback.isNotificationAlive();
        // Only a stop that also drops the notification counts as stopping. A session stop passes
        // keepNotification true, so it yields STOPPED with isStopping false and the notification
        // stays up with its play action.
        boolean isStopping = !keepNotification && state == PlaybackStateCompat.STATE_STOPPED;
        serviceCallback.onPlaybackStateUpdated(playbackState, keepNotification, 0);
        serviceCallback.onNotificationRequired(playbackState, keepNotification, isStopping, 0);
        // Runs on every change that lands in PLAYING, including a resume after pause, so each one
        // records the station in recents and counts a successful play.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            try {
                AppApplication.getInstance().addToRecent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppApplication.getInstance().setSuccessPlayCount();
        }
    }

    private long getAvailableActions(int state) {
        // Connecting and buffering count as active, so stop and pause are offered before any sound
        // plays; every other state offers only play.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING) {
            return PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE;
        }
        return PlaybackStateCompat.ACTION_PLAY;
    }

    /**
     * Sends the station's metadata at once, then again with its image once that has loaded.
     */
    private void updateMetadata(final StationModel station) {
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, station.getStationId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, station.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, station.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, station.getStationGenre());
        onMetadataUpdate(builder.build());
        ImageHelper.getInstance().displayImage(station.getStationImage(), new ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap resource) {
                // The image may arrive after the user has switched station, so it is applied only
                // if this station is still the playback's current media.
                if (station.getStationId() != null && station.getStationId().equals(playback.getCurrentMediaId())) {
                    // Reuses the builder from the first send, so the second metadata keeps the
                    // same fields and adds the icon.
                    onMetadataUpdate(builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, resource).build());
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        });
    }

    public interface PlaybackServiceCallback {
        void onMetadataUpdate(MediaMetadataCompat metadata);

        void onPlaybackStateUpdated(PlaybackStateCompat newState, boolean updateMetadata, int playQueueItemId);

        void onNotificationRequired(PlaybackStateCompat state, boolean updateMetadata, boolean isStopping, int playQueueItemId);

        void onPlaybackStart();

        void onPlaybackStop();
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            handlePlayRequest();
        }

        @Override
        public void onPause() {
            // The playback's own pause is not used; a session pause stops the stream but keeps the
            // player and the notification, and a later play prepares the stream again.
            handleStopRequest(true, false);
        }

        @Override
        public void onStop() {
            // Like pause, but it also releases the player; the notification is still kept.
            handleStopRequest(true, true);
        }
    }
}
