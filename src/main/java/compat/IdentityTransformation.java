package compat;

import android.content.Context;

import com.bumptech.glide.load.engine.t_2;

import java.security.MessageDigest;

/**
 * A transformation that simply hands back the passed in asset.
 */
public final class IdentityTransformation<T> implements com.bumptech.glide.load.h_2<T> {
  /**
   * One raw instance serves every T because it holds no state and never looks at the value.
   */
  private static final IdentityTransformation INSTANCE = new IdentityTransformation<>();

  private IdentityTransformation(){}

  /** Returns an instance of the transformation for a specific type. */
  public static <T> IdentityTransformation<T> getInstance() {
    return INSTANCE;
  }

  @Override
  public final t_2<T> b(Context context, t_2<T> resource, int outWidth, int outHeight) {
    // Returns the very same resource object, unchanged.
    return resource;
  }

  // Do nothing.
  @Override
  public final void a(MessageDigest digest){}
}
