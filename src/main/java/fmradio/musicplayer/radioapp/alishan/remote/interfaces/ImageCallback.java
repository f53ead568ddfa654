package fmradio.musicplayer.radioapp.alishan.remote.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Receives the result of loading an image
 */
public interface ImageCallback {
    /**
     * @param resource loaded bitmap
     */
    void onBitmapLoaded(final Bitmap resource);

    /**
     * @param errorDrawable place holder for failed bitmaps
     */
    void onBitmapFailed(final Drawable errorDrawable);
}
