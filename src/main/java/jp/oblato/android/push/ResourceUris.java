package jp.oblato.android.push;

import android.net.Uri;

/**
 * リソースURI.
 */
public class ResourceUris {

  /**
   * リソースのベースURI.
   */
  public static final Uri RESOURCE_URI = Uri.parse("mixi://resource");

}
