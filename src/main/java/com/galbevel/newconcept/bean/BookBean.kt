/*
 * Holds one textbook as the server sends it, with a start and end colour pair; both classes are
 * Serializable so a book can travel in a Bundle.
 */
package com.galbevel.newconcept.bean

import java.io.Serializable

/**
 * 教材的数据结构
 */
data class BookBean(
    val id: Int?,
    val name: String?,
    val subtitle: String?,
    val lesson_num: String?,
    val thumb: String?,
    val bg_color: BgColor?
) : Serializable {
    data class BgColor(
        val startColor: String?,
        val endColor: String?
    ) : Serializable
}
