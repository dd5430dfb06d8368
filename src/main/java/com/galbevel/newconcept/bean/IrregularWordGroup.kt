/*
 * Holds a titled group of irregular verbs; expand is declared outside the constructor, so equals,
 * hashCode and copy ignore it.
 */
package com.galbevel.newconcept.bean

import java.util.ArrayList

/**
 * 不规则动词分组
 */
data class IrregularWordGroup(
    val form_title: String?,
    val form_desc: String?,
    val list: ArrayList<IrregularWordBean>?
) {
    var expand: Boolean = false
}
