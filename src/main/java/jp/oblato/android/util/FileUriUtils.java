package jp.oblato.android.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

  // the FileProvider of the manifest is registered under the package name plus this suffix
  private static final String AUTHORITY_SUFFIX = ".fileprovider";

  public static Uri getUriForFile(Context context, File file) {
    return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
  }
}
