/*
 * Holds one branch's identity, location and contact fields, each nullable and defaulting to zero
 * or empty.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Branch(
    val id: Int? = 0,
    val isMain: Int? = 0,
    val loc: String? = "",
    val name: String? = "",
    val address: String? = "",
    val phone1: String? = "",
    val phone2: String? = "",
    val phone3: String? = "",
    val whats1: String? = "",
    val whats2: String? = ""
)
