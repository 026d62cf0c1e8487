/*
 * Quote-voice form in comment mode: onViewCreated wires the post button to the shared view model,
 * observes the quote-voice result, focuses the edit text and posts a task that raises the
 * keyboard. A successful post shows a toast and posts a task that notifies the close listener and
 * then hides the keyboard; a failure only shows a toast. The nested types reach the fragment's
 * fields through the reference they hold, so they rely on commentEditText having been set by the
 * base onViewCreated.
 */
package jp.oblato.android.app.news.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import jp.oblato.R;
import jp.oblato.android.common.viewmodel.Status;
import jp.oblato.api.client.voice.entity.PostEntity;
import jp.oblato.api.entity.MixiQuoteVoiceCreateResponse;
import resource.Resource;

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
        viewModel.getQuoteVoiceCreateState().observe(getViewLifecycleOwner(), new QuoteVoicePostResultObserver(this));
        // Focus is requested first so the keyboard request that follows targets the edit text.
        commentEditText.requestFocus();
        // Posting delays the keyboard request to a later main-loop turn, after onViewCreated
        // returns.
        handler.post(new ShowKeyboardTask(this));
    }

    static class ShowKeyboardTask
        implements Runnable
    {

        public void run()
        {
            Activity activity = fragment.getActivity();
            // The fragment may have been detached before the task ran; in that case no keyboard is
            // requested.
            if(activity != null)
                ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(fragment.commentEditText, 0);
        }

        ShowKeyboardTask(NewsCommentQuoteFragment newsCommentQuoteFragment)
        {
            fragment = newsCommentQuoteFragment;
        }

        final NewsCommentQuoteFragment fragment;
    }

    /**
     * 引用つぶやき投稿の結果: 成功したら知らせてコメントモードを閉じ、失敗したら知らせる。
     */
    static class QuoteVoicePostResultObserver implements Observer<Resource<MixiQuoteVoiceCreateResponse>> {
        final NewsCommentQuoteFragment fragment;

        QuoteVoicePostResultObserver(NewsCommentQuoteFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(Resource<MixiQuoteVoiceCreateResponse> resource) {
            // 結果を渡したあと null に戻される
            if (resource == null || fragment.getActivity() == null) {
                return;
            }
            // A LOADING status falls through both branches and changes nothing.
            if (resource.getStatus() == Status.SUCCESS) {
                Toast.makeText(fragment.getActivity(), R.string.voice_post_completed, Toast.LENGTH_SHORT).show();
                // Closing is posted, so it runs after this observer callback returns.
                fragment.handler.post(new CloseCommentModeTask(this));
            } else if (resource.getStatus() == Status.ERROR) {
                Toast.makeText(fragment.getActivity(), R.string.create_voice_post_status_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Android内にあるsoftKeyboardを保持するmanager から hideする
    static class CloseCommentModeTask implements Runnable
    {

        public void run()
        {
            // The listener is notified first and the keyboard hidden second; if no listener is
            // attached, both steps are skipped.
            if(observer.fragment.closeListener != null)
            {
                observer.fragment.closeListener.onCommentPagerClosed();
                if(observer.fragment.getActivity() != null)
                    ((InputMethodManager)observer.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(observer.fragment.commentEditText.getWindowToken(), 0);
            }
        }

        CloseCommentModeTask(QuoteVoicePostResultObserver outer)
        {
            observer = outer;
        }

        final QuoteVoicePostResultObserver observer;
    }
}
