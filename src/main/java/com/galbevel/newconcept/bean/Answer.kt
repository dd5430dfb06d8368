package com.galbevel.newconcept.bean

/**
 * One part of an answer: type "text" uses text, "image" uses url, width and height, "link" uses
 * text and url.
 */
data class Answer(
    val type: String?,
    val content: Content?
) {
    /**
     * Width and height are non-null Ints, unlike the other fields.
     */
    data class Content(
        val text: String?,
        val url: String?,
        val width: Int,
        val height: Int
    )
}
