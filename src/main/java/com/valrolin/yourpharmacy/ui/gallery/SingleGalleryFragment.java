/*
 * Shows one gallery image in full. The navigation arguments are resolved lazily through
 * NavArgsLazy, which asks ArgsProvider for the fragment's Bundle, and onViewCreated then loads
 * their image into photo_view with Glide. Views are found through findCachedView, which keeps them
 * in viewCache by id until onDestroyView clears it. Lookups only work while getView() returns the
 * inflated layout, that is, after onCreateView and before the view is destroyed.
 */
package com.valrolin.yourpharmacy.ui.gallery;

import app.ui.scoped.ScopedFragment;
import app.gallery.SingleGalleryFragmentArgs;
import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrolin.capsulepharma.R;

import java.util.HashMap;

import androidx.navigation.NavArgsLazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SingleGalleryFragment extends ScopedFragment {

	/**
	 * Nothing is read at construction. The first getValue() pulls the Bundle and fails with
	 * IllegalStateException if the fragment has no arguments.
	 */
	public final NavArgsLazy args =
	  new NavArgsLazy(Reflection.getOrCreateKotlinClass(SingleGalleryFragmentArgs.class), new ArgsProvider(this));

	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
		if (inflater != null) {
			return inflater.inflate(R.layout.fragment_single_gallery, container, false);
		} else {
			Intrinsics.checkParameterIsNotNull(inflater, "inflater");
			throw null;
		}
	}


	@Override
	public void onViewCreated( View view,  Bundle savedInstanceState) {
		if (view != null) {
			Context context = getContext();
			if (context != null) {
				Glide.with(context).load(((SingleGalleryFragmentArgs) args.getValue()).getImage()).into((AppCompatImageView) findCachedView(R.id.photo_view));
			} else {
				Intrinsics.throwNpe();
				throw null;
			}
		} else {
			Intrinsics.checkParameterIsNotNull(view, "view");
			throw null;
		}
	}


	public static final KProperty[] $$delegatedProperties;
	public HashMap viewCache;

	static {
		// Builds the single property reference for args once per class load and stores it as the
		// only entry of $$delegatedProperties.
		PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SingleGalleryFragment.class), "args",
		  "getArgs()Lcom/valrolin/yourpharmacy/ui/gallery/SingleGalleryFragmentArgs;");
		Reflection.property1(property);

		KProperty[] array = new KProperty[1];
		array[0] = property;
		$$delegatedProperties = array;
	}

	public void clearFindViewByIdCache() {
		if (viewCache != null) {
			viewCache.clear();
		}
	}

	/**
	 * The cache is cleared after super.onDestroyView(), so later lookups search the views again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearFindViewByIdCache();
	}

	// looks a view up once and keeps it by id
	public View findCachedView(int i) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		// A miss happens both for an id never looked up and for one whose earlier findViewById
		// returned null, so missing views are searched for again on each call.
		View view = (View) viewCache.get(i);
		if (view == null) {
			View root = this.getView();
			// With no view hierarchy, nothing is looked up or cached, and callers get null.
			if (root == null) {
				return null;
			}

			view = root.findViewById(i);
			viewCache.put(i, view);
		}

		return view;
	}
}
