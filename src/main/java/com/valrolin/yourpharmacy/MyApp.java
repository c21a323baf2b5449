package com.valrolin.yourpharmacy;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.viewmodel.KoinModules;

import com.valrolin.capsulepharma.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import a.f.a.Crashlytics;
import a.g.a.a.d.n.KoinExt;
import a.g.b.p.FirebaseMessaging;

import k.a.a.a.Fabric;

import l.p.c.DefaultConstructorMarker;
import l.p.c.Intrinsics;
import l.p.c.Reflection;

import p.a.a.a.a.ApplicationDefinition;
import p.a.a.a.a.ContextDefinition;
import p.a.a.b.AndroidLogger;
import p.a.c.KoinApplication;
import p.a.c.d.GlobalContext;
import p.a.c.e.BeanDefinition;
import p.a.c.e.Kind;
import p.a.c.f.KoinAppAlreadyStartedException;
import p.a.c.h.Level;
import p.a.c.i.Module;
import p.a.c.l.BeanRegistry;
import p.a.c.m.ScopeSet;

import s.a.Timber;

public final class MyApp extends Application {

    /**
     * Shared process-wide through Companion. Companion.getPharmacyId returns 0 until onCreate has
     * run.
     */
    public static boolean debugMode;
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
            // Set to false here, so this method never plants DebugTree and always starts
            // Crashlytics.
            debugMode = false;
            Context context = appContext;
            if (context != null) {
                String string = context.getString(R.string.phar_id);
                Intrinsics.checkExpressionValueIsNotNull(string, "(context.getString(R.string.phar_id))");
                // Throws NumberFormatException if phar_id is not a decimal integer. The catch
                // below rethrows it unchanged.
                pharmacyId = Integer.parseInt(string);
                if (debugMode) {
                    Timber.plant(new Timber.DebugTree());
                } else {
                    Fabric.with(this, new Crashlytics());
                }

                // Koin startup: Android logger, Android context and the app module
                KoinApplication koinApplication = KoinApplication.Companion.create();
                // Only one Koin application may be registered globally. A second start throws
                // before anything is replaced.
                if (GlobalContext.app != null) {
                    throw new KoinAppAlreadyStartedException("A Koin Application has already been started");
                }
                GlobalContext.app = koinApplication;
                Level level = Level.INFO;
                // The logger must be set before the isAt checks below read it.
                KoinApplication.Companion.setLogger(new AndroidLogger(level));
                if (KoinApplication.Companion.getLogger().isAt(Level.INFO)) {
                    KoinApplication.Companion.getLogger().info("[init] declare Android Context");
                }
                BeanRegistry beanRegistry = koinApplication.koin.rootScope.beanRegistry;
                ContextDefinition contextDefinition = new ContextDefinition(this);
                Kind kind = Kind.Single;
                // Context and Application are registered as singles before the app module loads,
                // so its definitions can resolve them.
                BeanDefinition contextBean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(Context.class));
                contextBean.definition = contextDefinition;
                contextBean.setKind(kind);
                beanRegistry.saveDefinition(contextBean);
                BeanRegistry beanRegistry2 = koinApplication.koin.rootScope.beanRegistry;
                ApplicationDefinition applicationDefinition = new ApplicationDefinition(this);
                Kind kind2 = Kind.Single;
                BeanDefinition applicationBean = new BeanDefinition<>(null, null, Reflection.getOrCreateKotlinClass(Application.class));
                applicationBean.definition = applicationDefinition;
                applicationBean.setKind(kind2);
                beanRegistry2.saveDefinition(applicationBean);
                Module module = KoinModules.appModule;
                if (module == null) {
                    Intrinsics.throwParameterIsNullException("modules");
                    throw null;
                }
                List list = KoinExt.listOf(module);
                // Module loading is timed only when INFO logging is on. Otherwise beans and scopes
                // are loaded directly, in that order.
                if (KoinApplication.logger.isAt(Level.INFO)) {
                    long nanoTime = System.nanoTime();
                    KoinApplication.access$loadModules(koinApplication, list);
                    // Nanoseconds divided by 1e6 gives milliseconds, e.g. 2,500,000 ns is 2.5 ms.
                    double duration = (System.nanoTime() - nanoTime) / 1E06;
                    int size = koinApplication.koin.rootScope.beanRegistry.definitions.size();
                    Iterable scopeSets = koinApplication.koin.scopeRegistry.definitions.values();
                    Intrinsics.checkExpressionValueIsNotNull(scopeSets, "definitions.values");
                    // The initial capacity is the number of scope sets when known, else 10.
                    ArrayList counts = new ArrayList<>(KoinExt.collectionSizeOrDefault(scopeSets, 10));
                    for (ScopeSet scopeSet : (Iterable<ScopeSet>) scopeSets) {
                        counts.add(scopeSet.definitions.size());
                    }
                    Iterator iterator = counts.iterator();
                    int total = 0;
                    while (iterator.hasNext()) {
                        total += ((Number) iterator.next()).intValue();
                    }
                    // Root definitions plus those in every scope set, e.g. 5 root with scope sets
                    // of 2 and 3 gives 10.
                    KoinApplication.logger.info("total " + (size + total) + " registered definitions");
                    KoinApplication.logger.info("load modules in " + duration + " ms");
                } else {
                    koinApplication.koin.rootScope.beanRegistry.loadModules(list);
                    koinApplication.koin.scopeRegistry.loadScopes(list);
                }
                if (KoinApplication.logger.isAt(Level.DEBUG)) {
                    long nanoTime = System.nanoTime();
                    // Eager instances are created in both branches; only the timing depends on
                    // DEBUG.
                    koinApplication.koin.createEagerInstances();
                    double duration = (System.nanoTime() - nanoTime) / 1E06;
                    KoinApplication.logger.debug("instances started in " + duration + " ms");
                } else {
                    koinApplication.koin.createEagerInstances();
                }

                StringBuilder sb = new StringBuilder();
                sb.append("phar");
                sb.append(pharmacyId);
                // Base topic, e.g. pharmacy id 12 gives "phar12", then "phar12_info" and
                // "phar12_offer".
                String sb2 = sb.toString();
                FirebaseMessaging.getInstance().subscribeToTopic(sb2).addOnCompleteListener(new SubscriptionListener(0, sb2));
                StringBuilder sb3 = new StringBuilder();
                sb3.append(sb2);
                sb3.append("_info");
                String sb4 = sb3.toString();
                // Every listener gets the base topic. The kind value picks the suffix it logs.
                FirebaseMessaging.getInstance().subscribeToTopic(sb4).addOnCompleteListener(new SubscriptionListener(1, sb2));
                StringBuilder sb5 = new StringBuilder();
                sb5.append(sb2);
                sb5.append("_offer");
                String sb6 = sb5.toString();
                FirebaseMessaging.getInstance().subscribeToTopic(sb6).addOnCompleteListener(new SubscriptionListener(2, sb2));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
        } catch (Throwable th) {
            // Rethrows the original throwable without wrapping, so failures keep their own type.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast is erased, so any Throwable, checked or not, leaves this method as itself.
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
            // Throws if read before MyApp.onCreate has assigned appContext.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        public final int getPharmacyId() {
            return MyApp.pharmacyId;
        }
    }
}
