/*
 * Keeps the offers list free of repeats across loaded pages. It loads each row's picture through
 * Glide, with the app logo drawable shown while loading or on failure.
 */
package com.valrolin.yourpharmacy.ui.offer

import android.content.SharedPreferences
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valrolin.capsulepharma.R
import com.valrolin.yourpharmacy.network.response.Offer

/**
 * Binds each Offer to an item_offer row, as InfoAdapter does for Info: the stored "logo" link
 * stands in for an offer without an image.
 */
class OfferAdapter(data: List<Offer>, private val preferences: SharedPreferences) :
    BaseQuickAdapter<Offer, BaseViewHolder>(R.layout.item_offer, data) {

    /**
     * Items already in the list are removed before adding, compared by equals: with [A, B] shown
     * and [B, C] loaded, only C is added.
     */
    fun addItems(newItems: List<Offer>) = addData(newItems - data)

    override fun convert(holder: BaseViewHolder, item: Offer?) {
        // Lets the adapter's child click listener fire for the row's button.
        holder.addOnClickListener(R.id.itemBTN)
        holder.setText(R.id.itemTitleTV, item?.title)
        // A null item also has no image, so it too gets the stored logo link.
        val link = if (item?.image.isNullOrBlank()) preferences.getString("logo", null) else item?.image
        Glide.with(holder.itemView.context)
            .load(link)
            .apply(RequestOptions().placeholder(R.drawable.logo).error(R.drawable.logo))
            .into(holder.getView(R.id.itemIV))
    }
}
