/*
 * Resolves the main view model through Koin when a Kotlin lazy delegate first asks for it. The
 * owner must also be a LifecycleOwner, since invoke casts it. MainActivity passes itself with a
 * null qualifier and null parameters.
 */
package com.valrolin.yourpharmacy;

import app.viewmodel.MainViewModel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.LifecycleOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

/**
 * Resolves the MainViewModel for the owner when the lazy delegate is first read.
 */
public final class ModelFactory extends Lambda implements Function0 {
    public final ViewModelStoreOwner owner;
    public final Function0 parameters;
    public final Qualifier qualifier;

    public ModelFactory(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public Object invoke() {
        // Koin goes through the owner's view model store, so later reads from the same store can
        // get the same instance back.
        return LifecycleOwnerExtKt.getViewModel((LifecycleOwner) this.owner, Reflection.getOrCreateKotlinClass(MainViewModel.class), this.qualifier, this.parameters);

    }
}
