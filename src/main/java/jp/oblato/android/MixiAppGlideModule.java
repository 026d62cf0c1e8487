package jp.oblato.android;

import android.content.Context;

import device.DeviceInfo;
import app.glide.BaseImageModule;

import com.bumptech.glide.Registry;

public final class MixiAppGlideModule extends BaseImageModule {
    @Override
    public final void registerComponents(final Context context, final com.bumptech.glide.b_2 glide, final Registry registry) {
        registry.p(new com.bumptech.glide.integration.okhttp3.b_2.a_2(DeviceInfo.getHttpClient()));
    }
}
