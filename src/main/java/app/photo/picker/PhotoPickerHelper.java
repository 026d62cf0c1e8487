/*
 * Turns camera and gallery results into Uris the app can use. startCapture creates a target file
 * in external storage, records its Uri and path in captureInfo and launches the camera with
 * request code 1. handleCaptureResult later finds or inserts that photo in the MediaStore images
 * table and removes the local file once the photo is there. saveState and restoreState keep
 * captureInfo across activity recreation, which handleCaptureResult depends on, while
 * resolvePickedUri passes gallery Uris through and converts those from the Google Photos provider.
 */
package app.photo.picker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import app.database.CursorUtils;

import fileutil.FileHasher;
import fileutil.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.CaptureInfoHolder;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.photo.PhotoPickerFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.FileUriUtils;
import jp.oblato.android.util.ImageUtil;

public class PhotoPickerHelper extends ContextHelper {
   private CaptureInfoHolder captureInfo;

   /**
    * Needs captureInfo from startCapture or restoreState. It returns a media-store Uri for a
    * matched or inserted photo, or the camera's own Uri when that points elsewhere. It returns
    * null when the capture was cancelled or could not be stored.
    */
   public final Uri handleCaptureResult(int resultCode, Intent data) {
      File file = new File(this.captureInfo.getCaption());
      // -1 is Activity.RESULT_OK; any other code counts as cancelled, and only the leftover
      // capture file is deleted.
      if (resultCode == -1) {
         Uri uri;
         if (data != null) {
            uri = data.getData();
            if (uri == null) {
               // Some camera apps put the result in EXTRA_STREAM instead of the data Uri.
               uri = data.getParcelableExtra("android.intent.extra.STREAM");
            }

            // A returned Uri equal to the one handed to the camera is mapped to the plain file
            // Uri, so the check below treats it as our own file.
            if (this.captureInfo.getImageUri().equals(uri)) {
               uri = Uri.fromFile(file);
            }
         } else {
            uri = null;
         }

         // the camera wrote to our own file: find it in the media store or add it there
         if (uri == null || uri.equals(Uri.fromFile(file))) {
            long length = file.length();
            String[] selectionArgs = new String[2];
            // The row is matched on the value getDateTaken returns for the file plus the file's
            // byte size, so both must equal what the media store recorded.
            selectionArgs[0] = String.valueOf(PhotoPickerActivity.getDateTaken(file.getAbsolutePath()));
            selectionArgs[1] = String.valueOf(length);
            ContentResolver resolver = this.getContext2().getContentResolver();
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Rows are sorted newest date_added first, so when several rows match, the most
            // recently added one is used.
            Cursor cursor = resolver.query(contentUri, new String[]{"_id", "datetaken", "_size"}, "datetaken=? AND _size=?", selectionArgs, "date_added DESC");
            if (cursor != null) {
               try {
                  if (cursor.moveToFirst()) {
                     uri = ContentUris.withAppendedId(contentUri, cursor.getLong(cursor.getColumnIndex("_id")));
                  } else {
                     uri = null;
                  }
               } finally {
                  CursorUtils.closeQuietly(cursor);
               }
            } else {
               uri = null;
            }

            // No matching row was found: one is inserted and the file is copied into it.
            if (uri == null) {
               FileOutputStream output = null;
               FileInputStream input = null;
               Uri inserted = null;
               try {
                  long now = (new Date()).getTime();
                  long dateTaken = PhotoPickerActivity.getDateTaken(file.getAbsolutePath());
                  ContentValues values = new ContentValues();
                  values.put("date_added", Long.valueOf(now));
                  values.put("title", file.getName());
                  values.put("mime_type", "image/jpeg");
                  values.put("description", "nexa Photo");
                  ExifInterface exif;

                  try {
                     exif = new ExifInterface(file.getAbsolutePath());
                  } catch (IOException e) {
                     Log.e("PhotoPickerActivity", "cannot read exif", e);
                     exif = null;
                  }

                  int orientation;
                  if (exif != null) {
                     // Standard EXIF orientation codes become degrees: 3 gives 180, 6 gives 90 and
                     // 8 gives 270; a missing tag (-1), any other value or an unreadable file
                     // gives 0.
                     int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                     if (exifOrientation == 3) {
                        orientation = 180;
                     } else if (exifOrientation == 6) {
                        orientation = 90;
                     } else if (exifOrientation == 8) {
                        orientation = 270;
                     } else {
                        orientation = 0;
                     }
                  } else {
                     orientation = 0;
                  }

                  values.put("orientation", Integer.valueOf(orientation));
                  // A negative result from getDateTaken falls back to the current time, so
                  // datetaken is always set.
                  if (dateTaken >= 0L) {
                     values.put("datetaken", Long.valueOf(dateTaken));
                  } else {
                     values.put("datetaken", Long.valueOf(now));
                  }

                  inserted = this.getContext2().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                  // Any failure in the insert, the stream open or cast, or the copy lands in the
                  // catch, leaving uri null.
                  output = (FileOutputStream) this.getContext2().getContentResolver().openOutputStream(inserted);
                  input = new FileInputStream(file);
                  FileHasher.copy(input, output);
                  uri = inserted;
               } catch (Exception e) {
                  Log.e("PhotoPickerActivity", "cannot copy image to media store", e);
                  uri = null;
               } finally {
                  IoUtils.closeQuietly(output);
                  IoUtils.closeQuietly(input);
               }

               // The local file is deleted only after a successful copy; on failure the inserted
               // row is deleted, so no empty media entry remains.
               if (uri != null) {
                  file.delete();
               } else if (inserted != null) {
                  this.getContext2().getContentResolver().delete(inserted, null, null);
               }
            } else {
               // A matching row was found: the local file is deleted unless the row's path is that
               // same file, which would leave the row pointing at nothing.
               String path = FileHasher.getPathFromUri(this.getContext2().getContentResolver(), uri);
               if (path != null && !file.equals(new File(path))) {
                  file.delete();
               }
            }
         }

         if (uri != null) {
            return uri;
         }
      } else if (file.exists()) {
         file.delete();
      }

      return null;
   }

   /**
    * Non-content Uris, Uris with no host and hosts without com.google.android.apps.photos are
    * returned unchanged. Google Photos Uris are converted by ImageUtil.convertToFileUri as JPEG,
    * and if that throws FileNotFoundException the original Uri is returned.
    */
   public final Uri resolvePickedUri(int resultCode, Intent data) {
      if (resultCode != -1) {
         return null;
      } else {
         Uri uri = data.getData();
         if (uri == null) {
            return null;
         } else if (!"content".equals(uri.getScheme())) {
            return uri;
         } else {
            String host = uri.getHost();
            if (host == null) {
               return uri;
            } else if (!host.contains("com.google.android.apps.photos")) {
               return uri;
            } else {
               try {
                  uri = ImageUtil.convertToFileUri(this.getContext2(), uri, Bitmap.CompressFormat.JPEG);
               } catch (FileNotFoundException e) {
                  Log.e("b", "Failed to open image from gallery.");
               }

               return uri;
            }
         }
      }
   }

   /**
    * After the activity is recreated, this must run before handleCaptureResult, since that method
    * reads captureInfo.
    */
   public final void restoreState(Bundle savedState) {
      if (savedState != null) {
         this.captureInfo = (CaptureInfoHolder) savedState.getParcelable("jp.oblato.android.app.photo.helper.PhotoPickerHelper.SAVE_INSTANCE_CAPTURED_IMAGE");
      }

   }

   /**
    * Uses the same key that restoreState reads.
    */
   public final void saveState(Bundle outState) {
      outState.putParcelable("jp.oblato.android.app.photo.helper.PhotoPickerHelper.SAVE_INSTANCE_CAPTURED_IMAGE", this.captureInfo);
   }

   /**
    * Returns without doing anything when no app handles IMAGE_CAPTURE. The file is named nexa-
    * plus the current time in milliseconds plus .jpg, for example nexa-12345.jpg.
    */
   public final void startCapture(PhotoPickerFragment fragment) {
      Context context = this.getContext2();
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      if (intent.resolveActivity(context.getPackageManager()) == null) {
         return;
      } else {
         Locale locale = Locale.US;
         StringBuilder nameBuilder = new StringBuilder("nexa-");
         nameBuilder.append((new Date()).getTime());
         nameBuilder.append(".jpg");
         String fileName = nameBuilder.toString();
         File directory;
         // From API 29 the app-specific Pictures directory is used; older versions use
         // Android/Data/<package>/data under the external storage root.
         if (Build.VERSION.SDK_INT >= 29) {
            directory = this.getContext2().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         } else {
            StringBuilder pathBuilder = new StringBuilder("Android/Data/");
            pathBuilder.append(context.getPackageName());
            pathBuilder.append("/data");
            directory = new File(Environment.getExternalStorageDirectory(), pathBuilder.toString());
         }

         // If the directory is null, or is missing and cannot be created, a toast is shown, and
         // outside MODE_PICK_PHOTO the fragment gets returnUri(0, null, null).
         if (directory != null && (directory.exists() || directory.mkdirs())) {
            File file = new File(directory, fileName);
            file.toString();
            // The Uri from FileUriUtils goes to the camera as the output extra, and captureInfo
            // keeps both that Uri and the file path for handleCaptureResult.
            Uri uri = FileUriUtils.getUriForFile(context, file);
            this.captureInfo = new CaptureInfoHolder(uri, file.toString());
            intent.putExtra("output", uri);
            intent.putExtra("android.intent.extra.videoQuality", 1);
            // Uses request code 1; the result comes back through the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 1);
         } else {
            Toast.makeText(context, R.string.photo_capture_error_no_external_storage, Toast.LENGTH_LONG).show();
            if (fragment.getMode() != PhotoPickerActivity.Mode.MODE_PICK_PHOTO) {
               fragment.returnUri(0, null, null);
            }
         }

      }
   }
}
