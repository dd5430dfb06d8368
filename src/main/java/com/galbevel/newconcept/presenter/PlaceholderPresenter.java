/*
 * Presenter for an EmptyView that makes no requests; its constructor only rejects a null view and
 * keeps no reference to it.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.view.EmptyView;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderPresenter extends BasePresenter<EmptyView> {
    public PlaceholderPresenter(EmptyView emptyView) {
        super();
        Intrinsics.checkParameterIsNotNull(emptyView, "view");
    }
}
