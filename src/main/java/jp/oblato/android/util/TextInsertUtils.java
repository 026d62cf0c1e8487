package jp.oblato.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import jp.oblato.android.R;

/**
 * 入力欄への文字の挿入と、そのための音声入力.
 */
public final class TextInsertUtils {

    private TextInsertUtils() {
        // do nothing
    }

    /**
     * Puts text at the cursor, replacing the selection if there is one, and moves the cursor to
     * its end. Without a cursor the text is appended.
     */
    public static void insertText(final EditText editText, final String text) {
        final Editable editable = editText.getText();
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = editable.length();
            end = start;
        }
        editable.replace(start, end, text);
        editText.setSelection(start + text.length());
    }

    /**
     * 音声認識を起動する. 結果は requestCode で onActivityResult に返る.
     * Without a speech recognizer on the device, a message is shown instead.
     */
    public static void startSpeechRecognition(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.speech_recognition_requires_google, Toast.LENGTH_LONG).show();
        }
    }
}
