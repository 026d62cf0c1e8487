package app.crashreporting;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class that detects the framework (if possible) in which the application is running.
 * Instances of this class cache framework information detected.
 */
public final class FrameworkDetector {
   private final Context context;
   /**
    * Null until the first getter call, then reused by both getters.
    */
   private FrameworkDetector.FrameworkInfo frameworkInfo;

   private final class FrameworkInfo {
      private final String frameworkName;
      private final String frameworkVersion;

      FrameworkInfo() {
         // A non-zero identifier means the app defines this string resource. Its value becomes the
         // version.
         int resourceId = CommonUtils.getResourcesIdentifier(context, "com.google.firebase.crashlytics.unity_version", "string");
         CrashlyticsLogger logger = CrashlyticsLogger.getInstance();
         // The resource check runs first, so an app that matches both checks reports the first
         // framework.
         if (resourceId != 0) {
            frameworkName = "Unity";
            frameworkVersion = context.getResources().getString(resourceId);
            logger.logVerbose();
         } else if (FrameworkDetector.hasFlutterAssets(FrameworkDetector.this)) {
            frameworkName = "Flutter";
            // No version is read for this framework.
            frameworkVersion = null;
            logger.logVerbose();
         } else {
            frameworkName = null;
            frameworkVersion = null;
         }
      }
   }

   public FrameworkDetector(Context context) {
      this.context = context;
      this.frameworkInfo = null;
   }

   /**
    * The asset is opened only to test that it exists. The stream is closed at once, and any
    * IOException, including a missing file, yields false.
    */
   static boolean hasFlutterAssets(FrameworkDetector self) {
      boolean res = false;
      AssetManager assets = self.context.getAssets();
      if (assets != null) {
         try {
            InputStream stream = self.context.getAssets().open("flutter_assets/NOTICES.Z");
            if (stream != null) {
               stream.close();
            }
            res = true;
         } catch (IOException ignored) {}
      }
      return res;
   }

   /**
    * Detect the framework using which the app was built.
    *
    * @return The name of the framework used to build the app or {@code null} if it is being
    *     built with no particular framework.
    */
   public String getFrameworkName() {
      // The first call runs detection; later calls reuse the cached result.
      if (frameworkInfo == null) {
         frameworkInfo = new FrameworkInfo();
      }
      return frameworkInfo.frameworkName;
   }

   /**
    * Detect the version of the detected framework.
    *
    * @return The version of the framework or {@code null} if a version was not detected.
    */
   public String getFrameworkVersion() {
      if (frameworkInfo == null) {
         frameworkInfo = new FrameworkInfo();
      }
      return frameworkInfo.frameworkVersion;
   }
}
