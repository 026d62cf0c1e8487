/*
 * Keeps one Guice injector per Application and builds it on first request. getInjector returns the
 * cached injector or calls createAppInjector, which joins AppRoboModule with extra module classes
 * named in a string-array resource. createInjector then routes static injection requests to the
 * application's ResourceListener and lets Guice build. getScopedInjector wraps that injector for
 * one Context, sharing the per-application ViewListener. Every read and write of the three maps
 * holds the RoboInjectors class lock, since WeakHashMap has no locking of its own.
 */
package app.inject;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Stage;
import com.google.inject.spi.DefaultElementVisitor;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.google.inject.spi.StaticInjectionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import roboguice.event.EventManager;
import roboguice.inject.ContextScope;
import roboguice.inject.ContextScopedRoboInjector;
import roboguice.inject.ResourceListener;
import roboguice.inject.ViewListener;

import fensator.commons.exception.CommonRuntimeException;

import app.inject2.RoboInjectorDelegate;

public class RoboInjectors {
	
	/** ステージ */
	public static final Stage stage = Stage.PRODUCTION;
	
	/**
	 * Weak keys let an entry drop out once its Application is no longer reachable elsewhere.
	 */
	protected static WeakHashMap<Application, Injector> injectors = new WeakHashMap<Application, Injector>();
	protected static WeakHashMap<Application, ResourceListener> resourceListeners = new WeakHashMap<Application, ResourceListener>();
	protected static WeakHashMap<Application, ViewListener> viewListeners = new WeakHashMap<Application, ViewListener>();

	private RoboInjectors() {
		// do nothing
	}


	/**
	 * The first locked read is the fast path. The map is read again under the lock so two threads
	 * cannot each build an injector.
	 */
	public static Injector getInjector(final Application application) {
		// This local hides the static field of the same name, so the field is read through the
		// class name.
		Injector injectors;
		synchronized (RoboInjectors.class) {
			injectors = RoboInjectors.injectors.get(application);
		}
		if (injectors != null) {
			return injectors;
		}
		synchronized (RoboInjectors.class) {
			injectors = RoboInjectors.injectors.get(application);
			if (injectors == null) {
				// createAppInjector takes the same class lock again; Java monitors are reentrant,
				// so this does not deadlock.
				return createAppInjector(application, stage);
			}
		}
		return injectors;
	}

	public static RoboInjectorDelegate getScopedInjector(final Context context){
		// The application context is cast to Application and used as the key for the cached
		// injector and view listener.
		final Application application = (Application) context.getApplicationContext();
		// A new delegate is built on every call; only the injector and view listener behind it are
		// shared.
		return new RoboInjectorDelegate(new ContextScopedRoboInjector(context, getInjector(application), getViewListener(application)));
	}

	public static void destroy2(ContextWrapper context){
		final RoboInjectorDelegate injector = getScopedInjector(context);
        injector.getInstance(EventManager.class).destroy();
        injector.getInstance(ContextScope.class).destroy(context);
        synchronized (RoboInjectors.class) {
            injectors.remove(context);
        }
	}

	protected static ResourceListener getResourceListener(final Application application) {
		synchronized (RoboInjectors.class) {
			ResourceListener instance = resourceListeners.get(application);
			// Created lazily under the lock, so each live application gets one listener.
			if (instance == null) {
				resourceListeners.put(application, instance = new ResourceListener(application));
			}
			return instance;
		}
	}

	protected static ViewListener getViewListener(final Application application) {
		synchronized (RoboInjectors.class) {
			ViewListener instance = viewListeners.get(application);
			if (instance == null) {
				viewListeners.put(application, instance = new ViewListener());
			}
			return instance;
		}
	}

	/**
	 * Creates an injector for the specified application,
	 * with the modules listed in the fensator_modules array resource.
	 *
	 */
	public static Injector createAppInjector(final Application application, final Stage stage) {
		synchronized (RoboInjectors.class) {
			// Extra module class names come from the "fensator_modules" array resource. If that
			// resource is absent, no extra modules are added.
			final int arrayResourceId = application.getResources().getIdentifier("fensator_modules", "array", application.getPackageName());
			final String[] strModules = arrayResourceId > 0 ? application.getResources().getStringArray(arrayResourceId) : new String[0];
			final List<com.google.inject.Module> modules = new ArrayList<>();
			// AppRoboModule goes first and uses the same cached listeners that getScopedInjector
			// later reads.
			modules.add(new AppRoboModule(application, new ContextScope(), getViewListener(application), getResourceListener(application)));
			try {
				for (final String strModule : strModules) {
					// asSubclass throws ClassCastException when the named class is not a Guice
					// Module.
					final Class<? extends com.google.inject.Module> moduleClass = Class.forName(strModule).asSubclass(com.google.inject.Module.class);
					try {
						// A constructor whose single parameter is exactly Context is preferred and
						// receives the application; one declared for Application would not match,
						// so the no-argument constructor is tried instead.
						modules.add(moduleClass.getDeclaredConstructor(Context.class).newInstance(application));
					} catch (NoSuchMethodException e) {
						modules.add(moduleClass.getDeclaredConstructor().newInstance());
					}
				}
			} catch (final Exception ex) {
				// Any failure here, such as an unknown class name or a constructor that throws,
				// stops the build before anything is stored in the map.
				throw new CommonRuntimeException(ex);
			}
            final Injector injector = createInjector(application, stage, modules.toArray(new com.google.inject.Module[0]));
			injectors.put(application, injector);
			return injector;
		}
	}
	
	public static Injector createInjector(final Application application, final Stage stage, final com.google.inject.Module ... modules) {
        // Elements.getElements runs each module's configure to record its elements, so configure
        // runs again inside Guice.createInjector. Only StaticInjectionRequest is handled; other
        // elements fall to the default visitor and are ignored.
        for (final Element element : Elements.getElements(modules)) {
            element.acceptVisitor(new DefaultElementVisitor<Object>() {
                @Override
                public final Object visit(StaticInjectionRequest request) {
                    getResourceListener(application).requestStaticInjection(request.getType());
                    return null;
                }
            });
        }

        synchronized (RoboInjectors.class) {
            // PRODUCTION stage makes Guice create singletons eagerly, so a failing singleton
            // surfaces here.
            final Injector injector = Guice.createInjector(stage, modules);
            injectors.put(application, injector);
            return injector;
        }
    }
}
