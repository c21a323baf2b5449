/*
 * One offer's image, title, desc and expiry text, each nullable, defaulting empty.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Offer(
    val image: String? = "",
    val title: String? = "",
    val desc: String? = "",
    val expiry: String? = ""
)
