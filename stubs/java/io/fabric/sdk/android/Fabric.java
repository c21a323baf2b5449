// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android.Fabric): with(context, kits)
// starts each kit once and remembers them. The first call wins, as with the real SDK: later calls
// return the same instance and start nothing again (so a process that makes several Application
// objects, as tests do, installs each kit once).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton != null) {
            return singleton;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<Kit> list = new ArrayList<>();
        if (kits != null) {
            for (Kit kit : kits) {
                if (kit != null) {
                    list.add(kit);
                }
            }
        }
        singleton = new Fabric(appContext, list);
        for (Kit kit : list) {
            kit.initialize(appContext);
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }

    /** The started kit of the given type, or null when Fabric is not started or has no such kit. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton == null) {
            return null;
        }
        for (Kit kit : singleton.kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public Collection<Kit> getKits() {
        return kits;
    }

    public Context getContext() {
        return context;
    }
}
