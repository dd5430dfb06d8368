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

import c.s.d.h;

import com.dream.lib.R;
import com.galbevel.newconcept.bean.IrregularWordGroup;

import e.a.a.k;
import e.a.a.l;
import e.a.a.n;
import e.a.a.o;
import e.a.a.s;
import e.a.a.y;

import java.util.ArrayList;

/**
 * Lists groups that expand and collapse. An expanded group shows its words in a nested two-column
 * grid.
 */
public final class WordGroupAdapter extends RecyclerView.Adapter<WordGroupAdapter.GroupViewHolder> {
   private ArrayList<IrregularWordGroup> groups;

   public WordGroupAdapter(ArrayList<IrregularWordGroup> datas) {
      super();
      h.b(datas, "datas");
      this.groups = datas;
   }

   @Override
   public void onBindViewHolder(GroupViewHolder holder, int position) {
      h.b(holder, "holder");
      Object item = this.groups.get(position);
      h.a(item, "datas[position]");
      final IrregularWordGroup group = (IrregularWordGroup)item;
      ImageView arrowView;
      // The expanded flag lives on the group object, so it survives recycling. A new nested
      // adapter is made on every bind of an expanded group.
      if(group.getExpand()) {
         ViewGroup listGroup = holder.getListView();
         if(listGroup != null) {
            // 0 is View.VISIBLE. 8 (below) is View.GONE, which also frees the grid's space.
            listGroup.setVisibility(0);
         }

         RecyclerView listView = holder.getListView();
         if(listView != null) {
            listView.setAdapter((RecyclerView.Adapter)(new IrregularWordAdapter(group.getList())));
         }

         arrowView = holder.getArrowView();
         if(arrowView != null) {
            // The arrow points up when expanded and down when collapsed.
            arrowView.setRotation(180.0F);
         }
      } else {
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

      holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Flips the flag on the shared group object and rebinds only this row, using the
            // position captured at bind time.
            group.setExpand(!group.getExpand());
            WordGroupAdapter.this.notifyItemChanged(position);
         }
      }));
   }

   /**
    * Replaces the list without notifying. Callers must call a notify method for the new list to
    * appear.
    */
   public final void setGroups(ArrayList<IrregularWordGroup> groups) {
      h.b(groups, "<set-?>");
      this.groups = groups;
   }

   @Override
   public int getItemCount() {
      return this.groups.size();
   }

   @Override
   public WordGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      h.b(parent, "parent");
      Context context = parent.getContext();
      e.a.a.l0.a_2 internals = e.a.a.l0.a_2.a;
      // Vertical root: header (titles + arrow), word grid, divider line
      View rootView = (View) e.a.a.a_2.b_4.a().a(internals.a(context, 0));
      y rootLayout = (y) rootView;

      c.s.c.b_2<Context, s> frameFactory = e.a.a.c_2.c_4.a();
      View headerView = (View) frameFactory.a(internals.a(internals.a(rootLayout), 0));
      s headerLayout = (s) headerView;

      c.s.c.b_2<Context, y> linearFactory = e.a.a.c_2.c_4.b();
      View textContainerView = (View) linearFactory.a(internals.a(internals.a(headerLayout), 0));
      y textContainer = (y) textContainerView;
      // 1 is LinearLayout.VERTICAL, which stacks the title above the description.
      textContainer.setOrientation(1);
      l.e(textContainer, n.a(textContainer.getContext(), 18));
      l.a(textContainer, n.a(textContainer.getContext(), 18));
      l.d(textContainer, n.a(textContainer.getContext(), 40));
      l.c(textContainer, n.a(textContainer.getContext(), 16));

      c.s.c.b_2<Context, TextView> titleFactory = e.a.a.b_2.f_3.d();
      View titleRaw = (View) titleFactory.a(internals.a(internals.a(textContainer), 0));
      TextView titleView = (TextView) titleRaw;
      titleView.setWidth(k.a());
      titleView.setTextSize(14.0F);
      o.a(titleView, titleView.getResources().getColor(R.drawable.abc_scrubber_control_to_pressed_mtrl_000));
      internals.a(textContainer, titleRaw);

      c.s.c.b_2<Context, TextView> descFactory = e.a.a.b_2.f_3.d();
      View descRaw = (View) descFactory.a(internals.a(internals.a(textContainer), 0));
      TextView descView = (TextView) descRaw;
      descView.setWidth(k.a());
      descView.setTextSize(12.0F);
      o.a(descView, descView.getResources().getColor(R.drawable.abc_scrubber_primary_mtrl_alpha));
      l.e(descView, n.a(descView.getContext(), 2));
      internals.a(textContainer, descRaw);
      internals.a(headerLayout, textContainerView);

      c.s.c.b_2<Context, ImageView> imageFactory = e.a.a.b_2.f_3.b();
      View arrowRaw = (View) imageFactory.a(internals.a(internals.a(headerLayout), 0));
      ImageView arrowView = (ImageView) arrowRaw;
      o.a(arrowView, com.laiqihuotongxueci.lqhtxc.R.drawable.icon_arrow_down);
      internals.a(headerLayout, arrowRaw);
      // -2 is WRAP_CONTENT. Gravity 21 is CENTER_VERTICAL | RIGHT, which pins the arrow to the
      // right edge of the header.
      FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(-2, -2);
      arrowParams.gravity = 21;
      arrowParams.rightMargin = n.a(headerLayout.getContext(), 16);
      arrowView.setLayoutParams(arrowParams);
      internals.a(rootLayout, headerView);

      c.s.c.b_2<Context, e.a.a.m0.a.b_2> recyclerFactory = e.a.a.m0.a.a_2.b.a();
      View listRaw = (View) recyclerFactory.a(internals.a(internals.a(rootLayout), 0));
      ((e.a.a.m0.a.b_2) listRaw).setLayoutManager(new GridLayoutManager(parent.getContext(), 2));
      internals.a(rootLayout, listRaw);
      RecyclerView listView = (RecyclerView) listRaw;
      LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(k.a(), k.b());
      listParams.leftMargin = n.a(rootLayout.getContext(), 16);
      listParams.rightMargin = n.a(rootLayout.getContext(), 16);
      listView.setLayoutParams(listParams);

      c.s.c.b_2<Context, View> viewFactory = e.a.a.b_2.f_3.e();
      View divider = (View) viewFactory.a(internals.a(internals.a(rootLayout), 0));
      o.a(divider, divider.getResources().getColor(R.drawable.abc_textfield_search_material));
      internals.a(rootLayout, divider);
      // The divider height is 1 pixel, not 1 dp.
      divider.setLayoutParams(new LinearLayout.LayoutParams(k.a(), 1));

      internals.a(context, rootView);
      LinearLayout rootLinear = (LinearLayout) rootView;
      if (listView != null) {
         // Added once per created holder rather than per bind, so the offsets never stack.
         listView.addItemDecoration(new WordGroupAdapter.GridSpacingDecoration());
         c.n unit = c.n.a;
      }
      return new WordGroupAdapter.GroupViewHolder(rootLinear, listView, titleView, descView, arrowView);
   }

   public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
      public final int dpToPx(float dp) {
         Resources system = Resources.getSystem();
         h.a(system, "Resources.getSystem()");
         DisplayMetrics metrics = system.getDisplayMetrics();
         // Rounds to the nearest pixel. Example: 10 dp at density 2.75 is 27.5 + 0.5, which gives
         // 28.
         return (int)(dp * metrics.density + (float)0.5F);
      }

      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
         h.b(outRect, "outRect");
         h.b(view, "view");
         h.b(parent, "parent");
         h.b(state, "state");
         super.getItemOffsets(outRect, view, parent, state);
         // The left column gets a 10 dp gap on its right, and every cell gets 18 dp below.
         // NO_POSITION (-1) gives -1, which is treated as the right column.
         int column = parent.getChildAdapterPosition(view) % 2;
         outRect.left = 0;
         if(column == 0) {
            outRect.right = this.dpToPx((float)10);
         } else {
            outRect.right = 0;
         }

         outRect.bottom = this.dpToPx((float)18);
      }
   }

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
         h.b(view, "view");
         this.listView = listView;
         this.titleView = titleView;
         this.descView = descView;
         this.arrowView = arrowView;
         view.setLayoutParams(new RecyclerView.LayoutParams(k.a(), k.b()));
      }
   }
}
