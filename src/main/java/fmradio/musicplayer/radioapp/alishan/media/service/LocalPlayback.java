/*
 * Plays a station's stream through one MediaPlayer that is reused from station to station, and
 * reports progress through PlaybackListener.Callback. play moves to buffering and prepares
 * asynchronously; onPrepared starts audio and moves to playing. pause, start and stop move between
 * the other states. Every change made through setState tells the callback, while errors and the
 * end of a stream set the state directly and use their own callback methods. The notificationAlive
 * and playAttempting flags are read by the caller to decide how to present the notification.
 */
package fmradio.musicplayer.radioapp.alishan.media.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.media.interfaces.PlaybackListener;

/**
 * Plays a station's stream link with MediaPlayer: buffering until prepared, then playing.
 */
public class LocalPlayback implements PlaybackListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private Callback callback;
    /**
     * Holds a PlaybackStateCompat STATE_* value; it starts at STATE_NONE until the first request.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    private String currentMediaId;
    /**
     * Chosen by the caller in pause and stop; play always sets it to true.
     */
    private boolean notificationAlive;
    /**
     * True only between a play request and its outcome, that is, a prepared stream, an error or a
     * stop.
     */
    private boolean playAttempting;

    public LocalPlayback(Context context) {
        this.context = context;
    }

    @Override
    public void play(@NonNull StationModel item) {
        currentMediaId = item.getStationId();
        notificationAlive = true;
        playAttempting = true;
        // The player is created and its listeners set only once; later plays reset the same
        // player, so the audio session id given to the application stays valid.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            AppApplication.getInstance().setAudioSessionId(mediaPlayer.getAudioSessionId());
        } else {
            // reset() returns a used player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        // Buffering is announced before setDataSource, so the session reports it even if opening
        // the stream fails at once.
        setState(PlaybackStateCompat.STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(context, android.net.Uri.parse(item.getStationStreamLink()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure to set the source or start preparing, such as a null or malformed link,
            // goes through the normal error path instead of being thrown.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void pause(boolean keepNotification) {
        notificationAlive = keepNotification;
        // pause() is only legal while the player is playing; the state still becomes PAUSED either
        // way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public void start() {
        // Only resumes from PAUSED; in any other state, for example while buffering, the call does
        // nothing.
        if (mediaPlayer != null && state == PlaybackStateCompat.STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    public void stop(boolean keepNotification, boolean releasePlayer) {
        notificationAlive = keepNotification;
        playAttempting = false;
        if (mediaPlayer != null) {
            // Releasing frees the player for good, and the next play builds a new one; a reset
            // keeps it for reuse.
            if (releasePlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.reset();
            }
        }
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation has ended, so the play attempt is over; start() is legal only from this
        // point on.
        playAttempting = false;
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playAttempting = false;
        // Set directly, without setState, so no status-change callback fires; the error message
        // goes to onError instead.
        state = PlaybackStateCompat.STATE_ERROR;
        if (callback != null) callback.onError("MediaPlayer error " + what + " (" + extra + ")");
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
        // well.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A live stream that ends counts as stopped; the callback hears about it through
        // onCompletion rather than a status change.
        state = PlaybackStateCompat.STATE_STOPPED;
        if (callback != null) callback.onCompletion();
    }

    @Override
    public boolean isConnected() {
        // Local playback has no remote connection to lose, so this is always true.
        return true;
    }

    @Override
    public boolean isPlaying() {
        return state == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        if (callback != null) callback.onPlaybackStatusChanged(state, false, false, 0);
    }

    @Override
    public boolean isNotificationAlive() {
        return notificationAlive;
    }

    @Override
    public String getCurrentMediaId() {
        return currentMediaId;
    }

    @Override
    public void setCurrentMediaId(String mediaId) {
        currentMediaId = mediaId;
    }

    @Override
    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isPlayAttempting() {
        return playAttempting;
    }
}
