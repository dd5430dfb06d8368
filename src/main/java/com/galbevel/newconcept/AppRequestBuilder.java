package com.galbevel.newconcept;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request whose calls change it in place, so a result may be ignored between calls.
 */
public final class AppRequestBuilder<T> {
    private RequestBuilder<T> requestBuilder;

    /**
     * Package-private, so code outside this package gets one only through ImageLoader.asBitmap.
     */
    AppRequestBuilder(RequestBuilder<T> requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public AppRequestBuilder<T> load(String url) {
        // The builder Glide returns is kept, so callers may drop this method's result.
        requestBuilder = requestBuilder.load(url);
        return this;
    }

    public AppRequestBuilder<T> overrideSize(int width, int height) {
        requestBuilder = requestBuilder.override(width, height);
        return this;
    }

    /**
     * Starts the request as built so far.
     */
    public <Y extends Target<T>> Y into(Y target) {
        return requestBuilder.into(target);
    }
}
