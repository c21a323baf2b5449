/*
 * Wraps a single nullable message string, defaulting to empty.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Msg(
    val msg: String? = ""
)
