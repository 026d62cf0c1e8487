/*
 * Loads a member's profile through Android loaders and turns the results into the shared
 * ProfileContentList. The bundle loader fills the primary items: personal info, communities,
 * friends, photos, introduction, wall and tabs. Activities, voices and diaries take turns on a
 * second loader id and fill the secondary items. init must run first, since it supplies the
 * LoaderManager, the owning activity, the member id and the state restored from ProfileViewModel,
 * and saveState writes the same state back. Every load callback reports to the activity when one
 * is set, and init reattaches any loaders the LoaderManager still holds so a recreated screen gets
 * their results.
 */
package jp.oblato.android.profile.helper;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.oblato.access.AccessBlockStatusLoader;
import app.home.ComponentFactory;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileContentList;
import jp.oblato.android.profile.entity.ProfileFriendListItem;
import jp.oblato.android.profile.entity.ProfileIntroductionItem;
import jp.oblato.android.profile.entity.ProfileJoinedCommunitiesItem;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.profile.entity.ProfileMixiDiaryItem;
import jp.oblato.android.profile.entity.ProfileMixiVoiceItem;
import jp.oblato.android.profile.entity.ProfilePersonalInfoItem;
import jp.oblato.android.profile.entity.ProfileRecentPhotoItem;
import jp.oblato.android.profile.entity.ProfileRecentPostTabsItem;
import jp.oblato.android.profile.entity.ProfileWallItem;
import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FeedApiClient;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.client.MixiUpdatesApiClient;
import jp.oblato.api.client.ProfileBundleClient;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.MixiFindFriendsEntries;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.api.entity.MixiProfileMutualCommunityEntries;
import jp.oblato.api.entity.MixiWallEntries;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.collection.MixiDirection;
import jp.oblato.api.entity.collection.MixiEntryCollection2;
import jp.oblato.api.entity.collection.MixiEntryList;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedList;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.entity.MixiPerson;
import loaders.ProfileActivitiesLoader;
import loaders.ProfileBundleLoader;
import loaders.ProfileFeedLoader;
import app.myself.MyselfProvider;
import app.api.loader.LoaderResult;
import app.profile.tracing.ProfileOpenTracer;
import app.profile.tracing.ProfileViewModel;

/**
 * Serves as the callbacks for the profile bundle loader itself; the three content loaders use the
 * anonymous callback fields below.
 */
public class ProfileContentManager extends ContextHelper
        implements LoaderManager.LoaderCallbacks<LoaderResult<ProfileBundleClient.ProfileBundle>> {

    /**
     * Bundle keys for loader arguments, prefixed with the class path; ARG_NEXT_PAGE also marks a
     * voice load as a follow-up page.
     */
    private static final String ARG_MEMBER_ID = "jp.oblato.android.profile.helper.ProfileContentManager.ARG_MEMBER_ID";
    private static final String ARG_VIEWER_ID = "jp.oblato.android.profile.helper.ProfileContentManager.ARG_VIEWER_ID";
    private static final String ARG_NEXT_PAGE = "jp.oblato.android.profile.helper.ProfileContentManager.ARG_NEXT_PAGE";
    private static final String ARG_FOOTPRINT_REQUEST =
            "jp.oblato.android.profile.helper.ProfileContentManager.ARG_FOOTPRINT_REQUEST";

    /**
     * One id for the profile bundle and one shared by the activities, voices and diaries loaders;
     * init tells those three apart by the loader's class and resource type.
     */
    private static final int LOADER_ID_PROFILE_CONTENTS = R.id.loader_id_profile_contents;
    private static final int LOADER_ID_CONTENTS = R.id.loader_id_profile_updates;

    /**
     * Set once a bundle result with data is turned into primary items; init restores it from the
     * view model's block flag and resetLoaded clears it.
     */
    private boolean loaded = false;

    /**
     * Set in init and may be null, so every callback checks it before notifying.
     */
    MixiProfileActivity activity;
    /**
     * Primary items come from the bundle loader and secondary items from whichever content loader
     * reported last; page, direction and hasMore describe the secondary items.
     */
    ProfileContentList contentList;
    private MixiAccessBlockStatus accessBlockStatus;
    private MixiPerson person;
    private MixiLinkStatus linkStatus;
    private String memberId;
    /**
     * Passed to ProfileBundleLoader when the bundle loader is created.
     */
    private boolean footprintEnabled;
    LoaderManager loaderManager;
    @Inject
    private MyselfProvider mMyselfHelper;
    /**
     * Kept from init so restartFootprintLoader can put it into the loader args.
     */
    private MixiFootprintApiClient.PostFootprintRequest footprintRequest;

    /**
     * Callbacks for the activities tab; the loader gets only the member id and default
     * RequestOptions.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiActivity>>> activityLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiActivity>>>() {

                @Override
                public final Loader<LoaderResult<ArrayList<MixiActivity>>> onCreateLoader(final int
                                                                                                  id, final Bundle
                                                                                                  bundle) {
                    // The load methods always pass args, so a null bundle fails fast instead of
                    // creating a loader with no member.
                    if (bundle == null) {
                        throw new IllegalArgumentException("args must be non-null");
                    }
                    final String memberId = bundle.getString(ARG_MEMBER_ID);

                    final MixiUpdatesApiClient.RequestOptions request = new MixiUpdatesApiClient.RequestOptions();
                    return new ProfileActivitiesLoader(getContext2(), memberId, request);
                }

                @Override
                public final void onLoadFinished(
                        final Loader<LoaderResult<ArrayList<MixiActivity>>> loader,
                        final LoaderResult<ArrayList<MixiActivity>> result) {
                    // Data is read only when restartAndGetResult returns non-null. The page is
                    // chosen before the list is refilled: 2 for an empty result, 0 otherwise. An
                    // error with no data clears the list and sets page 3, and a result with
                    // neither data nor error leaves the list as it was.
                    if (ComponentFactory.restartAndGetResult(loader, loaderManager, result) != null) {
                        final ArrayList<MixiActivity> activities = result.getData();
                        contentList.setPage(activities.isEmpty() ? 2 : 0);
                        contentList.getSecondaryItems().clear();
                        for (MixiActivity act : activities) {
                            final ProfileMixiActivityItem item = new ProfileMixiActivityItem(act);
                            contentList.getSecondaryItems().add(item);
                        }
                    } else if (result.getException() != null) {
                        contentList.getSecondaryItems().clear();
                        contentList.setPage(3);
                    }
                    // Called after every result, whether or not the list changed, so the tabs are
                    // redrawn each time.
                    if (activity != null) {
                        activity.notifyTabsInserted();
                    }

                }

                @Override
                public final void onLoaderReset(final Loader<LoaderResult<ArrayList<MixiActivity>>> loader) {
                }
            };

    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiVoiceEntity>>> voiceLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiVoiceEntity>>>() {

                // Builds a voice query of 10 entries; when ARG_NEXT_PAGE holds a MixiDirection,
                // its direction and base resource id ask for the page after the one already shown.
                @Override
                public final Loader<LoaderResult<MixiFeedList<MixiVoiceEntity>>> onCreateLoader(final int
                                                                                                         id, final Bundle
                                                                                                         bundle) {
                    if (bundle == null) {
                        throw new IllegalArgumentException("args must be non-null");
                    }
                    final String memberId = bundle.getString(ARG_MEMBER_ID);
                    final String viewerId = bundle.getString(ARG_VIEWER_ID);
                    final MixiDirection direction = (MixiDirection) bundle.getParcelable(ARG_NEXT_PAGE);

                    final FeedApiClient.FeedQuery mixiFeedParam = new FeedApiClient.FeedQuery();
                    mixiFeedParam.setOwnerId(memberId);
                    mixiFeedParam.setViewerId(viewerId);
                    mixiFeedParam.setLimit(10);
                    if (direction != null) {
                        mixiFeedParam.setDirection(direction.getDirection());
                        mixiFeedParam.setBaseResourceId(direction.getBaseResourceId());
                    }

                    // The args bundle is passed along as well; onLoadFinished looks for
                    // ARG_NEXT_PAGE in the result extras.
                    return new ProfileFeedLoader<MixiVoiceEntity>(getContext2(), mixiFeedParam, ResourceType.VOICE, bundle);
                }

                @Override
                public final void onLoadFinished(
                        final Loader<LoaderResult<MixiFeedList<MixiVoiceEntity>>> loader,
                        final LoaderResult<MixiFeedList<MixiVoiceEntity>> result) {
                    // Destroyed at once because initLoader reuses a live loader with the same id
                    // and ignores new args; without this, loadMoreVoices would get the old page
                    // back instead of the next one.
                    loaderManager.destroyLoader(loader.getId());
                    // A result whose extras hold ARG_NEXT_PAGE is a follow-up page. It is appended
                    // instead of replacing the list, and an error on it leaves the entries already
                    // shown untouched.
                    final boolean isContainsNext = result.getExtras().containsKey(ARG_NEXT_PAGE);
                    // Number of new entries, passed to notifyItemRangeInserted; stays 0 when there
                    // is no data.
                    int size = 0;
                    if (result.getData() != null) {
                        final List<MixiVoiceEntity> list = result.getData().getList();
                        size = list.size();
                        if (!isContainsNext) {
                            contentList.getSecondaryItems().clear();
                        }
                        for (MixiVoiceEntity voice : list) {
                            final ProfileMixiVoiceItem item = new ProfileMixiVoiceItem(voice);
                            contentList.getSecondaryItems().add(item);
                        }
                        // The page is worked out from the whole list after appending, so an empty
                        // follow-up page still gives page 0 when earlier voices exist. hasMore is
                        // true exactly when paging returned a next direction; a null next ends
                        // paging and makes loadMoreVoices do nothing.
                        contentList.setPage(contentList.getSecondaryItems().isEmpty() ? 2 : 0);
                        contentList.setDirection(result.getData().getPaging().getNext());
                        contentList.setHasMore(contentList.getDirection() != null);
                    } else if (result.getException() != null && !isContainsNext) {
                        contentList.getSecondaryItems().clear();
                        contentList.setPage(3);
                    }
                    // A follow-up page inserts size rows, while a first load redraws the tabs.
                    if (activity != null) {
                        if (isContainsNext) {
                            activity.notifyItemRangeInserted(size);
                        } else {
                            activity.notifyTabsInserted();
                        }
                    }
                }

                @Override
                public final void onLoaderReset(final Loader<LoaderResult<MixiFeedList<MixiVoiceEntity>>> loader) {
                }
            };

    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiDiaryEntity>>> diaryLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiDiaryEntity>>>() {

                @Override
                public final Loader<LoaderResult<MixiFeedList<MixiDiaryEntity>>> onCreateLoader(final int
                                                                                                         id, final Bundle
                                                                                                         bundle) {
                    if (bundle == null) {
                        throw new IllegalArgumentException("args must be non-null");
                    }
                    final String memberId = bundle.getString(ARG_MEMBER_ID);
                    final String viewerId = bundle.getString(ARG_VIEWER_ID);

                    // The diary query asks for bodies and at most 5 entries, with no paging
                    // direction.
                    final FeedApiClient.FeedQuery mixiFeedParam = new FeedApiClient.FeedQuery();
                    mixiFeedParam.setOwnerId(memberId);
                    mixiFeedParam.setViewerId(viewerId);
                    mixiFeedParam.setNeedBody();
                    mixiFeedParam.setLimit(5);

                    return new ProfileFeedLoader<MixiDiaryEntity>(getContext2(), mixiFeedParam, ResourceType
                            .DIARY, bundle);
                }

                @Override
                public final void onLoadFinished(
                        final Loader<LoaderResult<MixiFeedList<MixiDiaryEntity>>> loader,
                        final LoaderResult<MixiFeedList<MixiDiaryEntity>> result) {
                    // Handled like the activities tab: page 2 when empty, 0 otherwise, and a
                    // cleared list with page 3 on error.
                    if (ComponentFactory.restartAndGetResult(loader, loaderManager, result) != null) {
                        final List<MixiDiaryEntity> list = result.getData().getList();
                        contentList.setPage(list.isEmpty() ? 2 : 0);
                        contentList.getSecondaryItems().clear();
                        for (MixiDiaryEntity diary : list) {
                            final ProfileMixiDiaryItem item = new ProfileMixiDiaryItem(diary);
                            contentList.getSecondaryItems().add(item);
                        }
                    } else if (result.getException() != null) {
                        contentList.getSecondaryItems().clear();
                        contentList.setPage(3);
                    }
                    if (activity != null) {
                        activity.notifyTabsInserted();
                    }
                }

                @Override
                public final void onLoaderReset(final Loader<LoaderResult<MixiFeedList<MixiDiaryEntity>>> loader) {
                }
            };

    public final String getMemberId() {
        return memberId;
    }

    /**
     * onLoadFinished sets the flag again once a bundle with data arrives.
     */
    public final void resetLoaded() {
        this.loaded = false;
    }

    /**
     * Prepends a newly posted wall entry to the wall item already in the primary list. Returns
     * false without changing anything if the entry is null, the list has no wall item, or the
     * entry targets another member. memberId must already be set by init.
     */
    public final boolean addWallEntry(final MixiWallEntry entry) {
        if (entry == null) {
            return false;
        }
        final int position = contentList.indexOf(ProfileRendererType.WALL);
        if (position < 0) {
            return false;
        }
        final ProfileWallItem profileWallItem = (ProfileWallItem) contentList.getItem(position);
        if (profileWallItem == null) {
            return false;
        }
        // Target ids are compared as text, so a target id of 123 matches a memberId of "123".
        if (!memberId.equals(String.valueOf(entry.getTargetId()))) {
            return false;
        }
        // The version is renewed and the entries are marked loaded before the change, so the wall
        // counts as loaded even if it was empty.
        profileWallItem.renewVersion();
        MixiWallEntries wallEntries = profileWallItem.getEntries();
        wallEntries.markLoaded();
        if (wallEntries.getEntries() == null) {
            ArrayList<MixiWallEntry> wallAbstractEntities = new ArrayList<MixiWallEntry>();
            wallAbstractEntities.add(entry);
            wallEntries.setEntries(wallAbstractEntities);
        } else {
            // Index 0 keeps the newest entry first.
            wallEntries.getEntries().add(0, entry);
        }
        return true;
    }

    /**
     * Searches the secondary items in order for one whose feed object's resource id equals
     * resource as a string. Items without a feed entity are skipped, and null is returned when
     * nothing matches. The cast to T is unchecked, so a caller expecting the wrong item type gets
     * a ClassCastException where it uses the result.
     */
    public final <T extends ProfileContentItem> T findFeedItem(FeedResourceId resource) {

        for (ProfileContentItem item : contentList.getSecondaryItems()) {
            MixiFeedEntity feedEntity = item.getFeedEntity();
            if (feedEntity == null) {
                continue;
            }
            if (feedEntity.getObject().getResourceId().equals(resource.toString())) {
                return (T) item;
            }
        }
        return null;
    }

    public final MixiAccessBlockStatus getAccessBlockStatus() {
        return accessBlockStatus;
    }

    public final ProfileContentList getContentList() {
        return contentList;
    }

    public final MixiLinkStatus getLinkStatus() {
        return linkStatus;
    }

    /**
     * Builds the bundle loader from the member id and footprint request in args, plus the
     * footprintEnabled flag set by init.
     */
    @Override
    public final Loader<LoaderResult<ProfileBundleClient.ProfileBundle>> onCreateLoader(final int
                                                                                                id, final Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        final String memberId = bundle.getString(ARG_MEMBER_ID);
        final MixiFootprintApiClient.PostFootprintRequest footprint = bundle.getParcelable(ARG_FOOTPRINT_REQUEST);

        return new ProfileBundleLoader(getContext2(), memberId, footprintEnabled, footprint);
    }

    @Override
    public final void onLoadFinished(
            final Loader<LoaderResult<ProfileBundleClient.ProfileBundle>> loader,
            final LoaderResult<ProfileBundleClient.ProfileBundle> result) {
        // bundle is non-null only when restartAndGetResult returns non-null. The access block
        // status comes from it and is null otherwise, which counts as not blocked.
        final ProfileBundleClient.ProfileBundle bundle = ComponentFactory.restartAndGetResult(loader, loaderManager, result) != null
                ? result.getData() : null;
        this.accessBlockStatus = bundle != null ? bundle.getAccessBlockStatus() : null;
        // exists stays true only when the access block status reports a block; every other path
        // sets it to false before the activity is told.
        boolean exists = true;
        if (accessBlockStatus == null || !AccessBlockStatusLoader.isBlocked(accessBlockStatus)) {
            if (result.getData() != null) {
                final ProfileBundleClient.ProfileBundle data = result.getData();
                // loaded is set and the primary list cleared before person and link status are
                // checked. A bundle missing either of them leaves an empty primary list, reports
                // MixiApiResponseException with exists false and returns early.
                loaded = true;
                ArrayList<ProfileContentItem> contents = contentList.getPrimaryItems();
                contents.clear();
                final MixiPerson person = data.getPerson();
                final MixiLinkStatus linkStatus = data.getLinkStatus();
                if (person == null || linkStatus == null) {
                    if (activity != null) {
                        activity.onLoadFinished(new MixiApiResponseException(), false);
                    }
                    return;
                }
                this.person = person;
                this.linkStatus = linkStatus;
                // ユーザー情報
                MixiProfileBackgroundImageEntry coverImg = data.getCoverImage();
                // The personal info item is always first; each item below follows in a fixed order
                // and is added only if its data came back.
                ProfilePersonalInfoItem item = new ProfilePersonalInfoItem(person, linkStatus, coverImg);
                contents.add(item);
                ProfileOpenTracer.traceProfileOpen(linkStatus);
                // 共通コミュ
                final MixiEntryCollection2<MixiProfileJoinedCommunity> community = data.getJoinedCommunities();
                MixiProfileMutualCommunityEntries mutuals = data.getMutualCommunities();
                // When mutual communities are missing, an empty list is passed alongside the
                // joined communities and their total row count.
                if (community != null) {
                    contents.add(new ProfileJoinedCommunitiesItem(mutuals != null ? mutuals
                            .getMutualCommunityEntries() : new ArrayList<>(), community.getEntries(), community.getTotalRow()));
                }
                // 共通友人
                final MixiFindFriendsEntries findFriends = data.getFindFriends();
                final MixiMutualFriends mutualFriends = data.getMutualFriends();
                // Needs both friend results; if either is missing, the friend section is left out.
                if (findFriends != null && mutualFriends != null) {
                    contents.add(new ProfileFriendListItem(findFriends, mutualFriends));
                }
                // アルバム
                final MixiEntryList<MixiProfileAlbum> albums = data.getAlbums();
                if (albums != null) {
                    final ProfileRecentPhotoItem photoItem = new ProfileRecentPhotoItem(albums.getEntries());
                    // Skipped when the albums list holds no albums.
                    if (photoItem.getAlbums().size() > 0) {
                        contents.add(photoItem);
                    }
                }
                // 自己紹介
                final MixiEntryList<MixiProfileIntroduction> introductions = data.getIntroductions();
                if (introductions != null) {
                    final ProfileIntroductionItem introductionItem = new ProfileIntroductionItem(person, linkStatus, introductions.getEntries());
                    boolean isAdd = true;
                    // On the member's own profile an empty or missing introduction is hidden; for
                    // other link statuses the item is added even when empty.
                    if (linkStatus.getLinkStatus() == MixiLinkStatus.LinkStatus.self) {
                        if (introductionItem.getIntroductions() == null || introductionItem.getIntroductions().size() == 0) {
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        contents.add(introductionItem);
                    }
                }
                // 掲示板
                final MixiEntryList<MixiWallEntry> wallEntryList = data.getWallEntries();
                MixiWallEntries wallEntries;
                // With no wall entries, an empty MixiWallEntries is built. The wall item is added
                // only if isLoaded reports true.
                if (wallEntryList != null) {
                    wallEntries = new MixiWallEntries(wallEntryList.getEntries());
                } else {
                    wallEntries = new MixiWallEntries();
                }
                if (wallEntries.isLoaded()) {
                    contents.add(new ProfileWallItem(wallEntries));
                }

                // 最後展開するかどうかをセットしておく
                item.setExpanded(wallEntries.isLoaded());

                // The recent post tabs item always ends the primary list when data was present.
                contents.add(new ProfileRecentPostTabsItem());
            }
            exists = false;
        }
        // Reached for blocked profiles, missing data and successful loads alike; the result's
        // exception, if any, is forwarded.
        if (activity != null) {
            activity.onLoadFinished(result.getException(), exists);
        }
    }

    public final MixiPerson getPerson() {
        return person;
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<ProfileBundleClient.ProfileBundle>> loader) {
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isFootprintEnabled() {
        return this.footprintEnabled;
    }

    /**
     * Uses initLoader, so a live bundle loader with this id is reattached to these callbacks and
     * the new args are ignored. A new loader is created only when none exists.
     */
    public final void restartFootprintLoader() {
        final Bundle profileArgs = new Bundle();
        profileArgs.putString(ARG_MEMBER_ID, memberId);
        profileArgs.putParcelable(ARG_FOOTPRINT_REQUEST, footprintRequest);
        loaderManager.initLoader(LOADER_ID_PROFILE_CONTENTS, profileArgs, this);
    }

    /**
     * Paging state is cleared because diaries load a single page. isForceLoad picks restartLoader,
     * which drops any loader on the shared id and loads again, over initLoader, which reuses it.
     */
    public final void loadDiaries(boolean isForceLoad) {
        contentList.setHasMore(false);
        contentList.setDirection(null);
        final Bundle contentsArgs = new Bundle();
        contentsArgs.putString(ARG_MEMBER_ID, memberId);
        // The viewer id is taken from mMyselfHelper's profile, so injection must have happened
        // before this runs.
        contentsArgs.putString(ARG_VIEWER_ID, mMyselfHelper.getProfile().getId());

        final LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiDiaryEntity>>> callbacks = diaryLoaderCallbacks;
        if (isForceLoad) {
            loaderManager.restartLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        } else {
            loaderManager.initLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        }
    }

    /**
     * Loads the next voice page only after a voice load has set hasMore and a direction. The
     * direction travels as ARG_NEXT_PAGE so the query continues from there and the callback
     * appends. initLoader creates a fresh loader here because the voice callback destroys its
     * loader on every result.
     */
    public final void loadMoreVoices() {
        final boolean hasMore = contentList.getHasMore();
        if (hasMore && contentList.getDirection() != null) {
            final Bundle contentsArgs = new Bundle();
            contentsArgs.putString(ARG_MEMBER_ID, memberId);
            contentsArgs.putString(ARG_VIEWER_ID, mMyselfHelper.getProfile().getId());
            contentsArgs.putParcelable(ARG_NEXT_PAGE, contentList.getDirection());

            final LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiVoiceEntity>>> callbacks = voiceLoaderCallbacks;
            loaderManager.initLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        }
    }

    /**
     * Activities, like diaries, are not paged, so hasMore and direction are cleared before
     * loading.
     */
    public final void loadActivities(boolean isForceLoad) {
        contentList.setHasMore(false);
        contentList.setDirection(null);
        final Bundle contentsArgs = new Bundle();
        contentsArgs.putString(ARG_MEMBER_ID, memberId);

        final LoaderManager.LoaderCallbacks<LoaderResult<ArrayList<MixiActivity>>> callbacks = activityLoaderCallbacks;
        if (isForceLoad) {
            loaderManager.restartLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        } else {
            loaderManager.initLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        }
    }

    /**
     * Paging state is not reset here; the voice callback overwrites direction and hasMore from the
     * first page's result.
     */
    public final void loadVoices(boolean isForceLoad) {
        final Bundle contentsArgs = new Bundle();
        contentsArgs.putString(ARG_MEMBER_ID, memberId);
        contentsArgs.putString(ARG_VIEWER_ID, mMyselfHelper.getProfile().getId());
        final LoaderManager.LoaderCallbacks<LoaderResult<MixiFeedList<MixiVoiceEntity>>> callbacks = voiceLoaderCallbacks;
        if (isForceLoad) {
            loaderManager.restartLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        } else {
            loaderManager.initLoader(LOADER_ID_CONTENTS, contentsArgs, callbacks);
        }
    }

    /**
     * Must be called before any load method or callback, since it sets the loader manager,
     * activity and member id. State saved by saveState is read back from the view model, and a new
     * ProfileContentList is made when none was kept.
     */
    public final void init(
            final ProfileViewModel contentManagerViewModel,
            final LoaderManager loaderManager,
            final MixiProfileActivity activity,

            final String memberId,
            final boolean isFootprintEnabled,
            final MixiFootprintApiClient.PostFootprintRequest postFootprintRequest) {
        this.loaderManager = loaderManager;

        this.activity = activity;

        this.memberId = memberId;
        this.footprintEnabled = isFootprintEnabled;
        this.footprintRequest = postFootprintRequest;

        this.contentList = contentManagerViewModel.getContentList().getValue();
        if (contentList == null) {
            contentList = new ProfileContentList();
        }

        // Restored from the block flag, where saveState stores loaded.
        this.loaded = contentManagerViewModel.getBlockFlag();

        this.person = contentManagerViewModel.getPerson().getValue();
        this.linkStatus = contentManagerViewModel.getLinkStatus().getValue();
        this.accessBlockStatus = contentManagerViewModel.getAccessBlockStatus().getValue();

        // Loaders that outlived the previous instance are reattached so their results reach this
        // one; when the manager holds none, nothing starts here.
        final Loader<?> profileLoader = loaderManager.getLoader(LOADER_ID_PROFILE_CONTENTS);
        if (profileLoader != null) {
            restartFootprintLoader();
        }
        final Loader<?> contentsLoader = loaderManager.getLoader(LOADER_ID_CONTENTS);
        // The loader's class, and for feed loaders its resource type, shows which tab it belongs
        // to. The matching load method then reattaches the right callbacks without forcing a
        // reload.
        if (contentsLoader != null) {
            //noinspection ConstantConditions
            if (contentsLoader instanceof ProfileActivitiesLoader) {
                loadActivities(false);
            } else if (contentsLoader instanceof ProfileFeedLoader) {
                final ProfileFeedLoader<?> feedLoader = (ProfileFeedLoader<?>) contentsLoader;
                if (feedLoader.getResourceType() == ResourceType.VOICE) {
                    loadVoices(false);
                } else if (feedLoader.getResourceType() == ResourceType.DIARY) {
                    loadDiaries(false);
                }

            }
        }
    }

    /**
     * Stores the same five values that init reads back.
     */
    public final void saveState(final ProfileViewModel contentManagerViewModel) {
        contentManagerViewModel.setContentList(contentList);
        contentManagerViewModel.setBlockFlag(loaded);
        contentManagerViewModel.setPerson(person);
        contentManagerViewModel.setLinkStatus(this.linkStatus);
        contentManagerViewModel.setAccessBlockStatus(accessBlockStatus);
    }

}
