/*
 * Binds info entries to item_info rows: each row shows a title, loads an image with Glide and has
 * a button whose taps go to the child-click listener. An entry without an image falls back to the
 * logo link stored in the given SharedPreferences, and the chosen link is logged at debug level
 * through Timber. addItems appends only entries not already present.
 */
package com.valrolin.yourpharmacy.ui.info;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.valrolin.capsulepharma.R;
import com.valrolin.yourpharmacy.network.response.Info;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InfoAdapter extends BaseQuickAdapter<Info, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,
  BaseQuickAdapter.OnItemChildClickListener {

	public final void addItems(List<Info> newItems) {
		addData(CollectionsKt.minus((Iterable) newItems, (Iterable) getData()));
		// Rebinds every row, existing ones included, even when minus left nothing to append.
		notifyDataSetChanged();
	}


	public final SharedPreferences preferences;

	public InfoAdapter(List<Info> data, SharedPreferences preferences) {
		super(R.layout.item_info, data);
		this.preferences = preferences;
	}

	@Override
	public void convert(BaseViewHolder holder, Info item) {
		holder.addOnClickListener(R.id.itemBTN);
		holder.setText(R.id.itemTitleTV, item != null ? item.getTitle() : null);

		// logo as fallback image
		RequestOptions requestOptions =
		  (RequestOptions) ((RequestOptions) new RequestOptions()
		    .placeholder(R.drawable.logo))
		    .error(R.drawable.logo);

		// without an own image the stored logo link is shown
		String image = item != null ? item.getImage() : null;
		// A null item, or a null or blank image, picks the "logo" preference, which is null when
		// unset; item.getImage() is only evaluated when image is non-null.
		String link = image == null || StringsKt.isBlank(image) ? preferences.getString("logo", null) : item.getImage();
		timber.log.Timber.d(link, new Object[0]);
		Context context = holder.itemView.getContext();
		if (context == null) {
			Intrinsics.throwNpe();
			throw null;
		}
		Glide.with(context)
		  .load(link)
		  .apply(requestOptions)
		  .into((ImageView) holder.getView(R.id.itemIV));
	}


	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {

	}

	@Override
	public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {

	}
}
