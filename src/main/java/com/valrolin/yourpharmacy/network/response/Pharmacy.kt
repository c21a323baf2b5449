/*
 * Holds one pharmacy's name, contact and link strings, all nullable and defaulting empty; @Keep
 * stops code shrinking from removing or renaming these fields.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Pharmacy(
    val id: Int = 1,
    val address: String? = "",
    val email: String? = "",
    val fb: String? = "",
    val bg: String? = "",
    val logo: String? = "",
    val fb_msn_link: String? = "",
    val loc: String? = "",
    val name: String? = "",
    val phone1: String? = "",
    val phone2: String? = "",
    val site: String? = "",
    val whats1: String? = "",
    val whats2: String? = "",
    val youtube: String? = "",
)
