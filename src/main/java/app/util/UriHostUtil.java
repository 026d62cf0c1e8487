package app.util;

import android.net.Uri;

/**
 * Uri のホストに対して処理をするUtilクラスです。
 */
public final class UriHostUtil {

    private UriHostUtil() {
        /* noop */
    }

    /**
     * 指定したホスト名と同じもしくはそのドメインにサブドメイン名が追加された文字列かどうかを返します。
     *
     * 一致判定の例
     * 正のパターン
     * - firstHost: https://host.example, secondHost: host.example
     * - firstHost: https://www.host.example, secondHost: host.example
     *
     * 負のパターン
     * - firstHost: https://foohost.example, secondHost: host.example
     *
     * @param firstHost 最初のホスト名
     * @param secondHost 2つ目のホスト名
     * @return ホスト名が一致する場合は true を返します
     */
    public static boolean isSameHostOrSubdomain(final Uri firstHost, final String secondHost) {
        if (secondHost == null) {
            return false;
        }

        final Uri targetSecondHost = Uri.parse("http://" + secondHost);

        // firstHost needs a scheme; without one getHost returns null and the result is false.
        final String first = firstHost.getHost();
        final String second = targetSecondHost.getHost();

        if (first == null || second == null) {
            return false;
        }

        // ホスト名の長さの差分を取得します
        final int diff = first.length() - second.length();

        // 差分がマイナスの場合ホスト名不一致
        if (diff < 0) {
            return false;
        }

        if (diff > 0) {
            // 1つ前の文字がドットかを調べます
            // パターン： www.host.example と host.example
            final char dot = first.substring(diff - 1).charAt(0);
            if (dot != '.') {
                return false;
            }
        }

        // 末尾の部分を取り出し、2つ目のホスト名と一致するかをチェックします
        final String diffHost = first.substring(diff);
        // Comparison is case-sensitive.
        return second.equals(diffHost);
    }

}
