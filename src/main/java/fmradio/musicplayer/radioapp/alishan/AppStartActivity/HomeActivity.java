/*
 * The home screen, built on MediaBaseActivity. It shows the current station's name and a single
 * play/stop button, and hosts the recent-stations and playlist fragments. Media updates from the
 * base class refresh the name and the button text. The text shown comes from AppApplication, not
 * from the metadata or state passed in, so onStart can refresh both with null arguments before the
 * controller connects.
 */
package fmradio.musicplayer.radioapp.alishan.AppStartActivity;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Button;
import android.widget.TextView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Activity.MediaBaseActivity;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Fragments.PlaylistStationsFragment;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Fragments.RecentStationListFragment;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.interfaces.OnMediaUpdate;

/**
 * Home screen: the current station with play/stop, the recent stations and the current playlist.
 */
public class HomeActivity extends MediaBaseActivity implements OnMediaUpdate {
    private TextView stationName;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        stationName = findViewById(R.id.home_station_name);
        playButton = findViewById(R.id.home_play);
        playButton.setOnClickListener(v -> {
            // Taps before the media controller connects are ignored.
            if (!isMediaControllerConnected()) return;
            MediaControllerCompat.TransportControls controls = MediaControllerCompat.getMediaController(this).getTransportControls();
            // The button toggles according to the application's playing flag, so one button serves
            // as both play and stop.
            if (AppApplication.getInstance().isPlaying()) controls.stop();
            else controls.play();
        });
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_recent, new RecentStationListFragment())
                    .add(R.id.home_playlist, new PlaylistStationsFragment())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the views from application state right away, because the controller replays
        // its values only after it connects.
        onMetadataUpdate(null);
        onPlaybackStateUpdate(null);
    }

    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        // Reads the name from the application's current station; the metadata argument is not used
        // and may be null.
        stationName.setText(AppApplication.getInstance().getCurrentModel().getStationName());
    }

    @Override
    public void onPlaybackStateUpdate(PlaybackStateCompat playbackState) {
        // Shows "stop" while the application reports playback and "play" otherwise; the
        // playbackState argument is not used.
        playButton.setText(AppApplication.getInstance().isPlaying() ? R.string.stop_text : R.string.play_text);
    }
}
