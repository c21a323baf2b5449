package com.valrolin.yourpharmacy.ui.gallery;

import a.d.a.Glide;
import a.d.a.s.RequestOptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.valrolin.capsulepharma.R;
import com.valrolin.yourpharmacy.network.response.GalleryImage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import l.m.CollectionsKt;
import l.p.c.Intrinsics;
import l.s.StringsKt;

/**
 * Binds each GalleryImage to an item_gal row. The stored "logo" preference is used when an image
 * has no link of its own.
 */
public final class GalleryAdapter extends BaseQuickAdapter<GalleryImage, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {


	/**
	 * Must be non-null, because convert reads it whenever an item has no image.
	 */
	public final SharedPreferences preferences;

	public final void addItems(List<GalleryImage> newItems) {
		addData(CollectionsKt.a((Iterable) newItems, (Iterable) getData()));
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
		    .b(R.drawable.logo))
		    .a(R.drawable.logo);

		// without an own image the stored logo link is shown
		String image = item != null ? item.getImage() : null;
		// With no "logo" key stored, the link is null and the loader gets only the fallback
		// options.
		String imageLink = image == null || StringsKt.b(image) ? preferences.getString("logo", null) : item.getImage();

		Context context = holder.itemView.getContext();
		// A null context aborts binding with an exception before any load starts.
		if (context == null) {
			Intrinsics.a();
			throw null;
		}
		Glide.c(context)
		  .a(imageLink)
		  .a(requestOptions)
		  .a((ImageView) holder.getView(R.id.itemIV));
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

	}
}
