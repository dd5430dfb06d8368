package com.galbevel.newconcept.ui.activity.course;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.s.d.h;

import com.qq.e.R;

import e.a.a.f_2;
import e.a.a.g;
import e.a.a.k;
import e.a.a.l;
import e.a.a.n;
import e.a.a.o;
import e.a.a.s;
import e.a.a.y;

/**
 * Builds the word list screen in code. The bottom bar holds two equal buttons for all words and
 * word exercise.
 */
public final class WordListUi implements f_2 {
    private RecyclerView recyclerView;
    private TextView titleView;

    @Override
    public View a(g ui) {
        h.b(ui, "ui");
        // Root vertical layout: title bar, divider, word list, divider, bottom bar
        y linearLayout = (y) e.a.a.a_2.b_4.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(ui), 0));
        s frameLayout = (s) e.a.a.c_2.c_4.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        TextView textView = (TextView) e.a.a.b_2.f_3.d().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(frameLayout), 0));
        textView.setTextSize(17.0f);
        o.b(textView, R.string.app_name);
        // 17 is Gravity.CENTER, which centres the title both ways inside its bar.
        textView.setGravity(17);
        o.a(textView, -16777216);
        TextView titleLabel = textView;
        e.a.a.l0.a_2.a.a(frameLayout, titleLabel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(k.a(), n.a(frameLayout.getContext(), 44));
        textView.setLayoutParams(layoutParams);
        titleView = titleLabel;
        e.a.a.l0.a_2.a.a(linearLayout, (View) frameLayout);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(k.a(), n.a(linearLayout.getContext(), 44));
        frameLayout.setLayoutParams(layoutParams2);
        View divider = (View) e.a.a.b_2.f_3.e().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        o.a(divider, -16777216);
        View tv_word_record_line = divider;
        e.a.a.l0.a_2.a.a(linearLayout, tv_word_record_line);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(k.a(), n.a(linearLayout.getContext(), 0.5f));
        divider.setLayoutParams(layoutParams3);
        RecyclerView wordList = (RecyclerView) e.a.a.m0.a.a_2.b.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        // Each row of the word list is laid out vertically, one below another.
        wordList.setLayoutManager(new LinearLayoutManager(ui.x()));
        e.a.a.l0.a_2.a.a(linearLayout, (View) wordList);
        // A height of 0 with weight 1 lets the list take all the height left over by the
        // fixed-height title bar, dividers and bottom bar.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(k.a(), 0);
        layoutParams4.weight = 1.0f;
        wordList.setLayoutParams(layoutParams4);
        this.recyclerView = wordList;
        View tv_word_record_line2 = (View) e.a.a.b_2.f_3.e().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        o.a(tv_word_record_line2, -16777216);
        e.a.a.l0.a_2.a.a(linearLayout, tv_word_record_line2);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(k.a(), n.a(linearLayout.getContext(), 0.5f));
        tv_word_record_line2.setLayoutParams(layoutParams5);
        LinearLayout linearlayout4 = (LinearLayout) e.a.a.c_2.c_4.b().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        LinearLayout linearLayout2 = linearlayout4;
        linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
        // 16 is Gravity.CENTER_VERTICAL, which keeps both buttons centred in the bar's height.
        linearlayout4.setGravity(16);
        TextView tv_all_words = (TextView) e.a.a.b_2.f_3.d().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout2), 0));
        tv_all_words.setTextSize(15.0f);
        o.b(tv_all_words, com.laiqihuotongxueci.lqhtxc.R.string.all_words);
        l.f(tv_all_words, n.a(tv_all_words.getContext(), 6));
        // The icon sits to the left of the label at its own size.
        tv_all_words.setCompoundDrawablesWithIntrinsicBounds(tv_all_words.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_words), null, null, null);
        tv_all_words.setGravity(17);
        o.a(tv_all_words, Color.parseColor("#4c4c4c"));
        TextView tv_all_words2 = tv_all_words;
        e.a.a.l0.a_2.a.a(linearLayout2, tv_all_words2);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
        // The -2 (WRAP_CONTENT) width is replaced by 0 with weight 1. Both buttons then split the
        // bar width equally, whatever their text length.
        layoutParams6.width = 0;
        layoutParams6.weight = 1.0f;
        layoutParams6.height = k.a();
        tv_all_words.setLayoutParams(layoutParams6);
        TextView tv_test = (TextView) e.a.a.b_2.f_3.d().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout2), 0));
        tv_test.setTextSize(15.0f);
        o.b(tv_test, com.laiqihuotongxueci.lqhtxc.R.string.word_exercise);
        l.f(tv_test, n.a(tv_test.getContext(), 6));
        tv_test.setCompoundDrawablesWithIntrinsicBounds(tv_test.getResources().getDrawable(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_test), null, null, null);
        tv_test.setGravity(17);
        o.a(tv_test, Color.parseColor("#4c4c4c"));
        TextView tv_word_exercise = tv_test;
        e.a.a.l0.a_2.a.a(linearLayout2, tv_word_exercise);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams7.width = 0;
        layoutParams7.weight = 1.0f;
        layoutParams7.height = k.a();
        tv_test.setLayoutParams(layoutParams7);
        e.a.a.l0.a_2.a.a(linearLayout, (View) linearLayout2);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(k.a(), n.a(linearLayout.getContext(), 48));
        linearlayout4.setLayoutParams(layoutParams8);
        // The root is handed to ui only after all its children have been added and sized.
        e.a.a.l0.a_2.a.a(ui, linearLayout);
        return ui.getView();
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
