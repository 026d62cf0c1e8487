package jp.oblato.android.app.community.bbs;

import android.content.Context;
import android.view.View;

import javax.inject.Inject;

import jp.oblato.R;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板コメント一覧のフッター. It shows the loading indicator until the comments are known, then the
 * empty-comment note when there are none.
 */
@ContextSingleton
public class AccessBlockStatusHolder {

    @Inject
    Context mContext;

    View footerView;

    private String communityId;

    private String bbsId;

    /**
     * フッターが表すトピック
     */
    final void setBbs(String communityId, String bbsId) {
        this.communityId = communityId;
        this.bbsId = bbsId;
    }

    /**
     * 読み込み中表示を外し、コメントがない場合はその旨を表示する
     */
    final void setEmptyState(boolean empty) {
        footerView.findViewById(R.id.CommentBottomLoadingIndicator).setVisibility(View.GONE);
        footerView.findViewById(R.id.EmptyComment).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
