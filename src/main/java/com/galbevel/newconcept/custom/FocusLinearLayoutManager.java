/*
 * A LinearLayoutManager whose two requestChildRectangleOnScreen overloads both return false. As a
 * result, RecyclerView does not scroll when a child asks to be shown, for example when it gains
 * focus, and the list keeps its scroll position.
 */
package com.galbevel.newconcept.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FocusLinearLayoutManager extends LinearLayoutManager {
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(rect, "rect");
        // Passes the shorter overload on to the longer one, so a single override decides the
        // answer for both.
        return this.requestChildRectangleOnScreen(parent, child, rect, immediate, false);
    }

    // Never scroll to bring a focused child on screen
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(rect, "rect");
        return false;
    }

    public FocusLinearLayoutManager(Context ctx) {
        // The single-Context constructor gives a vertical list that is not reversed.
        super(ctx);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
    }
}
