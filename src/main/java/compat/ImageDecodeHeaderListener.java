/*
 * Configures an ImageDecoder once the image header is known. The constructor reads the decode
 * format, downsample strategy, hardware flag and color space from the options. onHeaderDecoded
 * then chooses the allocator, applies the low-RAM policy for RGB_565, rejects partial images, sets
 * a scaled target size and picks a target color space.
 */
package compat;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.l_2;
import com.bumptech.glide.load.resource.bitmap.q_2;

public final class ImageDecodeHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
  private static final String TAG = "ImageDecoder";
  private final q_2 pool = q_2.a();
  private final int requestedWidth;
  private final int requestedHeight;
  private final boolean isHardwareConfigSafe;
  private final DecodeFormat decodeFormat;
  private final DownsampleStrategy downsampleStrategy;
  private final PreferredColorSpace colorSpace;

  public ImageDecodeHeaderListener(int requestedWidth, int requestedHeight,
          com.bumptech.glide.load.e_2 options){
    this.requestedWidth = requestedWidth;
    this.requestedHeight = requestedHeight;
    decodeFormat = options.c(l_2.f);
    downsampleStrategy = options.c(DownsampleStrategy.f);
    com.bumptech.glide.load.d_2<Boolean> allowHardwareOption = l_2.i;
    // A missing option is treated as false instead of being unboxed, which would throw on null.
    isHardwareConfigSafe =
            options.c(allowHardwareOption) != null
                    && options.c(allowHardwareOption).booleanValue();
    colorSpace = options.c(l_2.g);
  }

  @Override
  public final void onHeaderDecoded(
          ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
    // The field is only a request; the answer from pool.c for the requested size decides which
    // allocator is used.
    boolean isHardwareConfigSafe =
            pool.c(
                    requestedWidth, requestedHeight, this.isHardwareConfigSafe, false);
    if (isHardwareConfigSafe) {
      TextImageViewCompat.useHardwareAllocator(decoder);
    } else {
      TextImageViewCompat.useSoftwareAllocator(decoder);
    }
    if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
      AudioImageCompat.useLowRamMemoryPolicy(decoder);
    }
    // Returning false from this listener makes a truncated or corrupt image fail the decode
    // instead of yielding a partly filled bitmap.
    decoder.setOnPartialImageListener(new NoOpPartialImageListener());
    Size size = info.getSize();
    // Integer.MIN_VALUE requests the original size
    int targetWidth =
            requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
    int targetHeight =
            requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;
    float scaleFactor =
            downsampleStrategy.b(
                    size.getWidth(),
                    size.getHeight(),
                    targetWidth,
                    targetHeight);
    // The source size is multiplied by the strategy's factor and rounded, so a 4000x3000 source
    // with a factor of 0.25 gets a 1000x750 target.
    int resizeX = Math.round(size.getWidth() * scaleFactor);
    int resizeY = Math.round(scaleFactor * size.getHeight());
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      size.getWidth();
      size.getHeight();
    }
    decoder.setTargetSize(resizeX, resizeY);
    // With no preferred color space the decoder keeps its default. On P and later, DISPLAY_P3 is
    // used only when it is requested and the source itself is wide-gamut; otherwise sRGB is used.
    if (colorSpace != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        decoder.setTargetColorSpace(
                ColorSpace.get(
                        colorSpace == PreferredColorSpace.DISPLAY_P3
                                && info.getColorSpace() != null
                                && info.getColorSpace().isWideGamut()
                                ? ColorSpace.Named.DISPLAY_P3
                                : ColorSpace.Named.SRGB));
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
      }
    }
  }
}
