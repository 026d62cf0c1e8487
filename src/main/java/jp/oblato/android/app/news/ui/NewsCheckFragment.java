/*
 * Check form in comment mode: the post button sends the edit text's contents to the shared view
 * model as a check, and an observer on the view model's check state reacts to the outcome. On
 * success, a close task is posted to the base class's handler; it tells the listener that comment
 * mode closed and then hides the keyboard.
 */
package jp.oblato.android.app.news.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import jp.oblato.R;
import jp.oblato.android.common.viewmodel.Status;
import jp.oblato.api.client.voice.entity.PostEntity;
import jp.oblato.api.entity.MixiTypeCheck;
import resource.Resource;

/**
 * コメントモードのチェック投稿フォーム。記事をチェックし、投稿できたらコメントモードを閉じる。
 */
public class NewsCheckFragment extends NewsCommentFormFragment {

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.post).setOnClickListener(v -> viewModel.postNewsCheck(
                commentEditText.getText().toString(), PostEntity.Visibility.FRIENDS, null));
        // Because the observer is tied to the view lifecycle owner, it is removed when the view is
        // destroyed, so a result never reaches a torn-down form.
        viewModel.getPostNewsCheckState().observe(getViewLifecycleOwner(), new CheckPostResultObserver(this));
    }

    /**
     * チェック投稿の結果: 成功したら知らせてコメントモードを閉じ、失敗したら知らせる。
     */
    static class CheckPostResultObserver implements Observer<Resource<MixiTypeCheck>> {
        final NewsCheckFragment fragment;

        CheckPostResultObserver(NewsCheckFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged(Resource<MixiTypeCheck> resource) {
            // 結果を渡したあと null に戻される
            if (resource == null || fragment.getActivity() == null) {
                return;
            }
            // A LOADING status matches neither branch and changes nothing.
            if (resource.getStatus() == Status.SUCCESS) {
                Toast.makeText(fragment.getActivity(), R.string.check_post_complete, Toast.LENGTH_SHORT).show();
                // This is posted rather than run inline, so comment mode closes on a later
                // main-loop turn, after this dispatch returns.
                fragment.handler.post(new CloseCommentModeTask(this));
            } else if (resource.getStatus() == Status.ERROR) {
                Toast.makeText(fragment.getActivity(), R.string.check_post_failed_title, Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class CloseCommentModeTask implements Runnable
    {
        final CheckPostResultObserver observer;

        CloseCommentModeTask(CheckPostResultObserver outer) {
            observer = outer;
        }

        public void run() {
            // If no listener is attached, nothing happens, and the keyboard is not hidden either.
            if (observer.fragment.closeListener != null) {
                observer.fragment.closeListener.onCommentPagerClosed();
                if (observer.fragment.getActivity() != null)
                    ((InputMethodManager) observer.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(observer.fragment.commentEditText.getWindowToken(), 0);
            }
        }
    }
}
