/*
 * Comment-mode container: newInstance packs the article and the premium flag into the arguments,
 * and onViewCreated builds a two-page pager whose adapter copies those arguments into each page.
 * The close button posts a task that notifies the host through closeListener. That listener is
 * taken from the context on attach and cleared on detach, so a close that runs after detach does
 * nothing.
 */
package jp.oblato.android.app.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.entity.MixiEntryBaseRenderer;

/**
 * コメントモード: 記事を引用したつぶやき ({@link NewsCommentQuoteFragment}) とチェック ({@link NewsCheckFragment})
 * の投稿フォームを切り替えて表示する。閉じるときは {@link OnCloseListener} (アクティビティ) に知らせる。
 */
public class NewsCommentViewPagerFragment extends BaseFragment {

    /**
     * These argument keys are written by newInstance, and each page receives them too through its
     * copied bundle.
     */
    private static final String ARG_NEWS = "news";
    private static final String ARG_IS_PREMIUM = "isPremium";

    /*package*/ OnCloseListener closeListener;
    private final Handler handler = new Handler();

    /**
     * コメントモードが閉じられたときのリスナ
     */
    public interface OnCloseListener {
        void onCommentPagerClosed();
    }

    public static NewsCommentViewPagerFragment newInstance(final MixiEntryBaseRenderer news, final boolean isPremium) {
        final NewsCommentViewPagerFragment fragment = new NewsCommentViewPagerFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_NEWS, news);
        args.putBoolean(ARG_IS_PREMIUM, isPremium);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof OnCloseListener) {
            closeListener = (OnCloseListener) context;
        }
    }

    @Override
    public void onDetach() {
        closeListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_comment_view_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager pager = view.findViewById(R.id.view_pager);
        // The child fragment manager makes the pages children of this fragment. requireArguments
        // throws if the fragment has no arguments, so it must be created through newInstance.
        pager.setAdapter(new CommentPagerAdapter(getChildFragmentManager(), requireArguments()));
        // 非コメントモードへ
        view.findViewById(R.id.close).setOnClickListener(v -> handler.post(new CloseCommentModeTask(this)));
    }

    /**
     * 0: 引用つぶやき、1: チェック。どちらにも記事とプレミアムかどうかを渡す
     */
    private static final class CommentPagerAdapter extends FragmentPagerAdapter {
        private final Bundle args;

        CommentPagerAdapter(final FragmentManager fragmentManager, final Bundle args) {
            // Only the visible page is moved to RESUMED; the other page stays at STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.args = args;
        }

        @NonNull
        @Override
        public Fragment getItem(final int position) {
            // Position 0 gives the quote form and any other position gives the check form;
            // getCount limits positions to 0 and 1.
            final Fragment fragment = position == 0 ? new NewsCommentQuoteFragment() : new NewsCheckFragment();
            // Each page gets its own Bundle copy, so one page adding or removing keys does not
            // affect the other page's arguments.
            fragment.setArguments(new Bundle(args));
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    // 非コメントモードへ
    static class CloseCommentModeTask
        implements Runnable
    {

        public void run()
        {
            // Unlike the form fragments' close tasks, this one does not hide the keyboard.
            if(fragment.closeListener != null)
                fragment.closeListener.onCommentPagerClosed();
        }

        CloseCommentModeTask(NewsCommentViewPagerFragment newsCommentViewPagerFragment)
        {
            fragment = newsCommentViewPagerFragment;
        }

        final NewsCommentViewPagerFragment fragment;
    }
}
