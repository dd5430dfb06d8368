/*
 * Pairs a part string with a nullable list of meaning strings.
 */
package com.galbevel.newconcept.bean

import java.util.ArrayList

data class WordPart(
        var part: String?,
        var means: ArrayList<String>?
)
