/*
 * Keeps a presenter's view behind a weak reference so the presenter does not keep the view alive;
 * attachView replaces the reference and detachView clears it.
 */
package com.galbevel.newconcept.presenter;

import java.lang.ref.WeakReference;

/**
 * 基类，用弱引用持有视图
 *
 */
public class BasePresenter<T> {
    private WeakReference<T> viewRef;

    public void detachView() {
        if (this.viewRef != null) {
            WeakReference<T> viewRef = this.viewRef;
            viewRef.clear();
            this.viewRef = null;
        }

    }

    public final void attachView(T view) {
        this.viewRef = new WeakReference<>(view);
    }
}
