/*
 * Lists the lessons of one book as rows showing "Lesson", the lesson number and the English title,
 * with the Chinese title beneath. The base adapter is put in footer mode, and getItemCount reports
 * one position beyond the lesson list. Each bind reads the last studied lesson index stored under
 * a key built from bookId, and on the matching row it puts a styled label in front of the Chinese
 * title. setFontSizeMode picks one of three text size pairs and rebinds all rows to apply it.
 */
package com.galbevel.newconcept.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.bean.CourseBean;
import com.galbevel.newconcept.util.PreferenceProperty;
import com.galbevel.newconcept.widget.RoundedBackgroundSpan;
import com.laiqihuotongxueci.lqhtxc.R;

import java.util.List;

public final class BookCourseAdapter extends BaseRecyclerAdapter<CourseBean> {
    /**
     * Chooses the text size pair in bindItemViewHolder. It starts at 0, the smallest pair, and
     * changes only through setFontSizeMode.
     */
    private int fontSizeMode;
    /**
     * Appended to the preference key so that each book has its own last studied index.
     */
    private int bookId;
    /**
     * Holds one property reference for lastStudyCourseIndex. It is built once in the static block
     * and passed to the preference delegate's getValue on every bind.
     */
    static final KProperty[] propertyRefs;

    public BookCourseAdapter(int bookId) {
        super(BaseRecyclerAdapter.Companion.getMODE_FOOTER());
        this.bookId = bookId;
    }

    static {
        KProperty[] refs = new KProperty[1];
        MutablePropertyReference0Impl reference = new MutablePropertyReference0Impl(Reflection.getOrCreateKotlinClass(BookCourseAdapter.class), "lastStudyCourseIndex", "<v#0>");
        Reflection.mutableProperty0(reference);
        refs[0] = reference;
        propertyRefs = refs;
    }


    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_course_list, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(pare\u2026course_list,parent,false)");
        return (RecyclerView.ViewHolder)(new CourseViewHolder(itemView));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The key is "lastStudyCourseIndex" followed by bookId, so each book keeps its
        // own value. The default of -1 matches no position. A fresh delegate is made on every
        // bind, so the current stored value is read.
        PreferenceProperty lastStudyCourseIndex$delegate = new PreferenceProperty<>("lastStudyCourseIndex" + this.bookId, Integer.valueOf(-1));
        KProperty lastStudyCourseIndexProperty = propertyRefs[0];
        // Holders of any other type fall through this check and get no binding here.
        if (holder instanceof BookCourseAdapter.CourseViewHolder) {
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            TextView titleView = courseHolder.getTitleView();
            String cnTitle = null;
            CourseBean item;
            if (titleView != null) {
                List<CourseBean> items = this.getItems();
                // The title is built as "Lesson " + number + " " + English title, so lesson 3
                // titled X gives "Lesson 3 X". A null list or item appends the text null in that
                // place.
                StringBuilder title = (new StringBuilder()).append("Lesson ").append((items != null && (item = items.get(position)) != null) ? item.getNo() : null).append(" ");
                List<CourseBean> enItems = this.getItems();
                titleView.setText((CharSequence) title.append((enItems != null && (item = enItems.get(position)) != null) ? item.getEn_title() : null).toString());
            }

            TextView sizeView;
            // fontSizeMode 0 gives 14/12 sp for the title and Chinese title. Mode 1 gives 17/14 sp.
            // Any other value gives 20/16 sp.
            if (this.fontSizeMode == 0) {
                sizeView = courseHolder.getTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(14.0F);
                }

                sizeView = courseHolder.getCnTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(12.0F);
                }
            } else if (this.fontSizeMode == 1) {
                sizeView = courseHolder.getTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(17.0F);
                }

                sizeView = courseHolder.getCnTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(14.0F);
                }
            } else {
                sizeView = courseHolder.getTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(20.0F);
                }

                sizeView = courseHolder.getCnTitleView();
                if (sizeView != null) {
                    sizeView.setTextSize(16.0F);
                }
            }

            // The stored value is unboxed and compared with the row position, so a stored 4 marks
            // only the fifth row.
            if (position == ((Number) lastStudyCourseIndex$delegate.getValue((Object) null, lastStudyCourseIndexProperty)).intValue()) {
                // Prefix the last studied lesson with a highlighted label
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                spannable.append((CharSequence) "上次学到");
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the label does
                // not take on its spans.
                int flag = 33;
                // The length is taken before the space and title are added, so the background,
                // bold and size spans cover only the label.
                int length = spannable.length();
                RoundedBackgroundSpan backgroundSpan = new RoundedBackgroundSpan(Color.parseColor("#260099ff"), holder.itemView.getContext().getResources().getColor(com.dream.lib.R.color.accent_blue));
                spannable.setSpan(backgroundSpan, 0, length, flag);
                // Style 1 is Typeface.BOLD.
                StyleSpan boldSpan = new StyleSpan(1);
                spannable.setSpan(boldSpan, 0, length, flag);
                // 10 with dip set to true means 10 dp, which does not change with the font size
                // mode.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(10, true);
                spannable.setSpan(sizeSpan, 0, length, flag);
                spannable.append((CharSequence) " ");
                List<CourseBean> items = this.getItems();
                if (items != null) {
                    item = items.get(position);
                    if (item != null) {
                        cnTitle = item.getCn_title();
                    }
                }
                spannable.append(cnTitle);
                TextView cnTitleView = courseHolder.getCnTitleView();
                if (cnTitleView != null) {
                    cnTitleView.setText(spannable);
                }
            } else {
                // Rows that are not the last studied one get the plain Chinese title. This also
                // replaces a label left on a recycled holder.
                TextView cnTitleView = courseHolder.getCnTitleView();
                if (cnTitleView != null) {
                    List<CourseBean> items = this.getItems();
                    if (items != null) {
                        item = items.get(position);
                        if (item != null) {
                            cnTitle = item.getCn_title();
                        }
                    }
                    cnTitleView.setText(cnTitle);
                }
            }

        }
    }

    /**
     * Stores the font size mode and rebinds every row so the new sizes apply.
     */
    public final void setFontSizeMode(int fontSizeMode) {
        this.fontSizeMode = fontSizeMode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, while a list of 10 lessons gives 11 positions, one more than
        // the number of lessons.
        if (this.getItems() == null) {
            return 0;
        } else {
            List<CourseBean> items = this.getItems();
            if (items != null) {
                return items.size() + 1;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    /**
     * Looks up both text views once, when the holder is created, so each bind reuses them instead
     * of searching the row again.
     */
    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView cnTitleView;

        public final TextView getCnTitleView() {
            return this.cnTitleView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public CourseViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.rootView = view;
            View child = this.rootView.findViewById(R.id.hcl_tv_title);
            Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(id)");
            this.titleView = (TextView)child;
            child = this.rootView.findViewById(R.id.hcl_tv_cn_title);
            Intrinsics.checkExpressionValueIsNotNull(child, "findViewById(id)");
            this.cnTitleView = (TextView)child;
        }
    }
}
