/*
 * Builds the whole-book word list in code: an Anko WordListUi fills the top, and a bar with two
 * buttons sits under it. The presenter is created with the bookId read from the arguments. It
 * loads word groups from the database and hands them to showWordGroups, which flattens them into
 * header and word rows in a list shared with WordListAdapter. Playback state lives in the adapter.
 * The fragment only toggles it, forwards notification and player actions, and redraws the play
 * icon from adapter.playing after each change.
 */
package com.galbevel.newconcept.courselist

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.galbevel.newconcept.adapter.WordListAdapter
import com.galbevel.newconcept.bean.BookBean
import com.galbevel.newconcept.bean.WordGroupBean
import com.galbevel.newconcept.database.DatabaseProvider
import com.galbevel.newconcept.presenter.WordListPresenter
import com.galbevel.newconcept.ui.activity.AllWordActivity
import com.galbevel.newconcept.ui.activity.course.WordListUi
import com.galbevel.newconcept.util.ScreenUtils
import com.galbevel.newconcept.view.WordGroupView
import com.galbevel.newconcept.widget.dialog.PlaybackSpeedDialog
import com.galbevel.newconcept.widget.dialog.WordCourseDialog
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.AnkoContext

/**
 * The book screen's whole-book word list: the rows of AllWordActivity, a play/pause button for
 * continuous playback and a button for the playback settings, whose jump button picks a lesson.
 */
class AllWordFragment : BaseMvpFragment<WordGroupView, WordListPresenter>(), WordGroupView, PlaybackSpeedDialog.JumpListener {

    /**
     * Stays -1 until the arguments are read, and createPresenter takes whatever value is here when
     * super.onCreate runs.
     */
    private var bookId = -1
    private var book: BookBean? = null
    private var fontSizeMode = 0
    /**
     * Row list shared by reference with the adapter: itemType 0 is a lesson header carrying
     * groupPosition, itemType 1 is a word. showWordGroups refills it in place, and the adapter
     * sees the change after notifyDataSetChanged.
     */
    private val items = ArrayList<AllWordActivity.WordListItem>()
    private var adapter: WordListAdapter? = null
    private var wordListUi: WordListUi? = null
    private var playIcon: ImageView? = null

    override fun createPresenter(): WordListPresenter {
        return WordListPresenter(this, bookId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which creates the presenter with bookId.
        if (arguments != null) {
            bookId = arguments!!.getInt("bookId", -1)
            // A missing book stays null, and the adapter then gets empty strings for its
            // notification text and image.
            book = arguments!!.getSerializable("book") as BookBean?
            fontSizeMode = arguments!!.getInt("fontSizeMode", 0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val ui = WordListUi()
        wordListUi = ui
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // Width -1 matches the parent and height 0 with weight 1, so the list takes all the height
        // the 56dp bar leaves.
        root.addView(ui.createView(AnkoContext.create(context, requireActivity())), LinearLayout.LayoutParams(-1, 0, 1f))

        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER
        val play = ImageView(context)
        play.setImageResource(R.drawable.ic_icon_notify_play)
        // The adapter toggles first, so updatePlayIcon reads the new playing state.
        play.setOnClickListener {
            adapter?.togglePlayback()
            updatePlayIcon()
        }
        playIcon = play
        val settings = ImageView(context)
        settings.setImageResource(R.drawable.icon_speed)
        settings.setOnClickListener {
            // This fragment is passed as the JumpListener, so the dialog's jump button ends in
            // onJumpClick.
            PlaybackSpeedDialog(context, adapter, this).show()
        }
        // The buttons are 40dp squares, the second 48dp to the right of the first, centred in a
        // full-width 56dp bar.
        val size = ScreenUtils.dpToPx(40f)
        bar.addView(play, LinearLayout.LayoutParams(size, size))
        bar.addView(settings, LinearLayout.LayoutParams(size, size).apply { leftMargin = ScreenUtils.dpToPx(48f) })
        root.addView(bar, LinearLayout.LayoutParams(-1, ScreenUtils.dpToPx(56f)))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is only made once the view exists, so any action that arrives earlier does
        // nothing through the safe calls on a null adapter.
        adapter = WordListAdapter(items, this)
        adapter?.setFontSizeLevel(fontSizeMode)
        // Shown in the playback notification: the book name as its text, the cover as its image.
        adapter?.audioCategory = book?.name ?: ""
        adapter?.audioSource = book?.thumb ?: ""
        wordListUi?.recyclerView?.adapter = adapter
        // Loading starts after the adapter is attached, so the rows built in showWordGroups are
        // shown when it notifies.
        presenter?.loadWords(DatabaseProvider.getDatabase(view.context))
    }

    /**
     * One header row per lesson, numbered from 1, followed by its words.
     */
    override fun showWordGroups(beans: List<WordGroupBean>?) {
        // A null result leaves the rows from any earlier load in place.
        if (beans == null) {
            return
        }
        items.clear()
        // For example, two lessons of 2 and 3 words give 7 rows: header 1 at 0, its words at 1 to
        // 2, header 2 at 3, its words at 4 to 6. A group whose list is null still gets its header.
        beans.forEachIndexed { index, group ->
            items.add(AllWordActivity.WordListItem().apply {
                itemType = 0
                groupPosition = index + 1
            })
            group.list?.forEach { word ->
                items.add(AllWordActivity.WordListItem().apply {
                    itemType = 1
                    this.word = word
                })
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun hideLoading() {
    }

    override fun onJumpClick() {
        // These are the indices of the header rows, in order, and dialog position p maps to
        // headers[p]; with the rows above, p = 1 is row 3.
        val headers = items.indices.filter { items[it].itemType == 0 }
        WordCourseDialog(requireContext(), headers.map { "Lesson " + items[it].groupPosition }, WordCourseDialog.OnCourseSelectedListener { position ->
            if (position < headers.size) {
                // Any position outside the header list is ignored.
                jumpTo(headers[position])
            }
        }).show()
    }

    /**
     * Stops the playback and makes the first word after the given header the current row.
     */
    private fun jumpTo(headerPosition: Int) {
        // Playback stops first, so no queued tick keeps playing from the old row.
        resetWordList()
        // If the chosen lesson has no words, this index is the next header, or one past the end
        // for the last lesson.
        adapter?.currentPosition = headerPosition + 1
        adapter?.notifyDataSetChanged()
        // Brings the header row into view; the new current word is the row right after it.
        wordListUi?.recyclerView?.scrollToPosition(headerPosition)
    }

    private fun updatePlayIcon() {
        // Shows pause while the adapter plays continuously and play otherwise, which includes the
        // case where there is no adapter yet.
        playIcon?.setImageResource(if (adapter?.playing == true) R.drawable.ic_icon_notify_pause else R.drawable.ic_icon_notify_play)
    }

    fun setFontSizeMode(fontSizeMode: Int) {
        this.fontSizeMode = fontSizeMode
        adapter?.setFontSizeLevel(fontSizeMode)
    }

    /**
     * Drops a queued replay; BookActivity stops the player itself.
     */
    fun release() {
        // Unlike resetWordList, this does not reset tickCount, call stopPlayback or rebind the
        // rows.
        val adapter = adapter ?: return
        adapter.tickRunnable?.let { adapter.handler.removeCallbacks(it) }
        adapter.playing = false
        adapter.singlePlaying = false
    }

    /**
     * Stops the word list's playback when the page is left.
     */
    fun resetWordList() {
        val adapter = adapter ?: return
        // When neither continuous nor single playback is running, nothing is stopped, but the icon
        // is still refreshed.
        if (adapter.playing || adapter.singlePlaying) {
            adapter.tickRunnable?.let { adapter.handler.removeCallbacks(it) }
            adapter.singlePlaying = false
            adapter.tickCount = 0
            adapter.stopPlayback()
            adapter.notifyDataSetChanged()
        }
        updatePlayIcon()
    }

    // The notification's buttons, as BookActivity passes them on.

    /** Play: continues the continuous playback. */
    fun onPlayAction() {
        // Comparing with false makes a null adapter do nothing, and togglePlayback runs only when
        // it would start playback.
        if (adapter?.playing == false) {
            adapter?.togglePlayback()
        }
        updatePlayIcon()
    }

    /** Pause. */
    fun onPauseAction() {
        if (adapter?.playing == true) {
            adapter?.togglePlayback()
        }
        updatePlayIcon()
    }

    /** Next: the next word. */
    fun onNextAction(fromUser: Boolean) {
        adapter?.playNext(fromUser)
        updatePlayIcon()
    }

    /** Previous: the word before. */
    fun onPreviousAction(fromUser: Boolean) {
        adapter?.playPrevious(fromUser)
        updatePlayIcon()
    }

    // Player state changes: started, stopped or ended, loading.

    fun onStartedAction() {
        // After the player starts or stops, every row is rebound along with the icon; loading only
        // rebinds the rows, because playing has not changed then.
        updatePlayIcon()
        adapter?.notifyDataSetChanged()
    }

    fun onStoppedAction() {
        updatePlayIcon()
        adapter?.notifyDataSetChanged()
    }

    fun onLoadingAction() {
        adapter?.notifyDataSetChanged()
    }

    // Called by WordListAdapter when a single word or the continuous playback starts.

    fun onAutoPlayStarted() {
        updatePlayIcon()
    }

    fun onUserPlayStarted() {
        updatePlayIcon()
    }

    companion object Factory {
        /**
         * onCreate reads the arguments back under these keys, with the book stored as a
         * Serializable.
         */
        fun newInstance(bookId: Int, lessonNum: Int, book: BookBean, fontSizeMode: Int): AllWordFragment {
            val fragment = AllWordFragment()
            val args = Bundle()
            args.putInt("bookId", bookId)
            args.putInt("lessonNum", lessonNum)
            args.putSerializable("book", book)
            args.putInt("fontSizeMode", fontSizeMode)
            fragment.arguments = args
            return fragment
        }
    }
}
