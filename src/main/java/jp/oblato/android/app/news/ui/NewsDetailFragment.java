/*
 * Shows one news article: onCreate reads the article ID from the arguments and gets an
 * activity-scoped NewsDetailViewModel through a factory, and onViewCreated observes the entry
 * state and the related-articles state. Each entry update sets the progress view. A successful
 * update fills the title, media name and description, points the host NewsDetailActivity's comment
 * button at the entry and refreshes its badge with the quote-voice count. It also starts the
 * page-view service, but only the first time. Related articles become rows that each open a new
 * detail activity when tapped.
 */
package jp.oblato.android.app.news.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.news.service.UpdateNewsPageViewService;
import jp.oblato.android.app.news.ui.viewmodel.NewsDetailViewModel;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.common.viewmodel.Status;
import jp.oblato.api.entity.MixiEntryBaseRenderer;
import news.NewsRepository;
import resource.Resource;

/**
 * ニュース記事の本文を表示するフラグメント。記事は {@link NewsDetailViewModel} が読み込み、
 * 読み込めたら閲覧を送り、アクティビティのコメントボタンを記事に合わせる。
 */
public class NewsDetailFragment extends BaseFragment {

    private static final String ARG_NEWS_ID = "newsId";

    /** 表示している記事。読み込むまでは null */
    /*package*/ MixiEntryBaseRenderer news;
    @Inject
    /*package*/ AnalysisHelper mAnalysisHelper;
    private NewsDetailViewModel viewModel;

    public static NewsDetailFragment newInstance(final String newsId) {
        final NewsDetailFragment fragment = new NewsDetailFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_NEWS_ID, newsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing ID key gives null, which is passed to the view model unchanged.
        final String newsId = requireArguments().getString(ARG_NEWS_ID);
        // コメントモードの投稿フォームも同じものを使うのでアクティビティ単位で持つ
        viewModel = new ViewModelProvider(requireActivity(), new ViewModelFactory(requireActivity().getApplication(), newsId))
                .get(NewsDetailViewModel.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed and added again on the next onViewCreated.
        viewModel.getEntryState().observe(getViewLifecycleOwner(), this::onEntryChanged);
        viewModel.getExtraComponentsState().observe(getViewLifecycleOwner(), this::onExtraComponentsChanged);
    }

    private void onEntryChanged(final Resource<MixiEntryBaseRenderer> resource) {
        final View view = getView();
        if (resource == null || view == null) {
            return;
        }
        // The progress view shows only while LOADING; ERROR and SUCCESS both hide it before their
        // own handling.
        view.findViewById(R.id.progress).setVisibility(
                resource.getStatus() == Status.LOADING ? View.VISIBLE : View.GONE);
        if (resource.getStatus() == Status.ERROR) {
            Toast.makeText(requireContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final MixiEntryBaseRenderer entry = resource.getData();
        // A SUCCESS with null data leaves the text fields as they were.
        if (resource.getStatus() != Status.SUCCESS || entry == null) {
            return;
        }
        // 最初に表示したときだけ閲覧を送る
        final boolean firstShown = news == null;
        // news is a fragment field, so it survives view recreation. The first SUCCESS sees null
        // and sends the page view; a later SUCCESS for the same fragment sees the earlier entry
        // and does not send it again.
        news = entry;
        ((TextView) view.findViewById(R.id.news_title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.media)).setText(entry.getMediaName());
        ((TextView) view.findViewById(R.id.description)).setText(entry.getDescription());

        // The host must be a NewsDetailActivity; otherwise the cast throws ClassCastException.
        final NewsDetailActivity activity = (NewsDetailActivity) requireActivity();
        activity.setCommentClickListener(entry);
        activity.updateCommentBadge(entry.getQuoteVoiceCount());
        if (firstShown) {
            activity.startService(UpdateNewsPageViewService.createIntent(activity, entry.getNewsId()));
        }
    }

    // 関連記事のタイトルを並べる。タップでその記事を開く
    private void onExtraComponentsChanged(final Resource<NewsRepository.ExtraComponents> resource) {
        final View view = getView();
        // Only a SUCCESS that carries a related list with non-null contents rebuilds the rows;
        // anything else leaves the existing rows in place.
        if (resource == null || view == null || resource.getStatus() != Status.SUCCESS || resource.getData() == null
                || resource.getData().relatedList == null || resource.getData().relatedList.getContents() == null) {
            return;
        }
        final LinearLayout relatedView = view.findViewById(R.id.news_view);
        // Clearing first means repeated emissions replace the rows instead of adding to them.
        relatedView.removeAllViews();
        for (final MixiEntryBaseRenderer related : resource.getData().relatedList.getContents()) {
            final TextView row = new TextView(requireContext());
            row.setText(related.getTitle());
            row.setPadding(0, getResources().getDimensionPixelSize(R.dimen.news_detail_padding_y_base), 0, 0);
            // The related article's ID is put under the same key as this fragment's own argument,
            // newsId.
            row.setOnClickListener(v -> startActivity(new Intent(requireContext(), NewsDetailActivity.class)
                    .putExtra(ARG_NEWS_ID, related.getNewsId())));
            relatedView.addView(row);
        }
    }

    /**
     * 記事IDを渡して {@link NewsDetailViewModel} を作る
     */
    private static final class ViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final String newsId;

        ViewModelFactory(final Application application, final String newsId) {
            this.application = application;
            this.newsId = newsId;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            // A NewsDetailViewModel is returned whatever class is requested. The provider calls
            // the factory only when the activity's store has no instance yet, so later fragments
            // reuse the first instance and its article ID.
            return (T) new NewsDetailViewModel(application, newsId);
        }
    }
}
