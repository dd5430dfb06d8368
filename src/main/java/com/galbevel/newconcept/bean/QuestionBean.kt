package com.galbevel.newconcept.bean

import java.util.ArrayList

/**
 * 常见问题的数据结构
 */
data class QuestionBean(
    val question: String?,
    val answer: ArrayList<Answer>?
)
