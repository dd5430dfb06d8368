/*
 * Pairs a lesson id with a nullable, mutable list of WordBean entries.
 */
package com.galbevel.newconcept.bean

import java.util.ArrayList

data class WordGroupBean(
        var lesson_id: Int,
        var list: ArrayList<WordBean>?
)
