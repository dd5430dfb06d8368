/*
 * Shows a book's courses page by page in a RecyclerView, with an EmptyStateView stacked over it
 * inside a FrameLayout. Arguments written by newInstance are read in onCreate, and onViewCreated
 * builds the adapter and requests the first page from the presenter. showLessons appends each
 * page, advances page and, once per fragment, keeps requesting pages until the saved last-studied
 * index is loaded, then scrolls near it. The loading flag stops the scroll listener from sending a
 * second request while one is pending, and hasMore turns false on the first empty page. Tapping a
 * row opens CourseActivity with the whole loaded list.
 */
package com.galbevel.newconcept.courselist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galbevel.newconcept.adapter.BaseRecyclerAdapter
import com.galbevel.newconcept.adapter.BookCourseAdapter
import com.galbevel.newconcept.bean.BookBean
import com.galbevel.newconcept.bean.CourseBean
import com.galbevel.newconcept.presenter.CourseListPresenter
import com.galbevel.newconcept.ui.activity.CourseActivity
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.view.LessonView
import com.galbevel.newconcept.widget.EmptyStateView
import com.galbevel.newconcept.widget.LoadMoreView
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView

class CourseListFragment : BaseMvpFragment<LessonView,CourseListPresenter>(),LessonView {

    private val courses = ArrayList<CourseBean>()
    private var adapter: BookCourseAdapter? = null
    /**
     * Stays -1 when no arguments were supplied.
     */
    private var bookId = -1
    /**
     * Number of the next page to request; it starts at 1 and grows by one on every non-null
     * result.
     */
    private var page = 1
    private var courseCount = 0
    private var book: BookBean? =null

    override fun createPresenter():CourseListPresenter{
        return CourseListPresenter(this,bookId)
    }

    fun getBook(): BookBean?{
        return book
    }

    fun getCourseCount(): Int{
        return courseCount
    }

    fun getCourses(): ArrayList<CourseBean>{
        return courses
    }

    private var hasMore = true
    private var loading = false
    /**
     * Once true, showLessons stops trying to reach the saved lesson for the rest of this
     * fragment's life.
     */
    private var scrolledToLastStudied = false

    fun isHasMore() = hasMore

    private var recyclerView: RecyclerView? = null
    private var container: FrameLayout? = null
    private var stateView: EmptyStateView? = null

    private var fontSizeMode = 0
    fun isLoading(): Boolean{
        return loading
    }

    fun getPage() = page

    override fun onCreate(savedInstanceState: Bundle?) {
        if(arguments != null){
            bookId = arguments!!.getInt("bookId",-1)
            courseCount = arguments!!.getInt("courseCount",0)
            book = arguments!!.getSerializable("book") as BookBean
            fontSizeMode = arguments!!.getInt("fontSizeMode",0)
        }
        // Arguments are read before super.onCreate, so bookId is already set if the base class
        // builds the presenter through createPresenter during that call.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = with(container!!.context){
            frameLayout {
                // A FrameLayout draws later children on top, so the state view added below covers
                // the list.
                this@CourseListFragment.container = this
                 recyclerView = recyclerView{
                     layoutManager = LinearLayoutManager(container.context)
                 }.lparams {
                     width = matchParent
                     height = matchParent
                 }

                stateView = EmptyStateView(this@with)
                // This is the same state the refresh click sets before it reloads.
                stateView?.setState(3)
                stateView?.setEmptyViewClickListener(EmptyViewClickListener(this@with,this@CourseListFragment,container))
                this@CourseListFragment.container?.addView(stateView)
            }

        }


        return view
    }

    override fun hideLoading(){
        loading = false
        // Only the first page drives the state view, so loading later pages never hides the list.
        if(page == 1){
            stateView?.setState(4)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = BookCourseAdapter(bookId)
        adapter?.setFontSizeMode(fontSizeMode)
        // courses belongs to the fragment, not the view, so a recreated view starts with every
        // page already loaded.
        adapter?.replaceItems(courses)
        recyclerView?.adapter = adapter
        // The flag is set before the request so that onScrolled cannot send a duplicate one.
        loading = true
        presenter?.loadCourseList(page)

        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, id: Long) {
                val intent = Intent(activity,CourseActivity::class.java).apply {
                    putExtra("index",position)
                    // The index is the adapter position, and the full ArrayList travels as a
                    // Serializable extra.
                    putExtra("courses",getCourses())
                    putExtra("courseCount",getCourseCount())
                    putExtra("bookCover",getBook()?.thumb)
                    putExtra("bookName",getBook()?.name)
                    putExtra("bookId",getBook()?.id)
                }
                startActivity(intent)
                activity?.overridePendingTransition(R.anim.right_in, R.anim.no_anim)
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load the next page once the last item becomes visible
                if(recyclerView.adapter != null){
                    // For example, with 20 rows loaded, seeing position 19 requests the current
                    // page, but only if more pages exist and none is pending.
                    if(getLastVisiblePosition() == recyclerView.adapter!!.itemCount - 1 && isHasMore() && !isLoading()){
                        setLoading(true)
                        presenter?.loadCourseList(getPage())
                    }
                }
            }
        })
    }

    fun getLastVisiblePosition(): Int{
        val manager = recyclerView?.layoutManager
        return when(manager){
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is GridLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                // Each span reports its own last visible position, and the largest one is treated
                // as the last visible item.
                val lastPositions = manager.findLastVisibleItemPositions(IntArray(manager.spanCount))
                findMax(lastPositions)
            }
            else -> manager!!.itemCount - 1
        }
    }

    override fun showLessons(list: MutableList<CourseBean>?) {
        stateView?.setState(2)
        if(list != null){
            courses.addAll(list)
            adapter?.replaceItems(courses)
            // page advances even when the returned list is empty.
            page ++
            if(list.size <= 0){
                hasMore = false
                adapter?.setLoadMoreState(LoadMoreView.getStateHidden(),true)
            }

            if(!scrolledToLastStudied){
                // 获取最近访问课程的索引
                var lastStudyCourseIndex by PreferenceProperty<Int>("lastStudyCourseIndex${book?.id}",0)
                if(lastStudyCourseIndex >= 0 && lastStudyCourseIndex < courses.size){
                    // For example, a saved index of 12 scrolls to 17, so the saved row stops short
                    // of the bottom edge.
                    val pos = lastStudyCourseIndex + 5
                    recyclerView?.smoothScrollToPosition(pos)
                    scrolledToLastStudied = true
                }else if(lastStudyCourseIndex >= courses.size && hasMore){
                        // the loading flag stays set while this request is in flight
                        setLoading(true)
                        // For example, with index 45 and 20 rows, page 2 is requested, and this
                        // repeats until the index fits or hasMore is false.
                        presenter?.loadCourseList(page)
                        return
                }else{
                    // A negative index, or one beyond every page, ends the search without
                    // scrolling.
                    scrolledToLastStudied = true
                }
            }
        }

        // Cleared even when list is null, so a failed load does not block further scrolling
        // requests; kept only while the saved lesson's page is requested above.
        loading = false
    }

    override fun onResumeStats() {
        super.onResumeStats()
        adapter?.notifyDataSetChanged()
    }

    fun setLoading(value:  Boolean){
        loading = value
    }



    fun setFontSizeMode(fontSizeMode: Int) {
        this.fontSizeMode = fontSizeMode
        // The adapter is null before onViewCreated; the stored field is applied when the adapter
        // is created there.
        adapter?.setFontSizeMode(fontSizeMode)
    }

    companion object Factory{
        /**
         * The keys must match those read in onCreate.
         */
        fun newInstance(bookId: Int,courseCount: Int,book: BookBean,fontSizeMode: Int): CourseListFragment{
            val fragment = CourseListFragment()
            val args = Bundle()
            args.putInt("bookId",bookId)
            args.putInt("courseCount",courseCount)
            args.putSerializable("book",book)
            args.putInt("fontSizeMode",fontSizeMode)
            fragment.arguments = args
            return fragment
        }
    }

    private fun findMax(intArray: IntArray): Int{
        // An empty array yields Int.MIN_VALUE.
        var ret = Int.MIN_VALUE
        for(v in intArray){
            ret = Math.max(ret,v)
        }

        return ret
    }

    class EmptyViewClickListener(private val context:Context,private val fragment:CourseListFragment,
                                 private val group: ViewGroup) : EmptyStateView.EmptyViewClickListener{
        override fun onEmptyViewClick(view: View?) {
            var stateView = fragment.stateView
            when(view?.id){
                R.id.empty_ll_refresh_layout -> {
                    stateView?.setState(3)
                    // Retries the current page number without setting the loading flag.
                    fragment.presenter?.loadCourseList(fragment.getPage())
                }
            }
        }

    }
}
