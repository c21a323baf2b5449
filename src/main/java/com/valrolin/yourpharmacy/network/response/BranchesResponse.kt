/*
 * Pairs a non-null Branch list, empty by default, with default Links and Meta.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class BranchesResponse(
    val data: List<Branch> = emptyList(),
    val links: Links? = Links(),
    val meta: Meta? = Meta()
)
