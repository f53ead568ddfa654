/*
 * Contract between the playback engine and its users: it offers commands to play a station, start,
 * pause and stop, and queries for connection, playing, state and notification status. The nested
 * Callback carries events back from the engine, such as completion, status changes, metadata and
 * errors.
 */
package fmradio.musicplayer.radioapp.alishan.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;

public interface PlaybackListener {

    void pause(boolean keepNotification);

    void start();

    void play(@NonNull StationModel item);

    /**
     * The two flags choose whether the notification survives the stop and whether the player is
     * released.
     */
    void stop(boolean keepNotification, boolean releasePlayer);

    boolean isConnected();


    boolean isPlaying();

    int getState();

    boolean isNotificationAlive();

    String getCurrentMediaId();

    void setCallback(@Nullable Callback callback);

    void setState(int state);

    void setCurrentMediaId(String mediaId);

    interface Callback {
        /**
         * On current music completed.
         */
        void onCompletion();

        /**
         * On Playback status changed
         */
        void onPlaybackStatusChanged(int state, boolean shouldResumeOnFocus, boolean isCasting, int releaseResource);


        void onMetadataUpdate(MediaMetadataCompat metadata);

        void onError(String error);
    }

    boolean isPlayAttempting();
}
