package com.braranor.u.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {

    public interface BitmapCallback {
        /**
         * The loaded image, or null when it can't be loaded.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Must be called on the main thread; the callback comes back on it.
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        // With the application context the load is not tied to the caller's activity. SimpleTarget
        // loads at the image's original size.
        Glide.with(context.getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onBitmapReady(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load calls back too, with null, so callers must handle a missing image.
                callback.onBitmapReady(null);
            }
        });
    }
}
