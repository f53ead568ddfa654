/*
 * Loads images into views or callbacks through Glide, always with the application context, so a
 * request is not bound to any activity's lifecycle. One eagerly created instance serves all
 * callers. On failure the view methods show the given drawable resource, and the callback form
 * passes on Glide's error drawable.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import fmradio.musicplayer.radioapp.alishan.AppApplication;
import fmradio.musicplayer.radioapp.alishan.remote.interfaces.ImageCallback;

import java.io.ByteArrayOutputStream;

public class ImageHelper {

    private static final ImageHelper instance = new ImageHelper();

    private ImageHelper() {
    }

    public static ImageHelper getInstance() {
        return instance;
    }

    /**
     * Round-trips the bitmap through PNG bytes so Glide can load it like any other source. PNG is
     * lossless and ignores the quality value of 100. A null bitmap throws before Glide is reached,
     * and the default drawable appears only if Glide fails to decode the bytes.
     */
    public void displayBitmap(Bitmap bitmap, int defaultDrawableId, ImageView mImageView) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Glide.with(AppApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(bytes.toByteArray())
                .apply(new RequestOptions().error(defaultDrawableId))
                .into(mImageView);
    }

    /**
     * Shows the default drawable while loading and again if the load fails.
     */
    public void displayImage(String url, int defaultDrawableId, final ImageView mImageView) {
        Glide.with(AppApplication.getInstance().getApplicationContext()).load(url)
                .apply(new RequestOptions().error(defaultDrawableId).placeholder(defaultDrawableId)).into(mImageView);
    }

    /**
     * Delivers the decoded Bitmap to the callback. A null resource is dropped without any call. On
     * failure Glide's error drawable is forwarded, and it can be null because no error resource is
     * set.
     */
    public void displayImage(String url, final ImageCallback callback) {
        Glide.with(AppApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        callback.onBitmapFailed(errorDrawable);
                    }
                });
    }
}
