/*
 * Collects a new photo album's title, description, visibility and, for the access_key visibility,
 * an access key, and returns them to the calling activity. Every text change and spinner selection
 * reruns the same validation the OK button uses, so the submit button is enabled only while the
 * form would pass, and the length counters are redrawn on each edit. OK trims the text, validates
 * again, builds an empty album and sends it back with the values as Intent extras before
 * finishing; Cancel finishes with RESULT_CANCELED. The description's emoji button opens a
 * fullscreen editor whose result comes back through onActivityResult.
 */
package jp.oblato.android.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.visibility.ui.AlbumSpinnerController;

import java.util.Locale;

import jp.oblato.android.R;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.MixiPhotoAlbum;

public class PhotoCreateAlbumActivity extends Activity implements TextWatcher, AdapterView.OnItemSelectedListener {

    private EditText titleEditText;
    private EmojiEditText descriptionEditText;
    private Spinner visibilitySpinner;
    private EditText accessKeyEditText;
    private Button submitButton;
    /**
     * Turns the spinner's selection into a visibility string; both validation and the access key
     * row depend on what it returns.
     */
    private AlbumSpinnerController visibilityHelper;

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_new_album);

        this.titleEditText = (EditText) findViewById(R.id.photo_create_album_title);
        this.descriptionEditText = (EmojiEditText) findViewById(R.id.photo_create_album_description);
        this.visibilitySpinner = (Spinner) findViewById(R.id.photo_create_album_visibility_spinner);
        this.accessKeyEditText = (EditText) findViewById(R.id.photo_create_album_accesskey);
        this.submitButton = (Button) findViewById(R.id.photo_create_album_submit);
        this.submitButton.setOnClickListener(this::onOkButtonClick);
        findViewById(R.id.photo_create_album_cancel)
                .setOnClickListener(this::onCancelButtonClick);
        findViewById(R.id.photo_create_album_emoji)
                .setOnClickListener(this::onAddEmojiClick);

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.album_visibility_labels,
                R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.visibilitySpinner.setAdapter(adapter);
        // The activity is the watcher for all three fields, so onTextChanged cannot tell which one
        // changed and refreshes everything.
        this.titleEditText.addTextChangedListener(this);
        this.descriptionEditText.addTextChangedListener(this);
        this.accessKeyEditText.addTextChangedListener(this);
        this.visibilitySpinner.setOnItemSelectedListener(this);
        this.visibilitySpinner.setSelection(0);
        // onItemSelected and updateSubmitButton both call this helper, so it must be set before
        // either of them runs.
        this.visibilityHelper = new AlbumSpinnerController(this, this.visibilitySpinner);
        this.visibilityHelper.populateSpinner();
        // Draws the initial counters, e.g. "0 / 100" for an empty title, before any text is typed.
        updateCounters();
    }

    /**
     * Limits: title 1 to 100 characters, description 1 to 2000, visibility non-empty, and only
     * when visibility is "access_key" an access key of 2 to 10 characters. For example a
     * one-character key fails under access_key but is ignored for any other visibility. Null and
     * empty strings both count as empty.
     */
    private static boolean isValidInput(final String title, final String description, String visibility, final String accessKey) {
        if (TextUtils.isEmpty(title) || 100 < title.length()) {
            return false;
        }
        if (TextUtils.isEmpty(description) || 2000 < description.length()) {
            return false;
        }
        if (TextUtils.isEmpty(visibility)) {
            return false;
        }
        if (visibility.equals("access_key")) {
            if (TextUtils.isEmpty(accessKey) || 2 > accessKey.length() || 10 < accessKey.length()) {
                return false;
            }
        }
        return true;
    }

    private void updateSubmitButton() {
        final Editable titleEditable = this.titleEditText.getText();
        final Editable descriptionEditable = this.descriptionEditText.getText();
        final Editable accessKeyEditable = this.accessKeyEditText.getText();
        // A null Editable becomes a null string, which isValidInput treats as empty.
        final String title = (null != titleEditable) ? titleEditable.toString() : null;
        final String description = (null != descriptionEditable) ? descriptionEditable.toString() : null;
        final String accessKey = (null != accessKeyEditable) ? accessKeyEditable.toString() : null;
        final boolean isEnabled = isValidInput(title, description, this.visibilityHelper.getSelectedIdOrGroup(), accessKey);
        this.submitButton.setEnabled(isEnabled);
    }

    public void onOkButtonClick(final View view) {
        final Editable titleEditable = this.titleEditText.getText();
        // Validation runs again on the trimmed text, so a title or description that passed while
        // typing can fail here if trimming leaves it empty, and then the toast is shown and
        // nothing is returned.
        final String title = (null != titleEditable) ? MixiTextUtils.trimTrailingSpaces(titleEditable.toString(), true) : null;
        final Editable descriptionEditable = this.descriptionEditText.getText();
        final String description = (null != descriptionEditable) ? MixiTextUtils.trimTrailingSpaces(descriptionEditable.toString(), true) : null;
        final String visibility = this.visibilityHelper.getSelectedIdOrGroup();
        final String group = this.visibilityHelper.getSelectedIdOrEmpty();
        final String accessKey = this.accessKeyEditText.getText().toString();

        if (!isValidInput(title, description, visibility, accessKey)) {
            Toast.makeText(this, R.string.photo_album_create_error_space_only, Toast.LENGTH_LONG).show();
            return;
        }

        // The album is built with a null argument and a count of zero; the same form values are
        // also put into the result Intent as separate extras.
        final ResourceType resourceType = MixiPhotoAlbum.ALBUM_TYPE;
        final MixiPhotoAlbum.PhotoAlbumBuilder albumBuilder = new MixiPhotoAlbum.PhotoAlbumBuilder(null);
        albumBuilder.setTitle(title);
        albumBuilder.setSubtitle(description);
        albumBuilder.setDescription(visibility);
        albumBuilder.setSummary(group);
        albumBuilder.setLocation(accessKey);
        albumBuilder.setCount(0);
        final MixiPhotoAlbum album = albumBuilder.buildEmpty();

        final Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_RESULT_ALBUM, album);
        resultIntent.putExtra(EXTRA_RESULT_TITLE, title);
        resultIntent.putExtra(EXTRA_RESULT_DESCRIPTION, description);
        resultIntent.putExtra(EXTRA_RESULT_VISIBILITY, visibility);
        resultIntent.putExtra(EXTRA_RESULT_GROUP, group);
        resultIntent.putExtra(EXTRA_RESULT_ACCESS_KEY, accessKey);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void onCancelButtonClick(final View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        updateSubmitButton();
        updateCounters();
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The access key row is shown and focused only for the access_key visibility; otherwise it
        // is hidden and focus moves to the submit button. The submit state is recomputed because
        // the access key rule depends on the selection.
        final View accessKeyItem = findViewById(R.id.photo_create_album_accesskey_item);
        if (this.visibilityHelper.getSelectedIdOrGroup().equals("access_key")) {
            accessKeyItem.setVisibility(View.VISIBLE);
            this.accessKeyEditText.requestFocus();
        } else {
            accessKeyItem.setVisibility(View.GONE);
            this.submitButton.requestFocus();
        }
        updateSubmitButton();
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // REQUEST_CODE 1 is the fullscreen emoji editor started by onAddEmojiClick; its result
            // is handed back to the description field.
            case PhotoCreateAlbumActivity.REQUEST_CODE:
                this.descriptionEditText.restoreFromFullscreen(resultCode, data);
                break;
        }
    }

    public void onAddEmojiClick(final View view) {
        this.descriptionEditText.startFullscreenEditor(this, PhotoCreateAlbumActivity.REQUEST_CODE);
    }

    private static final int REQUEST_CODE = 1;

    private void updateCounters() {
        {
            final TextView counter = (TextView) findViewById(R.id.photo_create_album_message_count);
            final int length = this.descriptionEditText.length();
            // Locale.US keeps the digits ASCII whatever the device locale; the count turns red
            // above the same 2000 limit isValidInput uses, e.g. 2001 characters gives "2001 /
            // 2000" in red.
            counter.setText(String.format(Locale.US, "%d / %d", length, 2000));
            counter.setTextColor(2000 < length ? Color.RED : getResources().getColor(R.color.album_counter_text_normal));
        }
        {
            final TextView counter = (TextView) findViewById(R.id.photo_create_album_title_count);
            final int length = this.titleEditText.length();
            counter.setText(String.format(Locale.US, "%d / %d", length, 100));
            counter.setTextColor(100 < length ? Color.RED : getResources().getColor(R.color.album_counter_text_normal));
        }
        {
            final TextView counter = (TextView) findViewById(R.id.photo_create_album_accesskey_count);
            final int length = this.accessKeyEditText.length();
            counter.setText(String.format(Locale.US, "%d / %d", length, 10));
            // Red outside 2 to 10 characters, so an empty key shows red even while its row is
            // hidden for other visibilities.
            counter.setTextColor(!(2 > length || 10 < length) ? getResources().getColor(R.color.album_counter_text_normal) : Color.RED);
        }
    }

    /**
     * Extra keys for the result Intent built in onOkButtonClick; the album itself goes under the
     * short key "album".
     */
    private static final String EXTRA_RESULT_TITLE = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_TITLE";
    private static final String EXTRA_RESULT_DESCRIPTION = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_DESCRIPTION";
    private static final String EXTRA_RESULT_VISIBILITY = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_VISIBILITY";
    private static final String EXTRA_RESULT_GROUP = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_GROUP";
    private static final String EXTRA_RESULT_ACCESS_KEY = "jp.oblato.android.app.photo.PhotoCreateAlbumActivity.EXTRA_RESULT_ACCESS_KEY";
    private static final String EXTRA_RESULT_ALBUM = "album";

}
