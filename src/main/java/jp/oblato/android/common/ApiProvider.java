package jp.oblato.android.common;

import jp.oblato.api.ResourceKey;

/**
 * 表示中のコンテンツを API のリソースとして示す画面。
 * ヘルプや通報のページはこのキーで対象を知る。
 */
public interface ApiProvider {

    /**
     * 表示中のコンテンツのリソースキー。対象がないときは null。
     */
    ResourceKey getApi();
}
