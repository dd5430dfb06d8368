package com.galbevel.newconcept.bean

/**
 * 每日一句的数据结构
 */
data class DailySentenceBean(
    val en_sentence: String?,
    val cn_sentence: String?,
    var background_img: String?
)
