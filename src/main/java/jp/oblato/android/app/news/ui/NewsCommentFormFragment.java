/*
 * Shared base for the comment-mode forms: it inflates the common form layout, then in
 * onViewCreated finds the edit text and fetches the activity-scoped NewsDetailViewModel.
 * Subclasses must therefore call super.onViewCreated before they use viewModel or commentEditText.
 * The close listener is taken from the host on attach and cleared on detach, so a task posted to
 * the handler that runs after detach finds it null.
 */
package jp.oblato.android.app.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import jp.oblato.R;
import jp.oblato.android.app.news.ui.viewmodel.NewsDetailViewModel;
import jp.oblato.android.common.BaseFragment;

/**
 * コメントモードの投稿フォーム (チェック、引用つぶやき) の共通部分。記事は {@link NewsDetailFragment} と同じ
 * {@link NewsDetailViewModel} (アクティビティ単位) のもので、投稿できたらコメントモードを閉じる。
 */
public abstract class NewsCommentFormFragment extends BaseFragment {

    /*package*/ NewsCommentViewPagerFragment.OnCloseListener closeListener;
    /*package*/ EditText commentEditText;
    /*package*/ final Handler handler = new Handler();
    /*package*/ NewsDetailViewModel viewModel;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Only a host that implements OnCloseListener is kept; otherwise closeListener stays null
        // and close requests do nothing.
        if (context instanceof NewsCommentViewPagerFragment.OnCloseListener) {
            closeListener = (NewsCommentViewPagerFragment.OnCloseListener) context;
        }
    }

    @Override
    public void onDetach() {
        closeListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_comment_form_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(NewsDetailViewModel.class);
        commentEditText = view.findViewById(R.id.edit_text);
    }
}
