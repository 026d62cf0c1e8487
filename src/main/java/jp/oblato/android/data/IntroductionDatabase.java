/*
 * Wraps a MemberIntroductionApi built from the default client for the given context. The fetch and
 * remove methods pass their arguments on to the api and turn the listed API failures into null or
 * false, so only the constructor throws a checked exception. close releases the api, so call it
 * when done, for example with try-with-resources.
 */
package jp.oblato.android.data;

import android.content.Context;

import java.io.Closeable;

import fileutil.IoUtils;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * ある人に書かれた紹介文の取得と削除. 通信に失敗したときは null / false を返す.
 */
public final class IntroductionDatabase implements Closeable {

    /** 一度に取得する紹介文の数. */
    private static final int PAGE_SIZE = 20;

    private final MemberIntroductionApi api;

    public IntroductionDatabase(final Context context) throws MixiApiAccountNotFoundException {
        // A MixiApiAccountNotFoundException thrown while building the client reaches the caller
        // unchanged, so no instance is made in that case.
        this.api = new MemberIntroductionApi(MixiApiClientFactory.createDefault(context));
    }

    /**
     * userId の人に書かれた紹介文を offset から取得する.
     */
    public MemberIntroductionApi.IntroductionPage fetchIntroductions(final String userId, final int offset) {
        try {
            // Asks for PAGE_SIZE (20) items starting at offset, so offsets of 0, 20 and 40 step
            // through successive pages. The caller must check the result for null.
            return api.getIntroductions(userId, offset, PAGE_SIZE);
        } catch (MixiApiInvalidRefreshTokenException | MixiApiNetworkException | MixiApiRequestException
                | MixiApiResponseException | MixiApiServerException e) {
            new StringBuilder("fetch introductions: ").append(e.getMessage());
            return null;
        }
    }

    /**
     * userId の人に writerId の人が書いた紹介文を削除する.
     */
    public boolean removeIntroduction(final String userId, final String writerId) {
        try {
            // The api receives writerId first and userId second, the reverse of this method's
            // parameter order, and its boolean is returned as is.
            return api.checkIntroducer(writerId, userId);
        } catch (MixiApiInvalidRefreshTokenException | MixiApiNetworkException | MixiApiRequestException
                | MixiApiResponseException | MixiApiServerException e) {
            new StringBuilder("remove introduction: ").append(e.getMessage());
            return false;
        }
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(api);
    }
}
