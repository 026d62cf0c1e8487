/*
 * Holds the push and mail notification setting for the current thread and shows it as two
 * checkable options-menu items. A loader fetches the setting for the timeline manager's thread id,
 * and a second loader sends a changed setting. Both loaders store their result in
 * threadNotifySetting and call invalidateOptionsMenu, so prepareMenu re-reads it. handleMenuItem
 * toggles one flag and keeps the other unchanged, and it forwards the member, mark-latest and
 * reload actions to the attached fragment. attach must run first, since it sets the loader manager
 * that every other method uses, and it reconnects loaders still running from an earlier attach.
 */
package app.message.thread;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import javax.inject.Inject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import jp.oblato.R;
import app.loader2.MixiApiLoader;
import app.message.loader.ThreadNotifySettingLoader;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.MessageThreadViewModel;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.message.MixiThreadNotifySetting;

public class ThreadNotifyController extends ContextHelper {

    private LoaderManager loaderManager;

    /**
     * Cleared by detach; while it is null, the member, mark-latest and reload actions are accepted
     * but do nothing.
     */
    private @Nullable MessageThreadFragment timelineListener;

    /**
     * Null until restored from the view model or loaded; while null, prepareMenu disables both
     * notify items and shows them unchecked.
     */
    private MixiThreadNotifySetting threadNotifySetting = null;

    /**
     * Supplies the thread id; when that id is null, neither a load nor an update is started.
     */
    @Inject
    private MessageTimelineManager mTimelineManager;

    private final LoaderCallbacks<MixiThreadNotifySetting> settingLoaderCallbacks = new LoaderCallbacks<MixiThreadNotifySetting>() {
        @NonNull
        public Loader<MixiThreadNotifySetting> onCreateLoader(int id, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            } else {
                String threadId = args.getString("threadId");
                Loader<MixiThreadNotifySetting> loader = new MixiApiLoader(getActivity().getApplicationContext(), threadId, 1);
                return loader;
            }
        }

        public void onLoadFinished(
                @NonNull Loader<MixiThreadNotifySetting> loader,
                MixiThreadNotifySetting data
        ) {
            // Destroying the finished loader lets a later initLoader with this id create a new
            // loader instead of redelivering the old result.
            loaderManager.destroyLoader(loader.getId());
            if (data != null) {
                threadNotifySetting = data;
                // Invalidating the menu makes the activity call prepareMenu again, which updates
                // the checked state from the new setting.
                getActivity().invalidateOptionsMenu();
            }
        }

        public void onLoaderReset(@NonNull Loader<MixiThreadNotifySetting> loader) {
        }
    };

    /**
     * Reads pushStatus and mailStatus as 0 or 1 ints, defaulting to 0, and sends them with the
     * thread id.
     */
    private final LoaderCallbacks<MixiThreadNotifySetting> updateLoaderCallbacks = new LoaderCallbacks<MixiThreadNotifySetting>() {
        @NonNull
        public Loader<MixiThreadNotifySetting> onCreateLoader(int id, Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            } else {
                String threadId = args.getString("threadId");
                int pushEnabled = args.getInt("pushStatus", 0);
                int mailEnabled = args.getInt("mailStatus", 0);
                ThreadNotifySettingLoader loader;
                loader = new ThreadNotifySettingLoader(getActivity().getApplicationContext(), pushEnabled, mailEnabled, threadId);
                return loader;
            }
        }

        public void onLoadFinished(@NonNull Loader<MixiThreadNotifySetting> loader, MixiThreadNotifySetting data) {
            // Once destroyed, the update loader no longer counts as in flight, which is the
            // condition prepareMenu uses to enable the notify items.
            loaderManager.destroyLoader(loader.getId());
            if (data == null) {
                Toast.makeText(getContext2(), R.string.error_message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext2(), R.string.message_thread_notify_setting_updated, Toast.LENGTH_SHORT).show();
                threadNotifySetting = data;
                getActivity().invalidateOptionsMenu();
            }

        }

        public void onLoaderReset(@NonNull Loader<MixiThreadNotifySetting> loader) {
        }
    };

    /**
     * Converts the flags to 1 or 0; for example, mail on and push off gives mailStatus 1 and
     * pushStatus 0.
     */
    private void updateNotifySetting(boolean mailEnabled, boolean pushEnabled) {
        if (mTimelineManager.getThreadId() == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("threadId", mTimelineManager.getThreadId());
        args.putInt("mailStatus", mailEnabled ? 1 : 0);
        args.putInt("pushStatus", pushEnabled ? 1 : 0);
        loaderManager.initLoader(R.id.loader_thread_setting_update, args, updateLoaderCallbacks);
    }

    public @Nullable MixiThreadNotifySetting getThreadNotifySetting() {
        return threadNotifySetting;
    }

    public void loadThreadNotifySetting() {
        if (mTimelineManager.getThreadId() == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("threadId", mTimelineManager.getThreadId());
        loaderManager.initLoader(R.id.loader_thread_setting, args, settingLoaderCallbacks);
    }

    /**
     * Restores the setting from the view model, then reconnects any loader left from an earlier
     * attach.
     */
    public void attach(
            MessageThreadViewModel viewModel,
            @NonNull LoaderManager loaderManager,
            @NonNull MessageThreadFragment timelineListener
    ) {
        this.timelineListener = timelineListener;
        this.loaderManager = loaderManager;

        threadNotifySetting = viewModel.getNotifySetting().getValue();

        Loader<?> settingLoader = loaderManager.getLoader(R.id.loader_thread_setting);
        if (settingLoader != null) {
            // Null args are acceptable because initLoader reuses an existing loader without
            // calling onCreateLoader, which would reject them.
            loaderManager.initLoader(R.id.loader_thread_setting, null, settingLoaderCallbacks);
        } else if (threadNotifySetting == null) {
            loadThreadNotifySetting();
        }

        Loader<?> updateLoader = loaderManager.getLoader(R.id.loader_thread_setting_update);
        if (updateLoader != null) {
            loaderManager.initLoader(R.id.loader_thread_setting_update, null, updateLoaderCallbacks);
        }
    }

    public void detach() {
        timelineListener = null;
    }

    /**
     * Returns true for the five ids it knows and false for any other item.
     */
    public boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_thread_push_notify) {
            // The item is disabled immediately to block repeated taps; prepareMenu decides whether
            // it is enabled again.
            item.setEnabled(false);

            // Inverts the current push flag and keeps the mail flag; for example, with push 1 and
            // mail 0, the request sends push 0 and mail 0.
            boolean pushEnabled = !(threadNotifySetting != null && threadNotifySetting.getPushEnabled() > 0);
            if (threadNotifySetting != null) {
                // Any earlier update loader is destroyed so that initLoader builds a new one with
                // these args instead of reusing the old one.
                loaderManager.destroyLoader(R.id.loader_thread_setting_update);
                updateNotifySetting(threadNotifySetting != null && threadNotifySetting.getMailEnabled() > 0, pushEnabled);
            }
        } else if (item.getItemId() == R.id.action_thread_email_notify) {
            item.setEnabled(false);
            boolean mailEnabled = !(threadNotifySetting != null && threadNotifySetting.getMailEnabled() > 0);
            if (threadNotifySetting != null) {
                loaderManager.destroyLoader(R.id.loader_thread_setting_update);
                updateNotifySetting(mailEnabled, threadNotifySetting != null && threadNotifySetting.getPushEnabled() > 0);
            }
        } else if (item.getItemId() == R.id.action_thread_member) {
            if (timelineListener != null) {
                timelineListener.openMemberPicker();
            }
        } else if (item.getItemId() == R.id.action_thread_mark_latest) {
            if (timelineListener != null) {
                timelineListener.scheduleRefresh();
            }
        } else if (item.getItemId() == R.id.action_thread_reload) {
            if (timelineListener != null) {
                timelineListener.reloadMessages();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Group threads hide the reload item, and other threads hide the member and mark-latest items.
     */
    public void prepareMenu(Menu menu, boolean isGroup) {
        if (isGroup) {
            MenuItem reload = menu.findItem(R.id.action_thread_reload);
            if (reload != null) {
                reload.setEnabled(false);
                reload.setVisible(false);
            }
        } else {
            MenuItem members = menu.findItem(R.id.action_thread_member);
            if (members != null) {
                members.setEnabled(false);
                members.setVisible(false);
            }
            MenuItem markLatest = menu.findItem(R.id.action_thread_mark_latest);
            if (markLatest != null) {
                markLatest.setEnabled(false);
                markLatest.setVisible(false);
            }
        }

        // The notify items are enabled only when no update is running and a setting has been
        // loaded.
        boolean enabled = loaderManager.getLoader(R.id.loader_thread_setting_update) == null;
        if (enabled) {
            enabled = threadNotifySetting != null;
        }

        MenuItem mailNotify = menu.findItem(R.id.action_thread_email_notify);
        if (mailNotify != null) {
            mailNotify.setEnabled(enabled);
            mailNotify.setChecked(threadNotifySetting != null && threadNotifySetting.getMailEnabled() > 0);
        }
        MenuItem pushNotify = menu.findItem(R.id.action_thread_push_notify);
        if (pushNotify != null) {
            pushNotify.setEnabled(enabled);
            pushNotify.setChecked(threadNotifySetting != null && threadNotifySetting.getPushEnabled() > 0);
        }
    }

    /**
     * Stores the current setting so the next attach can restore it without fetching.
     */
    public void applySetting(MessageThreadViewModel viewModel) {
        viewModel.setNotifySetting(threadNotifySetting);
    }
}
