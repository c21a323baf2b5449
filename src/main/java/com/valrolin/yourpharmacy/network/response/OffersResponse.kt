/*
 * Bundles Offer entries with Links and Meta; the list itself is never null.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class OffersResponse(
    val data: List<Offer> = emptyList(),
    val links: Links? = Links(),
    val meta: Meta? = Meta()
)
