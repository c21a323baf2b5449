/*
 * Starts the application. It stores the application context and a numeric pharmacy id in static
 * fields, chooses between debug logging and crash reporting, starts Koin with the app module, and
 * subscribes to three push topics built from the id. The static Companion hands the stored context
 * and id to other code, so those reads are only meaningful after onCreate has run. Every throwable
 * raised during startup is rethrown unchanged through rethrow.
 */
package com.valrolin.yourpharmacy;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.viewmodel.KoinModules;

import com.valrolin.capsulepharma.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.android.logger.AndroidLogger;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.error.KoinAppAlreadyStartedException;
import org.koin.core.logger.Level;
import org.koin.core.module.Module;
import org.koin.core.scope.ScopeDefinition;

import timber.log.Timber;

public final class MyApp extends Application {

    /**
     * Read right after it is assigned in onCreate, to choose between a Timber debug tree and
     * Crashlytics.
     */
    public static boolean debugMode;
    /**
     * Parsed from the phar_id string resource; it stays 0 until onCreate runs.
     */
    public static int pharmacyId;

    public static final Companion Companion = new Companion(null);

    @SuppressLint({"StaticFieldLeak"})
    public static Context appContext;

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            Context applicationContext = getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "this.applicationContext");
            appContext = applicationContext;
            debugMode = false;
            Context context = appContext;
            if (context != null) {
                String string = context.getString(R.string.phar_id);
                Intrinsics.checkExpressionValueIsNotNull(string, "(context.getString(R.string.phar_id))");
                // A resource value that is not a plain integer throws NumberFormatException, which
                // ends startup through the catch below.
                pharmacyId = Integer.parseInt(string);
                if (debugMode) {
                    Timber.plant(new Timber.DebugTree());
                } else {
                    Fabric.with(this, new Crashlytics());
                }

                // Koin startup: Android logger, Android context and the app module
                KoinApplication koinApplication = KoinApplication.Companion.create();
                // Only one Koin application may be global, so a second start in the same process
                // throws before anything is registered.
                if (GlobalContext.getOrNull() != null) {
                    throw new KoinAppAlreadyStartedException("A Koin Application has already been started");
                }
                GlobalContext.start(koinApplication);
                Level level = Level.INFO;
                // The logger level chosen here decides which of the timed branches below run.
                KoinApplication.Companion.setLogger(new AndroidLogger(level));
                KoinExtKt.androidContext(koinApplication, this);
                Module module = KoinModules.appModule;
                if (module == null) {
                    Intrinsics.checkParameterIsNotNull(module, "modules");
                    throw null;
                }
                List list = CollectionsKt.listOf(module);
                if (KoinApplication.Companion.getLogger().isAt(Level.INFO)) {
                    long nanoTime = System.nanoTime();
                    koinApplication.getKoin().getRootScope().getBeanRegistry().loadModules(list);
                    koinApplication.getKoin().getScopeRegistry().loadScopes$koin_core(list);
                    // Elapsed nanoseconds divided by 1E06 give milliseconds; for example,
                    // 2,500,000 ns becomes 2.5 ms.
                    double duration = (System.nanoTime() - nanoTime) / 1E06;
                    int size = koinApplication.getKoin().getRootScope().getBeanRegistry().getAllDefinitions().size();
                    Iterable scopeSets = koinApplication.getKoin().getScopeRegistry().getScopeSets();
                    Intrinsics.checkExpressionValueIsNotNull(scopeSets, "definitions.values");
                    // The initial capacity is the number of scope sets when they form a
                    // collection, otherwise 10.
                    ArrayList counts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scopeSets, 10));
                    for (ScopeDefinition scopeSet : (Iterable<ScopeDefinition>) scopeSets) {
                        counts.add(scopeSet.getDefinitions().size());
                    }
                    Iterator iterator = counts.iterator();
                    int total = 0;
                    while (iterator.hasNext()) {
                        total += ((Number) iterator.next()).intValue();
                    }
                    // The total adds the root definitions to every scope set's count; for example,
                    // 5 root definitions and scope sets of 2 and 3 log a total of 10.
                    KoinApplication.Companion.getLogger().info("total " + (size + total) + " registered definitions");
                    KoinApplication.Companion.getLogger().info("load modules in " + duration + " ms");
                } else {
                    koinApplication.getKoin().getRootScope().getBeanRegistry().loadModules(list);
                    koinApplication.getKoin().getScopeRegistry().loadScopes$koin_core(list);
                }
                if (KoinApplication.Companion.getLogger().isAt(Level.DEBUG)) {
                    long nanoTime = System.nanoTime();
                    // Eager instances are created only after all modules have loaded, and they are
                    // timed only when the logger accepts DEBUG.
                    koinApplication.createEagerInstances();
                    double duration = (System.nanoTime() - nanoTime) / 1E06;
                    KoinApplication.Companion.getLogger().debug("instances started in " + duration + " ms");
                } else {
                    koinApplication.createEagerInstances();
                }

                StringBuilder topicBuilder = new StringBuilder();
                topicBuilder.append("phar");
                topicBuilder.append(pharmacyId);
                String topic = topicBuilder.toString();
                // With pharmacyId 7 the topics are phar7, phar7_info and phar7_offer. Each
                // listener gets the base topic, and its kind picks the suffix it logs.
                // subscribeToTopic returns a Task at once, so the result is logged later and
                // startup does not wait for it.
                FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new SubscriptionListener(0, topic));
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append(topic);
                infoBuilder.append("_info");
                String infoTopic = infoBuilder.toString();
                FirebaseMessaging.getInstance().subscribeToTopic(infoTopic).addOnCompleteListener(new SubscriptionListener(1, topic));
                StringBuilder offerBuilder = new StringBuilder();
                offerBuilder.append(topic);
                offerBuilder.append("_offer");
                String offerTopic = offerBuilder.toString();
                FirebaseMessaging.getInstance().subscribeToTopic(offerTopic).addOnCompleteListener(new SubscriptionListener(2, topic));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
        } catch (Throwable th) {
            // Rethrowing through rethrow lets checked and unchecked throwables propagate as they
            // are, without wrapping.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so th itself is thrown. The RuntimeException return
        // type only lets callers write throw rethrow(th), and the method never returns.
        throw (T) th;
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        public final Context getContext() {
            Context context = MyApp.appContext;
            if (context != null) {
                return context;
            }
            // Reading the context before onCreate has stored it throws
            // UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        public final int getPharmacyId() {
            return MyApp.pharmacyId;
        }
    }
}
