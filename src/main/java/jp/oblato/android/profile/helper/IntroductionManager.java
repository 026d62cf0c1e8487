/*
 * Keeps one member's introductions as a paged list and drives two loaders through a LoaderManager:
 * one fetches pages of introductions and one deletes a single introduction. restoreState must be
 * called before any load or delete, because it supplies the loader manager, the profile person and
 * the activity those calls use, and it brings back the list and flags from the view model. Each
 * loaded page is appended to the list and passed to the activity. A successful delete removes the
 * item and hands the rest of the list to the activity. Lookups match an introduction by its
 * member's id.
 */
package jp.oblato.android.profile.helper;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import introductionloader.IntroductionDeleteLoader;
import introductionloader.IntroductionListLoader;
import profile.introduction.IntroductionViewModel;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.introduction.IntroductionActivity;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.person.MixiPersonCompat;
import app.api.loader.LoaderResult;
import loaderutil.LoaderResultUtils;
import app.myself.MyselfProvider;

public class IntroductionManager extends ContextHelper
{

    public interface IntroductionCallbacks
    {
    }

    /**
     * Bundle keys under which the load and delete requests pass their inputs to the loaders'
     * onCreateLoader.
     */
    private static final String LOADER_ARG_LIMIT =
            "jp.oblato.android.profile.helper.IntroductionManager.LOADER_ARG_LIMIT";
    private static final String LOADER_ARG_MEMBER_ID =
            "jp.oblato.android.profile.helper.IntroductionManager.LOADER_ARG_MEMBER_ID";
    private static final String LOADER_ARG_INTRODUCTION =
            "jp.oblato.android.profile.helper.IntroductionManager.LOADER_ARG_INTRODUCTION";
    private static final String LOADER_ARG_OFFSET =
            "jp.oblato.android.profile.helper.IntroductionManager.LOADER_ARG_OFFSET";
    /**
     * Pages are appended in arrival order, so the list's size is also the offset of the next page
     * to fetch.
     */
    private ArrayList<MixiMemberIntroduction> introductions = new ArrayList<>();
    /**
     * Taken from the most recent page, and saved as the view model's progress state.
     */
    private boolean hasMore = false;
    /**
     * Set once any page has loaded successfully; loadMoreIfNeeded uses it to avoid starting the
     * first load twice.
     */
    private boolean loaded = false;
    private MixiPersonCompat person;
    @Inject private MyselfProvider mMyselfHelper;
    private LoaderManager loaderManager;
    private IntroductionActivity activity;

    private final LoaderManager.LoaderCallbacks<LoaderResult<MemberIntroductionApi.IntroductionPage>> introductionsLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<MemberIntroductionApi.IntroductionPage>>()
            {
                @Override
                public Loader<LoaderResult<MemberIntroductionApi.IntroductionPage>> onCreateLoader(int id, Bundle args)
                {
                    if (args == null)
                    {
                        throw new IllegalArgumentException("args must be non-null");
                    }

                    String memGuid = args.getString(LOADER_ARG_MEMBER_ID);
                    // Bundle.getInt returns 0 for a missing key, so a bundle without offset or
                    // limit asks for offset 0 with limit 0.
                    int offset = args.getInt(LOADER_ARG_OFFSET);
                    int limit = args.getInt(LOADER_ARG_LIMIT);
                    return new IntroductionListLoader(getContext(), offset, limit, memGuid);
                }

                @Override
                public void onLoadFinished(Loader<LoaderResult<MemberIntroductionApi.IntroductionPage>> loader,
                        LoaderResult<MemberIntroductionApi.IntroductionPage> result)
                {
                    // Only a non-null value here counts as success; otherwise the result's
                    // exception, if it has one, is shown, and a result with neither does nothing.
                    MemberIntroductionApi.IntroductionPage passedResult =
                            LoaderResultUtils.restartAndGetResult(loader, loaderManager, result);
                    if (passedResult != null)
                    {
                        loaded = true;
                        hasMore = result.getData().hasMore;
                        // The new page is appended to the list, not swapped in, so the activity
                        // gets only the new items while the manager holds them all.
                        introductions.addAll(result.getData().items);
                        activity.onIntroductionsLoaded(result.getData().items);
                    }
                    else if (result.getException() != null)
                    {
                        activity.showError(result.getException());
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<MemberIntroductionApi.IntroductionPage>> loader)
                {
                }
            };

    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> deleteLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>()
            {
                @Override
                public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args)
                {
                    if (args == null)
                    {
                        throw new IllegalArgumentException("args must be non-null");
                    }
                    MixiMemberIntroduction introduction = args.getParcelable(LOADER_ARG_INTRODUCTION);
                    // The delete is keyed by the introduced member's id, while memberId is the
                    // profile owner whose introductions these are.
                    String introductionId = introduction.getMember().getId();
                    String memberId = args.getString(LOADER_ARG_MEMBER_ID);
                    // The same args go to the loader, and onLoadFinished reads the introduction
                    // back from the result's extras under the same key to learn which one was
                    // deleted.
                    return new IntroductionDeleteLoader(getContext(), introductionId, memberId, args);
                }

                @Override
                public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result)
                {
                    Boolean passedResult = LoaderResultUtils.restartAndGetResult(loader, loaderManager, result);
                    if (passedResult != null)
                    {
                        // A false result is treated as nothing deleted: the list is unchanged and
                        // the activity is not told.
                        boolean deleted = result.getData();
                        if (deleted)
                        {
                            MixiMemberIntroduction deletedIntroduction =
                                    result.getExtras().getParcelable(LOADER_ARG_INTRODUCTION);
                            // remove(Object) matches by equals; if no element matches, the list
                            // stays as it was but the activity is still notified.
                            introductions.remove(deletedIntroduction);
                            activity.onIntroductionPosted(deletedIntroduction, introductions);
                        }
                    }
                    else if (result.getException() != null)
                    {
                        activity.showLoadError(result.getException());
                    }
                }

                @Override
                public void onLoaderReset(Loader<LoaderResult<Boolean>> loader)
                {
                }
            };

    /**
     * Linear search that returns the first introduction whose member id equals memberId under a
     * null-safe compare, or null if none matches.
     */
    public MixiMemberIntroduction findIntroduction(String memberId)
    {
        for (MixiMemberIntroduction introduction : introductions)
        {
            if (ObjectUtils.equalsNullSafe(introduction.getMember().getId(), memberId))
            {
                return introduction;
            }
        }
        return null;
    }

    /**
     * Same match as findIntroduction, but gives the position in the list, or -1 if nothing
     * matches.
     */
    public int indexOfIntroduction(String memberId)
    {
        int index = 0;
        for (MixiMemberIntroduction introduction : introductions)
        {
            if (ObjectUtils.equalsNullSafe(introduction.getMember().getId(), memberId))
            {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns the held list itself, so any change the caller makes also changes this manager's
     * state.
     */
    public ArrayList<MixiMemberIntroduction> getIntroductions()
    {
        return introductions;
    }

    public MixiPersonCompat getPerson()
    {
        return person;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isHasMore()
    {
        return hasMore;
    }

    /**
     * onCreateLoader throws on null args, so null is passed only when a delete loader is already
     * registered; initLoader then reuses that loader and delivers its result to these callbacks.
     */
    public void retryDelete()
    {
        if (loaderManager.getLoader(R.id.profile_introduction_delete_loader) != null)
        {
            loaderManager.initLoader(R.id.profile_introduction_delete_loader, null, deleteLoaderCallbacks);
        }
    }

    public void deleteIntroduction(MixiMemberIntroduction introduction)
    {
        Bundle args = new Bundle();
        args.putParcelable(LOADER_ARG_INTRODUCTION, introduction);
        args.putString(LOADER_ARG_MEMBER_ID, person.getId());
        // If a delete loader with this id is still registered, initLoader reuses it and these new
        // args are ignored.
        loaderManager.initLoader(R.id.profile_introduction_delete_loader, args, deleteLoaderCallbacks);
    }

    public void addIntroduction(MixiMemberIntroduction introduction)
    {
        introductions.add(introduction);
    }

    /**
     * The edited introduction takes the original's position; if the original's member id is not
     * found, nothing changes.
     */
    public void replaceIntroduction(MixiMemberIntroduction original, MixiMemberIntroduction edited)
    {
        int indexAt = indexOfIntroduction(original.getMember().getId());
        if (indexAt >= 0)
        {
            introductions.remove(indexAt);
            introductions.add(indexAt, edited);
        }
    }

    public void loadMoreIfNeeded()
    {
        // Returns early only when a page has loaded and no list loader is registered; otherwise
        // loadIntroductions either starts the first load or reattaches to the running one.
        if (loaded &&
                ((loaderManager.getLoader(R.id.profile_introduction_load_loader) == null)))
        {
            return;
        }
        loadIntroductions();
    }

    public void loadIntroductions()
    {
        Bundle args = new Bundle();
        args.putString(LOADER_ARG_MEMBER_ID, person.getId());
        // The offset is the number of items already held and each page asks for 10; for example,
        // with 20 items held the next request is offset 20, limit 10.
        args.putInt(LOADER_ARG_OFFSET, introductions.size());
        args.putInt(LOADER_ARG_LIMIT, 10);
        loaderManager.initLoader(R.id.profile_introduction_load_loader, args, introductionsLoaderCallbacks);
    }

    /**
     * hasMore is stored as the progress state and loaded as the empty state, and restoreState
     * reads them back in the same pairs.
     */
    public void saveState(IntroductionViewModel model)
    {
        model.setIntroductions(this.introductions);
        model.setProgressState(hasMore);
        model.setEmptyState(loaded);
    }

    public void restoreState(
            IntroductionViewModel viewModel,
            LoaderManager loaderManager,
            MixiPersonCompat person,
            IntroductionActivity activity)
    {
        this.loaderManager = loaderManager;
        this.person = person;
        this.activity = activity;
        // Each field is overwritten only when the view model holds a non-null value; otherwise it
        // keeps its default of an empty list or false.
        ArrayList<MixiMemberIntroduction> viewModelIntroductions = viewModel.getIntroductions().getValue();
        if (null != viewModelIntroductions)
        {
            this.introductions = viewModelIntroductions;
        }
        Boolean viewModelIsProgress = viewModel.getProgressState().getValue();
        if (null != viewModelIsProgress)
        {
            this.hasMore = viewModelIsProgress;
        }
        Boolean viewModelIsEmpty = viewModel.getEmptyState().getValue();
        if (null != viewModelIsEmpty)
        {
            this.loaded = viewModelIsEmpty;
        }
    }
}
