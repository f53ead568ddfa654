/*
 * Robolectric tests for the start screens and the home screen's lists. AppHost launches the app,
 * moves the clock and follows each started activity. Consent answers are read back from the
 * "pref_ads" preferences. homeWithRecent seeds the recent table before an offline launch, which
 * skips the consent dialog, and walks Start to Home. item lays out a fragment's list so that a row
 * can be clicked, and the playback checks read AppApplication and MediaDataHelper after the 500 ms
 * preparation delay.
 */
package fmradio.musicplayer.radioapp.alishan.AppStartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Fragments.PlaylistStationsFragment;
import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.AppHost;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.utils.MediaDataHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private int adsConst(SplashActivity splash) {
        // -1 means no answer was stored; the tests expect 0 after Yes and 1 after No.
        return splash.getSharedPreferences("pref_ads", Context.MODE_PRIVATE).getInt("ads_const", -1);
    }

    private HomeActivity homeWithRecent(StationModel... stations) throws Exception {
        DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
        dataSource.open();
        // Stations go into the database before launch, so the recent fragment shows them when Home
        // is created.
        for (StationModel station : stations) dataSource.addToRecent(station);
        dataSource.close();
        return AppHost.follow(AppHost.follow(AppHost.launchOffline(), StartActivity.class), HomeActivity.class);
    }

    private View item(HomeActivity home, int listId, int position) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(listId);
        RecyclerView list = fragment.getView().findViewById(R.id.recent_rv);
        // Without a measure and a layout, the list creates no view holders, and
        // findViewHolderForAdapterPosition would return null. Both lists are looked up by the same
        // id, recent_rv, inside their own fragment.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void consentYesStoresPersonalisedAndReachesHome() throws Exception {
        SplashActivity splash = AppHost.launch();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lin_yes).performClick();
        assertEquals(0, adsConst(splash));
        AppHost.idleFor(4000);
        HomeActivity home = AppHost.follow(AppHost.follow(splash, StartActivity.class), HomeActivity.class);
        AppHost.idle();
        assertTrue(home.isMediaControllerConnected());
    }

    @Test
    public void consentBackKeepsTheDialogAndNoStoresNonPersonalised() throws Exception {
        SplashActivity splash = AppHost.launch();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back does not dismiss the consent dialog, so it is still showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst(splash));
    }

    @Test
    public void offlineOpensHomeAfterThreeSecondsWithoutDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = AppHost.launch();
        // At 2900 ms nothing has started and no dialog exists. The next 100 ms reaches 3000 ms,
        // when StartActivity is requested.
        AppHost.idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.idleFor(100);
        AppHost.follow(splash, StartActivity.class);
    }

    @Test
    public void privacyTextOpensPrivacyPolicy() throws Exception {
        SplashActivity splash = AppHost.launch();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_privacy).performClick();
        AppHost.follow(splash, PrivacyPolicy.class);
    }

    @Test
    public void tappedStationsPlayAndTheRecentListBecomesThePlaylist() throws Exception {
        // Empties the shared playlist, so the playlist fragment starts without one and shows
        // "Playlist unavailable".
        MediaDataHelper.getInstance().setCurrentPlaylist(new ArrayList<>(), 0);
        HomeActivity home = homeWithRecent(AppHost.station("1", "Rock One"), AppHost.station("2", "Pop Two"));
        TextView playlistTitle = home.getSupportFragmentManager().findFragmentById(R.id.home_playlist).getView().findViewById(R.id.recent_tv);
        assertEquals("Playlist unavailable", playlistTitle.getText().toString());

        // Recent is newest first, so the list reads [2, 1] and position 1 is "1". Tapping it plays
        // "1" and stores the list with position 1 in MediaDataHelper.
        item(home, R.id.home_recent, 1).performClick();
        AppHost.idleFor(600);
        assertTrue(AppApplication.getInstance().isPlaying());
        assertEquals("1", AppApplication.getInstance().getCurrentModel().getStationId());
        assertEquals(1, MediaDataHelper.getInstance().getCurrentPosition());

        // Replacing the fragment makes it read the playlist set by the tap, which holds 2
        // stations.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_playlist, new PlaylistStationsFragment()).commitNow();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.home_playlist).findViewById(R.id.recent_rv)).getAdapter().getItemCount());
        // Playing "1" moved it to the top of Recent, so the playing mark is now on row 0.
        assertEquals(View.VISIBLE, item(home, R.id.home_recent, 0).findViewById(R.id.station_playing).getVisibility());

        // The playlist is the [2, 1] copy taken at the first tap, so its row 0 is "2".
        item(home, R.id.home_playlist, 0).performClick();
        AppHost.idleFor(600);
        assertEquals("2", AppApplication.getInstance().getCurrentModel().getStationId());
        assertTrue(AppApplication.getInstance().isPlaying());
    }

    @Test
    public void homePlayButtonPlaysTheCurrentStation() throws Exception {
        HomeActivity home = homeWithRecent();
        AppApplication.getInstance().setCurrentModel(AppHost.station("5", "Talk Five"));
        home.findViewById(R.id.home_play).performClick();
        AppHost.idleFor(600);
        assertTrue(AppApplication.getInstance().isPlaying());
        // After playback starts, the home button reads "Stop".
        assertEquals("Stop", ((TextView) home.findViewById(R.id.home_play)).getText().toString());
    }

    @Test
    public void recentListReceiverIsRemovedWithItsView() throws Exception {
        AppHost.startMusicService();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        Fragment recent = fragments.findFragmentById(R.id.home_recent);
        // Detaching and then attaching the fragment destroys its view and makes a new one. A count
        // of 1 shows the first view's receiver was unregistered and not left behind.
        fragments.beginTransaction().detach(recent).commitNow();
        fragments.beginTransaction().attach(recent).commitNow();
        assertEquals(1, recentReceivers());
        controller.get().finish();
        // After destroy, no receiver for ADDED_TO_RECENT remains on the application.
        controller.pause().stop().destroy();
        assertEquals(0, recentReceivers());
    }

    private long recentReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction("ADDED_TO_RECENT")).count();
    }

    @Test
    public void favouriteMarkTogglesTheStation() throws Exception {
        StationModel station = AppHost.station("3", "News Three");
        HomeActivity home = homeWithRecent(station);
        item(home, R.id.home_recent, 0).findViewById(R.id.station_favorite).performClick();
        assertTrue(AppApplication.getInstance().isStationInFavorite(station));
        // The row is looked up again before the second tap, so that tap goes to the view on screen
        // at that moment.
        item(home, R.id.home_recent, 0).findViewById(R.id.station_favorite).performClick();
        assertFalse(AppApplication.getInstance().isStationInFavorite(station));
    }
}
