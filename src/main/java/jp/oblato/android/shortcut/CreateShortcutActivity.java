/*
 * Activity that lets the user pick an app shortcut, or a photo album for the quick camera
 * shortcut, and then either returns a shortcut Intent to the launcher or installs the shortcut
 * itself. onCreate builds the shortcut list from parallel arrays of target classes, icons and
 * titles, then shows one dialog. Id 1 is the shortcut list, used for ACTION_CREATE_SHORTCUT; id 3
 * is speech recognition; id 2 is album selection, shown after a login check. createDirectly
 * decides between installing through ShortcutInstaller and calling setResult with the built
 * Intent. The album dialog shows a dummy row while AlbumLoadTask fetches the default album and the
 * user's albums in the background.
 */
package jp.oblato.android.shortcut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import device.CameraFeatureChecker;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.api.client.MixiPhotoAlbumApiClient;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.entity.MixiPhotoAlbum;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.myself.MyselfProvider;

/**
 * ショートカット作成Activityです.
 */
public class CreateShortcutActivity extends jp.oblato.android.common.BaseActivity {

    public static final int DEFAULT_ID = 0;

    /**
     * Parallel by index to shortcutIconIds and to the shortcutTitles resource array. onCreate
     * reads all three with the same index, so a new target needs an entry at the same position in
     * each.
     */
    private static final Class<?>[] shortcutActivities = {
            HomeActivity.class,
            FriendListActivity.class,
            MessageThreadActivity.class,
            QuickUploadCamera.class,
            SpeechRecognition.class
    };

    private static final int[] shortcutIconIds = {
            R.drawable.ic_shortcut_orange,
            R.drawable.ic_shortcut_favorite,
            R.drawable.ic_shortcut_message,
            R.drawable.ic_shortcut_camera,
            R.drawable.ic_shortcut_voice
    };

    /**
     * Stays false when the launcher asked via ACTION_CREATE_SHORTCUT, so the Intent goes back as
     * the result. It is set true for any other launch, so the activity installs the shortcut
     * itself.
     */
    private boolean createDirectly;
    /**
     * Order matches the rows of dialog 1, so a clicked position maps straight to an entry here.
     * The camera entry may be dropped, so these indexes need not match shortcutActivities.
     */
    private ArrayList<ShortcutInfo> shortcutItems;
    private MyselfProvider myselfHelper;

    private ShortcutInstaller shortcutMaker;
    private CameraFeatureChecker hardwareFeatureSupportHelper;

    /**
     * Called with the clicked position in the album dialog. After installing or returning the
     * album shortcut, the activity always finishes.
     */
    public static void handleAlbumSelected(CreateShortcutActivity activity,
                                           AlbumAdapter adapter, int which) {

        final MixiPhotoAlbum album = adapter.getItem(which);
        if (activity.createDirectly) {
            activity.shortcutMaker.installAlbumShortcut(album);
        } else {
            Intent shortcut = activity.shortcutMaker.createAlbumIntent(album);
            activity.setResult(RESULT_OK, shortcut);
        }
        activity.finish();
    }

    /**
     * Turns a row position in the shortcut list dialog into the ShortcutInfo at the same index.
     */
    public static void handleShortcutItemClicked(CreateShortcutActivity activity, int which) {
        activity.handleShortcutSelected(activity.shortcutItems.get(which));
    }

    static final class AlbumAdapter extends ArrayAdapter<MixiPhotoAlbum> {
        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows reuse isEnabled, so albums that cannot be chosen also look disabled.
            final View view = super.getDropDownView(position, convertView, parent);
            view.setEnabled(isEnabled(position));
            return view;
        }

        @Override
        public final boolean isEnabled(int position) {
            // An album without a key is never selectable. Otherwise the first two positions are
            // always enabled whatever their count. Later albums are enabled only when their count
            // is known and below 200, e.g. 199 is enabled, while 200 or null is disabled.
            if (getItem(position).getAlbumKey() == null) {
                return false;
            }
            if (position <= 1) {
                return true;
            }
            Integer count = getItem(position).getCount();
            return (count != null && count < 200);
        }

        public AlbumAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }
    }

    /**
     * Background loader for the album dialog. It holds the activity and adapter weakly so a closed
     * activity can be collected, and it uses the passed context for API calls and the toast.
     */
    private static final class AlbumLoadTask extends AsyncTaskV2 {
        private final Context context;
        private final WeakReference<Activity> activityRef;
        private final WeakReference<AlbumAdapter> adapterRef;
        private final MyselfProvider myselfHelper;

        public AlbumLoadTask(Context context, CreateShortcutActivity activity,
                             AlbumAdapter adapter, MyselfProvider myselfHelper) {

            this.context = context;
            this.activityRef = new WeakReference<Activity>(activity);
            this.myselfHelper = myselfHelper;
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        protected final Object doInBackground(Object[] params) {

            List<MixiPhotoAlbum> albums = null;
            try {
                // The default album is published first so the dialog can replace the dummy early;
                // only then are the profile and the album list fetched. Any caught API exception
                // leaves albums null, which onPostExecute treats as failure.
                final MixiApiConnection apiClient = MixiApiConnectionFactory.create(context);
                try (MixiPhotoAlbumApiClient client = new MixiPhotoAlbumApiClient(apiClient)) {
                    MixiPhotoAlbum myPhotos = client.getDefaultAlbum();
                    publishProgress(new MixiPhotoAlbum[] { myPhotos });

                    MixiPersonCompat person = myselfHelper.getOrFetchProfile();
                    // With no profile, a null id is passed to findAlbums.
                    albums = client.findAlbums(person != null ? person.getId() : null)
                            .source;
                }
            } catch (MixiApiServerException | MixiApiResponseException
                    | MixiApiNetworkException | MixiApiInvalidRefreshTokenException
                    | MixiApiAccountNotFoundException | MixiApiRequestException e) {
                // 今のところ未処理...
            }
            return albums;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // On success the row at position 0 is removed only if it is still labelled "dummy".
            // After onProgressUpdate has run, position 0 is the default album, which stays, and
            // the fetched albums are appended after it.
            final List<MixiPhotoAlbum> albums = (List<MixiPhotoAlbum>) result;
            if (albums != null) {
                // ダミーをクリア
                AlbumAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    final MixiPhotoAlbum dummyAlbum = adapter.getItem(0);
                    // Matches the date label set on the placeholder built for dialog 2.
                    if ("dummy".equals(dummyAlbum.getDateLabel())) {
                        adapter.remove(dummyAlbum);
                    }
                    for (final MixiPhotoAlbum album : albums) {
                        adapter.add(album);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On failure a toast is shown, and the activity is finished if it still exists,
                // which closes the dialog.
                Toast.makeText(context, R.string.photo_save_toast_error, Toast.LENGTH_SHORT).show();
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

        @Override
        protected final void onProgressUpdate(Object[] values) {

            // The cast holds because the only publishProgress call passes an array created as
            // MixiPhotoAlbum[]. The adapter is cleared, dropping the dummy, and refilled with just
            // the default album.
            final MixiPhotoAlbum[] albums = (MixiPhotoAlbum[]) values;
            final AlbumAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.clear();
                for (MixiPhotoAlbum album : albums) {
                    adapter.add(album);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 音声認識ショートカットを追加
     */
    public static void launchSpeechRecognitionShortcut(CreateShortcutActivity activity) {

        // Finds the speech entry by target class rather than by position; if no entry matches,
        // nothing is selected.
        for (ShortcutInfo item : activity.shortcutItems) {
            if (SpeechRecognition.class.equals(item.getTargetClass())) {
                activity.handleShortcutSelected(item);
                break;
            }
        }
    }

    /**
     * Filled by injection; onCreate calls hasCameraFeature on this helper, so it must be set
     * before the list is built.
     */
    @Inject
    void setHardwareFeatureSupportHelper(CameraFeatureChecker helper) {
        this.hardwareFeatureSupportHelper = helper;
    }

    @Inject
    void setMyselfHelper(MyselfProvider helper) {
        this.myselfHelper = helper;
    }

    @Inject
    void setShortcutMaker(ShortcutInstaller shortcutMaker) {
        this.shortcutMaker = shortcutMaker;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ここの部分に新しく追加するshortcutActivitiesのラベルを定義すること
        final String[] shortcutTitles = getResources().getStringArray(R.array.shortcutTitles);
        shortcutItems = new ArrayList<ShortcutInfo>(shortcutTitles.length);
        for (int i = 0; i < shortcutTitles.length; ++i) {
            // カメラ機能を持っていない、かつカメラショートカットの場合は対象外
            if (shortcutActivities[i].equals(QuickUploadCamera.class)
                    && !hardwareFeatureSupportHelper.hasCameraFeature()) {
                continue;
            }
            ShortcutInfo item = new ShortcutInfo();
            item.setTargetClass(shortcutActivities[i]);
            item.setIconRes(shortcutIconIds[i]);
            item.setLabel(shortcutTitles[i]);
            shortcutItems.add(item);
        }

        // 実行
        final Intent intent = getIntent();
        // The launcher flow shows the shortcut list. Any other launch installs directly: the
        // speech extra opens dialog 3, the camera extra opens dialog 2 after a login check, and
        // with neither extra no dialog is shown.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
            showDialog(1);
        } else {
            createDirectly = true;
            if (intent.getBooleanExtra("createSpeechRecognitionShortcut", false)) {
                showDialog(3);
            } else if (intent.getBooleanExtra("createQuickUploadCameraShortcut", false)) {
                MixiSession session = (MixiSession) getApplication();
                if (!session.isLoggedIn()) {
                    // When the user is not logged in, what happens next is left to the permission
                    // callback rather than opening dialog 2 here.
                    AccountAuthHelper.refreshAuthentication(this, new CreateShortcutPermissionCallback(this));
                } else {
                    showDialog(2);
                }
            }
        }
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        // Labels are listed in shortcutItems order, so the position given to DialogClickListener
        // indexes shortcutItems directly.
        if (id == 1) {
            // 使用するショートカットを選択
            final int size = shortcutItems.size();
            CharSequence[] names = new CharSequence[size];
            for (int i = 0; i < size; i++) {
                names[i] = shortcutItems.get(i).getLabel();
            }
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setItems(names, new DialogClickListener(this, 0));
            builder.setTitle(R.string.select_to_use_as_shortcut);
            builder.setCancelable(true);
            builder.setOnCancelListener(new CreateShortcutDialogCancelListener(this));
            return builder.show();
        } else if (id == 2) {
            AlbumAdapter adapter = new AlbumAdapter(this, android.R.layout.select_dialog_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // 読み込み完了まで表示するダミー
            final MixiPhotoAlbum.PhotoAlbumBuilder albumBuilder = new MixiPhotoAlbum.PhotoAlbumBuilder(getResources());
            albumBuilder.setTitle(getString(R.string.my_photos));
            albumBuilder.setDateLabel("dummy");
            adapter.add(albumBuilder.buildEmpty());

            // 非同期でアルバムを読みこみ
            new AlbumLoadTask(getApplicationContext(), this, adapter, myselfHelper).execute();

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setAdapter(adapter, new CreateShortcutItemClickListener(this, adapter));
            builder.setTitle(R.string.create_shortcut_title_choose_album);
            builder.setCancelable(true);
            builder.setOnCancelListener(new CreateShortcutFinishCancelListener(this));
            return builder.show();
        } else if (id == 3) {
            // Dialog 3: the positive button selects the speech shortcut, and the negative button
            // just finishes.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.search_tab_speech);
            builder.setMessage(R.string.search_dialog_speech);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.speech_instruction,
                    (dialog, which) -> launchSpeechRecognitionShortcut(this));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> finish());
            builder.setOnCancelListener(new CreateShortcutCancelListener(this));
            return builder.show();
        }
        // Any other dialog id falls back to the base class.
        return super.onCreateDialog(id);
    }

    /**
     * The camera shortcut does not finish here; it needs a login and then an album choice in
     * dialog 2, which finishes through handleAlbumSelected. Every other target is installed or
     * returned at once, and then the activity finishes.
     */
    protected final void handleShortcutSelected(ShortcutInfo item) {
        if (QuickUploadCamera.class.equals(item.getTargetClass())) {
            MixiSession session = (MixiSession) getApplication();
            if (!session.isLoggedIn()) {
                AccountAuthHelper.refreshAuthentication(this,
                        new CreateShortcutPermissionCallback(this));
            } else {
                showDialog(2);
            }
        } else {
            if (createDirectly) {
                shortcutMaker.installShortcut(item);
            } else {
                Intent shortcut = shortcutMaker.buildShortcutIntent(item);
                setResult(RESULT_OK, shortcut);
            }
            finish();
        }
    }
}
