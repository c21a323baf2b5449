/*
 * Holds a description, image and title, each nullable and empty by default.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Info(
    val desc: String? = "",
    val image: String? = "",
    val title: String? = ""
)
