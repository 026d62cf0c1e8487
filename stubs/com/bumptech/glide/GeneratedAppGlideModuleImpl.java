// Stand-in for the class that Glide's annotation processor generates in an app build (not run here): it hands Glide the app's module, MixiAppGlideModule, so images load through the app's HTTP client.
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import jp.oblato.android.MixiAppGlideModule;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MixiAppGlideModule appGlideModule = new MixiAppGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
