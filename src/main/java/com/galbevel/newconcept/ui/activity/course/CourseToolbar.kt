/*
 * Builds the course screen's header and page area as one vertical column: a top bar with a back
 * button, a title view, and share, correct and font icons, then a tab strip, a one-pixel divider
 * and a ViewPager. The component must be inflated by a CourseActivity, because it casts its owner
 * to that type to handle back presses, register the title view and read the book and lesson for
 * the correct icon. Tabs and pager are linked both ways, so a tapped tab moves the pager and a
 * swiped page selects its tab. Any page change stops the shared PlaybackManager. The view fields
 * stay null until createView has run.
 */
package com.galbevel.newconcept.ui.activity.course

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.ui.activity.CorrectActivity
import com.galbevel.newconcept.ui.activity.CourseActivity
import com.google.android.material.tabs.TabLayout
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import java.io.Serializable

class CourseToolbar : AnkoComponent<Activity> {
    /**
     * Set only inside createView. Because it is a JvmField, Java callers read the field directly,
     * with no generated getter.
     */
    @JvmField var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    private var backIcon: ImageView? = null
    private var correctIcon: ImageView? = null
    @JvmField var fontIcon: ImageView? = null
    /**
     * Created and laid out here, but this class attaches no click listener to it.
     */
    var shareIcon: ImageView? = null

    override fun createView(ui: AnkoContext<Activity>): View {
        return ui.verticalLayout {
            // The root is padded by the system window insets, so the header is not drawn under the
            // status bar.
            fitsSystemWindows = true
            //标题
            frameLayout {
                imageView {
                    imageResource = R.drawable.ic_back
                }.lparams {
                    leftMargin = dip(16)
                    topMargin = dip(16)
                    bottomMargin = dip(16)
                    width = dip(24)
                    height = dip(24)
                }.apply {
                    imageTintList = ColorStateList.valueOf(resources.getColor(com.dream.lib.R.color.text_dark))
                    // Back handling goes to the activity's own onBackPressed. The cast throws if
                    // the owner is not a CourseActivity.
                    setOnClickListener {
                        (ui.owner as CourseActivity).onBackPressed()
                    }
                }
                // The owner is cast once here because the title view below is handed to it.
                val activity = ui.owner as CourseActivity
                textView {
                    textSize = 17f
                    textColor = resources.getColor(com.dream.lib.R.color.text_dark)
                    typeface = Typeface.DEFAULT_BOLD
                }.lparams(matchParent, wrapContent) {
                    // 50dp is the back icon's 16dp left margin plus its 24dp width plus a 10dp
                    // gap, so the title starts clear of the icon.
                    leftMargin = dip(50)
                    gravity = Gravity.CENTER_VERTICAL
                }.apply {
                    // The activity keeps this TextView and sets the title text itself.
                    activity.setTitleView(this)
                }
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    // The share, correct and font icons share a horizontal row pinned to the right edge.
                    // Their topMargin of 7dp on top of the row's 9dp lines them up with the back
                    // icon's 16dp top margin.
                    shareIcon = imageView {
                        imageResource = R.drawable.ic_icon_share
                    }.lparams {
                        width = dip(24)
                        height = dip(24)
                        rightMargin = dip(24)
                        topMargin = dip(7)
                    }
                    correctIcon = imageView {
                        imageResource = R.drawable.ic_icon_correct
                    }.lparams {
                        width = dip(24)
                        height = dip(24)
                        rightMargin = dip(24)
                        topMargin = dip(7)
                    }.apply {
                        setOnClickListener {
                            val intent = Intent(ui.ctx, CorrectActivity::class.java)
                            // Reads the owning activity's current bookId at click time, not at
                            // build time.
                            intent.putExtra("bookId", (ui.owner as CourseActivity).bookId)
                            // Reads the item at getCurrentIndex() in getCourses() and passes it as
                            // a Serializable extra; with no lesson shown (index outside the list)
                            // none is passed and the correction screen lets the user pick one.
                            intent.putExtra("course", (ui.owner as CourseActivity).courses.getOrNull((ui.owner as CourseActivity).currentIndex) as Serializable?)
                            // overridePendingTransition has to follow startActivity directly for
                            // the slide-in animation to apply to this launch.
                            ui.ctx.startActivity(intent)
                            (ui.ctx as Activity).overridePendingTransition(R.anim.tran_in, R.anim.no_anim)

                        }
                    }
                    fontIcon = imageView {
                        imageResource = R.drawable.ic_icon_font_default
                    }.lparams {
                        width = dip(24)
                        height = dip(24)
                        rightMargin = dip(24)
                        topMargin = dip(7)
                    }
                    // tinted as the back icon is
                    fontIcon?.imageTintList = ColorStateList.valueOf(resources.getColor(com.dream.lib.R.color.text_dark))
                }.lparams {
                    // Inside the FrameLayout this row sits on the right edge and overlaps the
                    // full-width title, which is drawn underneath it.
                    gravity = Gravity.RIGHT
                    rightMargin = dip(16)
                    topMargin = dip(9)
                    bottomMargin = dip(16)
                }

            }.lparams(matchParent, wrapContent)
            //tab
            tabLayout = tabLayout {
                // Fixed mode divides the full width evenly among the tabs, with no scrolling.
                tabMode = TabLayout.MODE_FIXED
                verticalPadding = dip(5)
                setSelectedTabIndicatorColor(resources.getColor(com.dream.lib.R.color.accent_blue))
                setTabTextColors(resources.getColor(com.dream.lib.R.color.hint_gray), resources.getColor(com.dream.lib.R.color.accent_blue))
                setSelectedTabIndicatorHeight(dip(4))
                // The 4dp indicator spans only the tab's label, not the whole tab cell.
                isTabIndicatorFullWidth = false
                // A zero colour is fully transparent, so neither the strip background nor the
                // touch ripple is visible.
                backgroundColor = 0
                tabRippleColor = ColorStateList.valueOf(0)
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab) {
                        // The tab index becomes the pager index. If viewPager is still null, the
                        // safe call does nothing.
                        viewPager?.currentItem = tab.position
                    }

                })
            }.lparams(matchParent, dip(40))
            //分割线
            view {
                // The height below is 1 raw pixel, not 1dp, so the divider stays hairline thin on
                // every screen density.
                backgroundColor = resources.getColor(com.dream.lib.R.color.divider_light)
            }.lparams(matchParent, 1)
            //viewpager
            viewPager = viewPager {
                // A fixed id lets the ViewPager's state, including its current page, be saved and
                // restored with the activity.
                id = R.id.viewpager
            }
            // This must run after viewPager is assigned. It fills the tabs from the pager
            // adapter's page titles and keeps the selected tab in step with swipes.
            tabLayout?.setupWithViewPager(viewPager)

            //播放停止监听
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Fires for swipes and for tab taps alike, since a tap changes currentItem, so
                    // audio from the previous lesson page never keeps playing.
                    PlaybackManager.getInstance().stop()
                }

            })
        }
    }

    /**
     * Returns the same reference as the fontIcon field, so it is null until createView has run.
     */
    fun getFontIcon(): ImageView? {
        return fontIcon
    }

    fun getBackIcon(): ImageView? {
        return backIcon
    }

    /**
     * Same reference as the viewPager field.
     */
    fun getViewPager(): ViewPager? = viewPager
}
