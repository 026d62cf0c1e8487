package jp.oblato.android.app.news.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import jp.oblato.R;
import jp.oblato.android.common.viewmodel.Status;
import jp.oblato.api.entity.MixiQuoteVoiceCreateResponse;
import resource.Resource;

/**
 * 引用つぶやき投稿の結果: 成功したら知らせてコメントモードを閉じ、失敗したら知らせる。
 */
class NewsCommentQuoteFragment$6 implements Observer<Resource<MixiQuoteVoiceCreateResponse>> {
    final NewsCommentQuoteFragment fragment;

    NewsCommentQuoteFragment$6(NewsCommentQuoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Resource<MixiQuoteVoiceCreateResponse> resource) {
        // 結果を渡したあと null に戻される
        if (resource == null || fragment.getActivity() == null) {
            return;
        }
        if (resource.getStatus() == Status.SUCCESS) {
            Toast.makeText(fragment.getActivity(), R.string.voice_post_completed, Toast.LENGTH_SHORT).show();
            fragment.handler.post(new NewsCommentQuoteFragment$6$1(this));
        } else if (resource.getStatus() == Status.ERROR) {
            Toast.makeText(fragment.getActivity(), R.string.create_voice_post_status_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
