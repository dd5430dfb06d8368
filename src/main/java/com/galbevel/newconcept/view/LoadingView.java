/*
 * Success and failure callbacks, implemented by FeedbackActivity with toasts.
 */
package com.galbevel.newconcept.view;

public interface LoadingView {
    void onLoadSuccess();

    void onLoadFailed();
}
