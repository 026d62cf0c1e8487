/*
 * Posts to news articles over one default-account core client. Each method builds a JSON-RPC
 * request from the request object, a method name and a result class with JsonRpcRequestFactory,
 * executes it, and casts the result to that class. This class shares its simple name with the core
 * client, so the core type is written fully qualified.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import fileutil.IoUtils;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiQuoteVoiceCreateResponse;
import jp.oblato.api.entity.MixiTypeCheck;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import request.PostNewsCheckRequest;
import request.PostQuoteVoiceRequest;

/**
 * ニュース記事への投稿 (チェック、引用つぶやき) のクライアント. 使い終わったら close すること.
 */
public final class MixiApiClient implements Closeable {

    private final jp.oblato.api.core.MixiApiClient apiClient;

    public MixiApiClient(Context context) throws MixiApiAccountNotFoundException {
        this.apiClient = MixiApiClientFactory.createDefault(context);
    }

    /**
     * 記事をチェックする。応答の result が true なら成功.
     */
    public final MixiTypeCheck postNewsCheck(PostNewsCheckRequest request) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The result class passed to the factory and the cast must name the same type,
        // MixiTypeCheck here.
        return (MixiTypeCheck) apiClient.execute(JsonRpcRequestFactory.createRequest(request,
                "jp.oblato.news.check.create", MixiTypeCheck.class));
    }

    /**
     * 記事を引用したつぶやきを投稿する。応答の result が true なら成功.
     */
    public final MixiQuoteVoiceCreateResponse postQuoteVoice(PostQuoteVoiceRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The cast matches the MixiQuoteVoiceCreateResponse class passed to the factory for this
        // method name.
        return (MixiQuoteVoiceCreateResponse) apiClient.execute(JsonRpcRequestFactory.createRequest(request,
                "jp.oblato.news.quote.voice.create", MixiQuoteVoiceCreateResponse.class));
    }

    @Override
    public final void close() {
        IoUtils.closeQuietly(this.apiClient);
    }
}
