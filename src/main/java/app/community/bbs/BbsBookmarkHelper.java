/*
 * Keeps two flags for one board, notificationEnabled and bookmarked, and keeps four options-menu
 * items and a one-time guide banner in step with them. Each flag is null while unknown. initialize
 * must run first to supply the LoaderManager, ids and guide view; setupMenu then binds the items,
 * and setBbsInfo seeds the flags from server data. Menu clicks and guide buttons start one of two
 * loaders, keyed by R.id.bbs_bookmark_loader or R.id.bbs_notification_loader, passing is_create in
 * a Bundle. The matching callbacks show a toast and rewrite a flag. The flags survive recreation
 * through saveInstanceState and initialize.
 */
package app.community.bbs;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.community.CommunityJoinLoader;
import app.community.CommunityTopicLoader;
import app.home.ComponentFactory;
import app.api.loader.LoaderResult;

import jp.oblato.android.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.exception.MixiApiResponseException;

public class BbsBookmarkHelper extends ContextHelper {
    /**
     * Bundle keys for the two flags; a key is written only when its flag is non-null.
     */
    private static final String SAVE_INSTANCE_IS_NOTIFICATION_ENABLED = "jp.oblato.android.app.community.ui.BbsBookmarkHelper.SAVE_INSTANCE_IS_NOTIFICATION_ENABLED";
    private static final String SAVE_INSTANCE_IS_BOOKMARKED = "jp.oblato.android.app.community.ui.BbsBookmarkHelper.SAVE_INSTANCE_IS_BOOKMARKED";
    private static final String KEY_IS_CREATE = "is_create";
    /**
     * Null means not yet known: the menu items driven by this flag stay hidden until saved state,
     * setBbsInfo or a finished loader gives it a value.
     */
    private Boolean notificationEnabled = null;
    private Boolean bookmarked = null;
    /**
     * Set in initialize; setupMenu and every static action dereference it, so none of them may run
     * before initialize.
     */
    private LoaderManager loaderManager;
    private String bbsId;
    private String bbsName;
    /**
     * Null when the activity has no guide container; setBbsInfo then never shows the guide.
     */
    private View guideView;
    /**
     * The four items are null until setupMenu runs, and updateMenuVisibility skips any that are
     * still null.
     */
    private MenuItem notificationOnItem;
    private MenuItem notificationOffItem;
    private MenuItem removeBookmarkItem;
    private MenuItem addBookmarkItem;

    /**
     * An item shows only when its flag is known and has the matching value, so at most one item of
     * each pair is visible, and a null flag hides both. Example: notificationEnabled true shows
     * notificationOnItem and hides notificationOffItem.
     */
    private void updateMenuVisibility() {
        if (notificationOnItem != null) {
            notificationOnItem.setVisible(notificationEnabled != null && notificationEnabled);
        }
        if (notificationOffItem != null) {
            notificationOffItem.setVisible(notificationEnabled != null && !notificationEnabled);
        }
        if (removeBookmarkItem != null) {
            removeBookmarkItem.setVisible(bookmarked != null && bookmarked);
        }
        if (addBookmarkItem != null) {
            addBookmarkItem.setVisible(bookmarked != null && !bookmarked);
        }
    }

    /**
     * Callbacks for the bookmark loader id; the loaders they create are CommunityJoinLoader
     * instances.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> bookmarkLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {

        @Override
        public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
            // A missing Bundle counts as a remove request (false).
            boolean isCreate = (args != null && args.getBoolean(KEY_IS_CREATE));
            return new CommunityJoinLoader(getContext(), bbsName, bbsId, args, isCreate);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
            // Success needs a non-null return from restartAndGetResult and a true payload. The
            // direction is read back from the result's extras rather than from the current flags,
            // so the toast describes the request that produced this result.
            if (ComponentFactory.restartAndGetResult(loader, loaderManager, data) != null && data.getData()) {
                boolean isCreate = data.getExtras().getBoolean(KEY_IS_CREATE);
                if (isCreate) {
                    Toast.makeText(getContext(), R.string.message_bbs_bookmarked,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.message_bbs_bookmark_removed,
                            Toast.LENGTH_SHORT).show();
                }
                // The bookmark outcome is stored in notificationEnabled, which drives
                // notificationOnItem and notificationOffItem: after a create the on item shows and
                // the off item hides.
                notificationEnabled = isCreate;
                updateMenuVisibility();
            } else if ((data.getException() instanceof MixiApiResponseException)) {
                Toast.makeText(getContext(), R.string.message_failed_bbs_join, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.message_unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
            // do nothing.
        }
    };

    /**
     * Same flow for the notification loader id, built as CommunityTopicLoader; bbsId and bbsName
     * are passed in the reverse order to the join loader's.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> notificationLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {
        @Override
        public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
            boolean isCreate = (args != null && args.getBoolean(KEY_IS_CREATE));
            return new CommunityTopicLoader(getContext(), bbsId, bbsName, args, isCreate);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
            if (ComponentFactory.restartAndGetResult(loader, loaderManager, data) != null && data.getData()) {
                boolean isCreate = data.getExtras().getBoolean(KEY_IS_CREATE);
                if (isCreate) {
                    Toast.makeText(getContext(), R.string.message_bbs_comment_enable_notification,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.message_bbs_comment_disable_notification,
                            Toast.LENGTH_SHORT).show();
                }
                // The notification outcome is stored in bookmarked, which drives
                // removeBookmarkItem and addBookmarkItem.
                bookmarked = isCreate;
                updateMenuVisibility();
            } else if ((data.getException() instanceof MixiApiResponseException)) {
                Toast.makeText(getContext(), R.string.message_failed_bbs_topic_join, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.message_unknown_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
            // do nothing.
        }
    };

    /**
     * Restores each flag only when its key is present, so a flag that was null when saved stays
     * null here.
     */
    public final void initialize(LoaderManager loaderManager, Bundle savedInstanceState, String bbsId, String bbsName) {
        this.loaderManager = loaderManager;
        this.bbsId = bbsId;
        this.bbsName = bbsName;
        this.guideView = getActivity().findViewById(R.id.world_header_guide_container);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVE_INSTANCE_IS_NOTIFICATION_ENABLED)) {
                notificationEnabled = savedInstanceState.getBoolean(SAVE_INSTANCE_IS_NOTIFICATION_ENABLED);
            }
            if (savedInstanceState.containsKey(SAVE_INSTANCE_IS_BOOKMARKED)) {
                bookmarked = savedInstanceState.getBoolean(SAVE_INSTANCE_IS_BOOKMARKED);
            }
        }
    }

    /**
     * Binding: notification-on deletes the bookmark, notification-off creates it, bookmark-on
     * disables notifications, and bookmark-off enables them via BbsMenuItemClickListener kind 0.
     * findItem results are used unchecked, so the menu must contain all four ids.
     */
    public final void setupMenu(Menu menu) {
        notificationOnItem = menu.findItem(R.id.menu_item_bbs_notification_on);
        notificationOnItem.setOnMenuItemClickListener(new ClearBookmarkMenuListener(this));
        notificationOffItem = menu.findItem(R.id.menu_item_bbs_notification_off);
        notificationOffItem.setOnMenuItemClickListener(new AddBookmarkMenuListener(this));
        removeBookmarkItem = menu.findItem(R.id.menu_item_bbs_bookmark_on);
        removeBookmarkItem.setOnMenuItemClickListener(new DisableNotificationMenuListener(this));
        addBookmarkItem = menu.findItem(R.id.menu_item_bbs_bookmark_off);
        addBookmarkItem.setOnMenuItemClickListener(new BbsMenuItemClickListener(this, 0));
        updateMenuVisibility();
        // Reattach callbacks to loaders still running
        if (loaderManager.getLoader(R.id.bbs_bookmark_loader) != null) {
            // When a loader with this id exists, initLoader reuses it, ignores the null Bundle and
            // swaps in these callbacks, so a result started before recreation reaches this
            // instance.
            loaderManager.initLoader(R.id.bbs_bookmark_loader, null, bookmarkLoaderCallbacks);
        }
        if (loaderManager.getLoader(R.id.bbs_notification_loader) != null) {
            loaderManager.initLoader(R.id.bbs_notification_loader, null, notificationLoaderCallbacks);
        }
    }

    /**
     * Saves only the flags that are known, which matches the containsKey checks in initialize.
     */
    public final void saveInstanceState(Bundle outState) {
        if (notificationEnabled != null) {
            outState.putBoolean(SAVE_INSTANCE_IS_NOTIFICATION_ENABLED, notificationEnabled);
        }
        if (bookmarked != null) {
            outState.putBoolean(SAVE_INSTANCE_IS_BOOKMARKED, bookmarked);
        }
    }

    /**
     * A null bbsInfo leaves the flags unchanged, but menu visibility is still refreshed at the
     * end.
     */
    public final void setBbsInfo(BbsInfo bbsInfo) {
        if (bbsInfo != null) {
            // isFavorite feeds notificationEnabled and isBookmarked feeds bookmarked.
            notificationEnabled = bbsInfo.isFavorite();
            bookmarked = bbsInfo.isBookmarked();
            // The guide is shown only once
            boolean result;
            if (guideView == null) {
                result = false;
            } else {
                // true ^ x equals !x, so the guide is due only when the view exists and the
                // already-displayed preference is unset or false.
                result = true ^ MixiPreferenceFiles.BBS_BOOKMARK_GUIDE.getPreferences(getContext()).getBoolean("bbs_comment_notification_guide_already_displayed", false);
            }
            if (result) {
                // The preference is written before the child views are checked, so the guide
                // counts as shown even if the button or text view is missing.
                MixiPreferenceFiles.BBS_BOOKMARK_GUIDE.getPreferences(getContext()).edit().putBoolean("bbs_comment_notification_guide_already_displayed", true).apply();
                ImageView buttonView = guideView.findViewById(R.id.world_header_guide_button);
                TextView textView = guideView.findViewById(R.id.world_header_guide_text);
                if (buttonView != null && textView != null) {
                    guideView.setOnClickListener(v -> hideGuide(this));
                    // The guide button offers the opposite action: when notificationEnabled is
                    // true it deletes the bookmark, otherwise it creates one. Tapping elsewhere on
                    // the banner only hides it.
                    if (notificationEnabled) {
                        buttonView.setImageResource(R.drawable.world_header_guide_changed_to_bookmark_button);
                        textView.setText(R.string.community_bbs_bookmark_guide_message_disable_notification);
                        buttonView.setOnClickListener(v -> hideGuideAndDeleteBookmark(this));
                    } else {
                        buttonView.setImageResource(R.drawable.world_header_guide_changed_to_not_bookmark_button);
                        textView.setText(R.string.community_bbs_bookmark_guide_message_not_bookmarked);
                        buttonView.setOnClickListener(v -> hideGuideAndCreateBookmark(this));
                    }
                    guideView.setVisibility(View.VISIBLE);
                    // Raises the banner above its siblings in the parent's drawing order.
                    guideView.bringToFront();
                }
            }
        }
        updateMenuVisibility();
    }

    /**
     * Each static action builds a fresh Bundle holding is_create and calls initLoader. While a
     * loader with that id still exists, initLoader reuses it and ignores the new Bundle.
     */
    public static void deleteBookmark(BbsBookmarkHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, false);
        helper.loaderManager.initLoader(R.id.bbs_bookmark_loader, bundle, helper.bookmarkLoaderCallbacks);
    }

    public static void createBookmark(BbsBookmarkHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, true);
        helper.loaderManager.initLoader(R.id.bbs_bookmark_loader, bundle, helper.bookmarkLoaderCallbacks);
    }

    /**
     * The notification pair uses the notification loader id and callbacks; the create/delete pair
     * uses the bookmark ones.
     */
    public static void enableNotification(BbsBookmarkHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, true);
        helper.loaderManager.initLoader(R.id.bbs_notification_loader, bundle, helper.notificationLoaderCallbacks);
    }

    public static void disableNotification(BbsBookmarkHelper helper) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, false);
        helper.loaderManager.initLoader(R.id.bbs_notification_loader, bundle, helper.notificationLoaderCallbacks);
    }

    /**
     * The guide button calls this only after setBbsInfo has found guideView non-null; any other
     * caller needs guideView set, or the first line throws.
     */
    public static void hideGuideAndDeleteBookmark(BbsBookmarkHelper helper) {
        helper.guideView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, false);
        helper.loaderManager.initLoader(R.id.bbs_bookmark_loader, bundle, helper.bookmarkLoaderCallbacks);
    }

    /**
     * Hides the banner and then requests a bookmark create through the bookmark loader.
     */
    public static void hideGuideAndCreateBookmark(BbsBookmarkHelper helper) {
        helper.guideView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CREATE, true);
        helper.loaderManager.initLoader(R.id.bbs_bookmark_loader, bundle, helper.bookmarkLoaderCallbacks);
    }

    /**
     * Used as the banner's own click action; it starts no loader.
     */
    public static void hideGuide(BbsBookmarkHelper helper) {
        helper.guideView.setVisibility(View.GONE);
    }
}
