/*
 * Glide module, found through the @GlideModule annotation, that makes Glide load every GlideUrl
 * into an InputStream over OkHttp with the client from DeviceInfo.getHttpClient(), replacing any
 * loader registered for that pair.
 */
package jp.oblato.android;

import android.content.Context;

import device.DeviceInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public final class MixiAppGlideModule extends AppGlideModule {
    @Override
    public final void registerComponents(final Context context, final Glide glide, final Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(DeviceInfo.getHttpClient()));
    }
}
