/*
 * Presenter for a SimpleView that makes no requests; its constructor only rejects a null view and
 * keeps no reference to it.
 */
package com.galbevel.newconcept.presenter;

import com.galbevel.newconcept.view.SimpleView;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyPresenter extends BasePresenter<SimpleView> {
    public EmptyPresenter(SimpleView simpleView) {
        super();
        Intrinsics.checkParameterIsNotNull(simpleView, "view");
    }
}
