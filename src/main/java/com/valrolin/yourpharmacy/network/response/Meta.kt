/*
 * Paging counters and a path for a list response, all nullable, defaulting to zero or empty.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class Meta(
    val current_page: Int? = 0,
    val from: Int? = 0,
    val last_page: Int? = 0,
    val path: String? = "",
    val per_page: Int? = 0,
    val to: Int? = 0,
    val total: Int? = 0
)
