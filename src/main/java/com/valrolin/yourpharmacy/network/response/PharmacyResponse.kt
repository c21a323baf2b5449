/*
 * Wraps one Pharmacy in data, defaulting to a Pharmacy with id 1.
 */
package com.valrolin.yourpharmacy.network.response

import androidx.annotation.Keep

@Keep
data class PharmacyResponse(
    val data: Pharmacy? = Pharmacy()
)
