// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class $$Anko$Factories$Sdk27ViewGroup {
    public static final $$Anko$Factories$Sdk27ViewGroup INSTANCE = new $$Anko$Factories$Sdk27ViewGroup();

    private final Function1<Context, _FrameLayout> FRAME_LAYOUT = _FrameLayout::new;
    private final Function1<Context, _LinearLayout> LINEAR_LAYOUT = _LinearLayout::new;

    private $$Anko$Factories$Sdk27ViewGroup() {
    }

    public Function1<Context, _FrameLayout> getFRAME_LAYOUT() {
        return FRAME_LAYOUT;
    }

    public Function1<Context, _LinearLayout> getLINEAR_LAYOUT() {
        return LINEAR_LAYOUT;
    }
}
