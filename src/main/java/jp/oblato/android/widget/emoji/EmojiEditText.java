/*
 * An edit text whose input filter turns inserted text containing '[' into emoji spans. It also
 * cleans up emoji spans that were partly deleted and can be made non-editable. It can pass its
 * state to a fullscreen editor activity and take it back: startFullscreenEditor sends the saved
 * state, hint and single-line flag. The caller then passes the activity result to
 * restoreFromFullscreen, which restores the state and raises the soft keyboard at the next window
 * focus change.
 */
package jp.oblato.android.widget.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.emoji.EmojiText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.oblato.android.common.LoggingFragment;

public class EmojiEditText extends AppCompatEditText {

    public static final int NO_FLAGS = 0;

    /**
     * When false, the view reports that it is not a text editor and gives the input method no
     * connection.
     */
    private boolean editable = true;

    /**
     * Set by restoreFromFullscreen and cleared once the keyboard has been requested in
     * onWindowFocusChanged.
     */
    private boolean pendingFocus;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        // Existing filters are kept and the emoji filter is added last, so it sees the text after
        // any earlier filters have run.
        final List<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
        filters.add(new EmojiCodeFilter(context));

        setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public final void restoreFromFullscreen(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The "state" extra is the saved view state that finishWithResult in the fullscreen
            // editor fills from its own edit text.
            onRestoreInstanceState(data.getParcelableExtra("state"));
        }
        // Focus is requested whatever the result code, so a cancelled fullscreen edit still brings
        // the caret back here.
        requestFocus();
        pendingFocus = true;
    }

    public final void startFullscreenEditor(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, EmojiEditTextFullscreenView.class);
        intent.putExtra("state", onSaveInstanceState());
        intent.putExtra("hint", getHint());
        // When this is true, the fullscreen editor gives its field a plain single-line text input
        // type.
        intent.putExtra("isSingleLine",
                getTransformationMethod() instanceof SingleLineTransformationMethod);
        activity.startActivityForResult(intent, requestCode);
    }

    public final void startFullscreenEditorFromFragment(LoggingFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EmojiEditTextFullscreenView.class);
        intent.putExtra("state", onSaveInstanceState());
        intent.putExtra("hint", getHint());
        intent.putExtra("isSingleLine",
                getTransformationMethod() instanceof SingleLineTransformationMethod);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        return editable && super.onCheckIsTextEditor();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return editable ? super.onCreateInputConnection(outAttrs) : null;
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only pure deletions that do not start at offset 0 are checked, using the image spans
        // that touch the deletion point.
        if (lengthBefore >= 1 && lengthAfter == 0 && start > 0) {
            Editable mutableText = (Editable) text;
            ImageSpan[] spans = mutableText.getSpans(start, start, ImageSpan.class);
            if (spans != null) {
                for (ImageSpan span : spans) {
                    int spanStart = mutableText.getSpanStart(span);
                    int spanEnd = mutableText.getSpanEnd(span);
                    if (spanStart == -1 || spanEnd == -1) {
                        continue;
                    }
                    // If the text under a span still equals the span's source, the method returns
                    // at once, which also skips super.onTextChanged. Otherwise the span is dropped
                    // and the characters it still covered are deleted.
                    if (TextUtils.equals(mutableText.subSequence(spanStart, spanEnd), span.getSource())) {
                        // 確実に絵文字表記のままなのが確認されたのでreturn
                        return;
                    } else {
                        // [m:99]→絵文字にするところで一部消されたのが確認されたので対処
                        mutableText.removeSpan(span);
                        // Deletes the range that was read before the span was removed.
                        mutableText.delete(spanStart, spanEnd);
                    }
                }
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    private static final class EmojiCodeFilter implements InputFilter {

        private final EmojiText converter;

        public EmojiCodeFilter(Context context) {
            this.converter = new EmojiText(context);
        }

        @Override
        public final CharSequence filter(CharSequence source, int start, int end,
                                         Spanned dest, int dstart, int dend) {
            CharSequence addText = source.subSequence(start, end);
            // Returning null keeps the inserted text as it is, so deletions and text without '['
            // never reach the parser.
            if (addText.length() == 0) {
                return null;
            } else if ((TextUtils.indexOf(addText, '[') < 0)) {
                return null;
            }

            Spanned converted = converter.parseEmoji(addText.toString());
            CharSequence result;
            // Spans on the inserted text are copied onto a SpannableString of the converted result
            // at offset 0, so styling from pasted text is kept.
            if (source instanceof Spanned) {
                result = new SpannableString(converted);
                TextUtils.copySpansFrom((Spanned) source, start, end, null, (SpannableString) result, 0);
            } else {
                result = converted;
            }
            return result;
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Runs on the first focus change after restoreFromFullscreen, whether focus was gained or
        // lost.
        if (pendingFocus) {
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(EmojiEditText.this, InputMethodManager.SHOW_IMPLICIT);
            }
            pendingFocus = false;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Only the flag changes here. It is read the next time the framework calls
        // onCheckIsTextEditor or onCreateInputConnection, and the cursor is made visible either
        // way.
        setCursorVisible(true);
    }
}
