/*
 * Wraps the HTTP send parameters that the page built for a comment, which getRequest returns
 * unchanged.
 */
package jp.oblato.android.common.webview.entity.device;

import fensator.webview.entity.device.NetHttpSendParams;

/**
 * "jp.oblato.community.bbs.comment.create" のパラメータ。ページが組み立てた書き込みのリクエスト。
 */
public class CommunityBbsCommentParams {

    private NetHttpSendParams request;

    public NetHttpSendParams getRequest() {
        return request;
    }
}
