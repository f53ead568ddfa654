/*
 * Connects a MediaBrowserCompat to MusicService from onStart to onStop. Once connected, it builds
 * a MediaControllerCompat from the session token, attaches it to the activity, and passes its
 * metadata and playback-state changes to the subclass, if the subclass implements OnMediaUpdate.
 * onCreate must run first, because it creates the browser that onStart connects. Subclasses call
 * isMediaControllerConnected before using the transport controls.
 */
package fmradio.musicplayer.radioapp.alishan.AppActivity.Activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.appcompat.app.AppCompatActivity;

import fmradio.musicplayer.radioapp.alishan.media.interfaces.OnMediaUpdate;
import fmradio.musicplayer.radioapp.alishan.media.service.MusicService;

/**
 * Connects to MusicService while the screen is started and sets the session's controller on the
 * activity. Activities that implement OnMediaUpdate get the controller's changes.
 */
public class MediaBaseActivity extends AppCompatActivity {
    private MediaBrowserCompat mediaBrowser;

    /**
     * Does nothing for activities that do not implement OnMediaUpdate, so any subclass can use
     * this base without handling media updates.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (MediaBaseActivity.this instanceof OnMediaUpdate) {
                ((OnMediaUpdate) MediaBaseActivity.this).onMetadataUpdate(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (MediaBaseActivity.this instanceof OnMediaUpdate) {
                ((OnMediaUpdate) MediaBaseActivity.this).onPlaybackStateUpdate(state);
            }
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // The session token is only available while connected, which is why the controller is
            // built here and not in onCreate.
            MediaControllerCompat controller = new MediaControllerCompat(MediaBaseActivity.this, mediaBrowser.getSessionToken());
            MediaControllerCompat.setMediaController(MediaBaseActivity.this, controller);
            controller.registerCallback(controllerCallback);
            // The callback only fires on later changes, so the current values are replayed once by
            // hand; either value may be null if the session has not set it yet.
            controllerCallback.onMetadataChanged(controller.getMetadata());
            controllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), connectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A browser still connected from an earlier start is left as it is, not connected a second
        // time.
        if (!mediaBrowser.isConnected()) mediaBrowser.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        // Unregisters before disconnecting so the controller stops calling into a stopped
        // activity; onConnected registers it again on the next start.
        if (controller != null) controller.unregisterCallback(controllerCallback);
        mediaBrowser.disconnect();
    }

    public boolean isMediaControllerConnected() {
        // Both checks are needed: the browser can be connected before onConnected has set a
        // controller, and a controller set earlier stays on the activity after disconnect.
        return mediaBrowser.isConnected() && MediaControllerCompat.getMediaController(this) != null;
    }
}
