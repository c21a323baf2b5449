package com.valrolin.yourpharmacy;

import a.g.a.a.d.n.KoinExt;
import app.viewmodel.MainViewModel;

import j.n.ViewModelStoreOwner;

import l.p.b.Function0;
import l.p.c.Lambda;
import l.p.c.Reflection;

import p.a.c.k.Qualifier;

/**
 * Resolves the MainViewModel for the owner when the lazy delegate is first read.
 */
public final class ModelFactory extends Lambda implements Function0 {
    public final ViewModelStoreOwner $receiver;
    public final Function0 parameters;
    public final Qualifier qualifier;

    public ModelFactory(ViewModelStoreOwner $receiver, Qualifier qualifier, Function0 function0) {
        super(0);
        this.$receiver = $receiver;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    @Override
    public Object invoke() {
        return KoinExt.getViewModel(this.$receiver, Reflection.getOrCreateKotlinClass(MainViewModel.class), this.qualifier, this.parameters);

    }
}
