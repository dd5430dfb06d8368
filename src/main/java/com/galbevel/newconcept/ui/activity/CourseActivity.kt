/*
 * Shows one lesson of a book at a time on a two-page pager, with sentences on one page and words
 * on the other, and moves between lessons on request. The lesson list and starting index come from
 * the launching intent. When the index runs one past the loaded list, the presenter fetches the
 * following lesson, and showCourseInfo appends it. Fragment callbacks and playback broadcasts both
 * go through the same LessonNavigator, so every move changes currentIndex and then redraws through
 * showCurrentLesson. initViews reads the toolbar holder that setContentLayout creates; while that
 * holder is null, the pager, share button and font button are skipped by the safe calls.
 */
package com.galbevel.newconcept.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.galbevel.newconcept.App
import com.galbevel.newconcept.adapter.FragmentListPagerAdapter
import com.galbevel.newconcept.bean.CourseBean
import com.galbevel.newconcept.courselist.BaseMvpFragment
import com.galbevel.newconcept.courselist.CourseWordFragment
import com.galbevel.newconcept.courselist.SentenceFragment
import com.galbevel.newconcept.manager.PlaybackManager
import com.galbevel.newconcept.manager.SessionHelper
import com.galbevel.newconcept.net.bean.CourseInfoBean
import com.galbevel.newconcept.presenter.CourseInfoPresenter
import com.galbevel.newconcept.ui.activity.course.CourseToolbar
import com.galbevel.newconcept.util.ActivityUtils
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.view.CourseInfoView
import com.galbevel.newconcept.widget.LongClickTranslateGuideView
import com.galbevel.newconcept.widget.dialog.WxShareHandler
import com.laiqihuotongxueci.lqhtxc.R
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.setContentView

class CourseActivity : BaseActivity<CourseInfoView, CourseInfoPresenter>(), CourseInfoView {

    /**
     * Keys the saved last-studied index, so each book keeps its own position.
     */
    var bookId: Int = 0
        private set
    private var bookCover = ""
    private var bookName = ""
    /**
     * Order is fixed by initViews: index 0 is the SentenceFragment and index 1 is the
     * CourseWordFragment, and every cast in this class depends on that.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Starts as the intent's list and grows as showCourseInfo appends fetched lessons, so it can
     * be shorter than courseCount.
     */
    val courses: ArrayList<CourseBean> = ArrayList()
    var currentIndex = 0
        private set
    /**
     * Total lessons in the book and the upper bound for moveToNext; when it exceeds courses.size,
     * moving forward triggers a fetch.
     */
    var courseCount = 0
        private set
    private var overlayView: LongClickTranslateGuideView? = null
    val showLongClickTranslateView by PreferenceProperty("show_long_click_translate_view", true)
    /**
     * Persisted and cycled 0, 1, 2, 0 by the font button.
     */
    var fontSizeMode by PreferenceProperty("font_size_mode", 0)
    //3种字体大小 0：默认  1：中  2：大

    var navigationListener: LessonNavigator? = null
        private set
    private var actionReceiver: ActionReceiver? = null

    private var toolbarHolder: CourseToolbar? = null
    val toolbar: CourseToolbar?
        get() = toolbarHolder

    private var titleView: TextView? = null
    fun setTitleView(titleView: TextView?) {
        this.titleView = titleView
    }

    /**
     * Always appends the fetched lesson but displays it only if it lands exactly at currentIndex.
     * For example, with 4 lessons loaded and currentIndex 4, the append makes the size 5 and the
     * lesson is shown; a reply that lands at any other index is kept but not shown.
     */
    override fun showCourseInfo(courseInfoBean: CourseInfoBean?, refresh: Boolean) {
        
        if(courseInfoBean?.next_lesson != null ){
            courses.add(courseInfoBean.next_lesson!!)
            if(courses.size-1 == currentIndex && courses[currentIndex] !=null){
                showCurrentLesson(refresh)
            }
        }

    }

    /**
     * When the lesson at currentIndex is loaded, it sets the title from the lesson number and
     * accent (App.audioType 1 gives 美, otherwise 英), pushes the lesson to both fragments and saves
     * the index. Otherwise it fetches only when currentIndex is exactly one past the last loaded
     * lesson: with 3 loaded and index 3, it loads using courses[2].id. A larger gap does nothing.
     */
    fun showCurrentLesson(refresh:Boolean) {
        if (courses.getOrNull(currentIndex)!=null) {
            var accent = if (App.audioType == 1) "美" else "英"
            titleView?.text = "第${courses[currentIndex]?.no}课 ($accent)"
            courses[currentIndex]?.updateBookInfo(bookCover, bookName, currentIndex, courseCount)
            (fragments[0] as SentenceFragment).showCourse(courses[currentIndex], refresh ,currentIndex, courseCount)
            (fragments[1] as CourseWordFragment).showCourse(courses[currentIndex],currentIndex, courseCount)
            // The delegated local writes straight to preferences under a key that includes bookId.
            var lastStudyCourseIndex by PreferenceProperty("lastStudyCourseIndex$bookId", 0)
            lastStudyCourseIndex = currentIndex
        }else if(courses.size-1 == currentIndex-1 && courses[currentIndex-1]!=null){
            presenter?.loadCourseInfo(courses[currentIndex - 1].id!!, refresh)
        }
    }

    /**
     * Acts only when the current lesson is missing, which is the case after a failed fetch. It
     * then steps back one and redraws, so the user stays on the last loaded lesson.
     */
    override fun showError() {
        if(courses.size-1 < currentIndex || courses[currentIndex]==null){
            val toast = Toast.makeText(this, "加载课程失败", Toast.LENGTH_SHORT)
            toast.show()
            currentIndex --
            showCurrentLesson(false)
        }
    }

    override fun createPresenter(): CourseInfoPresenter {
        return CourseInfoPresenter(this)
    }

    override fun initConfig() {
        super.initConfig()
        val courseBeans: ArrayList<CourseBean> = intent.getSerializableExtra("courses") as ArrayList<CourseBean>
        // A missing "index" extra gives -1, which matches no lesson and no fetch in
        // showCurrentLesson.
        currentIndex = intent.getIntExtra("index", -1)
        courseCount = intent.getIntExtra("courseCount", 0)
        bookCover = intent.getStringExtra("bookCover")
        bookName = intent.getStringExtra("bookName")
        bookId = intent.getIntExtra("bookId", 0)

        // A missing or non-positive count falls back to the size of the passed list.
        if(courseCount <= 0)
            courseCount = courseBeans.size

        // Clearing first makes the list mirror the intent even if this runs again.
        courses.clear()
        courses.addAll(courseBeans)
    }

    override fun initData() {
        super.initData()

        //注册广播
        actionReceiver = ActionReceiver()
        // These are the actions ActionReceiver handles; the receiver stays registered until
        // onDestroy.
        val filter = IntentFilter()
        filter.addAction(App.ACTION_PLAY)
        filter.addAction(App.ACTION_PAUSE)
        filter.addAction(App.ACTION_PREVIOUS)
        filter.addAction(App.ACTION_NEXT)
        filter.addAction(App.ACTION_OPEN)
        filter.addAction(App.ACTION_STARTED)
        filter.addAction(App.ACTION_STOPPED)
        filter.addAction(App.ACTION_LOADING)
        registerReceiver(actionReceiver, filter)
    }

    override fun initViews() {
        val sentenceFragment = SentenceFragment.FACTORY.create()
        val wordFragment = CourseWordFragment.FACTORY.newInstance()
        fragments.add(sentenceFragment)
        fragments.add(wordFragment)
        // Previous stops at index 0 and next stops at courseCount - 1. A move onto an unloaded
        // lesson is filled in by the fetch path of showCurrentLesson.
        navigationListener = object : LessonNavigator {
            override fun moveToPrevious(refresh: Boolean) {
                if (currentIndex - 1 >= 0) {
                    setCurrentIndex(currentIndex-1)
                    showCurrentLesson(refresh)
                }
            }

            override fun moveToNext(refresh: Boolean) {
                if (currentIndex + 1 < courseCount) {
                    setCurrentIndex(currentIndex+1)
                    showCurrentLesson(refresh)
                }
            }
        }
        toolbarHolder?.shareIcon?.setOnClickListener {
            val handler = WxShareHandler(this, "莱期货通学词APP", App.SHARE_URL, "时下最好用的新概念英语AP，简洁美观！")
            handler.showShareDialog()
        }
        // Both pages share one navigator, so moves from either page update the same index.
        sentenceFragment.setListener(navigationListener)
        wordFragment.setCourseListener(navigationListener)

        // The saved font mode is applied before the fragments are attached to the pager.
        sentenceFragment.setFontSizeMode(fontSizeMode)
        wordFragment.setFontSizeMode(fontSizeMode)

        val pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, fragments)
        val titles: ArrayList<String> = ArrayList()
        titles.add("句子")
        titles.add("单词")
        pagerAdapter.setTitles(titles)
        toolbarHolder?.viewPager?.adapter = pagerAdapter
        // Moves the page stats between the two fragments as pages change.
        toolbarHolder?.viewPager?.addOnPageChangeListener(PageChangeListener(sentenceFragment, wordFragment))
        // First display, using the index taken from the intent.
        showCurrentLesson(false)
        // The guide overlay sits on top of the content frame until the back key dismisses it.
        if (showLongClickTranslateView) {
            overlayView = LongClickTranslateGuideView(this, null, 0)
            (findViewById<View>(android.R.id.content) as FrameLayout).addView(overlayView)
        }

        // Mode 0 gets the default icon, mode 1 the big icon, and any other value the giant icon.
        if(fontSizeMode == 0){
            toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_default) }
        }else if(fontSizeMode == 1){
            toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_big) }
        }else{
            toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_giant) }
        }
        toolbarHolder?.fontIcon?.setOnClickListener {
            // Mode 2 plus 1 gives 3, which wraps to 0, so the modes cycle through three values.
            fontSizeMode = fontSizeMode + 1
            if(fontSizeMode == 3)
                fontSizeMode = 0

            (fragments[1] as? CourseWordFragment)?.setFontSizeMode(fontSizeMode)
            (fragments[0] as? SentenceFragment)?.setFontSizeMode(fontSizeMode)

            if(fontSizeMode == 0){
                toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_default) }
            }else if(fontSizeMode == 1){
                toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_big) }
            }else{
                toolbarHolder?.fontIcon?.apply { setImageResource(R.drawable.ic_icon_font_giant) }
            }

            // 友盟文本字体大小埋点
            val map = HashMap<String, String>()
            // The same mode is reported as a readable label.
            if (fontSizeMode == 0) map["value"] = "default"
            else if (fontSizeMode == 1) map["value"] = "medium"
            else if (fontSizeMode == 2) map["value"] = "large"
            MobclickAgent.onEvent(this@CourseActivity, "lesson_text_font", map)

        }

    }

    /**
     * The toolbar holder inflates the content view; initViews and the pause and resume handlers
     * depend on it.
     */
    override fun setContentLayout() {
        toolbarHolder = CourseToolbar()
        toolbarHolder!!.setContentView(this)
    }

    fun setCurrentIndex(index : Int){
        this.currentIndex = index
    }

    /**
     * When the overlay is showing, the first back press only closes it. A later press leaves with
     * the slide-out animation.
     */
    override fun onBackPressed() {
        if (overlayView != null) {
            overlayView?.dismiss()
            overlayView = null
            return
        }
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.right_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // An instance that the base class finished at once (brought to front) never ran initData.
        if (actionReceiver == null) return
        // Stops playback when the lesson screen goes away.
        PlaybackManager.instance.stop()
        unregisterReceiver(actionReceiver)
    }

    /**
     * Every branch also requires PlaybackManager.instance.state == 0, so in any other state all
     * broadcasts are ignored. Next and previous go through the navigator with refresh true.
     * Started, stopped and loading only change the sentence page's play button. Open collapses the
     * status bar and brings the app to the front.
     */
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                App.ACTION_PLAY == intent?.action && PlaybackManager.instance.state == 0 -> {
                    PlaybackManager.instance.resume()
                }
                App.ACTION_PAUSE == intent?.action && PlaybackManager.instance.state == 0 -> {
                    PlaybackManager.instance.pause()
                    (fragments[0] as SentenceFragment).showStopIcon()
                }
                App.ACTION_NEXT == intent?.action && PlaybackManager.instance.state == 0 -> {
                    navigationListener?.moveToNext(true)
                }
                App.ACTION_PREVIOUS == intent?.action && PlaybackManager.instance.state == 0 -> {
                    navigationListener?.moveToPrevious(true)
                }
                App.ACTION_STARTED == intent?.action && PlaybackManager.instance.state == 0 -> {
                    (fragments[0] as SentenceFragment).showPauseIcon()
                }
                App.ACTION_STOPPED == intent?.action && PlaybackManager.instance.state == 0 -> {
                    (fragments[0] as SentenceFragment).showPlayIcon()
                }
                App.ACTION_LOADING == intent?.action && PlaybackManager.instance.state == 0 -> {
                    (fragments[0] as SentenceFragment).showLoadingIcon()
                }
                App.ACTION_OPEN == intent?.action && PlaybackManager.instance.state == 0 -> {
                    SessionHelper.collapseStatusBar()
                    ActivityUtils.bringAppToFront(this@CourseActivity)
                }
            }
        }
    }

    /**
     * The refresh flag is passed on to showCurrentLesson, which hands it to
     * SentenceFragment.showCourse and to loadCourseInfo.
     */
    interface LessonNavigator {
        fun moveToPrevious(refresh: Boolean)
        fun moveToNext(refresh: Boolean)
    }

    /**
     * Stats are paused only for the fragment on the visible page. The double-bang needs the
     * toolbar and its pager to already exist.
     */
    override fun onPause() {
        super.onPause()
        (fragments[toolbar!!.viewPager!!
                .currentItem] as BaseMvpFragment<*, *>).onPauseStats()
    }

    /**
     * Resumes stats for the visible page only, which mirrors onPause.
     */
    override fun onResume() {
        super.onResume()
        (fragments[toolbar!!.viewPager!!
                .currentItem] as BaseMvpFragment<*, *>).onResumeStats()
    }
}
