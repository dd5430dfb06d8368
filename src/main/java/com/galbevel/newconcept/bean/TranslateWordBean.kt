package com.galbevel.newconcept.bean

/**
 * 翻译单词的数据结构
 */
data class TranslateWordBean(
    var id: Long,
    var word: String?,
    var trans: String?,
    var type: Int?,
    var en_audio: String?,
    var am_audio: String?,
    var en_ph: String?,
    var am_ph: String?,
    var exchange: WordExchange?,
    var parts: java.util.ArrayList<WordPart>?,
    var en_audio_url: String?,
    var am_audio_url: String?
)
