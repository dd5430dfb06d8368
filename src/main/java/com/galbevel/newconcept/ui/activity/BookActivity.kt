/*
 * Shows one book's screen: a header with the book's title, lesson count, rounded thumbnail and
 * gradient background, and a tab pager holding a lesson list and a whole-book word list.
 * initConfig reads the book from the launching intent and initViews looks up the views. initData
 * then builds the two fragments, wires the pager and registers a broadcast receiver, so it relies
 * on both earlier steps having run. Index 0 of fragments is always the lesson list and index 1 the
 * word list, and the receiver, the font switch and onDestroy reach the fragments by these fixed
 * positions. Playback broadcasts reach the word list only while the playback manager reports state
 * 2.
 */
package com.galbevel.newconcept.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.galbevel.newconcept.App
import com.galbevel.newconcept.ImageLoader
import com.galbevel.newconcept.adapter.FragmentListPagerAdapter
import com.galbevel.newconcept.bean.BookBean
import com.galbevel.newconcept.courselist.AllWordFragment
import com.galbevel.newconcept.courselist.BaseMvpFragment
import com.galbevel.newconcept.courselist.CourseListFragment
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.manager.SessionHelper
import com.galbevel.newconcept.presenter.BasePresenter
import com.galbevel.newconcept.util.ActivityUtils
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.widget.dialog.BookExtraInfoDialog
import com.galbevel.newconcept.widget.dialog.WxShareHandler
import com.google.android.material.tabs.TabLayout
import com.laiqihuotongxueci.lqhtxc.R
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.find

import java.util.HashMap

class BookActivity : BaseActivity<Any, BasePresenter<Any>>() {
    /**
     * Set once in initConfig; later code force-unwraps it, so it must be non-null before initViews
     * and initData run.
     */
    var book: BookBean? = null
        private set
    private var actionReceiver: ActionReceiver? = null
    var fragments = ArrayList<Fragment>()
        private set
    private var titleView: TextView? = null
    private var fontIcon: ImageView? = null
    private var subtitleView: TextView? = null
    private var lessonNumView: TextView? = null
    private var thumbView: ImageView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var backgroundView: ImageView? = null
    private var infoButton: ImageView? = null
    var infoText: TextView? = null
        private set
    /**
     * Read and written through PreferenceProperty with default false; it becomes true once the
     * extra-info dialog has been opened, and from then on the hint text stays hidden.
     */
    var bookExtraInfoShowed: Boolean by PreferenceProperty<Boolean>("bookExtraInfoShowed", false)
    /**
     * Font size mode 0, 1 or 2, read and written through PreferenceProperty with default 0; both
     * fragments receive it when created and again on each change.
     */
    var fontSizeMode: Int by PreferenceProperty<Int>("book_font_size_mode", 0)

    override fun createPresenter(): BasePresenter<Any> {
        return BasePresenter()
    }


    override fun initConfig() {
        // The launching intent must carry a BookBean under "book"; a missing or differently typed
        // extra makes this cast throw.
        book = intent.getSerializableExtra("book") as BookBean
    }

    override fun initData() {
        super.initData()
        val map = HashMap<String, String>()
        // Sends an analytics event with the book name, or a fixed placeholder when the name is
        // null.
        map["name"] = book?.name ?: "未知"
        MobclickAgent.onEvent(this, "visit_book", map)
        // lesson_num carries one extra character on each side of the number
        val lessonNum = if (book?.lesson_num != null) {
            // For "[72]" this takes substring(1, 3) = "72" and yields 72; a text whose inner part
            // is not a number, or one shorter than two characters, throws and falls back to 0.
            try {
                book!!.lesson_num!!.substring(1, book!!.lesson_num!!.length - 1).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } else {
            0
        }
        // Throws if the book has no id, before any fragment is built.
        val id = book?.id!!

        val courseListFragment = CourseListFragment.newInstance(id, lessonNum, book!!,fontSizeMode)
        val allWordFragment = AllWordFragment.newInstance(id, lessonNum, book!!,fontSizeMode)

        fragments.add(courseListFragment)
        fragments.add(allWordFragment)
        // The insertion order above matches the tab titles below and the fixed indexes used
        // elsewhere in this class.
        val adapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
        val titles = ArrayList<String>()
        titles.add("课文目录")
        titles.add("全书单词")
        adapter.setTitles(titles)
        viewPager?.adapter = adapter
        // Passes the word-list fragment itself, so page changes drive its stats and list reset
        // directly.
        viewPager?.addOnPageChangeListener(PageChangeListener(allWordFragment))

        // Only the book with id 1 offers the extra-info button. For it the hint text shows until
        // the dialog has been opened once; other books hide both views.
        if (book?.id == 1) {
            infoButton?.visibility = View.VISIBLE
            infoButton?.setOnClickListener {
                BookExtraInfoDialog(this@BookActivity).show()
                bookExtraInfoShowed = true
                infoText?.visibility = View.GONE
            }
            if (!bookExtraInfoShowed) {
                infoText?.visibility = View.VISIBLE
            } else {
                infoText?.visibility = View.GONE
            }
        } else {
            infoButton?.visibility = View.GONE
            infoText?.visibility = View.GONE
        }

        // A non-null receiver also tells onDestroy that initData ran, so cleanup is skipped
        // otherwise.
        actionReceiver = ActionReceiver()
        registerReceiver(actionReceiver, IntentFilter().apply {
            addAction(App.ACTION_PLAY)
            addAction(App.ACTION_PAUSE)
            addAction(App.ACTION_PREVIOUS)
            addAction(App.ACTION_NEXT)
            addAction(App.ACTION_OPEN)
            addAction(App.ACTION_STARTED)
            addAction(App.ACTION_STOPPED)
            addAction(App.ACTION_LOADING)
        })
    }

    override fun initViews() {
        super.initViews()
        titleView = find<TextView>(R.id.title)
        fontIcon = find<ImageView>(R.id.iv_setting)
        subtitleView = find<TextView>(R.id.subtitle)
        lessonNumView = find<TextView>(R.id.lesson_num)
        thumbView = find<ImageView>(R.id.iv_book_image)
        tabLayout = find<TabLayout>(R.id.tab_layout)
        viewPager = find<ViewPager>(R.id.view_pager)
        viewPager?.offscreenPageLimit = 0
        backgroundView = find<ImageView>(R.id.book_bg)
        // Mode 0 and 1 pick their own icons; any other stored value shows the largest icon.
        fontIcon?.let {
            when (fontSizeMode) {
                0 -> it.setImageResource(R.drawable.ic_icon_font_default)
                1 -> it.setImageResource(R.drawable.ic_icon_font_big)
                else -> it.setImageResource(R.drawable.ic_icon_font_giant)
            }
        }
        find<ImageView>(R.id.img_back).setOnClickListener {
            this.onBackPressed()
        }

        find<ImageView>(R.id.iv_share).setOnClickListener {
            WxShareHandler(this, "莱期货通学词APP", App.SHARE_URL, "时下最好用的新概念英语AP，简洁美观！").showShareDialog()
        }
        find<ImageView>(R.id.iv_wallet_detail).setOnClickListener {
            val intent = Intent(this, CorrectActivity::class.java)
            intent.putExtra("bookId",book?.id)
            startActivity(intent)
            overridePendingTransition(R.anim.tran_in, R.anim.no_anim)
        }
        fontIcon?.setOnClickListener {
            // Cycles 0 → 1 → 2 → 0; the stored value is updated before refreshFontIcon pushes it
            // to the fragments.
            fontSizeMode += 1
            if (fontSizeMode == 3) {
                fontSizeMode = 0
            }
            refreshFontIcon()
        }
        tabLayout?.setupWithViewPager(viewPager)
        titleView?.text = book?.name
        lessonNumView?.text = book?.lesson_num
        subtitleView?.text = book?.subtitle
        // These two views are assigned here and first used in initData, so initViews must run
        // before initData.
        infoButton = find<ImageView>(R.id.iv_book_info)
        infoText = find<TextView>(R.id.tv_enter_new_book)

        // Loads the thumbnail with 4 dp rounded corners into thumbView, which must exist in the
        // layout.
        val options = RequestOptions.bitmapTransform(RoundedCorners(dip(4)))
        ImageLoader.with(this).load(book?.thumb).apply(options).into(thumbView!!)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        // The start and end colors come from the book's bg_color strings, parsed by
        // Color.parseColor; a malformed string makes parseColor throw.
        gradientDrawable.colors = intArrayOf(Color.parseColor(book?.bg_color?.startColor), Color.parseColor(book?.bg_color?.endColor))
        gradientDrawable.gradientRadius = -90F
        backgroundView?.backgroundDrawable = gradientDrawable
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_book)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applied after super so the closing slide-out animation replaces the default one.
        overridePendingTransition(R.anim.no_anim, R.anim.right_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // An instance that the base class finished at once (brought to front) never ran initData.
        if (actionReceiver == null) return
        (fragments[1] as AllWordFragment).release()
        PlaybackManager.getInstance().stop()
        unregisterReceiver(actionReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Pauses stats on whichever page is visible; both fragments must extend BaseMvpFragment
        // for this cast to succeed.
        val fragment = fragments[viewPager!!.currentItem] as BaseMvpFragment<*, *>
        fragment.onPauseStats()
    }

    override fun onResume() {
        super.onResume()
        // Mirrors onPause, resuming stats for the currently visible page.
        val fragment = fragments[viewPager!!.currentItem] as BaseMvpFragment<*, *>
        fragment.onResumeStats()
    }

    /**
     * Pushes the current mode into both fragments, guarded by type checks, then updates the icon
     * with the same mapping as initViews.
     */
    fun refreshFontIcon() {
        if (fragments[0] is CourseListFragment) {
            (fragments[0] as CourseListFragment).setFontSizeMode(fontSizeMode)
        }
        if (fragments[1] is AllWordFragment) {
            (fragments[1] as AllWordFragment).setFontSizeMode(fontSizeMode)
        }
        when (fontSizeMode) {
            0 -> fontIcon?.setImageResource(R.drawable.ic_icon_font_default)
            1 -> fontIcon?.setImageResource(R.drawable.ic_icon_font_big)
            else -> fontIcon?.setImageResource(R.drawable.ic_icon_font_giant)
        }

    }

    /**
     * Forwards playback actions to the word-list fragment at index 1. The open action instead
     * brings the app forward from this activity.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Every branch also requires state to equal 2. With any other value, every
            // registered broadcast is ignored.
            if (App.ACTION_PLAY == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onPlayAction()
            } else if (App.ACTION_PAUSE == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onPauseAction()
            } else if (App.ACTION_NEXT == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onNextAction(true)
            } else if (App.ACTION_PREVIOUS == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onPreviousAction(true)
            } else if (App.ACTION_STARTED == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onStartedAction()
            } else if (App.ACTION_STOPPED == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onStoppedAction()
            } else if (App.ACTION_LOADING == action && PlaybackManager.getInstance().state == 2) {
                (fragments[1] as AllWordFragment).onLoadingAction()
            } else if (App.ACTION_OPEN == action && PlaybackManager.getInstance().state == 2) {
                // Reached only for the open action. It collapses the status bar before bringing the
                // app to the front.
                SessionHelper.collapseStatusBar()
                ActivityUtils.bringAppToFront(this@BookActivity)
            }
        }

    }

    /**
     * Handles only selection. Selecting page 1 resumes the word list's stats; selecting any other
     * page pauses them and resets its word list.
     */
    class PageChangeListener(val allWordFragment: AllWordFragment) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            if (position == 1) {
                allWordFragment.onResumeStats()
            } else {
                allWordFragment.onPauseStats()
                allWordFragment.resetWordList()
            }
        }
    }
}
