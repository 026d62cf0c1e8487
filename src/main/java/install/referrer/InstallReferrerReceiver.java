/*
 * Stores the install referrer string carried by an Intent and reports it to a server and to
 * analytics. handle waits on the session, injects the analytics tracker, and saves the first
 * referrer ever seen with a timestamp. If the referrer is non-empty, it then starts a background
 * thread running reportReferrer. reportReferrer splits the referrer into name/value pairs, posts
 * them as a form, and logs an install event tagged with utm_source and utm_medium. The injection
 * in handle must come before reportReferrer, which reads the injected tracker.
 */
package install.referrer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import device.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.inject.Inject;

import app.inject.RoboInjectors;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.tracker.AnalyticsTracker;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * インストール時の流入解析
 */
public class InstallReferrerReceiver implements ReferrerHandler {

  /**
   * Both '=' and '&' are token delimiters, so "utm_source=a&utm_medium=b" yields utm_source, a,
   * utm_medium, b, read two at a time. An odd token count such as "a=b&c" throws on the second
   * nextToken. That exception is recorded, postBody stays null, and nothing is sent or logged.
   * Consecutive delimiters collapse, so "a=&b=c" pairs a with b.
   */
  public static void reportReferrer(InstallReferrerReceiver receiver, String referrer) {
    FormBody postBody = null;
    try {
      FormBody.Builder builder = new FormBody.Builder();
      StringTokenizer tokenizer = new StringTokenizer(referrer, "=&");
      while (tokenizer.hasMoreTokens()) {
        String name = tokenizer.nextToken();
        String value = tokenizer.nextToken();
        builder.add(name, value);
      }
      postBody = builder.build();
    } catch (NoSuchElementException e) {
      FirebaseCrashlytics.getInstance().recordException(new LogException("NoSuchElementException: Install referrer = " + (referrer == null ? "null" : referrer)));
    }
    if (postBody != null) {
      Request request = new Request.Builder()
              .url("https://sns.example/system/appli_install_referrer.pl")
              .post(postBody)
              .build();
      OkHttpClient client = DeviceInfo.getHttpClient();
      try {
        // The call is synchronous, which is why this method runs on its own thread. The response
        // is closed at once, and a failed request still falls through to the analytics event.
        client.newCall(request).execute().close();
      } catch (IOException e) {
      }
      if (referrer != null) {
        HashMap<String, String> values = new HashMap<>();
        // This second pass splits the same string that already parsed without error, so it cannot
        // throw; a repeated name keeps its last value.
        StringTokenizer tokenizer = new StringTokenizer(referrer, "=&");
        while (tokenizer.hasMoreTokens()) {
          String name = tokenizer.nextToken();
          String value = tokenizer.nextToken();
          values.put(name, value);
        }
        String source = values.get("utm_source");
        if (source == null) {
          source = "unknown";
        }
        String medium = values.get("utm_medium");
        if (medium == null) {
          medium = "unknown";
        }
        receiver.mAnalysisHelper.logItemEvent(source, medium, "install", true);
      }
    }
  }

  /**
   * Null until handle runs the injector.
   */
  @Inject
  private AnalyticsTracker mAnalysisHelper;

  @Override
  public final void handle(Context context, Intent intent) {
    MixiSession session = (MixiSession) context.getApplicationContext();
    session.awaitAccountLoaded();
    RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
    String referrer = intent.getStringExtra("referrer");
    SharedPreferences preferences = MixiPreferenceFiles.STATIC.getPreferences(context);
    // Only the first referrer is kept; later referrers are still reported but do not overwrite it
    // or its timestamp.
    if (!preferences.contains("install_referrer")) {
      preferences.edit().putString("install_referrer", referrer).putLong("install_referrer_timestamp", System.currentTimeMillis()).apply();
    }
    if (!TextUtils.isEmpty(referrer)) {
      new Thread(() -> reportReferrer(this, referrer)).start();
    }
  }

}
