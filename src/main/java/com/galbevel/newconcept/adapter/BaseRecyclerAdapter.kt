/*
 * Abstract RecyclerView adapter that holds a list of data items and, depending on the
 * constructor's mode, wraps them with a header row at position 0 and a load-more footer at the
 * last position. For each adapter position, getItemViewType picks one of three row kinds.
 * onCreateViewHolder and onBindViewHolder then send headers to extraItemFactory, footers to a
 * LoadMoreView driven by loadMoreState, and data rows to the subclass's createItemViewHolder and
 * bindItemViewHolder, shifting the position through toDataPosition. All data rows share one click
 * listener and one long-click listener, which find the holder from the view's tag and forward to
 * the registered interfaces. Grid and staggered-grid layouts give the header and footer the full
 * row width.
 */
package com.galbevel.newconcept.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.galbevel.newconcept.widget.LoadMoreView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

/**
 * mode is fixed at construction and compared against the companion's MODE_ constants: 1 and 3 put
 * a header at position 0, and 2 and 3 put a footer at the last position.
 */
abstract class BaseRecyclerAdapter<T : Any>(private val mode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Outside the adapter, only MODE_FOOTER, TYPE_HEADER and TYPE_FOOTER can be read, each with a
     * private setter; the other constants are private.
     */
    companion object {


        /**
         * 不显示header和footer
         */
        private val MODE_NONE = 0

        /**
         * 只显示header
         */
        private var MODE_HEADER = 1

        /**
         * 只显示footer
         */
        var MODE_FOOTER = 2
            private set

        /**
         * header和footer都显示
         */
        private var MODE_HEADER_FOOTER = 3

        /**
         * 普通数据项的viewType
         */
        private val TYPE_NORMAL = 0

        /**
         * header的viewType
         */
        var TYPE_HEADER = -1
            /**
             * The header and footer view types are negative, so they can never equal TYPE_NORMAL,
             * which is 0.
             */
            private set

        /**
         * footer（加载更多）的viewType
         */
        var TYPE_FOOTER = -2
            private set


    }

    /**
     * 点击事件的接口
     */
    interface OnItemClickListener {
        /**
         * 点击了某个条目
         *
         * @param position 点击条目的索引
         * @param id       点击条目的id
         */
        fun onItemClick(position: Int, id: Long)
    }

    /**
     * 点击事件的接口
     */
    interface OnItemLongClickListener {
        /**
         * 点击了某个条目
         *
         * @param position 长点击条目的索引
         * @param id       长点击条目的id
         */
        fun onItemLongClick(position: Int, id: Long)
    }

    /**
     * 数据项View的点击监听器
     */
    abstract class ItemClickListener : View.OnClickListener {
        abstract fun onItemClick(position: Int, id: Long)
        override fun onClick(v: View) {
            // The cast relies on onCreateViewHolder storing the holder as the view's tag. The
            // position passed on is the adapter position, so in header modes it is one more than
            // the data index; for example, the first data item reports 1.
            val holder =
                (v.tag as RecyclerView.ViewHolder)
            onItemClick(
                holder.adapterPosition,
                holder.itemId
            )
        }
    }

    /**
     * 数据项View的长点击监听器
     */
    abstract class ItemLongClickListener : View.OnLongClickListener {
        abstract fun onItemLongClick(
            position: Int,
            id: Long
        ): Boolean

        override fun onLongClick(v: View): Boolean {
            val holder =
                (v.tag as RecyclerView.ViewHolder)
            // The result is returned unchanged; returning true consumes the long press, so Android
            // does not follow it with a click.
            return onItemLongClick(
                holder.adapterPosition,
                holder.itemId
            )
        }
    }

    /**
     * header的创建和绑定器
     */
    interface ExtraItemFactory {
        /**
         * @param parent
         * @return 将要被绑定数据的ViewHolder
         */
        fun createExtraViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

        /**
         * 绑定数据到ViewHolder上
         *
         * 注意：此方法执行在UI线程中
         *
         * @param holder   holder Adapter中的ViewHolder
         * @param position position Adapter的数据索引
         */
        fun bindExtraViewHolder(
            holder: RecyclerView.ViewHolder?,
            position: Int
        )
    }

    /**
     * LoadMoreView的ViewHolder
     */
    class LoadMoreViewHolder(private val loadMoreView: LoadMoreView) :
        RecyclerView.ViewHolder(loadMoreView) {

        /**
         * Exposes the LoadMoreView so onBindViewHolder can set its state.
         */
        fun getLoadMoreView(): LoadMoreView {
            return loadMoreView
        }
    }

    /**
     * 当前Adapter的数据列表
     */
    private var items: MutableList<T> = ArrayList()

    /**
     * 加载更多的状态
     */
    private var loadMoreState: Int = LoadMoreView.getStateLoading()

    /**
     * 点击监听器
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * 长点击监听器
     */
    private var onItemLongClickListener: OnItemLongClickListener? = null

    /**
     * View点击事件监听器
     */
    private var itemClickListener: ItemClickListener? = null

    /**
     * 长点击事件监听器
     */
    private var itemLongClickListener: ItemLongClickListener? = null

    /**
     * Header创建器
     */
    private var extraItemFactory: ExtraItemFactory? = null

    init {
        // Runs during construction, so both shared listeners exist before onCreateViewHolder
        // attaches them to any data row.
        initListeners()
    }

    /**
     * 将position索引传入的位置转为数据List的索引
     *
     * @param position 前Adapter中的position索引
     * @return 数据List中的position索引
     */
    private fun toDataPosition(position: Int): Int {
        // Header modes shift by one: adapter position 3 becomes data index 2, and position 0 (the
        // header) would give -1. Without a header the footer comes after the data, so positions
        // stay the same.
        return if (mode == MODE_HEADER
            || mode == MODE_HEADER_FOOTER
        ) position - 1 else position
    }

    /**
     * 初始化点击事件监听器
     */
    private fun initListeners() {
        itemClickListener = object : ItemClickListener() {
            override fun onItemClick(position: Int, id: Long) {
                // The registered listener is read at click time, so calling setOnItemClickListener
                // later also works for holders that already exist.
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(position, id)
                }
            }
        }
        itemLongClickListener = object : ItemLongClickListener() {
            override fun onItemLongClick(position: Int, id: Long): Boolean {
                // Returns true only when a listener is registered; without one, the long press is
                // left unconsumed.
                if (onItemLongClickListener != null) {
                    onItemLongClickListener!!.onItemLongClick(position, id)
                    return true
                }
                return false
            }
        }
    }

    /**
     * 创建Item的ViewHolder，基于viewType来创建
     *
     * @param parent   ViewGroup条目父容器
     * @param viewType int View的类型
     * @return RecyclerView.ViewHolder
     */
    protected abstract fun createItemViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder

    /**
     * 绑定ViewHolder上的数据，数据项数据的索引，不包含header
     * 注意：此方法执行在UI线程中
     *
     * @param holder   RecyclerView.ViewHolder ViewHolder
     * @param position Adapter的数据索引
     */
    protected abstract fun bindItemViewHolder(
        holder: RecyclerView.ViewHolder?,
        position: Int
    )

    /**
     * 当使用GridLayoutManager时，设置Span大小的方法，默认为1个span大小。
     *
     * @param gridManager GridLayoutManager
     * @param position    Adapter的数据索引
     * @return Span的大小
     */
    fun getGridSpanSize(gridManager: GridLayoutManager, position: Int): Int {
        // Returns 1 for every position, so in a GridLayoutManager each data row takes one span.
        // The SpanSizeLookup passes it the adapter position.
        return 1
    }

    /**
     * 设置某个数据项的点击监听器接口
     *
     * @param onItemClickListener View的点击监听器
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * 添加数据项内容，支持List类并基于此类型扩展
     *
     * @param items 添加的列表，元素类型T的列表
     */
    fun addItems(items: List<T>?) {
        // A null list is ignored; an empty list adds nothing and notifies a range of length zero.
        if (null != items) {
            // Example: in header mode with 4 items, adding 3 gives a size of 7 and a start of 7 -
            // 3 - (-1) = 5, the adapter position just after the old last item. Without a header
            // the start is 4.
            this.items.addAll(items)
            // Notifies from the old list size, moved one on when a header is shown.
            notifyItemRangeInserted(
                this.items.size - items.size - toDataPosition(0),
                items.size
            )
        }
    }

    /**
     * 替换数据项内容
     *
     * @param items 替换的数据，数据的List
     */
    fun replaceItems(items: List<T>) {
        // Clearing first makes addItems compute its insertion start from an empty list; the
        // adapter sees a full change followed by an insert.
        clearItems()
        addItems(items)
    }

    /**
     * 应避对索引大于数据集长度时的刷新
     *
     * @param indexOfItem
     */
    fun notifyItemSafely(indexOfItem: Int) {
        // 检查索引越界
        if (itemCount > indexOfItem) {
            // Only the upper bound is checked. The index is an adapter position, so it counts any
            // header or footer row.
            notifyItemChanged(indexOfItem)
        }
    }

    /**
     * 清空数据项内容
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * 获取数据项内容的数组
     *
     * @return 当前的数据集元素
     */
    protected fun getItems(): MutableList<T> {
        // Returns the live list, so changes made through it reach the adapter without any notify
        // call.
        return items
    }

    /**
     * 该index是列表的位置，而不是数据集的位置，注意区分，TYPE_NORMAL是数据类型的位置
     */
    override fun getItemViewType(position: Int): Int {
        // Example: in MODE_HEADER_FOOTER with itemCount 5, position 0 is the header, 4 is the
        // footer, and 1 to 3 are data rows bound as data indexes 0 to 2. The header check comes
        // first, so with itemCount 1 in that mode, position 0 is the header.
        if (position == 0 && (mode == MODE_HEADER
                    || mode == MODE_HEADER_FOOTER)
        ) {
            return TYPE_HEADER
        } else if (position + 1 == itemCount && (mode == MODE_FOOTER
                    || mode == MODE_HEADER_FOOTER)
        ) {
            return TYPE_FOOTER
        }
        // Data rows get TYPE_NORMAL, so createItemViewHolder receives 0 unless a subclass
        // overrides this method.
        return TYPE_NORMAL
    }

    /**
     * 比如在GridLayout中header或footer占满一栏
     *
     * @param recyclerView RecyclerView
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Only a GridLayoutManager already set when the adapter attaches gets this lookup;
            // header and footer rows take spanCount, the whole row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) layoutManager.spanCount else getGridSpanSize(
                        layoutManager,
                        position
                    )
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 加载更多的GridLayoutManager，设置成独占一行
        when (holder.itemViewType) {
            // Header binding receives the raw adapter position, not a data index.
            TYPE_HEADER -> extraItemFactory?.bindExtraViewHolder(holder, position)
            TYPE_FOOTER -> {
                val loadMoreView = (holder as LoadMoreViewHolder).getLoadMoreView()
                // On every bind, the width is forced back to match parent, provided layout params
                // exist.
                loadMoreView.layoutParams?.width = matchParent
                // Only the three known states are applied; any other loadMoreState value leaves
                // the view as it was last set.
                when (loadMoreState) {
                    LoadMoreView.getStateHidden() -> loadMoreView.setState(LoadMoreView.getStateHidden())
                    LoadMoreView.getStateFailed() -> loadMoreView.setState(LoadMoreView.getStateFailed())
                    LoadMoreView.getStateLoading() -> loadMoreView.setState(LoadMoreView.getStateLoading())
                    else -> {
                    }
                }
            }
            else -> bindItemViewHolder(holder, toDataPosition(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_HEADER -> {
                // A header row cannot be built without extraItemFactory; a null factory throws
                // IllegalArgumentException.
                val extraItemFactory = extraItemFactory
                    ?: throw IllegalArgumentException("you have to impl the interface when using this viewType")
                holder = extraItemFactory.createExtraViewHolder(parent)
            }
            TYPE_FOOTER -> {
                val loadMoreView = LoadMoreView(parent.context)
                // Each footer holder gets its own LoadMoreView with match-parent width and
                // wrap-content height.
                loadMoreView.layoutParams = AbsListView.LayoutParams(
                    matchParent,
                    wrapContent
                )
                holder = LoadMoreViewHolder(loadMoreView)
            }

            else -> {
                holder = createItemViewHolder(parent, viewType)
                // The tag lets the shared listeners recover this holder from the clicked view.
                // Header and footer rows get neither the tag nor the listeners, so they report no
                // clicks.
                holder.itemView.tag = holder
                holder.itemView.setOnLongClickListener(itemLongClickListener)
                holder.itemView.setOnClickListener(itemClickListener)
            }
        }
        return holder
    }

    /**
     * For StaggeredGridLayoutManager, marks header and footer rows full-span as they attach.
     * Positions are layout positions compared with items.size; for example, with 3 items in
     * MODE_HEADER_FOOTER the header is at 0 and the footer at 4.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            if (mode == MODE_HEADER_FOOTER) {
                if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == items.size + 1) {
                    lp.isFullSpan = true
                }
            } else if (mode == MODE_FOOTER) {
                // With footer only and no header, the footer is at items.size.
                lp.isFullSpan = holder.getLayoutPosition() == items.size
            } else if (mode == MODE_HEADER) {
                // In the footer-only and header-only branches, every other row is set back to
                // false; in MODE_HEADER_FOOTER the flag is only ever set to true.
                lp.isFullSpan = holder.getLayoutPosition() == 0
            }
        }
    }

    /**
     * 设置加载更多状态，默认是加载更多中...
     *
     * @param state        状态
     * @param notifyChange 是否刷新数据，当新增列表时为true，加载全部加载完毕为false
     */
    fun setLoadMoreState(
        state: Int,
        notifyChange: Boolean
    ) {
        // Any mode other than MODE_NONE and MODE_HEADER stores the state; without a footer the
        // call does nothing.
        if (!(mode == MODE_NONE || mode == MODE_HEADER)) {
            loadMoreState = state
            if (notifyChange) {
                // itemCount - 1 is the footer's position. With notifyChange false, the new state
                // appears only the next time the footer is bound.
                notifyItemSafely(itemCount - 1)
            }
        }
    }
}
