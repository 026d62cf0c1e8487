/*
 * Parses stored profile JSON into a MixiPerson with one shared Gson built in the static
 * initializer. Gson syntax errors are turned into MalformedJsonException, so callers handle a
 * single checked type.
 */
package app.myself;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import jp.oblato.android.commons.gson.EnumAdapterFactory;
import jp.oblato.android.commons.gson.FieldNamingPolicy;
import jp.oblato.entity.MixiPerson;

/**
 * プリファレンスからロードするMyselfのJSONをパースする。
 */
@Deprecated
public class MyselfJsonParser {

  /**
   * JSONのパーサ
   */
  private static final Gson GSON;

  static {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Both settings are fixed for the lifetime of the class, because GSON is built only once here.
    gsonBuilder.setFieldNamingStrategy(FieldNamingPolicy.MIXI_JAVA);
    gsonBuilder.registerTypeAdapterFactory(EnumAdapterFactory.LOWER_CASE);
    GSON = gsonBuilder.create();
  }

  /**
   * MyselfのJSONデータをパースする。
   *
   * @param myselfJson MyselfのJSONデータ
   * @return パースされたMyself
   * @throws com.google.gson.stream.MalformedJsonException JSONが壊れている場合
   */
  public static MixiPerson parse(final String myselfJson) throws MalformedJsonException {
    try {
      return GSON.fromJson(myselfJson, MixiPerson.class);
    } catch (JsonSyntaxException e) {
      // The Gson exception is kept as the cause.
      throw new MalformedJsonException(e);
    }
  }

}
