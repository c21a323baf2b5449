/*
 * Pairs a non-null GalleryImage list, empty by default, with default Links and Meta.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class GalleryResponse(
    val data: List<GalleryImage> = emptyList(),
    val links: Links? = Links(),
    val meta: Meta? = Meta()
)
