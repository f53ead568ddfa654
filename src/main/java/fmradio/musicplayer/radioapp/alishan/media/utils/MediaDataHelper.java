/*
 * Keeps one process-wide playlist and a selected position: setCurrentPlaylist stores both
 * together, and the getters read them back.
 */
package fmradio.musicplayer.radioapp.alishan.media.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current playlist and the position of the station picked from it.
 */
public class MediaDataHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one object.
     */
    private static final MediaDataHelper instance = new MediaDataHelper();
    private List<Object> currentPlaylist;
    private int currentPosition;

    private MediaDataHelper() {
    }

    public static MediaDataHelper getInstance() {
        return instance;
    }

    public List<Object> getCurrentPlaylist() {
        // Null until setCurrentPlaylist is first called.
        return currentPlaylist;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isCurrentPlaylistAvailable() {
        // False both before any playlist is set and after an empty one is set.
        return currentPlaylist != null && currentPlaylist.size() > 0;
    }

    public void setCurrentPlaylist(List<Object> playlist, int position) {
        // Stores a new list holding the caller's elements, so later changes to the passed list are
        // not seen here; the position is stored as given, without a range check.
        currentPlaylist = new ArrayList<>(playlist);
        currentPosition = position;
    }
}
