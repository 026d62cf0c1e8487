package jp.oblato.android.app.news.ui;

import android.os.Bundle;
import android.view.View;

import jp.oblato.R;
import jp.oblato.api.client.voice.entity.PostEntity;

/**
 * コメントモードの引用つぶやき投稿フォーム。開いたらキーボードを出し、記事を引用して投稿し、投稿できたらコメントモードを
 * 閉じる。
 */
public class NewsCommentQuoteFragment extends NewsCommentFormFragment {

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // プレミアム会員だけがフィードに流さない投稿を選べるが、このフォームには選ぶ項目がないので常に流す
        view.findViewById(R.id.post).setOnClickListener(v -> viewModel.postQuoteVoice(
                commentEditText.getText().toString(), PostEntity.Visibility.FRIENDS, null, false, false));
        viewModel.getQuoteVoiceCreateState().observe(getViewLifecycleOwner(), new NewsCommentQuoteFragment$6(this));
        commentEditText.requestFocus();
        handler.post(new NewsCommentQuoteFragment$1(this));
    }
}
