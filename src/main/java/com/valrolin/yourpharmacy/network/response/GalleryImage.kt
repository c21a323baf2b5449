/*
 * Holds one image string and its title, both nullable and empty by default.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class GalleryImage(
    val image: String? = "",
    val title: String? = ""
)
