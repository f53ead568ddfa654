/*
 * Receiver contract for media metadata changes and playback state changes, delivered as
 * support-library compat objects.
 */
package fmradio.musicplayer.radioapp.alishan.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public interface OnMediaUpdate {

    void onMetadataUpdate(MediaMetadataCompat metadata);

    void onPlaybackStateUpdate(PlaybackStateCompat playbackState);
}
