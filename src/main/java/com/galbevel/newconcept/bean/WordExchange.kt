/*
 * Carries thirteen nullable, mutable word-form strings with no logic; all of them take part in
 * equals, hashCode and copy.
 */
package com.galbevel.newconcept.bean

data class WordExchange(
        var pl: String?,
        var past: String?,
        var done: String?,
        var ing: String?,
        var third: String?,
        var er: String?,
        var est: String?,
        var prep: String?,
        var adv: String?,
        var adj: String?,
        var verb: String?,
        var noun: String?,
        var conn: String?
)
