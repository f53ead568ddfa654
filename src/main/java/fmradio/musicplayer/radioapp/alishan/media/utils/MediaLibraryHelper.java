/*
 * Builds two media-browser categories, Recent and Favourites, from the stations stored in the app
 * database, and turns them into browsable or playable media items. retrieveData reads the database
 * on the caller's thread and caches the categories for the synchronous getChildren. retrieveMedia
 * reads the database again on a new thread and hands its result to a callback on the main thread.
 * Both paths share one private getChildren that maps a parent id to items.
 */
package fmradio.musicplayer.radioapp.alishan.media.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppDatabase.DataSource;
import fmradio.musicplayer.radioapp.alishan.R;
import fmradio.musicplayer.radioapp.alishan.media.models.MediaDataCompilerDM;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles the browsable categories (Recent, Favourites) from the database for media browser
 * clients. Category keys start with the root id, so MusicService answers them like the root.
 */
public class MediaLibraryHelper {
    public static final String MEDIA_ID_ROOT = "__ROOT__";
    public static final String MEDIA_ID_RECENT = "__ROOT__RECENT__";
    public static final String MEDIA_ID_FAVORITES = "__ROOT__FAVORITES__";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays empty until retrieveData runs, so getChildren returns an empty list before that.
     */
    private List<MediaDataCompilerDM> categories = new ArrayList<>();

    public MediaLibraryHelper(Context context) {
        this.context = context;
    }

    public void retrieveData() {
        categories = compileCategories();
    }

    public List<MediaBrowserCompat.MediaItem> getChildren(String parentId) {
        return getChildren(categories, parentId);
    }

    /**
     * For the root id, each category becomes one browsable entry, so the root lists Recent and
     * then Favourites, in the order compileCategories adds them. For a category key, only that
     * category's stations are returned, as playable items. Any other id, null included, matches
     * nothing and gives an empty list. For example, "__ROOT__RECENT__" returns one item per recent
     * station.
     */
    private List<MediaBrowserCompat.MediaItem> getChildren(List<MediaDataCompilerDM> categories, String parentId) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaDataCompilerDM category : categories) {
            if (MEDIA_ID_ROOT.equals(parentId)) {
                MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                        .setMediaId(category.getCategoryKey()).setTitle(category.getCategoryName()).build();
                items.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            } else if (category.getCategoryKey().equals(parentId)) {
                items.addAll(toItems(category.getMetadataList()));
            }
        }
        return items;
    }

    public boolean isBrowsable(String parentId) {
        // Only the two category keys count; the root id itself returns false.
        return MEDIA_ID_RECENT.equals(parentId) || MEDIA_ID_FAVORITES.equals(parentId);
    }

    /**
     * Reads the category from the database again off the main thread; the callback runs on the
     * main thread.
     */
    public void retrieveMedia(final String parentId, final MediaCallback callback) {
        new Thread(() -> {
            // Builds fresh categories for this call without updating the cached categories field,
            // so a later getChildren still sees the data from the last retrieveData.
            final List<MediaBrowserCompat.MediaItem> items = getChildren(compileCategories(), parentId);
            mainHandler.post(() -> callback.onComplete(items));
        }).start();
    }

    private List<MediaDataCompilerDM> compileCategories() {
        DataSource dataSource = new DataSource(context);
        // The source is opened once, read for both lists, and then closed before the list is
        // returned.
        dataSource.open();
        List<MediaDataCompilerDM> list = new ArrayList<>();
        list.add(createCategory("Recent", MEDIA_ID_RECENT, dataSource.getAllRecent()));
        list.add(createCategory("Favourites", MEDIA_ID_FAVORITES, dataSource.getAllFavorites()));
        dataSource.close();
        return list;
    }

    private MediaDataCompilerDM createCategory(String name, String key, List<StationModel> stations) {
        MediaDataCompilerDM category = new MediaDataCompilerDM();
        category.setCategoryName(name);
        category.setCategoryKey(key);
        category.setCategoryImageRes(R.drawable.logo128);
        List<MediaMetadataCompat> metadataList = new ArrayList<>();
        // Each station becomes one metadata entry holding its id, name, genre and image link. The
        // id is what a browser client gets back as the media id.
        for (StationModel station : stations) {
            metadataList.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, station.getStationId())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, station.getStationName())
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, station.getStationGenre())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, station.getStationImage())
                    .build());
        }
        category.setMetadataList(metadataList);
        return category;
    }

    private List<MediaBrowserCompat.MediaItem> toItems(List<MediaMetadataCompat> metadataList) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat metadata : metadataList) {
            // getDescription takes the media id, title and icon from the metadata built in
            // createCategory.
            items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    public interface MediaCallback {
        void onComplete(List<MediaBrowserCompat.MediaItem> items);
    }
}
