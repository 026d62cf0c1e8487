/*
 * Wrappers for PrecomputedText parameter builders, accessibility headings and the ImageDecoder
 * allocator choice. ImageDecodeHeaderListener calls one of the two allocator methods, depending on
 * the answer it gets for the requested size.
 */
package compat;

import android.graphics.ImageDecoder;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public final class TextImageViewCompat {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static void useHardwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    public static void setHeading(View view) {
        view.setAccessibilityHeading(true);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
