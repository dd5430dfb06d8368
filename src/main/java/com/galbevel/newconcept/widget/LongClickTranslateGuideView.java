/*
 * A dismissible three-page guide overlay: a ViewPager of LongClickTranslateDescView pages, three
 * dot indicators and an action button. When a page is selected, the listener relabels the button
 * and rebinds its click, so it advances one page on the first two pages and dismisses on the last.
 * The same listener highlights the dot for that page. Dismissing by the close icon, the background
 * or the last-page button hides the view. It also writes false to the
 * show_long_click_translate_view preference property, which defaults to true and is read back
 * through getShowLongClickTranslateView.
 */
package com.galbevel.newconcept.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galbevel.newconcept.adapter.BookPagerAdapter;
import com.galbevel.newconcept.util.PreferenceProperty;
import com.galbevel.newconcept.util.ScreenUtils;
import com.laiqihuotongxueci.lqhtxc.R;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class LongClickTranslateGuideView extends FrameLayout {
    /**
     * Property reference passed to PreferenceProperty on every get and set. Its single entry names
     * showLongClickTranslateView.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                    Reflection.getOrCreateKotlinClass(LongClickTranslateGuideView.class),
                    "showLongClickTranslateView", "getShowLongClickTranslateView()Z"))};

    private final BookPagerAdapter pagerAdapter;
    private final ViewPager viewPager;
    private final TextView actionButton;
    private final View indicator1;
    private final View indicator2;
    private final View indicator3;
    /**
     * Uses the key "show_long_click_translate_view" with a default of true.
     */
    private final PreferenceProperty showLongClickTranslatePref = new PreferenceProperty<>("show_long_click_translate_view", true);

    /**
     * Static accessors that take the view as target; the listeners below reach the private fields
     * through them.
     */
    public static final View getIndicator1(LongClickTranslateGuideView target) {
        return target.indicator1;
    }

    public static final View getIndicator2(LongClickTranslateGuideView target) {
        return target.indicator2;
    }

    public static final View getIndicator3(LongClickTranslateGuideView target) {
        return target.indicator3;
    }

    public static final TextView getActionButton(LongClickTranslateGuideView target) {
        return target.actionButton;
    }

    public static final ViewPager getViewPager(LongClickTranslateGuideView target) {
        return target.viewPager;
    }

    /**
     * Both steps matter: hiding affects only this instance, while the stored flag is what
     * getShowLongClickTranslateView reports later.
     */
    public final void dismiss() {
        this.setVisibility(View.GONE);
        this.setShowLongClickTranslateView(false);
    }

    public LongClickTranslateGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.view_long_click_translate_desc, this, true);
        view.findViewById(R.id.vlctd_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LongClickTranslateGuideView.this.dismiss();
            }
        });

        view.findViewById(R.id.vlctd_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LongClickTranslateGuideView.this.dismiss();
            }
        });

        this.indicator1 = view.findViewById(R.id.vlctd_indicator1);
        this.indicator2 = view.findViewById(R.id.vlctd_indicator2);
        this.indicator3 = view.findViewById(R.id.vlctd_indicator3);
        this.viewPager = (ViewPager) view.findViewById(R.id.vlctd_vp);
        this.actionButton = (TextView) view.findViewById(R.id.vlctd_tv);
        // The action before any page is selected is to jump to page 1. onPageSelected replaces
        // this listener on each page change.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getViewPager(LongClickTranslateGuideView.this).setCurrentItem(1);
            }
        });

        int imageActualWidth = ScreenUtils.getScreenSize()[0] - ScreenUtils.dpToPx(20) * 2;
        int imageActualHeight = imageActualWidth * 11 / 16;
        // The pager is the page image height plus 64dp tall, matching the root height of each
        // LongClickTranslateDescView. For a 960px image width, that is 660 + dpToPx(64).
        this.viewPager.getLayoutParams().height = imageActualHeight + ScreenUtils.dpToPx(64);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Positions 0 and 1 get "下一个" ("next"), which moves to position + 1. Any other
                // position, here only 2, gets "我已知道" ("got it"), which dismisses.
                if (position != 0 && position != 1) {
                    getActionButton(LongClickTranslateGuideView.this).setText("我已知道");
                    getActionButton(LongClickTranslateGuideView.this).setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            LongClickTranslateGuideView.this.dismiss();
                        }
                    });
                } else {
                    getActionButton(LongClickTranslateGuideView.this).setText("下一个");
                    getActionButton(LongClickTranslateGuideView.this).setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // position is captured, so the listener set on page 0 goes to page 1
                            // and the one set on page 1 goes to page 2.
                            getViewPager(LongClickTranslateGuideView.this).setCurrentItem(position + 1);
                        }
                    });
                }

                // The selected page's dot gets indicator1_select, and the other two get the plain
                // indicator1 drawable.
                switch (position) {
                    case 0:
                        getIndicator1(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1_select);
                        getIndicator2(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                        getIndicator3(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                        break;
                    case 1:
                        getIndicator2(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1_select);
                        getIndicator1(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                        getIndicator3(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                        break;
                    case 2:
                        getIndicator3(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1_select);
                        getIndicator2(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                        getIndicator1(LongClickTranslateGuideView.this).setBackgroundResource(R.drawable.indicator1);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pages are built once here, in the order the indicator and button logic expect:
        // indices 0, 1 and 2.
        this.pagerAdapter = new BookPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        ArrayList<View> list = new ArrayList<>();
        LongClickTranslateDescView firstItemView = new LongClickTranslateDescView(context);
        firstItemView.setContent(R.drawable.image_translate_desc1,
                "课文句子支持对句子中的单词长按查词，\n查词结果由有道翻译提供。");
        list.add(firstItemView);
        LongClickTranslateDescView secondItemView = new LongClickTranslateDescView(context);
        secondItemView.setContent(R.drawable.image_translate_desc2,
                "可在「设置」-「课文内容设置」页面，选择\n是否显示标题、问题内容。");
        list.add(secondItemView);
        LongClickTranslateDescView thirdlyItemView = new LongClickTranslateDescView(context);
        thirdlyItemView.setContent(R.drawable.image_translate_desc3,
                "默认状态下，点击右下角的箭头图标；\n展开更多设置功能。");
        list.add(thirdlyItemView);
        this.pagerAdapter.setItems(list);
    }

    /**
     * Fills in defaults from bit flags: bit 2 replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0. For example, mask 6 gives (context, null, 0).
     */
    public LongClickTranslateGuideView(Context context, AttributeSet attrs, int defStyleAttr, int mask,
            DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Casts the value PreferenceProperty returns for the key to Boolean and unboxes it.
     */
    public final boolean getShowLongClickTranslateView() {
        return (Boolean) this.showLongClickTranslatePref.getValue(this, $$delegatedProperties[0]);
    }

    public final void setShowLongClickTranslateView(boolean show) {
        this.showLongClickTranslatePref.setValue(this, $$delegatedProperties[0], Boolean.valueOf(show));
    }
}
