/*
 * Runs the screen for writing a new wall post to a person, or a reply to an existing wall entry.
 * `launch` packs the target person, an optional entry and optional starting text into the intent,
 * and `onCreate` reads them back to build the header and pre-fill the editor. Each text change
 * updates a counter and rebuilds the options menu, which enables posting only for 1 to 150
 * characters. Posting wraps the text in a `WallPostItem`, hands it to `QueuedUploaderService` and
 * closes the screen.
 */
package jp.oblato.android.profile.wall;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

import compat.ComponentCompat;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.WallPostItem;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.widget.emoji.EmojiEditText;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;

public class WallComposeActivity extends BaseActivity implements TextWatcher {
    public static final int defaultZero = 0;

    @Inject private DateStringHelper mDateStringHelper;
    @Inject private ContextHelper2 mEmojiAdapter;
    @Inject private ToolbarHelper mApplicationToolBarHelper;
    @Inject private ImageViewLoader mImageLoader;

    private MixiPerson targetPerson;
    private MixiWallEntry targetEntry = null;
    private String defaultInputText = null;

    private EmojiEditText inputEditText;

    private static final int REQUEST_FULLSCREEN_INPUT = 1;

    /**
     * Opens the full-screen editor under `REQUEST_FULLSCREEN_INPUT`, so its result returns to
     * `onActivityResult` under the same code.
     */
    public static void showInputMethod(WallComposeActivity activity) {
        activity.inputEditText.startFullscreenEditor(activity, REQUEST_FULLSCREEN_INPUT);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FULLSCREEN_INPUT:
                // Copies the text back from the full-screen editor, passing on the result code and
                // data unchanged.
                inputEditText.restoreFromFullscreen(resultCode, data);
                break;
        }
    }

    /**
     * The person is always added, but the entry and text only when non-null, so the `hasExtra`
     * checks in `onCreate` can tell a reply from a new post.
     */
    public static void launch(Context context, MixiPerson person, MixiWallEntry entry, String inputText) {
        Intent intent = new Intent(context, WallComposeActivity.class);
        intent.putExtra("target_person", person);
        if (entry != null) {
            intent.putExtra("target_entry", entry);
        }
        if (inputText != null) {
            intent.putExtra("default_input_text", inputText);
        }
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_compose);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // init extras
        Intent intent = getIntent();
        targetPerson = intent.getParcelableExtra("target_person");
        if (intent.hasExtra("target_entry")) {
            targetEntry = intent.getParcelableExtra("target_entry");
        }
        if (intent.hasExtra("default_input_text")) {
            defaultInputText = intent.getStringExtra("default_input_text");
        }

        // init person
        MixiPerson person = targetEntry != null ? targetEntry.getPostMember() : targetPerson;
        // Without a person, the header views cannot be filled, so the error is reported and the
        // screen closes; the return keeps the code below from running.
        if (person == null) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("person == null"));
            Toast.makeText(this, R.string.wall_post_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // init person views
        ImageView imageFace = (ImageView) findViewById(R.id.image_face);
        ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.avatar_placeholder);
        avatarOptions.load(imageFace, person.getProfileImage().getUrl());
        // Tapping the avatar opens the profile of the person shown, not always the post target.
        imageFace.setOnClickListener(v -> {
            Intent profileIntent = new Intent(v.getContext(), MixiProfileActivity.class);
            profileIntent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", person);
            v.getContext().startActivity(profileIntent);
        });
        TextView textName = (TextView) findViewById(R.id.text_name);
        textName.setText(person.getDisplayName());

        TextView textDate = (TextView) findViewById(R.id.text_date);
        TextView textBody = (TextView) findViewById(R.id.text_body);

        inputEditText = (EmojiEditText) findViewById(R.id.edit_text_body);
        inputEditText.addTextChangedListener(this);
        StringBuilder inputBody = new StringBuilder();

        if (targetEntry != null) {
            setTitle(R.string.wall_reply);
            textDate.setVisibility(View.VISIBLE);
            textBody.setVisibility(View.VISIBLE);
            // The post time is multiplied by 1000 to turn seconds into the milliseconds `Date`
            // expects, and the `1000L` keeps this in long arithmetic; for example, 1,700,000,000
            // gives 1,700,000,000,000.
            textDate.setText(mDateStringHelper.formatDate(new Date(targetEntry.getPostTime() * 1000L)));
            textBody.setText(mEmojiAdapter.toSpanned(targetEntry.getBody(), false));

            // A reply starts with the formatted reply prefix for the author's name, and any
            // default text is appended after it.
            inputBody.append(getString(R.string.wall_entry_reply_format, person.getDisplayName()));
        } else {
            setTitle(R.string.wall_post);
            textDate.setVisibility(View.GONE);
            textBody.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(defaultInputText)) {
            inputBody.append(defaultInputText);
        }
        inputEditText.setText(inputBody.toString());
        // Puts the cursor at the end of the pre-filled text, so typing continues after the reply
        // prefix.
        inputEditText.setSelection(inputEditText.length());

        findViewById(R.id.fab).setOnClickListener(v -> showInputMethod(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compose, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_post_message:
                // The item is enabled only when the length is from 1 to 150 (see
                // `onPrepareOptionsMenu`), so other lengths fall through to the superclass.
                if (menuItem.isEnabled()) {
                    String inputText = null;
                    if (inputEditText.getText() != null) {
                        inputText = inputEditText.getText().toString();
                    }
                    // The recipient is always `targetPerson`; `targetEntry` stays null for a new
                    // post and holds the entry being answered for a reply.
                    WallPostItem post = new WallPostItem(targetPerson.getId(), inputText, targetEntry);

                    Intent intent = QueuedUploaderService.createIntent(getApplicationContext(), post, getClass());

                    // On API 26 and above, the service is started through
                    // `ComponentCompat.startForegroundForWall`; older versions use a plain
                    // `startService`.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ComponentCompat.startForegroundForWall(this, intent);
                    } else {
                        startService(intent);
                    }

                    // The screen closes right after the intent is sent; the upload is left to the
                    // service.
                    finish();
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The field is still null if `onCreate` returned early for a missing person.
        if (inputEditText == null) {
            return;
        }
        // The watcher is removed while paused, and `onResume` adds it back.
        inputEditText.removeTextChangedListener(this);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuPost = menu.findItem(R.id.menu_post_message);
        int length = inputEditText.length();
        // Enabled only for 1 to 150 characters: 0 and 151 disable the item, while 1 and 150 enable
        // it.
        menuPost.setEnabled(length > 0 && length <= 150);
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (inputEditText == null) {
            return;
        }
        inputEditText.addTextChangedListener(this);
    }

    /**
     * Left empty; all the work is done in `onTextChanged`.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView inputLength = (TextView) findViewById(R.id.text_input_length);
        int length = inputEditText.length();
        inputLength.setText(getString(R.string.wall_input_length, Integer.valueOf(length), 150));
        // Red only past the limit: 151 is red, while 150 stays gray.
        inputLength.setTextColor(ContextCompat.getColor(this, 150 < length ? R.color.red : R.color.gray));
        // Makes `onPrepareOptionsMenu` run again, so the post item follows the new length.
        supportInvalidateOptionsMenu();
    }

}
