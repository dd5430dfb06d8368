// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko.recyclerview.v7;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class $$Anko$Factories$RecyclerviewV7ViewGroup {
    public static final $$Anko$Factories$RecyclerviewV7ViewGroup INSTANCE = new $$Anko$Factories$RecyclerviewV7ViewGroup();

    private final Function1<Context, _RecyclerView> RECYCLER_VIEW = _RecyclerView::new;

    private $$Anko$Factories$RecyclerviewV7ViewGroup() {
    }

    public Function1<Context, _RecyclerView> getRECYCLER_VIEW() {
        return RECYCLER_VIEW;
    }
}
