package jp.oblato.android.app.news.ui;

import android.os.Bundle;
import android.view.View;

import jp.oblato.R;
import jp.oblato.api.client.voice.entity.PostEntity;

/**
 * コメントモードのチェック投稿フォーム。記事をチェックし、投稿できたらコメントモードを閉じる。
 */
public class NewsCheckFragment extends NewsCommentFormFragment {

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.post).setOnClickListener(v -> viewModel.postNewsCheck(
                commentEditText.getText().toString(), PostEntity.Visibility.FRIENDS, null));
        viewModel.getPostNewsCheckState().observe(getViewLifecycleOwner(), new NewsCheckFragment$3(this));
    }
}
