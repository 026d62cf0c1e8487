/*
 * Shows a full-screen preview of an image and, on confirmation, queues it as a community event
 * background through QueuedUploaderService. Two launch paths set the community id, the bbs id and
 * the image URI. QueuedUploaderService's not-uploaded action supplies a
 * ViewEventBackgroundPostItem that holds all three. A plain launch supplies the two ids and opens
 * PhotoPickerActivity, whose result fills in the URI. The three fields are saved and restored
 * across recreation, and the finish menu action turns them back into a post item.
 */
package jp.oblato.android.app.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import app.compare.ObjectUtils;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ViewEventBackgroundPostItem;
import jp.oblato.android.util.ImageViewLoader;

public class EventBackgroundPreviewActivity extends BaseActivity {

    /**
     * The only request code onActivityResult handles; other codes are just logged.
     */
    public static final int REQUEST_PICK_PHOTO = 0;

    @Inject
    private OptionsMenuHelper mMenuHelper;
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * Set from the post item, the picker result or saved state, and passed into the outgoing post
     * item.
     */
    private Uri imageUri;
    private String communityId;
    private String bbsId;
    @Inject
    private ToolbarHelper mToolBarHelper;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // Cancelling the picker closes the screen, since there is nothing to preview.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    break;
                }

                // A picker result without a data URI is logged and closes the screen instead of
                // showing an empty preview.
                imageUri = data.getData();
                if (imageUri == null) {
                    Log.e("EventBackgroundPreview", "photo select handling error");
                    if (imageUri == null) {
                        finish();
                    }
                    break;
                }
                // Loads the picked image into the preview view using the URI's string form.
                Uri pickedUri = data.getData();
                mImageLoader.load(
                        (ImageView) findViewById(R.id.eventBackground_preview),
                        pickedUri != null ? pickedUri.toString() : null);
                break;
            default:
                Log.e("EventBackgroundPreview", "request code unhandled exception");
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.community_event_background_preview);

        Intent intent = getIntent();

        // A launch with the uploader service's not-uploaded action carries the earlier post item,
        // so its values are reused instead of picking again.
        if (ObjectUtils.equalsNullSafe(
                intent.getAction(),
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            BasePostItem parcelableExtra
                    = intent.getParcelableExtra("post");
            if (parcelableExtra instanceof ViewEventBackgroundPostItem) {
                ViewEventBackgroundPostItem item
                        = (ViewEventBackgroundPostItem) parcelableExtra;
                // communityId is read from the item's name and bbsId from its description.
                communityId = ((ViewEventBackgroundPostItem) parcelableExtra).getName();
                bbsId = item.getDescription();
                imageUri = item.getUri();
            } else {
                // Any other object under the post key closes the screen without a preview.
                finish();
                return;
            }
        } else {
            communityId = intent.getStringExtra(PARAM_COMMUNITY_ID);
            bbsId = intent.getStringExtra(PARAM_BBS_ID);

            // finish() only schedules closing, so onCreate returns before launching the picker.
            if (communityId == null || bbsId == null) {
                finish();
                return;
            }
        }
        // The picker opens only on first creation when no item image came back. After recreation
        // the saved values replace those from the intent, and the preview reloads without a new pick.
        if (savedInstanceState == null && imageUri == null) {
            PhotoPickerActivity.startForResult(
                    this,
                    REQUEST_PICK_PHOTO,
                    1,
                    null);
        } else {
            if (savedInstanceState != null) {
                imageUri
                        = savedInstanceState.getParcelable(KEY_IMAGE_URI);
                communityId = savedInstanceState.getString(KEY_COMMUNITY_ID);
                bbsId = savedInstanceState.getString(KEY_BBS_ID);
            }
            mImageLoader.load(
                    (ImageView) findViewById(R.id.eventBackground_preview),
                    imageUri != null ? imageUri.toString() : null);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.image_viewer_toolbar_background);
        mToolBarHelper.setupToolbar(toolbar, true, false);
        // The toolbar menu is reduced to this screen's action: posting is disabled and refresh is
        // hidden.
        mMenuHelper.setPostEnabled(false);
        mMenuHelper.hideRefreshAsAction();
        // Back closes the screen; nothing is queued unless the finish action was chosen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Adds the finish item, always shown as an action, which queues the upload.
        menu.add(Menu.NONE, MENU_ITEM_ID_ASSIGN_BG_IMAGE, Menu.NONE,
                this.getString(R.string.finish))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_ID_ASSIGN_BG_IMAGE:
                // The item takes the image URI, both ids and the change-background label. From API
                // 26 the service is started with startForegroundService, and otherwise with
                // startService.
                ViewEventBackgroundPostItem post = new ViewEventBackgroundPostItem(
                        imageUri,
                        communityId, bbsId,
                        this.getString(R.string.change_bg));
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent intent = QueuedUploaderService.createIntent(
                            getApplicationContext(),
                            post,
                            getClass());
                    startForegroundService(intent);
                } else {
                    startService(QueuedUploaderService.createIntent(
                            getApplicationContext(),
                            post,
                            getClass()));
                }
                finish();
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                // Unknown ids are logged and reported as unhandled by returning false.
                Log.e("EventBackgroundPreview", "menu item unhandled exception");
        }
        return false;
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving all three fields lets onCreate take its restore branch and reload the preview
        // without opening the picker again.
        outState.putParcelable(KEY_IMAGE_URI, imageUri);
        outState.putString(KEY_BBS_ID, bbsId);
        outState.putString(KEY_COMMUNITY_ID, communityId);
    }

    /**
     * Intent extra keys for the plain launch path.
     */
    private static final String PARAM_COMMUNITY_ID
            = "jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_COMMUNITY_ID";
    private static final String PARAM_BBS_ID
            = "jp.oblato.android.app.community.EventBackgroundPreviewActivity.EXTRA_BBS_ID";
    /**
     * Saved-state keys written here and read back in onCreate.
     */
    private static final String KEY_COMMUNITY_ID
            = "jp.oblato.android.app.community.EventBackgroundPreviewActivity.SAVED_INSTANCE_KEY_COMMUNITY_ID";
    private static final String KEY_BBS_ID
            = "jp.oblato.android.app.community.EventBackgroundPreviewActivity.SAVED_INSTANCE_KEY_BBS_ID";
    private static final String KEY_IMAGE_URI
            = "jp.oblato.android.app.community.EventBackgroundPreviewActivity.SAVED_INSTANCE_KEY_IMAGE_URI";
    /**
     * Item id of the finish action, matched in onOptionsItemSelected.
     */
    private static final int MENU_ITEM_ID_ASSIGN_BG_IMAGE = 1;

}
