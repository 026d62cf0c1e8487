package jp.oblato.api.client.community.bbs;

/**
 * 掲示板 API の読み込み結果の型引数. The result itself carries no value of it: a failure is read back
 * through the result's exception.
 */
public final class ApiErrorType {

    private ApiErrorType() {
    }
}
