/*
 * Shows a single-choice list of year/month entries passed in the arguments Bundle and preselects
 * the entry whose month matches a requested month. When the positive button is pressed, it reports
 * the chosen entry to a callback. SelectorItem carries each entry through the Bundle as a
 * Parcelable, and SelectorItemAdapter renders its label into a CheckedTextView. selectedIndex is
 * the shared state: onCreateDialog sets it from the arguments or saved state, list clicks update
 * it, the positive button reads it, and onSaveInstanceState writes it back.
 */
package jp.oblato.android.app.diary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

/**
 * 日記月選択
 */
public class DiaryMonthSelectorDialog extends BaseFragment {

    /**
     * Applies when no entry's month matches the requested month, so the first entry starts
     * checked.
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;

    /**
     * Position in the adapter's list, which the positive button uses to fetch the item to deliver.
     */
    private int selectedIndex = DEFAULT_SELECTED_INDEX;

    /**
     * Implemented by the target fragment or host activity; this class only ever calls
     * onItemSelected.
     */
    interface SelectorCallback {
        void onItemSelected(SelectorItem item);
        void onError(Exception e);
    }

    /**
     * Parcelable so that a list of entries can be put in the arguments Bundle. Year, month and
     * label are written and read back in the same order.
     */
    static class SelectorItem implements Parcelable {
        private int year;
        private int month;
        private String label;

        public SelectorItem(int year, int month, String label) {
            this.year = year;
            this.month = month;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getMonth() {
            return month;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads the fields in exactly this order, so reordering one
            // side without the other would mix up the values.
            dest.writeInt(this.year);
            dest.writeInt(this.month);
            dest.writeString(this.label);
        }

        protected SelectorItem(Parcel in) {
            this.year = in.readInt();
            this.month = in.readInt();
            this.label = in.readString();
        }

        public static final Creator<SelectorItem> CREATOR = new Creator<SelectorItem>() {
            @Override
            public SelectorItem createFromParcel(Parcel source) {
                return new SelectorItem(source);
            }

            @Override
            public SelectorItem[] newArray(int size) {
                return new SelectorItem[size];
            }
        };
    }

    /**
     * Resource id 0 is passed because getView inflates its own layout instead of using
     * ArrayAdapter's default row.
     */
    private static class SelectorItemAdapter extends ArrayAdapter<SelectorItem> {

        public SelectorItemAdapter(Context context, List<SelectorItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            // A recycled row is reused as is, and only a null convertView leads to inflation. The
            // inflated layout's root must be a CheckedTextView for the cast to succeed.
            CheckedTextView textView = (CheckedTextView) convertView;
            if (textView == null) {
                textView = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.common_alert_status_view, parent, false);
            }
            textView.setText(getItem(position).getLabel());
            return textView;
        }
    }

    /**
     * The target fragment takes priority over the activity. Returns null when neither implements
     * SelectorCallback, and then the positive button delivers nothing.
     */
    static SelectorCallback findSelectorCallback(DiaryMonthSelectorDialog self) {
        Fragment targetFragment = self.getTargetFragment();
        if (targetFragment != null && targetFragment instanceof SelectorCallback) {
            return (SelectorCallback) targetFragment;
        }
        if (self.getActivity() instanceof SelectorCallback) {
            return (SelectorCallback) self.getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must contain this list under this key; if they don't, items is null and
        // items.size() below throws.
        List<SelectorItem> items = getArguments().getParcelableArrayList("jp.oblato.android.app.diary.DiaryMonthlyUpdateProgressDialogFragment.mSelectorItems");

        // On first creation the index comes from the requested month. For example, items with
        // months 4, 5, 6 and a requested month of 5 give selectedIndex 1. Only the month is
        // compared, so if two years share a month the first match wins. On recreation the saved
        // index is used instead, so a choice the user hasn't confirmed survives a configuration
        // change.
        if (savedInstanceState == null) {
            int selectedMonth = getArguments().getInt("jp.oblato.android.app.diary.DiaryMonthlyUpdateProgressDialogFragment.mSelectedMonth");
            for (int i = 0; i < items.size(); i++) {
                if (selectedMonth == items.get(i).getMonth()) {
                    selectedIndex = i;
                    break;
                }
            }
        } else {
            selectedIndex = savedInstanceState.getInt("jp.oblato.android.app.diary.DiaryMonthSelectorDialog.mSelectedIndex");
        }

        final ArrayAdapter<SelectorItem> adapter = new SelectorItemAdapter(getContext(), items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Clicking an item only records its index; nothing is delivered until the positive button
        // is pressed.
        builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                });
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.common_selector_item, null);
        builder.setCustomTitle(titleView);
        builder.setPositiveButton(2131756727, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (findSelectorCallback(DiaryMonthSelectorDialog.this) != null) {
                    // Uses the index the user last clicked or the one restored from saved state.
                    // The callback lookup runs twice, once for the null check and once for the
                    // call.
                    findSelectorCallback(DiaryMonthSelectorDialog.this).onItemSelected(adapter.getItem(selectedIndex));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(2131756726, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog without calling the callback.
                dialog.cancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateDialog reads when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putInt("jp.oblato.android.app.diary.DiaryMonthSelectorDialog.mSelectedIndex", selectedIndex);
    }
}
