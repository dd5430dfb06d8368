/*
 * Nullable fields describing an app update: version, download URL, thumbnail and integer alert and
 * store flags.
 */
package com.galbevel.newconcept.bean

data class AppUpdateBean(
    var new_version: String?,
    var download_url: String?,
    val thumb: String?,
    val has_new: Int?,
    var need_alert: Int?,
    var jump_store: Int?,
    var jump_other_store: Int?
)
