/*
 * Binds gallery images to item_gal rows: each row shows the title and loads the image with Glide.
 * When the item has no image, it falls back to a logo link kept in the given SharedPreferences.
 * addItems appends only images not already in the list.
 */
package com.valrolin.yourpharmacy.ui.gallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.valrolin.capsulepharma.R;
import com.valrolin.yourpharmacy.network.response.GalleryImage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GalleryAdapter extends BaseQuickAdapter<GalleryImage, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {


	public final SharedPreferences preferences;

	public final void addItems(List<GalleryImage> newItems) {
		// Items equal to one already held are removed before appending, and the order of newItems
		// is kept.
		addData(CollectionsKt.minus((Iterable) newItems, (Iterable) getData()));
	}


	public GalleryAdapter(List<GalleryImage> data, SharedPreferences preferences) {
		super(R.layout.item_gal, data);
		this.preferences = preferences;
	}

	@Override
	public void convert(final BaseViewHolder holder, GalleryImage item) {
		holder.setText(R.id.itemTitleTV, item != null ? item.getTitle() : null);

		// logo as fallback image
		RequestOptions requestOptions =
		  (RequestOptions) ((RequestOptions) new RequestOptions()
		    .placeholder(R.drawable.logo))
		    .error(R.drawable.logo);

		// without an own image the stored logo link is shown
		String image = item != null ? item.getImage() : null;
		// For example, an image of "" or "  " loads the string stored under "logo", or null if
		// that key is unset. A null item also takes this branch, so item.getImage() is only
		// reached when image is non-null.
		String imageLink = image == null || StringsKt.isBlank(image) ? preferences.getString("logo", null) : item.getImage();

		Context context = holder.itemView.getContext();
		// throwNpe always throws a NullPointerException, so the throw null below is never reached.
		if (context == null) {
			Intrinsics.throwNpe();
			throw null;
		}
		Glide.with(context)
		  .load(imageLink)
		  .apply(requestOptions)
		  .into((ImageView) holder.getView(R.id.itemIV));
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

	}
}
