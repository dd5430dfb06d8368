/*
 * Builds a word-list screen in code with Anko for any Activity. The vertical root stacks a 44dp
 * title showing the app name, a thin divider, a RecyclerView with a plain LinearLayoutManager that
 * takes the spare height, a second divider, and a 48dp bottom bar. The bar splits its width evenly
 * between an all-words label and a word-exercise label, each with an icon to the left of its text.
 * createView stores the list in a field, and the host reaches it through getRecyclerView after the
 * view is built.
 */
package com.galbevel.newconcept.ui.activity.course;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.laiqihuotongxueci.lqhtxc.R;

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

/**
 * Typed on Activity rather than a specific screen, so any activity can host this layout.
 */
public final class WordListUi implements AnkoComponent<Activity> {
    private RecyclerView recyclerView;
    private TextView titleView;

    @Override
    public View createView(AnkoContext<Activity> ui) {
        Intrinsics.checkParameterIsNotNull(ui, "ui");
        // Root vertical layout: title bar, divider, word list, divider, bottom bar
        _LinearLayout linearLayout = (_LinearLayout) $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(ui), 0));
        _FrameLayout frameLayout = (_FrameLayout) $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        TextView textView = (TextView) $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(frameLayout), 0));
        // The title is 17sp and centered by gravity 17, and it fills the full width of the 44dp
        // frame.
        textView.setTextSize(17.0f);
        textView.setText(R.string.app_name);
        textView.setGravity(17);
        textView.setTextColor(-16777216);
        TextView titleLabel = textView;
        AnkoInternals.INSTANCE.addView(frameLayout, titleLabel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(frameLayout.getContext(), 44));
        textView.setLayoutParams(layoutParams);
        titleView = titleLabel;
        AnkoInternals.INSTANCE.addView(linearLayout, (View) frameLayout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(linearLayout.getContext(), 44));
        frameLayout.setLayoutParams(layoutParams2);
        View divider = (View) $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        divider.setBackgroundColor(-16777216);
        View tv_word_record_line = divider;
        AnkoInternals.INSTANCE.addView(linearLayout, tv_word_record_line);
        // dip with 0.5f converts half a dp to whole pixels. At density 2.0 that gives 1 pixel, and
        // at density 3.0 it gives 1.5, truncated to 1.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(linearLayout.getContext(), 0.5f));
        divider.setLayoutParams(layoutParams3);
        RecyclerView wordList = (RecyclerView) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        // A plain vertical LinearLayoutManager, with no focus handling as in the irregular-word
        // screen.
        wordList.setLayoutManager(new LinearLayoutManager(ui.getCtx()));
        AnkoInternals.INSTANCE.addView(linearLayout, (View) wordList);
        // Height 0 with weight 1 gives the list all the height between the 44dp title, the two
        // dividers and the 48dp bar.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 0);
        layoutParams4.weight = 1.0f;
        wordList.setLayoutParams(layoutParams4);
        this.recyclerView = wordList;
        View tv_word_record_line2 = (View) $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        tv_word_record_line2.setBackgroundColor(-16777216);
        AnkoInternals.INSTANCE.addView(linearLayout, tv_word_record_line2);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(linearLayout.getContext(), 0.5f));
        tv_word_record_line2.setLayoutParams(layoutParams5);
        LinearLayout linearlayout4 = (LinearLayout) $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout), 0));
        LinearLayout linearLayout2 = linearlayout4;
        linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 16 is center_vertical, which centers both labels vertically in the bar.
        linearlayout4.setGravity(16);
        TextView tv_all_words = (TextView) $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout2), 0));
        tv_all_words.setTextSize(15.0f);
        tv_all_words.setText(com.laiqihuotongxueci.lqhtxc.R.string.all_words);
        CustomViewPropertiesKt.setVerticalPadding(tv_all_words, DimensionsKt.dip(tv_all_words.getContext(), 6));
        // The icon is drawn to the left of the text at its intrinsic size. With the 6dp vertical
        // padding this sets the label's content height.
        tv_all_words.setCompoundDrawablesWithIntrinsicBounds(tv_all_words.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_words), null, null, null);
        tv_all_words.setGravity(17);
        tv_all_words.setTextColor(Color.parseColor("#4c4c4c"));
        TextView tv_all_words2 = tv_all_words;
        AnkoInternals.INSTANCE.addView(linearLayout2, tv_all_words2);
        // The -2 wrap sizes are replaced just below. Width 0 with weight 1 on both labels gives
        // each half the bar, and match_parent gives each the full 48dp height.
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams6.width = 0;
        layoutParams6.weight = 1.0f;
        layoutParams6.height = CustomLayoutPropertiesKt.getMatchParent();
        tv_all_words.setLayoutParams(layoutParams6);
        TextView tv_test = (TextView) $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(linearLayout2), 0));
        tv_test.setTextSize(15.0f);
        tv_test.setText(com.laiqihuotongxueci.lqhtxc.R.string.word_exercise);
        CustomViewPropertiesKt.setVerticalPadding(tv_test, DimensionsKt.dip(tv_test.getContext(), 6));
        // The same styling as the all-words label, with the test icon and the word-exercise text.
        tv_test.setCompoundDrawablesWithIntrinsicBounds(tv_test.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_test), null, null, null);
        tv_test.setGravity(17);
        tv_test.setTextColor(Color.parseColor("#4c4c4c"));
        TextView tv_word_exercise = tv_test;
        AnkoInternals.INSTANCE.addView(linearLayout2, tv_word_exercise);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams7.width = 0;
        layoutParams7.weight = 1.0f;
        layoutParams7.height = CustomLayoutPropertiesKt.getMatchParent();
        tv_test.setLayoutParams(layoutParams7);
        AnkoInternals.INSTANCE.addView(linearLayout, (View) linearLayout2);
        // Fixes the bottom bar at 48dp, the height that both labels fill.
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), DimensionsKt.dip(linearLayout.getContext(), 48));
        linearlayout4.setLayoutParams(layoutParams8);
        AnkoInternals.INSTANCE.addView(ui, linearLayout);
        // Returns the root as the AnkoContext holds it after addView, which is the same
        // linearLayout built above.
        return ui.getView();
    }

    /**
     * Returns null until createView has run.
     */
    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
