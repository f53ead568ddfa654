/*
 * Drives MusicService through a MediaControllerCompat connected to its session token. Commands
 * pass through the AppHost session proxy to the session callback. play sets the current station
 * and sends play, then advances 600 ms past the 500 ms preparation delay. Results are read from
 * the playback state, the notification under id 10110, the recent table and AppApplication's
 * effects intent.
 */
package fmradio.musicplayer.radioapp.alishan.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private AppApplication app;
    private MusicService service;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        // The service must exist before its session token can be read for the controller.
        service = AppHost.startMusicService().get();
        app = AppApplication.getInstance();
        controller = new MediaControllerCompat(app, service.getSessionToken());
    }

    private void play(StationModel station) {
        app.setCurrentModel(station);
        controller.getTransportControls().play();
        AppHost.idleFor(600);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null once the notification is cancelled.
        return shadowOf(manager).getNotification(10110);
    }

    private int state() {
        return controller.getPlaybackState().getState();
    }

    @Test
    public void playingShowsNotificationAndRecordsRecent() {
        play(AppHost.station("7", "Jazz FM"));

        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("Jazz FM", notification().extras.getString(Notification.EXTRA_TITLE));
        // A non-zero audio session id shows the player's session was passed to AppApplication.
        assertNotEquals(0, AppApplication.createEffectsIntent().getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0));
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        assertEquals("7", dataSource.getAllRecent().get(0).getStationId());
        dataSource.close();
    }

    @Test
    public void notificationActionsStopPlayShareAndClose() throws Exception {
        play(AppHost.station("7", "Jazz FM"));
        // Action 0 toggles play and stop: after the stop it reads "Play", and sending it again
        // resumes playback.
        notification().actions[0].actionIntent.send();
        AppHost.idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertEquals("Stopped", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Play", notification().actions[0].title);

        notification().actions[0].actionIntent.send();
        AppHost.idleFor(600);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        // Action 2 opens a share chooser.
        notification().actions[2].actionIntent.send();
        AppHost.idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        // Action 1 removes the notification and leaves playback stopped.
        notification().actions[1].actionIntent.send();
        AppHost.idle();
        assertNull(notification());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    }

    @Test
    public void sleepTimerEndStopsPlayback() {
        play(AppHost.station("7", "Jazz FM"));
        app.setSleepTimer(1, null);
        // Advances 61000 ms, past the end of the timer set with 1. Playback stops, but the
        // notification stays.
        AppHost.idleFor(61000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertNotNull(notification());
    }

    @Test
    public void streamErrorGivesErrorState() {
        StationModel broken = new StationModel();
        broken.setStationId("9");
        broken.setStationName("Broken");
        // This link was never registered through AppHost.station, so ShadowMediaPlayer has no
        // media info for it. The test expects the error state with a message.
        broken.setStationStreamLink("http://127.0.0.1:18090/missing");
        play(broken);
        assertEquals(PlaybackStateCompat.STATE_ERROR, state());
        assertNotNull(controller.getPlaybackState().getErrorMessage());
    }
}
