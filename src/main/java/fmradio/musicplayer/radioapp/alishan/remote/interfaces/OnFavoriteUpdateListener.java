package fmradio.musicplayer.radioapp.alishan.remote.interfaces;

/**
 * Listens to add/remove favorite station events
 */
public interface OnFavoriteUpdateListener {
    /**
     * @param isAdded <b>true</b> -> if station was added to favorites
     *                <b>false</b> -> if station was removed from favorites
     */
    void onFavoriteToggle(final boolean isAdded);
}
