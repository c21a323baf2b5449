/*
 * Sends clicks from home-screen views to destinations through the NavController of the
 * HomeFragment held in fragment, choosing the destination by the index fixed at construction.
 * Indices 0 to 4 navigate directly to the gallery, branch, offer, info and contact destinations.
 * Index 5 first checks the current FirebaseAuth user. Each navigation wraps an action id in
 * ActionOnlyNavDirections, so no arguments are passed to the destination.
 */
package com.valrolin.yourpharmacy.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrolin.capsulepharma.R;
import com.google.firebase.auth.FirebaseAuth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * Selects the action onClick performs; valid values are 0 to 5.
     */
    public final int index;
    /**
     * Held as Object but cast to HomeFragment on every click, so any other type fails with a
     * ClassCastException when clicked.
     */
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        int index = this.index;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index != 5) {
                                // Indices below 0 or above 5 reach this throw and raise a
                                // NullPointerException.
                                throw null;
                            }
                            FirebaseAuth instance = FirebaseAuth.getInstance();
                            // Intrinsics throws if getInstance returns null, before getCurrentUser
                            // is called.
                            Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAuth.getInstance()");
                            // Index 5 is the only guarded action: it navigates to the scanner when
                            // instance.getCurrentUser() is non-null, and otherwise shows the please_sign toast.
                            if (instance.getCurrentUser() != null) {
                                // NavController.navigate throws if this action id is not defined
                                // from the current destination in the navigation graph.
                                NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_scannerFragment));
                            } else {
                                Context context = ((HomeFragment) this.fragment).getContext();
                                if (context != null) {
                                    // The toast uses Toast.LENGTH_SHORT and the please_sign string
                                    // resolved from the fragment's resources.
                                    Toast.makeText(context, ((HomeFragment) this.fragment).getString(R.string.please_sign), Toast.LENGTH_SHORT).show();
                                } else {
                                    // If getContext() returns null, the click throws instead of showing the
                                    // toast.
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            }
                            return;
                        }
                        // Index 4 opens the contact destination without any sign-in check.
                        NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_contactFragment));
                        return;
                    }
                    NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_infoFragment));
                    return;
                }
                NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_offerFragment));
                return;
            }
            NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_branchFragment));
            return;
        }
        // Index 0 is the last case reached and goes to the gallery destination.
        NavHostFragment.findNavController((HomeFragment) this.fragment).navigate(new ActionOnlyNavDirections(R.id.action_homeFragment_to_galleryFragment));
    }

    public HomeClickListener(int i, Object obj) {
        this.index = i;
        this.fragment = obj;
    }
}
