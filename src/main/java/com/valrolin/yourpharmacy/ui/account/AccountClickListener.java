/*
 * Routes clicks from several account-screen views to one AccountFragment action, chosen by the
 * index fixed at construction: 0 signs in, 1 signs out, 2 opens the scanner through
 * CameraPermission, and 3 adds points.
 */
package com.valrolin.yourpharmacy.ui.account;

import app.permission.CameraPermission;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class AccountClickListener implements View.OnClickListener {
    public final int index;
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        int index = this.index;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        // Any index outside 0 to 3 throws a NullPointerException here, so each
                        // listener must be built with one of those four values.
                        throw null;
                    }
                    AccountFragment accountFragment = (AccountFragment) this.fragment;
                    // The clicked view is checked non-null because onAddPointsClick receives it;
                    // Intrinsics throws if it is null.
                    Intrinsics.checkExpressionValueIsNotNull(view, "it");
                    AccountFragment.onAddPointsClick(accountFragment, view);
                    return;
                }
                CameraPermission.openScannerIfPermitted((AccountFragment) this.fragment);
                return;
            }
            AccountFragment.onSignOutClick((AccountFragment) this.fragment);
            return;
        }
        AccountFragment.onSignInClick((AccountFragment) this.fragment);
    }

    public AccountClickListener(int index, Object fragment) {
        this.index = index;
        this.fragment = fragment;
    }
}
