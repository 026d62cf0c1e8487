/*
 * An emoji palette with an All tab built from a fixed id list and a History tab of recently picked
 * ids. The history is stored as a comma-joined string in the "emoji_history" preferences. Tapping
 * a cell writes "[m:<id>]" over the selection in the fullscreen editor's EmojiEditText, whose
 * input filter converts it, and moves the id to the front of the history. The fragment reaches
 * that editor only through its listener, which must be an
 * EmojiEditTextFullscreenView.PaletteListener. The finish button and the activity's back handler
 * save the history on a background task before finishing.
 */
package jp.oblato.android.widget.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import java.util.ArrayList;
import java.util.Locale;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.widget.R;

public class EmojiPaletteFragment extends Fragment implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Sets the order of the All tab. Each id becomes both a drawable name, emoji_m_<id>, and the
     * inserted text code [m:<id>].
     */
    private final static int[] EMOJI_IDS = {
            50, 59, 58, 61, 205, 209, 241, 56, 55,
            60, 206, 57, 52, 204, 53, 54, 51, 207, 242, 246,
            208, 210, 46, 47, 49, 48, 65, 68, 76, 75,
            74, 78, 79, 73, 66, 67, 80, 77, 72, 71,
            69, 40, 87, 41, 42, 137, 138, 141, 62, 63,
            43, 44, 103, 104, 105, 106, 107, 108, 109, 110,
            111, 112, 113, 114, 237, 238, 239, 240, 243, 244,
            24, 98, 99, 236, 229, 231, 232, 22, 21, 202,
            23, 235, 245, 1, 2, 101, 102, 3, 4, 5,
            6, 145, 146, 147, 148, 149, 150, 88, 184, 226,
            227, 228, 230, 233, 234, 90, 91, 92, 93, 94,
            95, 116, 193, 201, 215, 115, 31, 134, 82, 29,
            30, 25, 142, 191, 86, 9, 10, 7, 8, 12,
            11, 118, 119, 120, 18, 13, 89, 14, 15, 16,
            17, 121, 122, 123, 124, 125, 19, 20, 26, 27,
            133, 28, 81, 32, 152, 117, 135, 154, 100, 153,
            197, 196, 33, 34, 35, 97, 180, 84, 96, 181,
            136, 83, 212, 127, 128, 129, 130, 131, 143, 144,
            160, 162, 176, 177, 178, 179, 182, 183, 188, 203,
            189, 192, 190, 194, 195, 198, 199, 200, 85, 132,
            64, 70, 165, 166, 167, 168, 169, 170, 171, 172,
            173, 174, 175, 164, 163, 126, 139, 140, 151, 219,
            217, 224, 225, 159, 45, 211, 36, 37, 38, 39,
            155, 157, 158, 156, 161, 185, 186, 187, 216, 220,
            221, 222, 223, 218, 213, 214
    };

    private GridView grid;
    private EmojiGridAdapter allEmojiAdapter;
    private RadioGroup tabGroup;

    private EmojiPaletteListener listener;
    /**
     * Most recent first, and at most 42 entries after a tap. It is loaded in onCreateView, so the
     * methods that use it need the view to exist first.
     */
    private ArrayList<Integer> history;

    @SuppressLint("ApplySharedPref")
    public static void clearHistory(Context context) {
        context.getApplicationContext()
                .getSharedPreferences("emoji_history", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .commit();
    }

    private void showTab(int tabId) {
        if (tabId == R.id.emojiTabAll) {
            grid.setAdapter(allEmojiAdapter);
        } else if (tabId == R.id.emojiTabHistory) {
            // Builds a new adapter over a copy, so later taps do not change the grid until the tab
            // is shown again. clearRecent calls this to show the emptied list.
            EmojiGridAdapter historyAdapter = new EmojiGridAdapter(getActivity(),
                    new ArrayList<>(history));
            grid.setAdapter(historyAdapter);
        }
    }

    public static void finishFromListener(EmojiPaletteFragment fragment) {
        EmojiEditTextFullscreenView fullscreenView =
                ((EmojiEditTextFullscreenView.PaletteListener) fragment.listener).view;
        // Same order as the back handler: set the result, save the history, then finish.
        EmojiEditTextFullscreenView.finishWithResult(fullscreenView);
        fullscreenView.paletteFragment.saveHistory();
        fullscreenView.finish();
    }

    public static final class EmojiGridAdapter extends ArrayAdapter<Integer> {

        private final Resources resources;
        private final String packageName;

        public EmojiGridAdapter(FragmentActivity activity, ArrayList<Integer> items) {
            super(activity, 0, 0, items);
            resources = activity.getResources();
            packageName = activity.getPackageName();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Inflated without a parent. Cells are reused through convertView, so every call
                // sets the image again.
                view = inflater.inflate(R.layout.emoji_grid_item, null);
            }

            int emojiId = getItem(position);

            ImageView imageView = view.findViewById(R.id.emoji);
            String imageName = "emoji_m_" + emojiId;
            // getIdentifier returns 0 when no drawable has that name.
            int id = resources.getIdentifier(imageName, "drawable", packageName);
            imageView.setImageResource(id);
            return view;
        }
    }

    public interface EmojiPaletteListener {
    }

    public final void clearRecent() {
        history.clear();
        showTab(R.id.emojiTabHistory);
    }

    public final boolean isHistoryTabSelected() {
        return tabGroup.getCheckedRadioButtonId() == R.id.emojiTabHistory;
    }

    public final void saveHistory() {
        // The task gets the live list, not a copy, and joins it on a background thread.
        SaveHistoryTask task = new SaveHistoryTask(requireActivity().getApplicationContext(), history);
        task.execute(new Void[0]);
    }

    public final void setListener(EmojiPaletteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        showTab(checkedId);
    }

    static final class SaveHistoryTask extends AsyncTaskV2<Void, Void, Void> {

        private final Context appContext;
        private final ArrayList<Integer> history;

        public SaveHistoryTask(Context context, ArrayList<Integer> history) {
            this.appContext = context.getApplicationContext();
            this.history = history;
        }

        @Override
        @SuppressLint("ApplySharedPref")
        protected final Void doInBackground(Void... params) {
            SharedPreferences.Editor editor = appContext
                    .getApplicationContext()
                    .getSharedPreferences("emoji_history", Context.MODE_PRIVATE)
                    .edit();
            // For example, a history of [12, 5, 40] is stored as "12,5,40", the format that
            // onCreateView splits back into ids.
            editor.putString("history", TextUtils.join(",", history));
            // commit is synchronous, but here it runs off the main thread.
            editor.commit();
            return null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.emoji_palette, container, false);

        grid = view.findViewById(R.id.emojiGrid);
        grid.setOnItemClickListener(this);
        // The empty view shows whenever the current adapter has no items, as on an empty History
        // tab.
        grid.setEmptyView(view.findViewById(R.id.empty));

        tabGroup = view.findViewById(R.id.tab);
        tabGroup.setOnCheckedChangeListener(this);

        view.findViewById(R.id.toggleKeyboard).setOnClickListener(v -> {
            // Brings the soft keyboard back for the text field, in place of the palette.
            EmojiEditTextFullscreenView fullscreenView =
                    ((EmojiEditTextFullscreenView.PaletteListener) listener).view;
            InputMethodManager imm = (InputMethodManager) fullscreenView.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(fullscreenView.editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        view.findViewById(R.id.finishButton).setOnClickListener(v -> finishFromListener(this));

        SharedPreferences preferences = requireActivity()
                .getApplicationContext()
                .getSharedPreferences("emoji_history", Context.MODE_PRIVATE);
        String histories = preferences.getString("history", null);
        ArrayList<Integer> results = new ArrayList<>();
        // A missing or empty preference gives an empty history. A non-numeric entry would throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(histories)) {
            String[] values = TextUtils.split(histories, ",");
            for (String entry : values) {
                results.add(Integer.valueOf(entry));
            }
        }
        this.history = results;

        FragmentActivity activity = getActivity();
        ArrayList<Integer> items = new ArrayList<>(EMOJI_IDS.length);
        for (int resId : EMOJI_IDS) {
            items.add(resId);
        }

        allEmojiAdapter = new EmojiGridAdapter(activity, items);

        // Checking a tab fires onCheckedChanged and so showTab, which is why history and
        // allEmojiAdapter are built first. A stored history opens the History tab; otherwise the
        // All tab opens.
        tabGroup.check(history.size() == 0 ? R.id.emojiTabAll : R.id.emojiTabHistory);
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer item = (Integer) parent.getItemAtPosition(position);
        EmojiEditTextFullscreenView fullscreenView =
                ((EmojiEditTextFullscreenView.PaletteListener) listener).view;
        int start = fullscreenView.editText.getSelectionStart();
        int end = fullscreenView.editText.getSelectionEnd();

        // Locale.ROOT keeps the digits ASCII. With no selection the code is inserted at the caret,
        // and the Editable's filters include EmojiCodeFilter, which converts the code.
        fullscreenView.editText.getText().replace(start, end,
                String.format(Locale.ROOT, "[m:%d]", item));

        InputMethodManager imm = (InputMethodManager) fullscreenView.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Makes the input method resync after the text was changed outside it.
            imm.restartInput(fullscreenView.editText);
        }

        // item is an Integer, so remove(Object) drops the matching value rather than the entry at
        // that index. For example, [5, 12, 7] with 12 tapped becomes [12, 5, 7].
        history.remove(item);
        history.add(0, item);
        // Drops the oldest ids from the end until at most 42 remain.
        while (history.size() > 42) {
            history.remove(history.size() - 1);
        }
    }
}
