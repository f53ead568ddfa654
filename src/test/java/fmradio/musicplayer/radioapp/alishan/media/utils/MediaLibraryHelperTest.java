/*
 * Tests, under Robolectric, that the music service's media browser tree offers a root with two
 * categories, and that the favourites category lists a station added through the application.
 * setUp starts the service and connects a MediaBrowserCompat before each test. children subscribes
 * to a parent id and pumps the main looper until the subscription callback hands back the list.
 */
package fmradio.musicplayer.radioapp.alishan.media.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;

import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.AppHost;
import fmradio.musicplayer.radioapp.alishan.media.service.MusicService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryHelperTest {
    private MediaBrowserCompat browser;

    @Before
    public void setUp() throws Exception {
        AppHost.startMusicService();
        AppApplication app = AppApplication.getInstance();
        browser = new MediaBrowserCompat(app, new ComponentName(app, MusicService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Idling after connect lets the queued connection work run on the main looper before any
        // test subscribes.
        AppHost.idle();
    }

    private List<MediaBrowserCompat.MediaItem> children(String parentId) throws Exception {
        // A one-element array lets the anonymous callback store the list, since a captured local
        // must be effectively final.
        final Object[] result = new Object[1];
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
                result[0] = children;
            }
        });
        // Polls at most 100 times with 10 ms sleeps, about one second, idling the looper each
        // round so the callback can run. If no answer comes, null is returned and the caller's
        // size() throws.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            AppHost.idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked") List<MediaBrowserCompat.MediaItem> items = (List<MediaBrowserCompat.MediaItem>) result[0];
        return items;
    }

    @Test
    public void rootGivesTheCategoriesAndAFavouritesCategoryItsStations() throws Exception {
        // The favourite is added before subscribing so the favourites category already holds one
        // child.
        AppApplication.getInstance().addToFavorite(AppHost.station("8", "Folk Eight"));
        List<MediaBrowserCompat.MediaItem> root = children("__ROOT__");
        assertEquals(2, root.size());
        assertEquals("Recent", root.get(0).getDescription().getTitle().toString());
        assertEquals("Favourites", root.get(1).getDescription().getTitle().toString());
        assertTrue(root.get(1).isBrowsable());

        // The favourites category is browsed by the media id the root returned.
        List<MediaBrowserCompat.MediaItem> favourites = children(root.get(1).getMediaId());
        assertEquals(1, favourites.size());
        assertEquals("8", favourites.get(0).getMediaId());
        assertEquals("Folk Eight", favourites.get(0).getDescription().getTitle().toString());
        assertTrue(favourites.get(0).isPlayable());
    }

    @Test
    public void anEmptyCategoryAnswersThroughRetrieveMedia() throws Exception {
        // A fresh app has no recent entries, so the subscription answers with an empty list rather
        // than null, which also ends the polling loop.
        assertEquals(0, children(MediaLibraryHelper.MEDIA_ID_RECENT).size());
    }
}
