package jp.oblato.android.app.news.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import jp.oblato.R;
import jp.oblato.android.common.viewmodel.Status;
import jp.oblato.api.entity.MixiTypeCheck;
import resource.Resource;

/**
 * チェック投稿の結果: 成功したら知らせてコメントモードを閉じ、失敗したら知らせる。
 */
class NewsCheckFragment$3 implements Observer<Resource<MixiTypeCheck>> {
    final NewsCheckFragment fragment;

    NewsCheckFragment$3(NewsCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Resource<MixiTypeCheck> resource) {
        // 結果を渡したあと null に戻される
        if (resource == null || fragment.getActivity() == null) {
            return;
        }
        if (resource.getStatus() == Status.SUCCESS) {
            Toast.makeText(fragment.getActivity(), R.string.check_post_complete, Toast.LENGTH_SHORT).show();
            fragment.handler.post(new NewsCheckFragment$3$1(this));
        } else if (resource.getStatus() == Status.ERROR) {
            Toast.makeText(fragment.getActivity(), R.string.check_post_failed_title, Toast.LENGTH_SHORT).show();
        }
    }
}
