/*
 * Holds one lesson word with its text, translation, and phonetic spellings and audio links for two
 * accents; the getters below read App.audioType on every call.
 */
package com.galbevel.newconcept.bean

import com.galbevel.newconcept.App
import java.io.Serializable
import java.util.ArrayList

data class WordBean(
        val id: Int?,
        val lesson_id: Int?,
        val en_content: String?,
        val cn_content: String?,
        val am_phonogram: String?,
        val en_audio: String?,
        val en_phonogram: String?,
        val am_audio: String?,
        val orders: Int?,
        val update_time: Int?

) : Serializable {
    /**
     * These body properties sit outside the constructor, so equals, hashCode, toString and copy
     * ignore them, and a copy starts them at their defaults.
     */
    var type: Int = 0
    var rightPos: Int = 0
    var choices: ArrayList<String>? = null
    var isFooter: Boolean = false

    // A setting of 1 picks the American audio, anything else the British one
    val audioUrl: String?
        get() {
            return if (App.audioType == 1) am_audio else en_audio
        }

    /**
     * Same switch as audioUrl: 1 gives am_phonogram, any other value en_phonogram.
     */
    val phonetic: String?
        get() {
            return if (App.audioType == 1) am_phonogram else en_phonogram
        }
}
