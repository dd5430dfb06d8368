/*
 * Builds the irregular-word screen in code with Anko, with no XML layout. The root is a vertical
 * layout with a 44dp title bar holding a back icon and a bold centered title, then a divider, then
 * a RecyclerView that fills the rest. The title view and the list are kept in fields so the owning
 * activity can fill them through the getters once createView has run. The back icon forwards to
 * the owner's onBackPressed.
 */
package com.galbevel.newconcept.ui.activity.course;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.dream.lib.R;
import com.galbevel.newconcept.custom.FocusLinearLayoutManager;
import com.galbevel.newconcept.ui.activity.IrregularWordActivity;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk27View;
import org.jetbrains.anko.$$Anko$Factories$Sdk27ViewGroup;
import org.jetbrains.anko.AnkoComponent;
import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;

public final class IrregularWordUi implements AnkoComponent<IrregularWordActivity> {
    private RecyclerView recyclerView;
    private TextView titleView;

    @Override
    public View createView(AnkoContext<IrregularWordActivity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        // Root vertical layout: title bar with back button, divider, word list
        _LinearLayout linearLayout = (_LinearLayout) $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        // Lets the root take padding for the system bars, so the title bar is not drawn under the
        // status bar.
        linearLayout.setFitsSystemWindows(true);
        linearLayout.setBackgroundColor(linearLayout.getResources().getColor(R.color.page_bg));
        // Every child is created from its parent's context through wrapContextIfNeeded with theme
        // 0, so no extra theme is applied.
        _FrameLayout frameLayout = (_FrameLayout) $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        ImageView imageView = (ImageView) $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(frameLayout), 0));
        imageView.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.ic_back);
        View back = imageView;
        AnkoInternals.INSTANCE.addView(frameLayout, back);
        // Both sizes are -2, WRAP_CONTENT, so the icon keeps its own size. It sits in the
        // FrameLayout's top-left corner, 16dp in from the left with 10dp above and below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = DimensionsKt.dip(frameLayout.getContext(), 16);
        layoutParams.topMargin = DimensionsKt.dip(frameLayout.getContext(), 10);
        layoutParams.bottomMargin = DimensionsKt.dip(frameLayout.getContext(), 10);
        imageView.setLayoutParams(layoutParams);
        // The host returned by ui.getOwner() must be an IrregularWordActivity, or a click throws
        // ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((IrregularWordActivity) ui.getOwner()).onBackPressed();
            }
        });
        TextView textView = (TextView) $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(frameLayout), 0));
        textView.setTextSize(14.0f);
        // Gravity 17 is center. The title spans the whole 44dp bar, and its text stays centered
        // whatever the back icon's width.
        textView.setGravity(17);
        textView.setTextColor(textView.getResources().getColor(R.color.text_dark));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView titleLabel = textView;
        AnkoInternals.INSTANCE.addView(frameLayout, titleLabel);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(frameLayout.getContext(), 44));
        textView.setLayoutParams(layoutParams2);
        // No text is set here; the host sets the title later through getTitleView.
        this.titleView = titleLabel;
        AnkoInternals.INSTANCE.addView(linearLayout, (View) frameLayout);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(linearLayout.getContext(), 44));
        frameLayout.setLayoutParams(layoutParams3);
        View divider = (View) $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        divider.setBackgroundColor(divider.getResources().getColor(R.color.divider));
        View view = divider;
        AnkoInternals.INSTANCE.addView(linearLayout, view);
        // The divider is 1 raw pixel high, not 1dp, unlike the other sizes here.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1);
        divider.setLayoutParams(layoutParams4);
        RecyclerView rv_word = (RecyclerView) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        // FocusLinearLayoutManager is built from the AnkoContext's context rather than from the
        // list's own context.
        rv_word.setLayoutManager(new FocusLinearLayoutManager(ui.getCtx()));
        rv_word.setBackgroundColor(rv_word.getResources().getColor(R.color.list_bg));
        AnkoInternals.INSTANCE.addView(linearLayout, (View) rv_word);
        // Height 0 with weight 1 makes the list take all the height left below the 44dp bar and
        // the divider.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 0);
        layoutParams5.weight = 1.0f;
        // This padding is on the root, so the 20dp inset on each side applies to the title bar,
        // the divider and the list alike.
        CustomViewPropertiesKt.setLeftPadding(linearLayout, DimensionsKt.dip(linearLayout.getContext(), 20));
        CustomViewPropertiesKt.setRightPadding(linearLayout, DimensionsKt.dip(linearLayout.getContext(), 20));
        rv_word.setLayoutParams(layoutParams5);
        this.recyclerView = rv_word;
        // Hands the root to the AnkoContext and returns it directly, the same view the context now
        // holds.
        AnkoInternals.INSTANCE.addView(ui, linearLayout);
        return linearLayout;
    }

    /**
     * Returns null until createView has run.
     */
    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
