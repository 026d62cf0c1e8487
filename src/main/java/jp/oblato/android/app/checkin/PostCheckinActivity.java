/*
 * Lets the user write a check-in for a spot: a comment of up to 150 characters, an optional photo
 * and a visibility choice. When posted, it hands the result to QueuedUploaderService as a
 * CheckinPostItem and closes. onCreate wires the views and injected helpers, then fills the form
 * from the launching Intent, which may carry a queued item to re-send, shared photo or text, or a
 * spot. Each text change refreshes the length counter and the post button. attachPhoto and
 * removeAttachedPhoto keep attachedPhoto and photoThumbnail in step, and results from other
 * screens come back through onActivityResult.
 */
package jp.oblato.android.app.checkin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.co.oblato.android.commons.util.ReferenceUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.checkin.location.CheckinLocationHelper;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.app.compose.ui.helper.VisibilitySpinnerHelper;
import jp.oblato.android.app.photo.AviaryHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.CheckinPostItem;
import jp.oblato.android.util.BitmapUtils;
import jp.oblato.android.util.NetworkUtils;
import jp.oblato.android.util.TextInsertUtils;
import jp.oblato.android.visibility.VisibilityPreference;
import app.visibility.ui.VisibilityStore;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.MixiCheckin;

/**
 * チェックイン投稿画面を表すアクティビティ。
 */
public class PostCheckinActivity extends BaseActivity implements TextWatcher, MixiSession.SessionListener {

	/** -- TAG. -- */
	private static final String simpleClassName = PostCheckinActivity.class.getSimpleName();

	/** コメントの最大文字数. */
	private static final int MAX_TEXT_LENGTH = 150;

	/** ギャラリーのリクエストコード. */
	private static final int REQCODE_ATTACH_GALLERY = 1;

	/** 絵文字選択のリクエストコード. */
	private static final int REQCODE_SELECT_EMOJI = 2;

	/** 音声入力のリクエストコード. */
	private static final int REQCODE_VOICE_INPUT = 3;

	/** 公開範囲作成のリクエストコード. */
	private static final int REQCODE_CREATE_FRIENDSTYPE = 5;

	/** Aviaryのリクエストコード. */
	private static final int REQCODE_AVIARY_PREVIEW = 100;

	/** ツールバー。 */
	private Toolbar toolbar;

	/** コメント入力エリア. */
	EmojiEditText commentEditText;

	/** 公開範囲選択Spinner. */
	private Spinner visibilitySpinner;

	/** 送信ボタン. */
	private MenuItem postMenuItem;

	/** スポット. */
	private MixiCheckin.Spot spot;

     /** 添付写真フィルターID. */
    private ImageFilter.FilterId filterId = ImageFilter.FilterId.NONE;

    /** 添付写真. */
    Uri attachedPhoto;

    /** 公開範囲ヘルパー. */
    @Inject
    VisibilitySpinnerHelper mVisibilitySpinnerHelper;

    /** Aviary用ヘルパー. */
    @Inject
    AviaryHelper mAviaryHelper;

	/** 写真のサムネイル。 */
	private Bitmap photoThumbnail;

	/**
	 * 選択中の公開範囲を保存する。
	 * @param activity 対象のアクティビティ
	 */
	static void saveVisibility(final PostCheckinActivity activity) {
		// A selected visibility and a selected group id are both written to the same store slot,
		// which onCreate reads back to preselect the spinner. visibilityStore is only assigned in
		// onCreate, so this must not run before then.
		if (activity.mVisibilitySpinnerHelper.isVisibilitySelected()) {
			activity.visibilityStore.writeValue(activity.mVisibilitySpinnerHelper.getSelectedVisibility());
		} else {
			activity.visibilityStore.writeValue(activity.mVisibilitySpinnerHelper.getSelectedGroupId());
		}
	}

	/** アプリケーションのツールバーヘルパー。 */
	@Inject private ToolbarHelper mApplicationToolBarHelper;

	/** チェックイン位置情報ヘルパー。 */
	@Inject private CheckinLocationHelper mMixiCheckinLocationHelper;

	/** アナリティクス。 */
    @Inject AnalysisHelper mAnalysisHelper;

	/** 編集した公開範囲を保持する。 */
	VisibilityStore visibilityStore;

	/** 公開範囲変更リスナー. */
	private final VisibilitySpinnerHelper.VisibilityChangeListener spinnerListener = new GroupChangeListener(this);

	/** onCreate(). */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_checkin);
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		// The toolbar must be found after setContentView, because findViewById searches the
		// inflated layout.
		mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        ((MixiSession) getApplication()).addSessionListener((MixiSession.SessionListener) this);
        // The editor helper is initialized here, before any photo result can reach startEditing or
        // handleEditorResult.
        mAviaryHelper.initialize();

		commentEditText = (EmojiEditText) findViewById(R.id.CheckinCommentEditText);
		commentEditText.addTextChangedListener(this);
		visibilitySpinner = (Spinner) findViewById(R.id.VisibilitySpinner);

		// spinnerListener is a field built at construction, so it already exists when the helper
		// is set up.
		mVisibilitySpinnerHelper.setup(visibilitySpinner, 2, spinnerListener, getString(R.string.compose_create_new_group));
		visibilityStore = new VisibilityStore(getApplicationContext(), VisibilityPreference.CheckIn);
        // The stored value is mapped to a spinner index. "friends" is passed as the fallback when
        // nothing has been stored yet.
        visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getSelectionIndex(visibilityStore.readValue("friends")));

		final ImageButton addPhotoButton = (ImageButton) findViewById(R.id.AddPhotoButton);
		// Each click listener receives this activity, so it can act on its fields and methods.
		addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));
		final ImageButton addEmojiButton = (ImageButton) findViewById(R.id.AddEmojiButton);
		addEmojiButton.setOnClickListener(new AddEmojiClickListener(this));

		final ImageView thumbnail = (ImageView) findViewById(R.id.PhotoThumbnail);
		thumbnail.setOnClickListener(new PhotoThumbnailClickListener(this));
		findViewById(R.id.PhotoThumbnailRemove).setOnClickListener(new PhotoRemoveClickListener(this));

		// Intentの処理(ACTION_SENDや通知からの起動等はこちらで処理)
		final Intent intent = getIntent();
        // QueuedUploaderServiceからの再送信など
        if (intent.hasExtra("post")) {
            // An item captured by the uploader service restores the spot, comment, visibility and
            // photo in one step.
            applyPostItem((CheckinPostItem) intent.getParcelableExtra("post"));
        }
        // ACTION_SEND等からの起動
        else {
            if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                // A shared photo that cannot be attached ends the activity. finish() does not
                // return from onCreate, so the rest of this method still runs.
                final boolean result = attachPhoto((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                if (!result) {
                    finish();
                }
            }
            if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                commentEditText.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
            }
        }
        // Re-reads the same launching Intent to handle the action and spot extras. This runs after
        // the extras block above, so a "post" extra can be applied here too.
        final Intent newIntent = getIntent();
        if (ObjectUtils.equalsNullSafe((Object) newIntent.getAction(),
                (Object) "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            if (newIntent.hasExtra("post")) {
                applyPostItem((CheckinPostItem) newIntent.getParcelableExtra("post"));
            }
        } else if (newIntent.hasExtra("spot")) {
            // A spot extra fills the spot field that postCheckin later sends.
            showSpot((MixiCheckin.Spot) newIntent.getParcelableExtra("spot"));
        } else {
            if (newIntent.hasExtra("spotId")) {
                newIntent.getStringExtra("spotId");
                // A bare spotId only shows a short toast and closes the screen.
                Toast.makeText(this, "unimplemented", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
		// Sets the counter once for any text filled in above. For example, an empty comment shows
		// "0/150".
		updateTextLength();
	}

	/** onCreateOptionsMenu(). */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.checkin_post_menu, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Leaving with typed text or an attached photo first asks for confirmation. An empty form
		// closes at once.
		if (commentEditText.getText().length() > 0 || attachedPhoto != null) {
			final ConfirmDiscardDialog dialog = new ConfirmDiscardDialog();
			dialog.show(getSupportFragmentManager(), ConfirmDiscardDialog.TAG);
		} else {
			super.onBackPressed();
		}
	}

	/** onPrepareOptionsMenu(). */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// postMenuItem stays null until the menu is first prepared, so updateSubmitState does
		// nothing before then.
		postMenuItem = menu.findItem(R.id.MenuItemPostEntry);
		if (postMenuItem != null) {
			MenuItemCompat.setShowAsAction(postMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			updateSubmitState();
		}
		return true;
	}

	/** onOptionsItemSelected(). */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.MenuItemPostEntry) {
			// After posting, the item still passes to super, so the base class also sees the
			// selection.
			postCheckin();
		}
		return super.onOptionsItemSelected(item);
	}

	/** onSaveInstanceState(). */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		final ImageView thumbnail = (ImageView) findViewById(R.id.PhotoThumbnail);
		// The comment, photo URI, filter name and decoded thumbnail are saved so that recreation
		// does not need to decode the photo again.
		outState.putString("comment", commentEditText.getText().toString());
		outState.putParcelable("attachedPhoto", attachedPhoto);
		outState.putString("attachedPhotoFilterId", filterId.toString());
		if (thumbnail != null) {
			// The cast relies on showThumbnail having set the image through setImageBitmap. When
			// no image is set the drawable is null and nothing is stored.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbnail.getDrawable();
			if (bitmapDrawable != null) {
				outState.putParcelable("photoThumbnail", bitmapDrawable.getBitmap());
			}
		}
	}

	/** onRestoreInstanceState(). */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		commentEditText.setText(savedInstanceState.getString("comment"));
		attachedPhoto = (Uri) savedInstanceState.getParcelable("attachedPhoto");
        // valueOf takes the enum name written by filterId.toString() in onSaveInstanceState.
        filterId = ImageFilter.FilterId.valueOf(savedInstanceState.getString("attachedPhotoFilterId"));
		// A missing thumbnail arrives as null, which hides the photo frame.
		showThumbnail((Bitmap) savedInstanceState.getParcelable("photoThumbnail"));
	}

	/**
	 * スポットを表示する。
	 * @param spot スポット
	 */
	private void showSpot(final MixiCheckin.Spot spot) {
		this.spot = spot;
		((TextView) findViewById(R.id.SpotName)).setText(spot.name.text);
	}

    /**
     * 通知とかでキャプチャされたアップロードアイテムを適用する。
     * @param newPostEntry キャプチャされたアップロードアイテム
     */
    private void applyPostItem(final CheckinPostItem newPostEntry) {
        // The item carries the visibility in memo and the group id in address.
        showSpot(newPostEntry.spot);
        commentEditText.setText(newPostEntry.comment);
        final String groupId = newPostEntry.address;
        final String visibility = newPostEntry.memo;
        // グループの場合はグループIDで、それ以外は公開範囲で選択する
        if (visibility.equals("group")) {
            visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getItemIndex(groupId));
        } else {
            visibilitySpinner.setSelection(mVisibilitySpinnerHelper.getItemIndex(visibility));
        }
        final Uri uri = newPostEntry.imageUri;
        if (uri != null) {
            // The photo is attached last, after the text and visibility. A failed attach only
            // shows its toast here.
            attachPhoto(uri);
        }
    }

	/** onDestroy(). */
	@Override
	protected void onDestroy() {
        ((MixiSession) getApplication()).removeSessionListener(this);
        // The helper's reference is released before the helper itself, and both happen before
        // super.onDestroy().
        ReferenceUtils.release(mVisibilitySpinnerHelper.reference);
		mVisibilitySpinnerHelper.release();
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public final void onLogout() {
		finish();
	}

	// ########## TextWatcher ##########

	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Every edit refreshes the counter and the button state, so both follow the current text
		// length.
		updateTextLength();
		updateSubmitState();
	}

	/**
	 * 送信ボタンの有効/無効状態を更新する。
	 */
	private void updateSubmitState() {
		if (commentEditText == null || postMenuItem == null) {
			return;
		}
		// Up to 150 characters, including an empty comment, the button stays enabled. At 151 it is
		// disabled.
		if (commentEditText.getText().length() > MAX_TEXT_LENGTH) {
			postMenuItem.setEnabled(false);
		} else {
			postMenuItem.setEnabled(true);
		}
	}

	/**
	 * テキストの文字数を更新する。
	 */
	private void updateTextLength() {
		final TextView textLengthView = (TextView) findViewById(R.id.ComposeTextLength);
		final int length = commentEditText.length();
		// For example, 151 characters shows "151/150" in red, while 150 or fewer use the normal
		// color.
		textLengthView.setText(String.format("%d/%d", length, MAX_TEXT_LENGTH));
        textLengthView.setTextColor(
                MAX_TEXT_LENGTH < length ? Color.RED : getResources().getColor(R.color.cl_A04));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code maps to one launched screen. Unknown codes are ignored.
		switch (requestCode) {
            // ギャラリー
            case REQCODE_ATTACH_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<Uri> removedUris = data.getParcelableArrayListExtra("removedUris");
                    // Exactly one removed URI clears the current photo before any new selection is
                    // attached.
                    if (removedUris != null && removedUris.size() == 1) {
                        removeAttachedPhoto();
                    }
                    final Uri selectedPhotoUri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                    // The editor opens only on a photo that was attached successfully. It reads
                    // the field that attachPhoto has just set.
                    if ((selectedPhotoUri != null) && attachPhoto(selectedPhotoUri)) {
                        mAviaryHelper.startEditing(attachedPhoto);
                    }
                }
                break;
            // 公開範囲作成画面
            case REQCODE_CREATE_FRIENDSTYPE:
                if (resultCode == Activity.RESULT_OK) {
                    // The list is refreshed first so the newly created group exists when its index
                    // is looked up.
                    mVisibilitySpinnerHelper.refresh();
                    final String groupName = data.getStringExtra("groupId");
                    final int index = mVisibilitySpinnerHelper.getSelectionIndex(groupName);
                    final Spinner spinner = (Spinner) findViewById(R.id.VisibilitySpinner);
                    spinner.setSelection(index);
                }
                break;
            case REQCODE_VOICE_INPUT:
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Inserts the first recognition result into the comment.
                    TextInsertUtils.insertText(commentEditText, results.get(0));
                }
                break;
            case REQCODE_SELECT_EMOJI:
                // The emoji editor's result is handed back to the edit text, which applies it
                // itself.
                commentEditText.restoreFromFullscreen(resultCode, data);
                break;
            case REQCODE_AVIARY_PREVIEW:
                // The callback gets this activity so the edited photo can be applied back to the
                // form.
                final AviaryResultCallback aviaryCallback = new AviaryResultCallback(this);
                AviaryHelper.handleEditorResult(resultCode, data, aviaryCallback);
                break;
            default:
                break;
		}
	}

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to the editor helper only while a photo is attached,
        // because it needs that URI.
        if (attachedPhoto != null) {
            mAviaryHelper.onRequestPermissionsResult(requestCode, grantResults, attachedPhoto);
        }
    }

	/**
	 * Returns false, leaving attachedPhoto unchanged, when the URI is null, the type is
	 * unsupported, or decoding throws IOException or OutOfMemoryError. Each failure except null
	 * shows a toast.
	 */
	public final boolean attachPhoto(final Uri uri) {
        new StringBuilder("Target is null? : ").append(uri == null);
        if (uri == null) {
            return false;
        } else {
            final ContentResolver resolver = getContentResolver();

            if (!BitmapUtils.isSupportedImage(resolver, uri)) {
                Toast.makeText(this, R.string.checkin_compose_error_unsupported_image_type, Toast.LENGTH_LONG).show();
                return false;
            }

            // The thumbnail is scaled to fit the larger thumbnail dimension from resources.
            final int w = getResources().getDimensionPixelSize(R.dimen.compose_default_image_thumbnail_larger);
            try {
                final Point dim = BitmapUtils.getScaledSize(w, resolver, uri);
                if (photoThumbnail != null) {
                    // The previous thumbnail is recycled before it is replaced, to free its pixel
                    // memory.
                    photoThumbnail.recycle();
                }
                photoThumbnail = BitmapUtils.decodeBitmap(resolver, uri, dim.x, dim.y);
                showThumbnail(photoThumbnail);
            } catch (final IOException e) {
                Toast.makeText(this, getText(R.string.error_unsupported_image_type), Toast.LENGTH_LONG).show();
                return false;
            } catch (final OutOfMemoryError e) {
                Toast.makeText(this, getText(R.string.error_photo_loading_insufficient_memory), Toast.LENGTH_LONG).show();
                return false;
            }
            // The URI is stored only after the thumbnail has decoded and been shown.
            attachedPhoto = uri;

            return true;
        }
	}

	/**
	 * Returns false when no photo is attached. Otherwise it clears the URI, recycles the bitmap
	 * and hides the frame.
	 */
	public final boolean removeAttachedPhoto() {
		if (attachedPhoto == null) {
			return false;
		}
		attachedPhoto = null;
		if (photoThumbnail != null) {
			photoThumbnail.recycle();
			photoThumbnail = null;
		}
		showThumbnail(null);
		return true;
	}

	private void showThumbnail(final Bitmap bitmap) {
		final ImageView thumbnailView = (ImageView) findViewById(R.id.PhotoThumbnail);
		final FrameLayout frame = (FrameLayout) findViewById(R.id.PhotoThumbnailFrame);
		// A null bitmap clears the image and sets the frame to GONE, so the frame takes no space
		// in the layout.
		if (bitmap != null) {
			thumbnailView.setImageBitmap(bitmap);
			frame.setVisibility(View.VISIBLE);
		} else {
			thumbnailView.setImageDrawable(null);
			frame.setVisibility(View.GONE);
		}
	}

    private void postCheckin() {
        // Trailing whitespace is removed first, then each line break becomes a space. For example,
        // "a\nb \n" becomes "a\nb" and then "a b".
        String message = commentEditText.getText().toString().replaceAll("\\s+$", "").replaceAll("\r?\n", " ");
        final CheckinPostItem fileData;
        // With a photo, the item also carries the URI and the current filter. Text-only items omit
        // both.
        if (attachedPhoto != null) {
            fileData = new CheckinPostItem(spot, message,
                    mVisibilitySpinnerHelper.getSelectedVisibility(), mVisibilitySpinnerHelper.getSelectedGroupId()
                    , attachedPhoto, filterId);
        } else {
            // テキストのみの場合
            fileData = new CheckinPostItem(spot, message, mVisibilitySpinnerHelper.getSelectedVisibility(),
                    mVisibilitySpinnerHelper.getSelectedGroupId());
        }
        // The item and this activity's class are packed into the service Intent. Uploading
        // continues in the service after this screen closes.
        final Intent proxy = QueuedUploaderService.createIntent(getApplicationContext(), fileData, getClass());
        startService(proxy);
        Toast.makeText(this, R.string.checkin_post_in_progress, Toast.LENGTH_LONG).show();
        // The caller gets RESULT_OK as soon as the item is queued, before the upload finishes.
        setResult(Activity.RESULT_OK);
        finish();
    }

	// layoutResから直接呼ばれるのでpublicが必要
	/**
	 * チェックイン送信ボタン。
	 * @param view View
	 */
    public void onSendClick(final View view) {
        // Shares the same path as the menu's post item.
        postCheckin();
    }

	// layoutResから直接呼ばれるのでpublicが必要
	/**
	 * キャンセルボタン.
	 * @param view View
	 */
	public void onCancelClick(final View view) {
		// Closes without the discard confirmation that onBackPressed shows.
		finish();
	}

	public void onAddEmojiClick(final View view) {
		// The full-screen editor reports back through REQCODE_SELECT_EMOJI in onActivityResult.
		commentEditText.startFullscreenEditor(this, REQCODE_SELECT_EMOJI);
	}

    /** 音声入力ボタンがクリックされたことを処理する。 */
    public void onRequestSpeechRecognitionClick(View view) {
        // Speech recognition starts only when a network connection is reported. Otherwise the user
        // sees a network error toast.
        if (NetworkUtils.isConnected(this)) {
            TextInsertUtils.startSpeechRecognition(this, REQCODE_VOICE_INPUT);
        } else {
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
