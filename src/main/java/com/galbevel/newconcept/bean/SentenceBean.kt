/*
 * Serializable lesson sentence with English and Chinese text; audioStartTime and audioEndTime pick
 * American or British timings from App.audioType whenever they are read.
 */
package com.galbevel.newconcept.bean

import com.galbevel.newconcept.App
import com.galbevel.newconcept.widget.WordSelectTextView
import java.io.Serializable

/**
 * 课文句子的数据结构
 */
data class SentenceBean(
    val id: Int?,
    val lesson_id: Int?,
    var en_content: String?,
    val cn_content: String?,
    val audio_start_time: Float?,
    val en_audio_start_time: Float?,
    val order: Int?,
) : Serializable {
    /**
     * Declared in the body, so these are left out of the data-class equals, hashCode, copy and
     * toString.
     */
    var am_audio_end_time: Float? = null
    var en_audio_end_time: Float? = null

    var isFooter = false // 是否是底部

    // 为 1 时取美音的时间，否则取英音的时间
    val audioEndTime: Float? get() {
        // Read on every access, so changing App.audioType switches existing sentences at once; a
        // value of 2 gives en_audio_end_time.
        return if (App.audioType == 1) {
            am_audio_end_time
        } else {
            en_audio_end_time
        }
    }

    /**
     * When audioType is 1, the unprefixed audio_start_time is used as the American start.
     */
    val audioStartTime: Float? get() {
        return if (App.audioType == 1) {
            audio_start_time
        } else {
            en_audio_start_time
        }
    }

    var sentenceType = 0
    var selectText: WordSelectTextView.WordRange? = null
}
