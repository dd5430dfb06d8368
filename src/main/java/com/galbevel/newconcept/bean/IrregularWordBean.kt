/*
 * Holds one irregular verb: its three forms, their phonetics, a translation and an audio URL per
 * form in each accent. The computed properties pick the accent from App.audioType.
 */
package com.galbevel.newconcept.bean

import com.galbevel.newconcept.App

/**
 * 不规则动词的数据结构
 */
data class IrregularWordBean(
    val prototype: String?,
    val past_tense: String?,
    val past_participle: String?,
    val en_ph: String?,
    val en_past_tense_ph: String?,
    val en_past_participle_ph: String?,
    val cn_translate: String?,
    val am_audio: String?,
    val en_audio: String?,
    val am_past_tense_audio: String?,
    val en_past_tense_audio: String?,
    val am_past_participle_audio: String?,
    val en_past_participle_audio: String?
) {
    // 为 1 时取美音，否则取英音
    val audioUrl: String?
        get() = if (App.audioType == 1) am_audio else en_audio

    /**
     * As with audioUrl, any audioType other than 1 falls back to the British URL, and that URL may
     * be null.
     */
    val pastTenseAudioUrl: String?
        get() = if (App.audioType == 1) am_past_tense_audio else en_past_tense_audio

    val pastParticipleAudioUrl: String?
        get() = if (App.audioType == 1) am_past_participle_audio else en_past_participle_audio
}
