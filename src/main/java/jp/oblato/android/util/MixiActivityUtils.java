package jp.oblato.android.util;

import java.net.MalformedURLException;

import jp.oblato.api.entity.MixiActivity;
import jp.oblato.entity.MixiPerson;

/**
 * 新着情報 (MixiActivity) の actor と人の変換。
 */
public final class MixiActivityUtils {

    private MixiActivityUtils() {
        // do nothing
    }

    /**
     * actor の ID から人の ID を取り出す。"tag:example,2010:person:abc" のような ID は最後の ":" の後ろ
     * ("abc") を、":" のない ID はそのまま返す。null は null。
     */
    public static String toPersonId(final String actorId) {
        if (actorId == null) {
            return null;
        }
        return actorId.substring(actorId.lastIndexOf(':') + 1);
    }

    /**
     * actor から人を作る。ID, 表示名, サムネイル (actor の画像) とプロフィール URL (actor のリンク) を持つ。
     *
     * @throws MalformedURLException actor のリンクが URL でない場合
     */
    public static MixiPerson toMixiPerson(final MixiActivity.ActivityObject actor) throws MalformedURLException {
        final MixiPerson.MixiPersonBuilder builder = new MixiPerson.MixiPersonBuilder();
        builder.setId(toPersonId(actor.getObjectId()));
        builder.setDisplayName(actor.getDisplayName());
        if (actor.getMediaLink() != null) {
            builder.setThumbnailUrl(actor.getMediaLink().getUrl());
        }
        if (actor.getContent() != null) {
            builder.setProfileUrl(actor.getContent());
        }
        return builder.build();
    }
}
