/*
 * Checks AppApplication's favourites, recent list, saved last station and rate-dialog counter
 * against Robolectric's shadows. Event types posted on the default EventBus are collected in a
 * list through the onEvent subscriber. setUp registers that subscriber and tearDown unregisters
 * it, so each test sees only its own events. Stations come from AppHost.station, and the recent
 * list is read back straight from DataSource.
 */
package fmradio.musicplayer.radioapp.alishan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.AppUtils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {
    /**
     * Filled on whichever thread EventBus delivers on. The assertions compare it in posting order.
     */
    private final List<Integer> events = new ArrayList<>();
    private AppApplication app;

    @Subscribe
    public void onEvent(EventBusMessageType message) {
        events.add(message.getEventType());
    }

    @Before
    public void setUp() {
        app = AppApplication.getInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private List<StationModel> recent() {
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        List<StationModel> recent = dataSource.getAllRecent();
        dataSource.close();
        return recent;
    }

    /**
     * A play is modelled as setting the current station first and then calling addToRecent, which
     * records whichever station is current.
     */
    private void played(StationModel station) throws Exception {
        app.setCurrentModel(station);
        app.addToRecent();
    }

    @Test
    public void favouritesAreAddedCheckedAndRemoved() {
        StationModel station = AppHost.station("4", "Blues Four");
        assertTrue(app.addToFavorite(station));
        assertEquals("Blues Four added to favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isStationInFavorite(station));
        assertTrue(app.removeStationFromFavorite(station));
        assertEquals("Blues Four removed from favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isStationInFavorite(station));
        // Both the add and the remove post the event type 2100, giving two entries.
        assertEquals(List.of(2100, 2100), events);
    }

    @Test
    public void favouriteTwiceOrMissingIsRefused() {
        StationModel station = AppHost.station("4", "Blues Four");
        app.addToFavorite(station);
        assertFalse(app.addToFavorite(station));
        assertEquals("Blues Four is already in favorites", ShadowToast.getTextOfLatestToast());
        assertFalse(app.removeStationFromFavorite(AppHost.station("5", "Not Saved")));
        // Only the first, successful add posts an event. The refused second add and the removal of
        // a station never saved post none.
        assertEquals(List.of(2100), events);
    }

    @Test
    public void playedStationsFillTheRecentListNewestFirst() throws Exception {
        played(AppHost.station("1", "One"));
        assertEquals("ADDED_TO_RECENT", shadowOf(app).getBroadcastIntents().get(0).getAction());
        played(AppHost.station("2", "Two"));
        // Playing "1" again does not add a third row: it moves "1" to the top, so the list holds 2
        // entries with "1" first. The current model then carries that row's id.
        played(AppHost.station("1", "One"));
        List<StationModel> recent = recent();
        assertEquals(2, recent.size());
        assertEquals("1", recent.get(0).getStationId());
        assertEquals(recent.get(0).getRowId(), app.getCurrentModel().getRowId());
    }

    @Test
    public void lastPlayedStationIsRebuiltFromPreferences() {
        app.setCurrentModel(AppHost.station("6", "Soul Six"));
        // Clearing the in-memory station makes getCurrentModel rebuild it from what
        // setCurrentModel saved. The genre and stream link asserted below are the ones
        // AppHost.station sets.
        app.setCurrentModel(null);
        StationModel restored = app.getCurrentModel();
        assertEquals("6", restored.getStationId());
        assertEquals("Soul Six", restored.getStationName());
        assertEquals("Jazz", restored.getStationGenre());
        assertEquals("http://127.0.0.1:18090/stream/6", restored.getStationStreamLink());
    }

    @Test
    public void rateNowDialogOnlyFromTheSecondStartAfterTwoPlays() {
        app.setSuccessPlayCount();
        app.setSuccessPlayCount();
        assertFalse(app.shouldShowRateNowDialog());
        // After reset, two plays are needed again; the dialog is reported once, and the next query
        // returns false.
        app.reset();
        app.setSuccessPlayCount();
        assertFalse(app.shouldShowRateNowDialog());
        app.setSuccessPlayCount();
        assertTrue(app.shouldShowRateNowDialog());
        assertFalse(app.shouldShowRateNowDialog());
    }
}
