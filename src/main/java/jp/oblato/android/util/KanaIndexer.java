/*
 * Chooses the section heading shown above a group of rows in a list sorted by reading: the first
 * meaningful character of a string is mapped to the first kana of its row of the Japanese
 * syllabary, to an uppercase ASCII letter, to 他 for CJK ideographs, or to # for anything else.
 * indexLabelOf skips leading half-width voicing marks and looks the next character up in
 * kanaRowMap. If there is no entry, it decomposes that character with Unicode NFD and looks up the
 * first resulting character. Both maps are filled once in the static initializer and are only read
 * after that, so calls share them without changing them.
 */
package jp.oblato.android.util;

import java.text.Normalizer;
import java.util.HashMap;

/**
 * Only static members are shown, so callers use indexLabelOf directly and hold no state of their
 * own.
 */
public class KanaIndexer {
    /**
     * Maps a single char to its heading. Kana of every width, size and voicing map to the hiragana
     * that starts their row, for example ガ to か. Latin letters of either width or case map to the
     * uppercase ASCII letter. Any char that is not a key falls through to the later steps in
     * indexLabelOf.
     */
    private static final HashMap<Character, String> kanaRowMap = new HashMap<>();
    /**
     * Used as a set: every value is null and only containsKey is consulted, so get could not tell
     * a member from a non-member.
     */
    private static final HashMap<Character, String> voicedSoundMarks = new HashMap<>();
    
    /**
     * 一覧表示時に使われる「見出し行」のタイトルを決定します。
     * 
     * @param input
     *            ここに与えられた文字列の最初の文字を元に、表示すべき文字（列）を返します。
     * @return
     *         見出しとなる文字列。null は返しません。
     */
    public static String indexLabelOf(String input) {
        // # is the heading for null or empty input and for any first character that is neither
        // listed nor an ideograph after decomposition, such as a digit or punctuation mark.
        String result = "#";

        if (input == null || input.length() <= 0) {
            return result;
        }

        Character firstCharacter = null;

        // Skip Voiced Sound Mark
        for (int i = 0; i < input.length(); i++) {
            firstCharacter = input.charAt(i);
            if (!voicedSoundMarks.containsKey(firstCharacter)) {
                break;
            }
        }
        if (firstCharacter == null) {
            return result;
        }

        // A direct hit settles most input: ぷ gives は, ヶ gives か, q gives Q and full-width Ｍ gives
        // M.
        String rowLabel = kanaRowMap.get(firstCharacter);

        // Only the main CJK Unified Ideographs block matches here. Extension blocks have their own
        // UnicodeBlock constants, and a lone surrogate half matches no ideograph block, so those
        // fall through.
        if (rowLabel == null
                && Character.UnicodeBlock.of(firstCharacter) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            rowLabel = "他";
        }

        if (rowLabel != null) {
            return rowLabel;
        }

        // 合成済みの文字は分解した先頭の文字で判定する
        String characterString = String.valueOf(firstCharacter);

        // A character already in NFD form would decompose to itself and give the same lookup
        // again, so the fallback heading is returned at once. Examples are 7, @, and half-width
        // kana, whose width mapping is a compatibility decomposition rather than a canonical one.
        if (Normalizer.isNormalized(characterString, Normalizer.Form.NFD)) {
            return result;
        }

        // Canonical decomposition strips accents and similar marks from precomposed letters: É
        // becomes E followed by a combining acute accent, so its heading is E. A precomposed
        // Hangul syllable decomposes to jamo, which are not keys and not ideographs, so it ends as
        // #.
        String normalized = Normalizer
                .normalize(characterString, Normalizer.Form.NFD);
        if (normalized == null || normalized.isEmpty()) {
            return result;
        }

        // Voiced Sound Mark 処理した後の文字
        Character decomposeReadCharacter = normalized.charAt(0);

        // The second lookup uses the same table as the first, so a decomposed base letter gets
        // exactly the heading its plain form would get.
        String decomposeReadResult = kanaRowMap.get(decomposeReadCharacter);
        if (decomposeReadResult != null) {
            result = decomposeReadResult;
        } else if (Character.UnicodeBlock.of(decomposeReadCharacter) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            result = "他";
        }
        return result;
    }

    /**
     * Full-width hiragana, plain and voiced. Each constant below is a key in kanaRowMap, and the
     * heading it gets depends on the put calls in the static initializer, not on where it is
     * declared.
     */
    private static final char HIRAGANA_A = 'あ';
    private static final char HIRAGANA_I = 'い';
    private static final char HIRAGANA_U = 'う';
    private static final char HIRAGANA_E = 'え';
    private static final char HIRAGANA_O = 'お';
    private static final char HIRAGANA_KA = 'か';
    private static final char HIRAGANA_KI = 'き';
    private static final char HIRAGANA_KU = 'く';
    private static final char HIRAGANA_KE = 'け';
    private static final char HIRAGANA_KO = 'こ';
    /**
     * Voiced and semi-voiced kana are single precomposed chars with their own code points, so each
     * needs its own key. All of them are filed under the row of their unvoiced base, for example が
     * under か and ぱ under は.
     */
    private static final char HIRAGANA_GA = 'が';
    private static final char HIRAGANA_GI = 'ぎ';
    private static final char HIRAGANA_GU = 'ぐ';
    private static final char HIRAGANA_GE = 'げ';
    private static final char HIRAGANA_GO = 'ご';
    private static final char HIRAGANA_SA = 'さ';
    private static final char HIRAGANA_SI = 'し';
    private static final char HIRAGANA_SU = 'す';
    private static final char HIRAGANA_SE = 'せ';
    private static final char HIRAGANA_SO = 'そ';
    private static final char HIRAGANA_ZA = 'ざ';
    private static final char HIRAGANA_ZI = 'じ';
    private static final char HIRAGANA_ZU = 'ず';
    private static final char HIRAGANA_ZE = 'ぜ';
    private static final char HIRAGANA_ZO = 'ぞ';
    private static final char HIRAGANA_TA = 'た';
    private static final char HIRAGANA_TI = 'ち';
    /**
     * つ and づ both carry a TU suffix because the names distinguish them only by number. Both end
     * up in the た row.
     */
    private static final char HIRAGANA_TU1 = 'つ';
    private static final char HIRAGANA_TE = 'て';
    private static final char HIRAGANA_TO = 'と';
    private static final char HIRAGANA_DA = 'だ';
    private static final char HIRAGANA_DI = 'ぢ';
    private static final char HIRAGANA_TU2 = 'づ';
    private static final char HIRAGANA_DE = 'で';
    private static final char HIRAGANA_DO = 'ど';
    private static final char HIRAGANA_NA = 'な';
    private static final char HIRAGANA_NI = 'に';
    private static final char HIRAGANA_NU = 'ぬ';
    private static final char HIRAGANA_NE = 'ね';
    private static final char HIRAGANA_NO = 'の';
    private static final char HIRAGANA_HA = 'は';
    private static final char HIRAGANA_HI = 'ひ';
    private static final char HIRAGANA_FU = 'ふ';
    private static final char HIRAGANA_HE = 'へ';
    private static final char HIRAGANA_HO = 'ほ';
    private static final char HIRAGANA_BA = 'ば';
    private static final char HIRAGANA_BI = 'び';
    private static final char HIRAGANA_BU = 'ぶ';
    private static final char HIRAGANA_BE = 'べ';
    private static final char HIRAGANA_BO = 'ぼ';
    private static final char HIRAGANA_PA = 'ぱ';
    private static final char HIRAGANA_PI = 'ぴ';
    private static final char HIRAGANA_PU = 'ぷ';
    private static final char HIRAGANA_PE = 'ぺ';
    private static final char HIRAGANA_PO = 'ぽ';
    private static final char HIRAGANA_MA = 'ま';
    private static final char HIRAGANA_MI = 'み';
    private static final char HIRAGANA_MU = 'む';
    private static final char HIRAGANA_ME = 'め';
    private static final char HIRAGANA_MO = 'も';
    private static final char HIRAGANA_YA = 'や';
    private static final char HIRAGANA_YU = 'ゆ';
    private static final char HIRAGANA_YO = 'よ';
    private static final char HIRAGANA_RA = 'ら';
    private static final char HIRAGANA_RI = 'り';
    private static final char HIRAGANA_RU = 'る';
    private static final char HIRAGANA_RE = 'れ';
    private static final char HIRAGANA_RO = 'ろ';
    private static final char HIRAGANA_WA = 'わ';
    /**
     * ゐ and ゑ are put under the や row in the static initializer, not the わ row; a change to that
     * choice belongs in the put calls.
     */
    private static final char HIRAGANA_WI = 'ゐ';
    private static final char HIRAGANA_WE = 'ゑ';
    private static final char HIRAGANA_WO = 'を';
    private static final char HIRAGANA_N = 'ん';
    /**
     * ゔ has no row of its own and is filed under あ, alongside う.
     */
    private static final char HIRAGANA_VU = 'ゔ';
    /**
     * Small kana are distinct chars from their full-size forms, and each maps to the same row as
     * its full-size form, for example ぁ to あ, っ to た and ゃ to や.
     */
    private static final char HIRAGANA_PS_A = 'ぁ';
    private static final char HIRAGANA_PS_I = 'ぃ';
    private static final char HIRAGANA_PS_U = 'ぅ';
    private static final char HIRAGANA_PS_E = 'ぇ';
    private static final char HIRAGANA_PS_O = 'ぉ';
    private static final char HIRAGANA_PS_TU = 'っ';
    private static final char HIRAGANA_PS_YA = 'ゃ';
    private static final char HIRAGANA_PS_YU = 'ゅ';
    private static final char HIRAGANA_PS_YO = 'ょ';
    private static final char HIRAGANA_PS_WA = 'ゎ';

    /**
     * Full-width katakana mirror the hiragana set and get the same headings, so ア and あ both give
     * あ.
     */
    private static final char KATAKANA_A = 'ア';
    private static final char KATAKANA_I = 'イ';
    private static final char KATAKANA_U = 'ウ';
    private static final char KATAKANA_E = 'エ';
    private static final char KATAKANA_O = 'オ';
    private static final char KATAKANA_KA = 'カ';
    private static final char KATAKANA_KI = 'キ';
    private static final char KATAKANA_KU = 'ク';
    private static final char KATAKANA_KE = 'ケ';
    private static final char KATAKANA_KO = 'コ';
    private static final char KATAKANA_GA = 'ガ';
    private static final char KATAKANA_GI = 'ギ';
    private static final char KATAKANA_GU = 'グ';
    private static final char KATAKANA_GE = 'ゲ';
    private static final char KATAKANA_GO = 'ゴ';
    private static final char KATAKANA_SA = 'サ';
    private static final char KATAKANA_SI = 'シ';
    private static final char KATAKANA_SU = 'ス';
    private static final char KATAKANA_SE = 'セ';
    private static final char KATAKANA_SO = 'ソ';
    private static final char KATAKANA_ZA = 'ザ';
    private static final char KATAKANA_ZI = 'ジ';
    private static final char KATAKANA_ZU = 'ズ';
    private static final char KATAKANA_ZE = 'ゼ';
    private static final char KATAKANA_ZO = 'ゾ';
    private static final char KATAKANA_TA = 'タ';
    private static final char KATAKANA_TI = 'チ';
    private static final char KATAKANA_TU1 = 'ツ';
    private static final char KATAKANA_TE = 'テ';
    private static final char KATAKANA_TO = 'ト';
    private static final char KATAKANA_DA = 'ダ';
    private static final char KATAKANA_DI = 'ヂ';
    private static final char KATAKANA_TU2 = 'ヅ';
    private static final char KATAKANA_DE = 'デ';
    private static final char KATAKANA_DO = 'ド';
    private static final char KATAKANA_NA = 'ナ';
    private static final char KATAKANA_NI = 'ニ';
    private static final char KATAKANA_NU = 'ヌ';
    private static final char KATAKANA_NE = 'ネ';
    private static final char KATAKANA_NO = 'ノ';
    private static final char KATAKANA_HA = 'ハ';
    private static final char KATAKANA_HI = 'ヒ';
    private static final char KATAKANA_FU = 'フ';
    private static final char KATAKANA_HE = 'ヘ';
    private static final char KATAKANA_HO = 'ホ';
    private static final char KATAKANA_BA = 'バ';
    private static final char KATAKANA_BI = 'ビ';
    private static final char KATAKANA_BU = 'ブ';
    private static final char KATAKANA_BE = 'ベ';
    private static final char KATAKANA_BO = 'ボ';
    private static final char KATAKANA_PA = 'パ';
    private static final char KATAKANA_PI = 'ピ';
    private static final char KATAKANA_PU = 'プ';
    private static final char KATAKANA_PE = 'ペ';
    private static final char KATAKANA_PO = 'ポ';
    private static final char KATAKANA_MA = 'マ';
    private static final char KATAKANA_MI = 'ミ';
    private static final char KATAKANA_MU = 'ム';
    private static final char KATAKANA_ME = 'メ';
    private static final char KATAKANA_MO = 'モ';
    private static final char KATAKANA_YA = 'ヤ';
    private static final char KATAKANA_YU = 'ユ';
    private static final char KATAKANA_YO = 'ヨ';
    private static final char KATAKANA_RA = 'ラ';
    private static final char KATAKANA_RI = 'リ';
    private static final char KATAKANA_RU = 'ル';
    private static final char KATAKANA_RE = 'レ';
    private static final char KATAKANA_RO = 'ロ';
    private static final char KATAKANA_WA = 'ワ';
    private static final char KATAKANA_WI = 'ヰ';
    private static final char KATAKANA_WE = 'ヱ';
    private static final char KATAKANA_WO = 'ヲ';
    private static final char KATAKANA_N = 'ン';
    private static final char KATAKANA_VU = 'ヴ';
    private static final char KATAKANA_PS_A = 'ァ';
    private static final char KATAKANA_PS_I = 'ィ';
    private static final char KATAKANA_PS_U = 'ゥ';
    private static final char KATAKANA_PS_E = 'ェ';
    private static final char KATAKANA_PS_O = 'ォ';
    /**
     * Small ヵ and ヶ are filed under か.
     */
    private static final char KATAKANA_PS_KA = 'ヵ';
    private static final char KATAKANA_PS_KE = 'ヶ';
    private static final char KATAKANA_PS_TU = 'ッ';
    /**
     * This small katakana comes from the Katakana Phonetic Extensions block, outside the main
     * katakana range, and is filed under は.
     */
    private static final char KATAKANA_PS_FU = 'ㇷ';
    private static final char KATAKANA_PS_YA = 'ャ';
    private static final char KATAKANA_PS_YU = 'ュ';
    private static final char KATAKANA_PS_YO = 'ョ';
    private static final char KATAKANA_PS_WA = 'ヮ';

    /**
     * Half-width katakana have no precomposed voiced forms: voicing is written as a separate
     * following mark. So ｶﾞ is indexed by ｶ alone, and the mark after it is never looked at
     * because only one char decides the heading.
     */
    private static final char DEKA_KANA_A = 'ｱ';
    private static final char DEKA_KANA_I = 'ｲ';
    private static final char DEKA_KANA_U = 'ｳ';
    private static final char DEKA_KANA_E = 'ｴ';
    private static final char DEKA_KANA_O = 'ｵ';
    private static final char DEKA_KANA_KA = 'ｶ';
    private static final char DEKA_KANA_KI = 'ｷ';
    private static final char DEKA_KANA_KU = 'ｸ';
    private static final char DEKA_KANA_KE = 'ｹ';
    private static final char DEKA_KANA_KO = 'ｺ';
    private static final char DEKA_KANA_SA = 'ｻ';
    private static final char DEKA_KANA_SI = 'ｼ';
    private static final char DEKA_KANA_SU = 'ｽ';
    private static final char DEKA_KANA_SE = 'ｾ';
    private static final char DEKA_KANA_SO = 'ｿ';
    private static final char DEKA_KANA_TA = 'ﾀ';
    private static final char DEKA_KANA_TI = 'ﾁ';
    private static final char DEKA_KANA_TU = 'ﾂ';
    private static final char DEKA_KANA_TE = 'ﾃ';
    private static final char DEKA_KANA_TO = 'ﾄ';
    private static final char DEKA_KANA_NA = 'ﾅ';
    private static final char DEKA_KANA_NI = 'ﾆ';
    private static final char DEKA_KANA_NU = 'ﾇ';
    private static final char DEKA_KANA_NE = 'ﾈ';
    private static final char DEKA_KANA_NO = 'ﾉ';
    private static final char DEKA_KANA_HA = 'ﾊ';
    private static final char DEKA_KANA_HI = 'ﾋ';
    private static final char DEKA_KANA_FU = 'ﾌ';
    private static final char DEKA_KANA_HE = 'ﾍ';
    private static final char DEKA_KANA_HO = 'ﾎ';
    private static final char DEKA_KANA_MA = 'ﾏ';
    private static final char DEKA_KANA_MI = 'ﾐ';
    private static final char DEKA_KANA_MU = 'ﾑ';
    private static final char DEKA_KANA_ME = 'ﾒ';
    private static final char DEKA_KANA_MO = 'ﾓ';
    private static final char DEKA_KANA_YA = 'ﾔ';
    private static final char DEKA_KANA_YU = 'ﾕ';
    private static final char DEKA_KANA_YO = 'ﾖ';
    private static final char DEKA_KANA_RA = 'ﾗ';
    private static final char DEKA_KANA_RI = 'ﾘ';
    private static final char DEKA_KANA_RU = 'ﾙ';
    private static final char DEKA_KANA_RE = 'ﾚ';
    private static final char DEKA_KANA_RO = 'ﾛ';
    private static final char DEKA_KANA_WA = 'ﾜ';
    private static final char DEKA_KANA_WO = 'ｦ';
    private static final char DEKA_KANA_N = 'ﾝ';
    /**
     * Small half-width kana map like their full-size forms, for example ｯ to た and ｬ to や.
     */
    private static final char DEKA_KANA_PS_A = 'ｧ';
    private static final char DEKA_KANA_PS_I = 'ｨ';
    private static final char DEKA_KANA_PS_U = 'ｩ';
    private static final char DEKA_KANA_PS_E = 'ｪ';
    private static final char DEKA_KANA_PS_O = 'ｫ';
    private static final char DEKA_KANA_PS_TU = 'ｯ';
    private static final char DEKA_KANA_PS_YA = 'ｬ';
    private static final char DEKA_KANA_PS_YU = 'ｭ';
    private static final char DEKA_KANA_PS_YO = 'ｮ';

    /**
     * The half-width dakuten and handakuten. They are the only members of voicedSoundMarks, and
     * indexLabelOf skips them only at the start of the input.
     */
    private static final char HAN_KANA_TEN = 'ﾞ';
    private static final char HAN_KANA_MARU = 'ﾟ';

    static {
        // 半角の濁点・半濁点は見出しの判定で読み飛ばす
        voicedSoundMarks.put(HAN_KANA_TEN, null);
        voicedSoundMarks.put(HAN_KANA_MARU, null);
        
        // Each block below fills one row. The heading string is always the first hiragana of that
        // row, whatever script or width the key is in, so rows sort and group the same for all
        // three kana forms.
        kanaRowMap.put(HIRAGANA_A, "あ");
        kanaRowMap.put(HIRAGANA_I, "あ");
        kanaRowMap.put(HIRAGANA_U, "あ");
        kanaRowMap.put(HIRAGANA_E, "あ");
        kanaRowMap.put(HIRAGANA_O, "あ");
        // Both ゔ and ヴ join the あ row here.
        kanaRowMap.put(HIRAGANA_VU, "あ");
        kanaRowMap.put(HIRAGANA_PS_A, "あ");
        kanaRowMap.put(HIRAGANA_PS_I, "あ");
        kanaRowMap.put(HIRAGANA_PS_U, "あ");
        kanaRowMap.put(HIRAGANA_PS_E, "あ");
        kanaRowMap.put(HIRAGANA_PS_O, "あ");
        kanaRowMap.put(KATAKANA_A, "あ");
        kanaRowMap.put(KATAKANA_I, "あ");
        kanaRowMap.put(KATAKANA_U, "あ");
        kanaRowMap.put(KATAKANA_E, "あ");
        kanaRowMap.put(KATAKANA_O, "あ");
        kanaRowMap.put(KATAKANA_VU, "あ");
        kanaRowMap.put(KATAKANA_PS_A, "あ");
        kanaRowMap.put(KATAKANA_PS_I, "あ");
        kanaRowMap.put(KATAKANA_PS_U, "あ");
        kanaRowMap.put(KATAKANA_PS_E, "あ");
        kanaRowMap.put(KATAKANA_PS_O, "あ");
        kanaRowMap.put(DEKA_KANA_A, "あ");
        kanaRowMap.put(DEKA_KANA_I, "あ");
        kanaRowMap.put(DEKA_KANA_U, "あ");
        kanaRowMap.put(DEKA_KANA_E, "あ");
        kanaRowMap.put(DEKA_KANA_O, "あ");
        kanaRowMap.put(DEKA_KANA_PS_A, "あ");
        kanaRowMap.put(DEKA_KANA_PS_I, "あ");
        kanaRowMap.put(DEKA_KANA_PS_U, "あ");
        kanaRowMap.put(DEKA_KANA_PS_E, "あ");
        kanaRowMap.put(DEKA_KANA_PS_O, "あ");

        // The か row takes the voiced が series as well, so がっこう and かさ share one heading.
        kanaRowMap.put(HIRAGANA_KA, "か");
        kanaRowMap.put(HIRAGANA_KI, "か");
        kanaRowMap.put(HIRAGANA_KU, "か");
        kanaRowMap.put(HIRAGANA_KE, "か");
        kanaRowMap.put(HIRAGANA_KO, "か");
        kanaRowMap.put(HIRAGANA_GA, "か");
        kanaRowMap.put(HIRAGANA_GI, "か");
        kanaRowMap.put(HIRAGANA_GU, "か");
        kanaRowMap.put(HIRAGANA_GE, "か");
        kanaRowMap.put(HIRAGANA_GO, "か");
        kanaRowMap.put(KATAKANA_KA, "か");
        kanaRowMap.put(KATAKANA_KI, "か");
        kanaRowMap.put(KATAKANA_KU, "か");
        kanaRowMap.put(KATAKANA_KE, "か");
        kanaRowMap.put(KATAKANA_KO, "か");
        kanaRowMap.put(KATAKANA_GA, "か");
        kanaRowMap.put(KATAKANA_GI, "か");
        kanaRowMap.put(KATAKANA_GU, "か");
        kanaRowMap.put(KATAKANA_GE, "か");
        kanaRowMap.put(KATAKANA_GO, "か");
        // ヵ and ヶ exist only as katakana in this table and go under か.
        kanaRowMap.put(KATAKANA_PS_KA, "か");
        kanaRowMap.put(KATAKANA_PS_KE, "か");
        kanaRowMap.put(DEKA_KANA_KA, "か");
        kanaRowMap.put(DEKA_KANA_KI, "か");
        kanaRowMap.put(DEKA_KANA_KU, "か");
        kanaRowMap.put(DEKA_KANA_KE, "か");
        kanaRowMap.put(DEKA_KANA_KO, "か");

        // The さ row also takes the voiced ざ series.
        kanaRowMap.put(HIRAGANA_SA, "さ");
        kanaRowMap.put(HIRAGANA_SI, "さ");
        kanaRowMap.put(HIRAGANA_SU, "さ");
        kanaRowMap.put(HIRAGANA_SE, "さ");
        kanaRowMap.put(HIRAGANA_SO, "さ");
        kanaRowMap.put(HIRAGANA_ZA, "さ");
        kanaRowMap.put(HIRAGANA_ZI, "さ");
        kanaRowMap.put(HIRAGANA_ZU, "さ");
        kanaRowMap.put(HIRAGANA_ZE, "さ");
        kanaRowMap.put(HIRAGANA_ZO, "さ");
        kanaRowMap.put(KATAKANA_SA, "さ");
        kanaRowMap.put(KATAKANA_SI, "さ");
        kanaRowMap.put(KATAKANA_SU, "さ");
        kanaRowMap.put(KATAKANA_SE, "さ");
        kanaRowMap.put(KATAKANA_SO, "さ");
        kanaRowMap.put(KATAKANA_ZA, "さ");
        kanaRowMap.put(KATAKANA_ZI, "さ");
        kanaRowMap.put(KATAKANA_ZU, "さ");
        kanaRowMap.put(KATAKANA_ZE, "さ");
        kanaRowMap.put(KATAKANA_ZO, "さ");
        kanaRowMap.put(DEKA_KANA_SA, "さ");
        kanaRowMap.put(DEKA_KANA_SI, "さ");
        kanaRowMap.put(DEKA_KANA_SU, "さ");
        kanaRowMap.put(DEKA_KANA_SE, "さ");
        kanaRowMap.put(DEKA_KANA_SO, "さ");

        // The た row takes the voiced だ series and the small っ, ッ and ｯ, so a string that begins
        // with a small tsu is indexed under た.
        kanaRowMap.put(HIRAGANA_TA, "た");
        kanaRowMap.put(HIRAGANA_TI, "た");
        kanaRowMap.put(HIRAGANA_TU1, "た");
        kanaRowMap.put(HIRAGANA_TE, "た");
        kanaRowMap.put(HIRAGANA_TO, "た");
        kanaRowMap.put(HIRAGANA_DA, "た");
        kanaRowMap.put(HIRAGANA_DI, "た");
        kanaRowMap.put(HIRAGANA_DE, "た");
        kanaRowMap.put(HIRAGANA_DO, "た");
        kanaRowMap.put(HIRAGANA_TU2, "た");
        kanaRowMap.put(HIRAGANA_PS_TU, "た");
        kanaRowMap.put(KATAKANA_TA, "た");
        kanaRowMap.put(KATAKANA_TI, "た");
        kanaRowMap.put(KATAKANA_TU1, "た");
        kanaRowMap.put(KATAKANA_TE, "た");
        kanaRowMap.put(KATAKANA_TO, "た");
        kanaRowMap.put(KATAKANA_DA, "た");
        kanaRowMap.put(KATAKANA_DI, "た");
        kanaRowMap.put(KATAKANA_DE, "た");
        kanaRowMap.put(KATAKANA_DO, "た");
        kanaRowMap.put(KATAKANA_TU2, "た");
        kanaRowMap.put(KATAKANA_PS_TU, "た");
        kanaRowMap.put(DEKA_KANA_TA, "た");
        kanaRowMap.put(DEKA_KANA_TI, "た");
        kanaRowMap.put(DEKA_KANA_TU, "た");
        kanaRowMap.put(DEKA_KANA_TE, "た");
        kanaRowMap.put(DEKA_KANA_TO, "た");
        kanaRowMap.put(DEKA_KANA_PS_TU, "た");

        // The な row has no voiced forms, so it holds only the five plain kana in each of the three
        // forms.
        kanaRowMap.put(HIRAGANA_NA, "な");
        kanaRowMap.put(HIRAGANA_NI, "な");
        kanaRowMap.put(HIRAGANA_NU, "な");
        kanaRowMap.put(HIRAGANA_NE, "な");
        kanaRowMap.put(HIRAGANA_NO, "な");
        kanaRowMap.put(KATAKANA_NA, "な");
        kanaRowMap.put(KATAKANA_NI, "な");
        kanaRowMap.put(KATAKANA_NU, "な");
        kanaRowMap.put(KATAKANA_NE, "な");
        kanaRowMap.put(KATAKANA_NO, "な");
        kanaRowMap.put(DEKA_KANA_NA, "な");
        kanaRowMap.put(DEKA_KANA_NI, "な");
        kanaRowMap.put(DEKA_KANA_NU, "な");
        kanaRowMap.put(DEKA_KANA_NE, "な");
        kanaRowMap.put(DEKA_KANA_NO, "な");

        // The は row takes both the voiced ば series and the semi-voiced ぱ series. It also takes ㇷ,
        // so it has more keys than any other row.
        kanaRowMap.put(HIRAGANA_HA, "は");
        kanaRowMap.put(HIRAGANA_HI, "は");
        kanaRowMap.put(HIRAGANA_FU, "は");
        kanaRowMap.put(HIRAGANA_HE, "は");
        kanaRowMap.put(HIRAGANA_HO, "は");
        kanaRowMap.put(HIRAGANA_BA, "は");
        kanaRowMap.put(HIRAGANA_BI, "は");
        kanaRowMap.put(HIRAGANA_BU, "は");
        kanaRowMap.put(HIRAGANA_BE, "は");
        kanaRowMap.put(HIRAGANA_BO, "は");
        kanaRowMap.put(HIRAGANA_PA, "は");
        kanaRowMap.put(HIRAGANA_PI, "は");
        kanaRowMap.put(HIRAGANA_PU, "は");
        kanaRowMap.put(HIRAGANA_PE, "は");
        kanaRowMap.put(HIRAGANA_PO, "は");
        kanaRowMap.put(KATAKANA_HA, "は");
        kanaRowMap.put(KATAKANA_HI, "は");
        kanaRowMap.put(KATAKANA_FU, "は");
        kanaRowMap.put(KATAKANA_HE, "は");
        kanaRowMap.put(KATAKANA_HO, "は");
        kanaRowMap.put(KATAKANA_PS_FU, "は");
        kanaRowMap.put(KATAKANA_BA, "は");
        kanaRowMap.put(KATAKANA_BI, "は");
        kanaRowMap.put(KATAKANA_BU, "は");
        kanaRowMap.put(KATAKANA_BE, "は");
        kanaRowMap.put(KATAKANA_BO, "は");
        kanaRowMap.put(KATAKANA_PA, "は");
        kanaRowMap.put(KATAKANA_PI, "は");
        kanaRowMap.put(KATAKANA_PU, "は");
        kanaRowMap.put(KATAKANA_PE, "は");
        kanaRowMap.put(KATAKANA_PO, "は");
        kanaRowMap.put(DEKA_KANA_HA, "は");
        kanaRowMap.put(DEKA_KANA_HI, "は");
        kanaRowMap.put(DEKA_KANA_FU, "は");
        kanaRowMap.put(DEKA_KANA_HE, "は");
        kanaRowMap.put(DEKA_KANA_HO, "は");

        // The ま row has no voiced forms, so it holds only the five plain kana in each of the three
        // forms.
        kanaRowMap.put(HIRAGANA_MA, "ま");
        kanaRowMap.put(HIRAGANA_MI, "ま");
        kanaRowMap.put(HIRAGANA_MU, "ま");
        kanaRowMap.put(HIRAGANA_ME, "ま");
        kanaRowMap.put(HIRAGANA_MO, "ま");
        kanaRowMap.put(KATAKANA_MA, "ま");
        kanaRowMap.put(KATAKANA_MI, "ま");
        kanaRowMap.put(KATAKANA_MU, "ま");
        kanaRowMap.put(KATAKANA_ME, "ま");
        kanaRowMap.put(KATAKANA_MO, "ま");
        kanaRowMap.put(DEKA_KANA_MA, "ま");
        kanaRowMap.put(DEKA_KANA_MI, "ま");
        kanaRowMap.put(DEKA_KANA_MU, "ま");
        kanaRowMap.put(DEKA_KANA_ME, "ま");
        kanaRowMap.put(DEKA_KANA_MO, "ま");

        // Besides the three や-row kana, this heading takes ゐ, ゑ, their katakana forms, and the
        // small ゃ, ゅ and ょ in every width.
        kanaRowMap.put(HIRAGANA_YA, "や");
        kanaRowMap.put(HIRAGANA_WI, "や");
        kanaRowMap.put(HIRAGANA_YU, "や");
        kanaRowMap.put(HIRAGANA_WE, "や");
        kanaRowMap.put(HIRAGANA_YO, "や");
        kanaRowMap.put(KATAKANA_YA, "や");
        kanaRowMap.put(KATAKANA_WI, "や");
        kanaRowMap.put(KATAKANA_YU, "や");
        kanaRowMap.put(KATAKANA_WE, "や");
        kanaRowMap.put(KATAKANA_YO, "や");
        kanaRowMap.put(KATAKANA_PS_YA, "や");
        kanaRowMap.put(KATAKANA_PS_YU, "や");
        kanaRowMap.put(KATAKANA_PS_YO, "や");
        kanaRowMap.put(HIRAGANA_PS_YA, "や");
        kanaRowMap.put(HIRAGANA_PS_YU, "や");
        kanaRowMap.put(HIRAGANA_PS_YO, "や");
        kanaRowMap.put(DEKA_KANA_YA, "や");
        kanaRowMap.put(DEKA_KANA_YU, "や");
        kanaRowMap.put(DEKA_KANA_YO, "や");
        kanaRowMap.put(DEKA_KANA_PS_YA, "や");
        kanaRowMap.put(DEKA_KANA_PS_YU, "や");
        kanaRowMap.put(DEKA_KANA_PS_YO, "や");

        // The ら row has no voiced forms, so it holds only the five plain kana in each of the three
        // forms.
        kanaRowMap.put(HIRAGANA_RA, "ら");
        kanaRowMap.put(HIRAGANA_RI, "ら");
        kanaRowMap.put(HIRAGANA_RU, "ら");
        kanaRowMap.put(HIRAGANA_RE, "ら");
        kanaRowMap.put(HIRAGANA_RO, "ら");
        kanaRowMap.put(KATAKANA_RA, "ら");
        kanaRowMap.put(KATAKANA_RI, "ら");
        kanaRowMap.put(KATAKANA_RU, "ら");
        kanaRowMap.put(KATAKANA_RE, "ら");
        kanaRowMap.put(KATAKANA_RO, "ら");
        kanaRowMap.put(DEKA_KANA_RA, "ら");
        kanaRowMap.put(DEKA_KANA_RI, "ら");
        kanaRowMap.put(DEKA_KANA_RU, "ら");
        kanaRowMap.put(DEKA_KANA_RE, "ら");
        kanaRowMap.put(DEKA_KANA_RO, "ら");

        // The わ row also takes を, ん and the small ゎ, so strings that begin with ん get わ rather
        // than a heading of their own.
        kanaRowMap.put(HIRAGANA_WA, "わ");
        kanaRowMap.put(HIRAGANA_WO, "わ");
        kanaRowMap.put(HIRAGANA_N, "わ");
        kanaRowMap.put(KATAKANA_WA, "わ");
        kanaRowMap.put(KATAKANA_WO, "わ");
        kanaRowMap.put(KATAKANA_N, "わ");
        kanaRowMap.put(HIRAGANA_PS_WA, "わ");
        kanaRowMap.put(KATAKANA_PS_WA, "わ");
        kanaRowMap.put(DEKA_KANA_WA, "わ");
        kanaRowMap.put(DEKA_KANA_WO, "わ");
        kanaRowMap.put(DEKA_KANA_N, "わ");

        // 英字は全角・半角、大文字・小文字を問わずその大文字を見出しにする
        for (char c = 'A'; c <= 'Z'; ++c) {
            kanaRowMap.put(c, String.valueOf(c));
        }
        // Lowercase letters are shifted by the distance from a to A: for q, q − a is 16, and A +
        // 16 is Q.
        for (char c = 'a'; c <= 'z'; ++c) {
            kanaRowMap.put(c, String.valueOf((char) (c - 'a' + 'A')));
        }

        // Full-width uppercase letters use the same offset arithmetic: Ｑ − Ａ is 16, so the heading
        // is Q. This works because the full-width alphabet is one contiguous run in Unicode.
        for (char c = 'Ａ'; c <= 'Ｚ'; ++c) {
            kanaRowMap.put(c, String.valueOf((char) (c - 'Ａ' + 'A')));
        }
        // Full-width lowercase letters also land on ASCII uppercase, so all four forms of a letter
        // share one heading. Digits of either width are never added and end as #.
        for (char c = 'ａ'; c <= 'ｚ'; ++c) {
            kanaRowMap.put(c, String.valueOf((char) (c - 'ａ' + 'A')));
        }
    }
}
