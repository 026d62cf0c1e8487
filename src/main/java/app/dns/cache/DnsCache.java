package app.dns.cache;

import de.measite.minidns.DNSMessage;
import de.measite.minidns.Question;

/**
 * Implementations store and look up reply messages per Question.
 */
public interface DnsCache {
    /**
     * キャッシュに追加します。
     * @param question Questionオブジェクト
     * @param message 返信されたデータ
     */
    void put(Question question, DNSMessage message);

    /**
     * キャッシュから取得します。
     * @param question Questionオブジェクト
     * @return 返信データの集合
     */
    DNSMessage get(Question question);
}
