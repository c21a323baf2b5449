/*
 * Hosts the navigation graph and bottom navigation for the main screen, and decides what the back
 * button does. onCreate must run first, because it finds the NavController and stores it, and
 * onBackPressed reads that field on every press. The back logic combines the current destination
 * with the child back stack count of the nav host fragment. A boolean flag plus a delayed task
 * give a press-twice-to-exit rule. The view model is resolved lazily through ModelFactory on first
 * read, and findCachedView keeps looked-up views in a map.
 */
package com.valrolin.yourpharmacy;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.LazyKt;

import app.viewmodel.BackPressedResetter;
import app.viewmodel.MainViewModel;

import com.valrolin.capsulepharma.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import timber.log.Timber;

public final class MainActivity extends AppCompatActivity {
    /**
     * Slot 0 holds the reference to the "model" property.
     */
    public static final KProperty[] $$delegatedProperties;
    /**
     * Maps view ids to the views found by findCachedView; the map is created on the first lookup.
     */
    public HashMap viewCache;
    /**
     * Set in onCreate; any read while it is still null throws UninitializedPropertyAccessException
     * through the checks below.
     */
    public NavController navController;
    public final Lazy model = LazyKt.lazy(new ModelFactory(this, null, null));
    /**
     * Set by the first counted back press; a press while it is true finishes the activity.
     */
    public boolean backPressedOnce;

    static {
        KProperty[] kProperties = new KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MainActivity.class), "model", "getModel()Lcom/valrolin/yourpharmacy/MainViewModel;");
        Reflection.property1(reference);
        kProperties[0] = reference;
        $$delegatedProperties = kProperties;
    }

    @Override
    public void onBackPressed() {
        Integer num;
        FragmentManager childFragmentManager;
        Fragment fragment;
        // num is the child back stack count of the nav host fragment, or null when that fragment
        // is not found.
        fragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (fragment != null && (childFragmentManager = fragment.getChildFragmentManager()) != null) {
            num = Integer.valueOf(childFragmentManager.getBackStackEntryCount());
        } else {
            num = null;
        }
        NavController navController2 = this.navController;
        if (navController2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            throw null;
        }
        NavDestination currentDestination = navController2.getCurrentDestination();
        // Outside the account screen, a non-empty or unknown stack away from home falls back to
        // default back handling, while an empty stack or the home screen goes to the press-twice
        // rule. For example, with count 2 on home, the first press shows the toast and a second
        // press within the delay finishes.
        if (currentDestination == null || currentDestination.getId() != R.id.accountFragment) {
            if (num == null || num.intValue() != 0) {
                NavController navController3 = this.navController;
                if (navController3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("navController");
                    throw null;
                }
                NavDestination destination = navController3.getCurrentDestination();
                if (destination == null || destination.getId() != R.id.homeFragment) {
                    super.onBackPressed();
                    return;
                }
            }
            // A second press within the delay closes the activity
            if (this.backPressedOnce) {
                finish();
                return;
            }
            Toast.makeText(this, getString(R.string.back_twice), Toast.LENGTH_SHORT).show();
            this.backPressedOnce = true;
            // The task goes to the current thread's looper and is posted to run 3000 ms later.
            new Handler().postDelayed(new BackPressedResetter(this), 3000);
            return;
        }
        Timber.d("BackStack_count  =" + num);
        // On the account screen, an empty child stack means there is nothing to pop, so it
        // navigates to home instead of leaving; a null count takes default handling.
        if (num != null && num.intValue() == 0) {
            NavController navController4 = this.navController;
            if (navController4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navController");
                throw null;
            }
            navController4.navigate(R.id.homeFragment, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        NavHostFragment.create(R.navigation.nav_graph);
        View navHostView = ActivityCompat.requireViewById(this, R.id.nav_host_fragment);
        NavController  controller =Navigation.findNavController(navHostView);
        if (controller != null) {
            Intrinsics.checkExpressionValueIsNotNull(controller, "Navigation.findNavContro\u2026, R.id.nav_host_fragment)");
            // The controller is stored before the bottom navigation is wired. The model read
            // further down is the first access, so it runs ModelFactory and then clears the
            // messages value to null.
            this.navController = controller;
            BottomNavigationView bottomNavigationView = (BottomNavigationView) findCachedView(R.id.bottom_nav);
            Intrinsics.checkExpressionValueIsNotNull(bottomNavigationView, "bottom_nav");
            NavController navController2 = this.navController;
            if (navController2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navController");
                throw null;
            } else {
                // Bottom navigation items drive the controller, and destination changes mark the
                // current item.
                NavigationUI.setupWithNavController(bottomNavigationView, navController2);
                ((MainViewModel) this.model.getValue()).getMessages().setValue(null);
            }
        }else{
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296500");
        }
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result is stored too but cannot be told apart from a miss, so ids with no view
        // are looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
