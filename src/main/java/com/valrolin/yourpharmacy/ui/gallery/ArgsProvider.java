/*
 * Supplies a fragment's argument Bundle on demand as a no-argument function and throws
 * IllegalStateException, naming the fragment, when it has none; SingleGalleryFragment hands it to
 * NavArgsLazy.
 */
package com.valrolin.yourpharmacy.ui.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgsProvider extends Lambda implements Function0 {
	public final Fragment fragment;

	@Override
	public Object invoke() {
		Bundle arguments = fragment.getArguments();
		if (arguments == null) {
			throw new IllegalStateException("Fragment " + fragment + " has null arguments");
		} else {
			return arguments;
		}
	}

	public ArgsProvider( Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}
}
