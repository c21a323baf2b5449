/*
 * Carries a points count with a uid, both nullable, defaulting to zero.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Points(
    val points: Int? = 0,
    val uid: Int? = 0
)
