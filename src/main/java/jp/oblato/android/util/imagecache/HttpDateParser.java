package jp.oblato.android.util.imagecache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTPヘッダの日付 (RFC 1123, 例 "Sun, 06 Nov 1994 08:49:37 GMT") を解析する.
 */
final class HttpDateParser {

  private HttpDateParser() {
  }

  /**
   * @param value ヘッダの値
   * @return 日時
   * @throws ParseException 形式が違う場合
   */
  static Date parse(String value) throws ParseException {
    // SimpleDateFormat is not thread-safe and downloads run on several threads, so each call
    // makes its own.
    final SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format.parse(value);
  }
}
