package jp.oblato.android.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

import app.inject.RoboInjectors;

/**
 * ローダを使えるサービスの基底クラス。メンバの注入も行う。
 * ローダはサービスの生成から破棄まで動く。
 */
public abstract class BaseLoaderService extends Service implements LifecycleOwner, ViewModelStoreOwner {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private final ViewModelStore mViewModelStore = new ViewModelStore();

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
        // A service has no visible phase, so it counts as started from creation on; that is
        // what lets the loaders run.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        // Loaders are stopped and destroyed before the service goes away.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mViewModelStore.clear();
        super.onDestroy();
        RoboInjectors.destroy2(this);
    }

    /**
     * Started, not bound: no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * このサービスのローダマネージャ。
     */
    public LoaderManager getLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /** {@inheritDoc} */
    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mViewModelStore;
    }
}
