/*
 * Activity for editing the comment of a single photo during upload. It is started with the extras
 * "entryId", "comment" (the comment-mode flag) and "entry". In comment mode it wires up the edit
 * text, a character counter limited to 50, the send button's enabled state and optional voice
 * input. Request code 1 is the fullscreen emoji editor, and request code 2 is speech recognition;
 * both results are applied to the edit text in onActivityResult. Send returns the entry id and the
 * single-lined comment. Cancel and back both finish with RESULT_OK and no data.
 */
package jp.oblato.android.app.photo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.Locale;

import jp.oblato.android.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;

/**
 * 写真アップロード時にコメントを1枚ずつ編集するエディターの制御
 */
public class PhotoUploadEntryCommentEditor extends jp.oblato.android.common.BaseActivity implements TextWatcher {

    public static final int DEFAULT_VALUE = 0;

    /** コメント編集モードか否か */
    private boolean isCommentMode = false;

    /** コメントエディットテキスト */
    private EmojiEditText commentEditText;

    /** 編集アイテムのindex */
    private int entryId;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from onAddEmojiClick and code 2 from
        // onRequestSpeechRecognitionClick. Results for any other code are ignored.
        switch (requestCode) {
        case 1:
            this.commentEditText.restoreFromFullscreen(resultCode, data);
            break;
        case 2:
            if (resultCode == RESULT_OK) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first recognition result is used.
                final String text = matches.get(0);
                Editable editable = this.commentEditText.getText();
                // The result replaces the current selection. When nothing is selected, start
                // equals end, so the text is inserted at the cursor.
                editable.replace(this.commentEditText.getSelectionStart(), this.commentEditText.getSelectionEnd(), text);
            }
            break;
        default:
            // do nothing.
        }
    }

    public void onAddEmojiClick(@SuppressWarnings("unused") final View view) {
        // Outside comment mode the edit text is never assigned, so the emoji button does nothing.
        if (this.commentEditText == null) {
            return;
        }
        this.commentEditText.startFullscreenEditor(this, 1);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_photo_entry_comment_editor);
        SharedPreferences preferences = MixiPreferenceFiles.getDefaultPreferences(this.getApplicationContext());

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Defaults to -1 when the extra is missing. The value is returned unchanged in the result
        // so the caller can tell which photo was edited.
        this.entryId = intent.getIntExtra("entryId", -1);
        this.isCommentMode = intent.getBooleanExtra("comment", false);

        // コメントモードによってコメント入力Viewを表示
        if (this.isCommentMode) {
            // コメント入力
            this.commentEditText = findViewById(R.id.text_comment);
            this.commentEditText.addTextChangedListener(this);

            // These calls run after the listener is attached, so the counter and button start in
            // the right state. Filling in the existing comment below then fires onTextChanged,
            // which refreshes them again.
            this.updateSendButtonState();
            this.updateCharCount();

            // 音声入力
            ImageButton btnVoice = findViewById(R.id.button_voice);
            // Voice input is shown unless the "speechRecognition" preference has been turned off;
            // the preference defaults to true.
            if (preferences.getBoolean("speechRecognition", true)) {
                btnVoice.setOnClickListener(v -> onRequestSpeechRecognitionClick(v));
                btnVoice.setVisibility(View.VISIBLE);
            } else {
                btnVoice.setVisibility(View.GONE);
            }

            // 初期化 (コメント)
            PhotoUploadEntry entry = intent.getParcelableExtra("entry");
            if (entry != null) {
                // This looks up the same view as commentEditText, so setting its text also updates
                // the counter and the send button.
                EditText edit = findViewById(R.id.text_comment);
                if (edit != null) {
                    edit.setText(entry.getComment());
                }
            }
        }

        // コメント入力 確定
        View btnComment = findViewById(R.id.button_send);
        btnComment.setOnClickListener(v -> finishWithResult(this));

        // コメント入力 キャンセル
        View btnCancel = findViewById(R.id.button_cancel);
        // Cancel goes through the back dispatcher, so it ends in the same callback as the back
        // key.
        btnCancel.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        // コメント入力 絵文字
        View btnEmoji = findViewById(R.id.button_add_emoji);
        btnEmoji.setOnClickListener(v -> onAddEmojiClick(v));

        // Back key
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Cancel and back return RESULT_OK with null data. The caller has to treat missing
                // data as "no change" rather than as a new comment.
                setResult(RESULT_OK, null);
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 明示的にSoftInputを隠す
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This looks up text_comment even outside comment mode, so the layout must always contain
        // that view.
        imm.hideSoftInputFromWindow(findViewById(R.id.text_comment).getWindowToken(), 0);
        // The same slide animation is applied in both onPause and onResume.
        this.overridePendingTransition(R.anim.left_slide_open_enter, R.anim.left_slide_open_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.left_slide_open_enter, R.anim.left_slide_open_exit);
    }

    /**
     * Static form that takes the activity explicitly. Outside comment mode it returns RESULT_OK
     * with an empty intent.
     */
    public static void finishWithResult(PhotoUploadEntryCommentEditor _this) {
        Intent resultIntent = new Intent();

        // コメントの1枚編集
        if (_this.isCommentMode) {
            final String text = (_this.commentEditText.getText() != null) ? _this.commentEditText.getText().toString() : "";
            String textShrinked = null;
            // Non-empty input is converted to a single line. If that conversion leaves nothing, a
            // toast is shown and the activity stays open. Empty input skips the check and returns
            // "".
            if (!TextUtils.isEmpty(text)) {
                textShrinked = MixiTextUtils.toSingleLine(text, true);
                if (TextUtils.isEmpty(textShrinked)) {
                    Toast.makeText(_this, R.string.post_photo_comment_edit_empty_error, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            resultIntent.putExtra("entryId", _this.entryId);
            // The single-lined text is preferred. The raw text is used only when it was empty, and
            // it is then "".
            resultIntent.putExtra("comment", (textShrinked != null) ? textShrinked : text);
        }
        _this.setResult(RESULT_OK, resultIntent);
        _this.finish();
    }

    public void onRequestSpeechRecognitionClick(@SuppressWarnings("unused") final View view) {
        boolean isConnected = false;
        // The recognizer is launched only when the active network reports that it is connected. If
        // there is no network info, the retry toast is shown.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            isConnected = info.isConnected();
        }
        if (isConnected) {
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // Request code 2 matches the speech branch in onActivityResult.
                startActivityForResult(intent, 2);
            } catch (final ActivityNotFoundException e) {
                Toast.makeText(this, R.string.setting_speechrecognition_not_support, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_dialog_emit_retry, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // do nothing.
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        this.updateCharCount();
        this.updateSendButtonState();
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // do nothing.
    }

    private void updateSendButtonState() {
        Button button = findViewById(R.id.button_send);
        int length = this.commentEditText.length();
        // Send is enabled only for 1 to 50 characters. For example, a length of 0 is disabled, 50
        // is enabled and 51 is disabled. The enabled state is checked first so setEnabled is
        // called only when the state actually changes.
        if (length > 50 || length == 0) {
            if (button.isEnabled()) {
                button.setEnabled(false);
            }
        } else if (length <= 50 && length > 0) {
            if (!button.isEnabled()) {
                button.setEnabled(true);
            }
        }
    }

    private void updateCharCount() {
        int length = this.commentEditText.length();
        TextView counter = findViewById(R.id.char_count);

        counter.setText(String.format(Locale.US, "%d / %d", length, 50));
        // The counter turns red only when the limit is exceeded. For example, "51 / 50" is red,
        // while "50 / 50" keeps the normal color.
        counter.setTextColor(50 < length ? Color.RED : getResources().getColor(R.color.mixi_blue));
    }

}
