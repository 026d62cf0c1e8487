/*
 * Five static wrappers, each making one platform call: creating a tracing config builder, flagging
 * a job important while in the foreground, permitting non-SDK API use in a VM policy, building
 * text params, and casting to ImageDecoder.Source.
 */
package compat;

import android.app.job.JobInfo;
import android.graphics.ImageDecoder;
import android.os.StrictMode;
import android.text.PrecomputedText;
import android.webkit.TracingConfig;

public final class MiscApiCompat {
    // TracingConfig.Builder()
    public static void newTracingConfigBuilder() {
        new TracingConfig.Builder();
    }

    // JobInfo.Builder.setImportantWhileForeground
    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    // StrictMode.VmPolicy.Builder.permitNonSdkApiUsage
    public static void allowNonSdkApiUsage(StrictMode.VmPolicy.Builder builder) {
        builder.permitNonSdkApiUsage();
    }

    // PrecomputedText.Params.Builder.build
    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    // ImageDecoder.Source casting
    public static void castToImageSource(Object o) {
        // Throws ClassCastException if the object is not an ImageDecoder.Source.
        ImageDecoder.Source source = (ImageDecoder.Source) o;
    }
}
