/*
 * A footer that shows a 24dp spinner while more items load, shows a "load failed" text for
 * retrying, or hides its content. initView builds the view tree in code and ends by entering the
 * loading state. setState then switches which child is visible. In the failed state, a tap on the
 * text is forwarded through onClick to the registered listener. Callers read the state codes
 * through the static getters or the Companion object.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;

public final class LoadMoreView extends FrameLayout implements View.OnClickListener {

    /**
     * Codes 1, 2 and 3 that setState compares against. Callers read them through the getters.
     */
    private static int STATE_LOADING = 1;
    private static int STATE_FAILED = 2;
    private static int STATE_HIDDEN = 3;
    public static final LoadMoreView.Companion Companion = new LoadMoreView.Companion(null);

    public static final int getStateLoading() {
        return STATE_LOADING;
    }

    public static final int getStateFailed() {
        return STATE_FAILED;
    }

    public static final int getStateHidden() {
        return STATE_HIDDEN;
    }

    private LoadMoreClickListener clickListener;
    private LinearLayout contentLayout;
    private TextView failText;
    private ProgressBar progressBar;
    /**
     * Stays -1 until initView sets the loading state. It is stored but never read in this class.
     */
    private int state = -1;

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }

    private final void initView() {
        Context context = getContext();
        //垂直居中的容器，包含失败提示和加载进度
        _LinearLayout layout = new _LinearLayout(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(
                AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(layout), 0));
        // "加载失败" means "load failed". The text is visible only in the failed state.
        textView.setText("加载失败");
        AnkoInternals.INSTANCE.addView(layout, textView);
        this.failText = textView;

        ProgressBar bar = new ProgressBar(
                AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(layout), 0));
        AnkoInternals.INSTANCE.addView(layout, bar);
        bar.setLayoutParams(new LinearLayout.LayoutParams(DimensionsKt.dip(layout.getContext(), 24),
                DimensionsKt.dip(layout.getContext(), 24)));
        this.progressBar = bar;

        AnkoInternals.INSTANCE.addView(context, layout);
        contentLayout = layout;

        // The content spans the width and takes only its own height, with children centred by the
        // layout's gravity.
        addView(contentLayout, CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
        setState(STATE_LOADING);
    }

    @Override
    public void onClick(View view) {
        // Only failText registers this class as its listener, and only once the failed state is
        // entered.
        this.clickListener.onLoadMoreClick(view);
    }

    public final void setLoadMoreClickListener(LoadMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Every call reapplies visibility. The loading state hides the text, so a retry tap is
     * possible only after STATE_FAILED. STATE_HIDDEN hides only the container and leaves the
     * children as they were; the next visible state resets them. Unknown values are stored and
     * change nothing.
     */
    public final void setState(int state) {
        this.state = state;
        if (state == STATE_LOADING) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.failText.setVisibility(View.GONE);
        } else if (state == STATE_FAILED) {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.failText.setVisibility(View.VISIBLE);
            this.failText.setOnClickListener(this);
        } else if (state == STATE_HIDDEN) {
            this.contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Gives callers access to the state codes; each method returns the matching LoadMoreView
     * getter.
     */
    public static final class Companion {
        public final int getStateLoading() {
            return LoadMoreView.getStateLoading();
        }

        public final int getStateFailed() {
            return LoadMoreView.getStateFailed();
        }

        public final int getStateHidden() {
            return LoadMoreView.getStateHidden();
        }

        private Companion() {
        }

        /**
         * A public constructor whose marker argument serves only to reach the private one; the
         * single Companion instance is built through it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }



    public interface LoadMoreClickListener {
        void onLoadMoreClick(View view);
    }
}
