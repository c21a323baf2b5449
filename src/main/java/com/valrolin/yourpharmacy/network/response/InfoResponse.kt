/*
 * Pairs a non-null Info list, empty by default, with default Links and Meta.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class InfoResponse(
    val data: List<Info> = emptyList(),
    val links: Links? = Links(),
    val meta: Meta? = Meta()
)
