// Stand-in for the Anko library (not served by any registry): only the members this app calls, doing the real view/SQLite work.
package org.jetbrains.anko;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public final class $$Anko$Factories$Sdk27View {
    public static final $$Anko$Factories$Sdk27View INSTANCE = new $$Anko$Factories$Sdk27View();

    private final Function1<Context, ImageView> IMAGE_VIEW = ImageView::new;
    private final Function1<Context, TextView> TEXT_VIEW = TextView::new;
    private final Function1<Context, View> VIEW = View::new;

    private $$Anko$Factories$Sdk27View() {
    }

    public Function1<Context, ImageView> getIMAGE_VIEW() {
        return IMAGE_VIEW;
    }

    public Function1<Context, TextView> getTEXT_VIEW() {
        return TEXT_VIEW;
    }

    public Function1<Context, View> getVIEW() {
        return VIEW;
    }
}
