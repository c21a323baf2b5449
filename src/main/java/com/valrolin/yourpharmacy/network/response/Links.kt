/*
 * Holds the first, last, next and prev strings, each nullable and empty by default.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Links(
    val first: String? = "",
    val last: String? = "",
    val next: String? = "",
    val prev: String? = ""
)
