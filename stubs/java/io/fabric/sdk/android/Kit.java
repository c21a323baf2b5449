// Stand-in for the Fabric SDK's kit base class: a component that Fabric.with starts once with the
// application context. Subclasses do their own start-up in onInitialize.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    /** A name for the kit, e.g. the crash reporter's. */
    public abstract String getIdentifier();

    /** Called once by Fabric.with, with the application context. */
    protected void onInitialize(Context context) {
    }

    final void initialize(Context context) {
        this.context = context;
        onInitialize(context);
    }

    /** The context the kit was started with, or null before Fabric.with. */
    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
