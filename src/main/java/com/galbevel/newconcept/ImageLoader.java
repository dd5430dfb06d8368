/*
 * Wraps one Glide RequestManager per instance, and each static with(...) makes a new wrapper
 * around the manager Glide returns for that context, activity or view. Drawable loads return
 * Glide's own RequestBuilder unchanged. asBitmap wraps its builder in AppRequestBuilder, so later
 * calls on it change that one object. clear hands the view back to the same manager, which cancels
 * whatever load that manager put into it.
 */
package com.galbevel.newconcept;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loads: with(...) picks Glide's request manager for a context, activity
 * or view.
 */
public final class ImageLoader {
    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public RequestBuilder<Drawable> load(String url) {
        return requestManager.load(url);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return requestManager.load(resourceId);
    }

    /**
     * Only code in this package can make this wrapper, because the AppRequestBuilder constructor
     * is package-private.
     */
    public AppRequestBuilder<Bitmap> asBitmap() {
        return new AppRequestBuilder<>(requestManager.asBitmap());
    }

    public void clear(View view) {
        requestManager.clear(view);
    }
}
