/*
 * An activity that edits an EmojiEditText full screen next to an EmojiPaletteFragment and returns
 * the result to its caller. In normal mode it starts from the hint, single-line flag and saved
 * state sent by EmojiEditText, and returns the text and the saved state. When started with the
 * intercept action, it edits a plain string from the "replace_key" extra and returns it under the
 * same key. The palette reaches back into this activity through PaletteListener to insert codes
 * and to finish.
 */
package jp.oblato.android.widget.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.FragmentActivity;

import jp.oblato.android.widget.R;

public class EmojiEditTextFullscreenView extends FragmentActivity {

    EmojiEditText editText;
    EmojiPaletteFragment paletteFragment;

    private boolean interceptMode = false;

    /**
     * Only sets the result. Callers save the palette history and call finish themselves.
     */
    static void finishWithResult(EmojiEditTextFullscreenView view) {
        Intent data = new Intent();
        if (view.interceptMode) {
            data.putExtra("replace_key", view.editText.getText().toString());
        } else {
            // The text goes out both as the Editable under EXTRA_TEXT and inside the saved view
            // state, which EmojiEditText.restoreFromFullscreen reads.
            data.putExtra(Intent.EXTRA_TEXT, view.editText.getText());
            data.putExtra("state", view.editText.onSaveInstanceState());
        }
        view.setResult(RESULT_OK, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_edit_text_fullscreen);
        editText = (EmojiEditText) findViewById(R.id.editText);
        paletteFragment = (EmojiPaletteFragment)
                getSupportFragmentManager().findFragmentById(R.id.emoji_palette_fragment);

        // Must be set before the palette is used, because its click handlers cast the listener to
        // PaletteListener to reach this activity.
        paletteFragment.setListener(new PaletteListener(this));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                // In intercept mode, back finishes without setting a result, so the caller gets
                // the default cancelled result. History is saved in both modes.
                if (!interceptMode) {
                    finishWithResult(EmojiEditTextFullscreenView.this);
                }
                paletteFragment.saveHistory();
                finish();
            }
        };
        OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
        onBackPressedDispatcher.addCallback(callback);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if ("com.adamrocker.android.simeji.ACTION_INTERCEPT".equals(action)) {
                interceptMode = true;
                editText.setText(intent.getStringExtra("replace_key"));
                // Puts the caret after the incoming text.
                editText.setSelection(editText.length());
            } else {
                String inputTypeText = "isSingleLine";
                // These keys match the extras written by startFullscreenEditor in EmojiEditText.
                if (intent.hasExtra(inputTypeText) && intent.getBooleanExtra(inputTypeText, false)) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                String hintText = "hint";
                if (intent.hasExtra(hintText)) {
                    editText.setHint(intent.getCharSequenceExtra(hintText));
                }
                String stateText = "state";
                if (intent.hasExtra(stateText)) {
                    editText.onRestoreInstanceState(intent.getParcelableExtra(stateText));
                }
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "履歴をクリア").setIcon(android.R.drawable.ic_menu_delete);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            paletteFragment.clearRecent();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The clear-history item, id 1, is enabled only while the history tab is showing, since
        // clearRecent redraws that tab.
        menu.findItem(1).setEnabled(paletteFragment.isHistoryTabSelected());
        return super.onPrepareOptionsMenu(menu);
    }

    // Lets the palette reach the editor screen it belongs to.
    static final class PaletteListener implements EmojiPaletteFragment.EmojiPaletteListener {

        /**
         * A back-reference that EmojiPaletteFragment uses to reach editText and paletteFragment
         * and to finish the activity.
         */
        final EmojiEditTextFullscreenView view;

        PaletteListener(EmojiEditTextFullscreenView view) {
            this.view = view;
        }
    }
}
