package app.emoji;

import java.util.regex.Pattern;

/**
 * 本文中の絵文字タグ ([m:12] など) の書式と、タグの番号から絵文字画像の番号への変換.
 * タグの種別は m (共通絵文字) のほか i, e, s (携帯各社の絵文字) がある。
 */
final class EmojiTags {

    /**
     * 絵文字タグ. group(1) が種別、group(2) が番号。
     */
    static final Pattern TAG_PATTERN = Pattern.compile("\\[([iesm]):(\\d+)\\]");

    private EmojiTags() {
    }

    /**
     * タグの番号を emoji_m_N 画像の番号に変換する.
     * 画像は共通絵文字 (m) の分だけあるため、m 以外の種別は対応する画像が無いものとして 0 を返す
     * (呼び出し側はタグを画像にしない)。
     *
     * @param rawId    タグの番号
     * @param category タグの種別
     * @return 画像の番号。対応する画像が無い場合は 0
     */
    static int toEmojiId(final int rawId, final String category) {
        if ("m".equals(category)) {
            return rawId;
        }
        return 0;
    }
}
