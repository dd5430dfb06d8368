package com.galbevel.newconcept.ui.activity.course;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.s.d.h;

import com.dream.lib.R;
import com.galbevel.newconcept.custom.FocusLinearLayoutManager;
import com.galbevel.newconcept.ui.activity.IrregularWordActivity;

import e.a.a.f_2;
import e.a.a.g;
import e.a.a.k;
import e.a.a.l;
import e.a.a.n;
import e.a.a.o;
import e.a.a.s;
import e.a.a.y;

/**
 * Builds the irregular-word screen: a title bar with a back icon, a divider and the word list.
 */
public final class IrregularWordUi implements f_2 {
    private RecyclerView recyclerView;
    private TextView titleView;

    @Override
    public View a(g ui) {
        h.b(ui, "ui");
        // Root vertical layout: title bar with back button, divider, word list
        y linearLayout = (y) e.a.a.a_2.b_4.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(ui), 0));
        // Lets the root take padding from the system bars so the title bar is not drawn under the
        // status bar.
        linearLayout.setFitsSystemWindows(true);
        o.a(linearLayout, linearLayout.getResources().getColor(R.drawable.notification_template_icon_bg));
        s frameLayout = (s) e.a.a.c_2.c_4.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        ImageView imageView = (ImageView) e.a.a.b_2.f_3.b().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(frameLayout), 0));
        o.a(imageView, com.laiqihuotongxueci.lqhtxc.R.drawable.ic_back);
        View back = imageView;
        e.a.a.l0.a_2.a.a(frameLayout, back);
        // -2 is WRAP_CONTENT. The back icon keeps its own size and overlays the full-width title
        // inside the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = n.a(frameLayout.getContext(), 16);
        layoutParams.topMargin = n.a(frameLayout.getContext(), 10);
        layoutParams.bottomMargin = n.a(frameLayout.getContext(), 10);
        imageView.setLayoutParams(layoutParams);
        // The host returned by ui.y() must be an IrregularWordActivity, or a click throws
        // ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((IrregularWordActivity) ui.y()).onBackPressed();
            }
        });
        TextView textView = (TextView) e.a.a.b_2.f_3.d().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(frameLayout), 0));
        textView.setTextSize(14.0f);
        // The title spans the full width and is centred, so it stays centred no matter where the
        // back icon sits.
        textView.setGravity(17);
        o.a(textView, textView.getResources().getColor(R.drawable.abc_scrubber_control_to_pressed_mtrl_000));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView titleLabel = textView;
        e.a.a.l0.a_2.a.a(frameLayout, titleLabel);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(k.a(), n.a(frameLayout.getContext(), 44));
        textView.setLayoutParams(layoutParams2);
        this.titleView = titleLabel;
        e.a.a.l0.a_2.a.a(linearLayout, (View) frameLayout);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(k.a(), n.a(linearLayout.getContext(), 44));
        frameLayout.setLayoutParams(layoutParams3);
        View divider = (View) e.a.a.b_2.f_3.e().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        o.a(divider, divider.getResources().getColor(R.drawable.abc_textfield_search_material));
        View view = divider;
        e.a.a.l0.a_2.a.a(linearLayout, view);
        // The 1 goes straight to LayoutParams, so the divider is one pixel high on every density.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(k.a(), 1);
        divider.setLayoutParams(layoutParams4);
        RecyclerView rv_word = (RecyclerView) e.a.a.m0.a.a_2.b.a().a(e.a.a.l0.a_2.a.a(e.a.a.l0.a_2.a.a(linearLayout), 0));
        rv_word.setLayoutManager(new FocusLinearLayoutManager(ui.x()));
        o.a(rv_word, rv_word.getResources().getColor(R.drawable.notification_bg_low_pressed));
        e.a.a.l0.a_2.a.a(linearLayout, (View) rv_word);
        // A height of 0 with weight 1 gives the list all the height left below the title bar and
        // divider.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(k.a(), 0);
        layoutParams5.weight = 1.0f;
        l.c(linearLayout, n.a(linearLayout.getContext(), 20));
        l.d(linearLayout, n.a(linearLayout.getContext(), 20));
        rv_word.setLayoutParams(layoutParams5);
        this.recyclerView = rv_word;
        e.a.a.l0.a_2.a.a(ui, linearLayout);
        // No text is set on the title here. It stays empty until it is set through getTitleView().
        return linearLayout;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
