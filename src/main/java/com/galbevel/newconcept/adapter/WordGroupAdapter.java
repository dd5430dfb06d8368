/*
 * Shows irregular word groups as expandable rows: a header with the group's title, description and
 * an arrow, then a two-column grid of the group's words, then a divider. onCreateViewHolder builds
 * the rows in code with Anko factories, and GroupViewHolder keeps the grid, the texts and the
 * arrow for binding. The expanded state lives in each IrregularWordGroup's expand flag, so it
 * survives row recycling. A click flips the flag and rebinds that one row. GridSpacingDecoration
 * spaces the grid cells and assumes the same two columns that are set on the grid's layout
 * manager.
 */
package com.galbevel.newconcept.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.dream.lib.R;
import com.galbevel.newconcept.bean.IrregularWordGroup;

import org.jetbrains.anko.$$Anko$Factories$CustomViews;
import org.jetbrains.anko.$$Anko$Factories$Sdk27View;
import org.jetbrains.anko.$$Anko$Factories$Sdk27ViewGroup;
import org.jetbrains.anko.CustomLayoutPropertiesKt;
import org.jetbrains.anko.CustomViewPropertiesKt;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko._FrameLayout;
import org.jetbrains.anko._LinearLayout;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;
import org.jetbrains.anko.recyclerview.v7._RecyclerView;

import java.util.ArrayList;

public final class WordGroupAdapter extends RecyclerView.Adapter<WordGroupAdapter.GroupViewHolder> {
   /**
    * Held by reference, not copied, so changes to the caller's list or to its groups show up at
    * the next bind.
    */
   private ArrayList<IrregularWordGroup> groups;

   public WordGroupAdapter(ArrayList<IrregularWordGroup> datas) {
      super();
      Intrinsics.checkParameterIsNotNull(datas, "datas");
      this.groups = datas;
   }

   @Override
   public void onBindViewHolder(GroupViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      Object item = this.groups.get(position);
      Intrinsics.checkExpressionValueIsNotNull(item, "datas[position]");
      final IrregularWordGroup group = (IrregularWordGroup)item;
      ImageView arrowView;
      // Expanded rows show the grid (visibility 0 is VISIBLE) and get a new IrregularWordAdapter
      // over the group's words on each bind. The arrow is turned 180 degrees.
      if(group.getExpand()) {
         ViewGroup listGroup = holder.getListView();
         if(listGroup != null) {
            listGroup.setVisibility(0);
         }

         RecyclerView listView = holder.getListView();
         if(listView != null) {
            listView.setAdapter((RecyclerView.Adapter)(new IrregularWordAdapter(group.getList())));
         }

         arrowView = holder.getArrowView();
         if(arrowView != null) {
            arrowView.setRotation(180.0F);
         }
      } else {
         // Collapsed rows hide the grid with GONE (8), which removes its height from the row. The
         // previous adapter stays set but is not shown.
         ViewGroup listGroup = holder.getListView();
         if(listGroup != null) {
            listGroup.setVisibility(8);
         }

         arrowView = holder.getArrowView();
         if(arrowView != null) {
            arrowView.setRotation(0.0F);
         }
      }

      TextView textView = holder.getTitleView();
      if(textView != null) {
         textView.setText((CharSequence)group.getForm_title());
      }

      textView = holder.getDescView();
      if(textView != null) {
         textView.setText((CharSequence)group.getForm_desc());
      }

      // The listener captures this bind's group and position. notifyItemChanged then runs this
      // method again, which applies the flipped flag to the visibility, the adapter and the arrow.
      holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            group.setExpand(!group.getExpand());
            WordGroupAdapter.this.notifyItemChanged(position);
         }
      }));
   }

   /**
    * Replaces the list without any notify call, so rows already on screen keep their old content
    * until the adapter is notified.
    */
   public final void setGroups(ArrayList<IrregularWordGroup> groups) {
      Intrinsics.checkParameterIsNotNull(groups, "<set-?>");
      this.groups = groups;
   }

   @Override
   public int getItemCount() {
      return this.groups.size();
   }

   @Override
   public WordGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      Context context = parent.getContext();
      // Vertical root: header (titles + arrow), word grid, divider line
      View rootView = $$Anko$Factories$CustomViews.INSTANCE.getVERTICAL_LAYOUT_FACTORY().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(context, 0));
      _LinearLayout rootLayout = (_LinearLayout) rootView;

      _FrameLayout headerLayout = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getFRAME_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));

      _LinearLayout textContainer = $$Anko$Factories$Sdk27ViewGroup.INSTANCE.getLINEAR_LAYOUT().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(headerLayout), 0));
      // 1 is LinearLayout.VERTICAL, which stacks the title above the description.
      textContainer.setOrientation(1);
      CustomViewPropertiesKt.setTopPadding(textContainer, DimensionsKt.dip(textContainer.getContext(), 18));
      CustomViewPropertiesKt.setBottomPadding(textContainer, DimensionsKt.dip(textContainer.getContext(), 18));
      // The 40 dp right padding keeps long text clear of the arrow, which sits at the right edge
      // of the same frame.
      CustomViewPropertiesKt.setRightPadding(textContainer, DimensionsKt.dip(textContainer.getContext(), 40));
      CustomViewPropertiesKt.setLeftPadding(textContainer, DimensionsKt.dip(textContainer.getContext(), 16));

      TextView titleView = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(textContainer), 0));
      titleView.setWidth(CustomLayoutPropertiesKt.getMatchParent());
      titleView.setTextSize(14.0F);
      titleView.setTextColor(titleView.getResources().getColor(R.color.text_dark));
      AnkoInternals.INSTANCE.addView(textContainer, titleView);

      TextView descView = $$Anko$Factories$Sdk27View.INSTANCE.getTEXT_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(textContainer), 0));
      descView.setWidth(CustomLayoutPropertiesKt.getMatchParent());
      descView.setTextSize(12.0F);
      descView.setTextColor(descView.getResources().getColor(R.color.hint_gray));
      // Puts a 2 dp gap between the title and the description.
      CustomViewPropertiesKt.setTopPadding(descView, DimensionsKt.dip(descView.getContext(), 2));
      AnkoInternals.INSTANCE.addView(textContainer, descView);
      AnkoInternals.INSTANCE.addView(headerLayout, textContainer);

      ImageView arrowView = $$Anko$Factories$Sdk27View.INSTANCE.getIMAGE_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(headerLayout), 0));
      arrowView.setImageResource(com.laiqihuotongxueci.lqhtxc.R.drawable.icon_arrow_down);
      AnkoInternals.INSTANCE.addView(headerLayout, arrowView);
      FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(-2, -2);
      // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL. It places the arrow at the right, centred
      // on the height of the text block, 16 dp in from the edge.
      arrowParams.gravity = 21;
      arrowParams.rightMargin = DimensionsKt.dip(headerLayout.getContext(), 16);
      arrowView.setLayoutParams(arrowParams);
      AnkoInternals.INSTANCE.addView(rootLayout, headerLayout);

      _RecyclerView listView = $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
      // Two columns. GridSpacingDecoration works out the column from position % 2, so the column
      // count and that calculation must change together.
      listView.setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
      AnkoInternals.INSTANCE.addView(rootLayout, listView);
      LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent());
      listParams.leftMargin = DimensionsKt.dip(rootLayout.getContext(), 16);
      listParams.rightMargin = DimensionsKt.dip(rootLayout.getContext(), 16);
      listView.setLayoutParams(listParams);

      View divider = $$Anko$Factories$Sdk27View.INSTANCE.getVIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(rootLayout), 0));
      divider.setBackgroundColor(divider.getResources().getColor(R.color.divider));
      AnkoInternals.INSTANCE.addView(rootLayout, divider);
      // A height of 1 is one raw pixel, not one dp, so the line is one pixel thick at every
      // density.
      divider.setLayoutParams(new LinearLayout.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), 1));

      AnkoInternals.INSTANCE.addView(context, rootView);
      LinearLayout rootLinear = (LinearLayout) rootView;
      if (listView != null) {
         // The decoration is added here, once per holder, because a holder is bound many times and
         // adding it at bind would stack the offsets.
         listView.addItemDecoration(new WordGroupAdapter.GridSpacingDecoration());
      }
      return new WordGroupAdapter.GroupViewHolder(rootLinear, listView, titleView, descView, arrowView);
   }

   /**
    * Spaces the grid cells: the left column gets a gap on its right, and every cell gets a gap
    * below it.
    */
   public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
      /**
       * Converts dp using the system display density and rounds to the nearest pixel. At density
       * 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
       */
      public final int dpToPx(float dp) {
         Resources system = Resources.getSystem();
         Intrinsics.checkExpressionValueIsNotNull(system, "Resources.getSystem()");
         DisplayMetrics metrics = system.getDisplayMetrics();
         return (int)(dp * metrics.density + (float)0.5F);
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         Intrinsics.checkParameterIsNotNull(outRect, "outRect");
         Intrinsics.checkParameterIsNotNull(view, "view");
         Intrinsics.checkParameterIsNotNull(parent, "parent");
         Intrinsics.checkParameterIsNotNull(state, "state");
         super.getItemOffsets(outRect, view, parent, state);
         // The adapter position modulo 2 gives the column in a two-column grid, so position 3 is
         // column 1, the right one.
         int column = parent.getChildAdapterPosition(view) % 2;
         outRect.left = 0;
         if(column == 0) {
            // Only the left column gets 10 dp on its right. This makes the gap between the two
            // columns without adding an outer margin.
            outRect.right = this.dpToPx((float)10);
         } else {
            outRect.right = 0;
         }

         // Puts 18 dp below every cell, including the cells in the last row.
         outRect.bottom = this.dpToPx((float)18);
      }
   }

   /**
    * Holds the views built in onCreateViewHolder. They are passed in directly, so no findViewById
    * is needed.
    */
   public static final class GroupViewHolder extends RecyclerView.ViewHolder {
      private final RecyclerView listView;
      private final TextView titleView;
      private final TextView descView;
      private final ImageView arrowView;

      public final TextView getDescView() {
         return this.descView;
      }

      public final ImageView getArrowView() {
         return this.arrowView;
      }

      public final TextView getTitleView() {
         return this.titleView;
      }

      public final RecyclerView getListView() {
         return this.listView;
      }

      public GroupViewHolder(View view, RecyclerView listView, TextView titleView, TextView descView, ImageView arrowView) {
         super(view);
         Intrinsics.checkParameterIsNotNull(view, "view");
         this.listView = listView;
         this.titleView = titleView;
         this.descView = descView;
         this.arrowView = arrowView;
         // Full width and content height, so each row spans the list and grows when its grid is
         // shown.
         view.setLayoutParams(new RecyclerView.LayoutParams(CustomLayoutPropertiesKt.getMatchParent(), CustomLayoutPropertiesKt.getWrapContent()));
      }
   }
}
