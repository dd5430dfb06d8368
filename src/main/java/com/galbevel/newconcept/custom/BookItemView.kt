/*
 * Custom ConstraintLayout that inflates a book card and shows one BookBean's name, subtitle,
 * lesson count and rounded cover. initViews wires the taps once at construction, but they read
 * bookBean and index at tap time, so bindData has to run first for them to carry the right book.
 * The cover and study taps both open BookActivity and save index as the last studied book; the
 * irregular-word tap opens its own screen.
 */
package com.galbevel.newconcept.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.galbevel.newconcept.ImageLoader
import com.galbevel.newconcept.bean.BookBean
import com.galbevel.newconcept.ui.activity.BookActivity
import com.galbevel.newconcept.ui.activity.IrregularWordActivity
import com.galbevel.newconcept.util.PreferenceProperty
import com.galbevel.newconcept.util.ScreenUtils
import com.laiqihuotongxueci.lqhtxc.R
import org.jetbrains.anko.dip

class BookItemView : ConstraintLayout {

    var cover: ImageView? = null
    var title: TextView? = null
    var desc: TextView? = null
    var courseCount: TextView? = null
    var irregularWord: TextView? = null
    var study: Button? = null
    var click: ImageView? = null
    var bookBean: BookBean? = null
    var index = 0
    /**
     * Read and written through PreferenceProperty under the key "lastStudyBookIndex", with a
     * default of 0.
     */
    var lastStudyBookIndex by PreferenceProperty("lastStudyBookIndex", 0)
    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_book_pager_item, this, true)
        cover = findViewById(R.id.cover)
        title = findViewById(R.id.title)
        desc = findViewById(R.id.desc)
        courseCount = findViewById(R.id.course_count)
        irregularWord = findViewById(R.id.irregular_word)
        study = findViewById(R.id.study)
        click = findViewById(R.id.click)
        // Puts bookBean under "book" (null if bindData has not run), then records index. Unlike
        // the study button, this tap plays no transition.
        click!!.setOnClickListener {
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra("book", bookBean)
            context.startActivity(intent)
            lastStudyBookIndex = index
        }
        study!!.setOnClickListener {
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra("book", bookBean)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.right_in, R.anim.no_anim)
            lastStudyBookIndex = index
        }
        // Opens IrregularWordActivity with no extras and does not touch lastStudyBookIndex.
        irregularWord!!.setOnClickListener {
            val intent = Intent(context, IrregularWordActivity::class.java)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.right_in, R.anim.no_anim)
        }
    }

    fun bindData(bookBean: BookBean, index: Int) {
        this.bookBean = bookBean
        this.index = index
        title?.text = bookBean.name
        desc?.text = bookBean.subtitle
        courseCount?.text = bookBean.lesson_num
        // Converts 4 dp to pixels for the cover's corner radius.
        val cornerSize = context.dip(4)
        val options = RequestOptions.bitmapTransform(RoundedCorners(cornerSize))
        // Loads the cover only when the context is an Activity that ScreenUtils does not report as
        // destroyed; otherwise the image view keeps its previous content.
        if (context is Activity && !ScreenUtils.isActivityDestroyed(context as Activity)) {
            ImageLoader.with(context as Activity).load(bookBean.thumb).apply(options)
                .into(cover!!)
        }
    }
}
