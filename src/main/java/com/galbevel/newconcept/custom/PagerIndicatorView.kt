/*
 * Horizontal row of dots, one per ViewPager page, in which the current page's dot is drawn wider
 * and with selectIndicatorDrawable. setUpViewPager registers the view as a page-change listener,
 * adds a dot for each page of the adapter and marks the current item. After that, onPageSelected
 * shrinks the dot at lastSelectPos back to normal and widens the new one. New dots take
 * commonIndicatorDrawable when added, so changing it later affects only dots that are deselected
 * afterwards.
 */
package com.galbevel.newconcept.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.viewpager.widget.ViewPager
import com.galbevel.newconcept.util.ScreenUtils

class PagerIndicatorView : LinearLayout, ViewPager.OnPageChangeListener {

    private var lastSelectPos = 0
    /**
     * Semi-transparent white for normal dots; the selected dot uses a more opaque white.
     */
    var commonIndicatorDrawable: Drawable = ColorDrawable(Color.parseColor("#80ffffff"))
    var selectIndicatorDrawable: Drawable = ColorDrawable(Color.parseColor("#b3ffffff"))
    /**
     * The selected dot is 16 dp wide, twice the 8 dp normal width; its height stays at 8 dp.
     */
    private var selectedWidth = ScreenUtils.dpToPx(16f)
    private fun addIndicator() {
        val indicator = ImageView(context)
        // Each dot is 8 by 8 dp, with a 2 dp margin on both sides.
        val layoutParams = LayoutParams(ScreenUtils.dpToPx(8f), ScreenUtils.dpToPx(8f))
        layoutParams.leftMargin = ScreenUtils.dpToPx(2f)
        layoutParams.rightMargin = ScreenUtils.dpToPx(2f)
        indicator.setImageDrawable(commonIndicatorDrawable)
        indicator.layoutParams = layoutParams
        addView(indicator, layoutParams)
    }

    private fun setHorizontal() {
        orientation = HORIZONTAL
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(p: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(p: Int) {
        // Example: moving from page 1 to page 2 with four dots resets child 1 to 8 dp and the
        // normal drawable, widens child 2 to 16 dp, and sets lastSelectPos to 2. If p is out of
        // range, the old dot is still reset, no dot stays marked and lastSelectPos is unchanged.
        if (lastSelectPos in 0 until childCount) {
            getChildAt(lastSelectPos).layoutParams.width = ScreenUtils.dpToPx(8f)
            getChildAt(lastSelectPos).layoutParams.height = ScreenUtils.dpToPx(8f)
            (getChildAt(lastSelectPos) as ImageView).setImageDrawable(commonIndicatorDrawable)
        }
        if (p in 0 until childCount) {
            getChildAt(p).layoutParams.width = selectedWidth
            getChildAt(p).layoutParams.height = ScreenUtils.dpToPx(8f)
            (getChildAt(p) as ImageView).setImageDrawable(selectIndicatorDrawable)
            getChildAt(p).postInvalidate()
            lastSelectPos = p
        }
        // The layout params are changed in place rather than reassigned, so a layout pass is
        // needed for the new widths to take effect.
        requestLayout()
        postInvalidate()
    }

    /**
     * Lets a caller mark a dot without a page change coming from the pager.
     */
    fun set(p: Int) {
        onPageSelected(p)
    }

    fun setUpViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(this)
        // Without an adapter, size is 0 and no dots are added.
        val size = viewPager.adapter?.count ?: 0
        // one dot per page of the pager's adapter
        for (i in 0 until size) {
            addIndicator()
        }
        // Marks the pager's current page so one dot is highlighted from the start.
        this.onPageSelected(viewPager.currentItem)
    }


    /**
     * Every constructor sets horizontal orientation, so the dots always line up in a row.
     */
    constructor(context: Context?) : super(context) {
        setHorizontal()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setHorizontal()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setHorizontal()
    }
}
