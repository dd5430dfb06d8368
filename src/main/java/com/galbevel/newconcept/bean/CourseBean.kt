package com.galbevel.newconcept.bean

import com.galbevel.newconcept.App
import java.io.Serializable
import java.util.ArrayList

/**
 * 课文的数据结构，时间以秒计
 */
data class CourseBean(
    val id: Int?,
    val no: Int?,
    val en_title: String?,
    val cn_title: String?,
    val en_question: String?,
    val cn_question: String?,
    val am_title_start: Float?,
    val en_title_start: Float?,
    val am_title_end: Float?,
    val en_title_end: Float?,
    val am_question_start: Float?,
    val en_question_start: Float?,
    val am_question_end: Float?,
    val en_question_end: Float?,
    val am_audio: String?,
    val en_audio: String?,
    val am_last_start: Float?,
    val en_last_start: Float?
) : Serializable {
    // Filled on the client, outside the constructor, so equals and hashCode ignore them
    var book_cover: String? = null
    var book_name: String? = null
    var current_index: Int? = null
    var course_count: Int? = null
    // Loaded lists are not carried along when the lesson is put in an Intent
    @Transient
    var words: ArrayList<WordBean>? = null
    @Transient
    var sentences: ArrayList<SentenceBean>? = null

    /**
     * Sets the four client-side fields together; index and count are stored as given, with no
     * range check.
     */
    fun updateBookInfo(cover: String?, name: String?, index: Int, count: Int) {
        book_cover = cover
        book_name = name
        current_index = index
        course_count = count
    }

    // 为 1 时取美音，否则取英音
    val audioUrl: String?
        get() = if (App.audioType == 1) am_audio else en_audio

    /**
     * Same accent rule as audioUrl. If the chosen accent has no time, the result is null rather
     * than the other accent's time.
     */
    val titleStart: Float?
        get() = if (App.audioType == 1) am_title_start else en_title_start

    /**
     * Same accent rule as audioUrl.
     */
    val questionStart: Float?
        get() = if (App.audioType == 1) am_question_start else en_question_start

    // Where the lesson audio passes its last sentence
    val lastStart: Float?
        get() = if (App.audioType == 1) am_last_start else en_last_start
}
