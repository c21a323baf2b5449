/*
 * Binds a list of branch records to rows of the item_branch layout. addItems appends only branches
 * not already held. For each row, convert sets the name and address as text, shows a main-branch
 * badge only when isMain equals 1, and shows up to three phone buttons and two WhatsApp buttons,
 * each only when its value is non-blank. Because rows are recycled, every optional view is set
 * either visible or hidden on each bind, never left as it was.
 */
package com.valrolin.yourpharmacy.ui.branch;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrolin.capsulepharma.R;
import com.valrolin.yourpharmacy.network.response.Branch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class BranchAdapter extends BaseQuickAdapter<Branch, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,
  BaseQuickAdapter.OnItemChildClickListener {


	/**
	 * CollectionsKt.minus gets the new items and the current data, and whatever it returns is
	 * appended. Existing rows stay in place.
	 */
	public final void addItems(List<Branch> newItems) {
		// The order of newItems is kept, and an item is dropped if it equals any current item.
		// Passing the same page twice therefore adds nothing the second time, and an empty list
		// appends nothing.
		addData(CollectionsKt.minus((Iterable) newItems, (Iterable) getData()));
	}


	public BranchAdapter(List<Branch> data) {
		super(R.layout.item_branch, data);
	}

	@Override
	public void convert(BaseViewHolder holder, Branch item) {
		// Registering these six views sends taps on them to the adapter's child-click listener,
		// together with the row position.
		holder.addOnClickListener(R.id.branch_address);
		holder.addOnClickListener(R.id.branch_phone1);
		holder.addOnClickListener(R.id.branch_phone2);
		holder.addOnClickListener(R.id.branch_phone3);
		holder.addOnClickListener(R.id.branch_whats1);
		holder.addOnClickListener(R.id.branch_whats2);

		// Integer.valueOf(1).equals(...) is false for a null item, a null isMain or any other
		// value; for example, isMain 0 hides the badge. setVisible(false) only makes the badge
		// invisible, so the next block sets it to GONE to free its space.
		holder.setVisible(R.id.ismainTV, item != null ? Integer.valueOf(1).equals(item.isMain()) : false);
		if (!(item != null ? Integer.valueOf(1).equals(item.isMain()) : false)) {
			TextView ismainTV = (TextView) holder.getView(R.id.ismainTV);
			if (ismainTV != null) {
				ismainTV.setVisibility(View.GONE);
			}
		}

		holder.setText(R.id.branch_name, item != null ? item.getName() : null);
		holder.setText(R.id.branch_address, item != null ? item.getAddress() : null);

		String phone1 = item != null ? item.getPhone1() : null;
		// A null phone1, or one that StringsKt.isBlank accepts, hides the button instead of showing an
		// empty label.
		if (phone1 == null || StringsKt.isBlank(phone1)) {
			Button branch_phone1 = (MaterialButton) holder.getView(R.id.branch_phone1);
			if (branch_phone1 != null) {
				branch_phone1.setVisibility(View.GONE);
			}
		} else {
			holder.setText(R.id.branch_phone1, item != null ? item.getPhone1() : null);
			// Rows are reused, so a button set to GONE while showing a branch without this number
			// would otherwise stay hidden for a later branch that has one.
			holder.setVisible(R.id.branch_phone1, true);
		}

		String phone2 = item != null ? item.getPhone2() : null;
		if (phone2 == null || StringsKt.isBlank(phone2)) {
			Button branch_phone2 = (MaterialButton) holder.getView(R.id.branch_phone2);
			if (branch_phone2 != null) {
				branch_phone2.setVisibility(View.GONE);
			}
		} else {
			holder.setText(R.id.branch_phone2, item != null ? item.getPhone2() : null);
			holder.setVisible(R.id.branch_phone2, true);
		}

		String phone3 = item != null ? item.getPhone3() : null;
		if (phone3 == null || StringsKt.isBlank(phone3)) {
			Button branch_phone3 = (MaterialButton) holder.getView(R.id.branch_phone3);
			if (branch_phone3 != null) {
				branch_phone3.setVisibility(View.GONE);
			}
		} else {
			holder.setText(R.id.branch_phone3, item != null ? item.getPhone3() : null);
			holder.setVisible(R.id.branch_phone3, true);
		}

		// The WhatsApp buttons follow the same blank check and show/hide rule as the phone
		// buttons.
		String whats1 = item != null ? item.getWhats1() : null;
		if (whats1 == null || StringsKt.isBlank(whats1)) {
			Button branch_whats1 = (MaterialButton) holder.getView(R.id.branch_whats1);
			if (branch_whats1 != null) {
				branch_whats1.setVisibility(View.GONE);
			}
		} else {
			holder.setText(R.id.branch_whats1, item != null ? item.getWhats1() : null);
			holder.setVisible(R.id.branch_whats1, true);
		}

		String whats2 = item != null ? item.getWhats2() : null;
		if (whats2 == null || StringsKt.isBlank(whats2)) {
			Button branch_whats2 = (MaterialButton) holder.getView(R.id.branch_whats2);
			if (branch_whats2 != null) {
				branch_whats2.setVisibility(View.GONE);
			}
		} else {
			holder.setText(R.id.branch_whats2, item != null ? item.getWhats2() : null);
			holder.setVisible(R.id.branch_whats2, true);
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

	}

	@Override
	public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

	}

}
