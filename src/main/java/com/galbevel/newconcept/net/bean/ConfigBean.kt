/*
 * Data class holding three configuration values; only platform can be reassigned after
 * construction.
 */
package com.galbevel.newconcept.net.bean

data class ConfigBean(val show_ad: Int, var platform: Int, val ad_channel: Int)
