/*
 * A ListPreference whose stored value is a color string. The bound row paints an indicator view
 * with that color, and the dialog lists the entries through a ColorAdapter. Picking a row records
 * its index and closes the dialog as a positive result, and onDialogClosed then saves the matching
 * entry value if the change listener accepts it.
 */
package jp.oblato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import jp.oblato.R;

public class ColorListPreference extends ListPreference {

    /**
     * Index into getEntryValues() of the row last picked; as an int field it is 0 until a row is
     * clicked.
     */
    protected int mSelectedIndex;

    // Row background: transparent while selected or pressed, the given color otherwise
    static Drawable createItemBackground(ColorListPreference preference, String color) {
        ColorDrawable highlight = new ColorDrawable(preference.getContext().getResources()
                .getColor(android.R.color.transparent));
        ColorDrawable normal = new ColorDrawable(Color.parseColor(color));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, highlight);
        background.addState(new int[]{android.R.attr.state_pressed}, highlight);
        // The empty state set matches every state, and StateListDrawable uses the first entry that
        // matches, so this default must be added after the selected and pressed states.
        background.addState(new int[0], normal);
        return background;
    }

    public ColorListPreference(Context context) {
        super(context);
    }

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Color.parseColor throws IllegalArgumentException unless the stored value is a format it
        // accepts, such as "#FF0000" or "#80FF0000".
        int color = Color.parseColor(getValue());
        view.findViewById(R.id.color_list_preference_value_indicator)
                .setBackgroundColor(color);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        ListAdapter adapter = new ColorAdapter(this, getContext(), getEntries());
        builder.setAdapter(adapter, (dialog, which) -> {
            mSelectedIndex = which;
            // Reporting BUTTON_POSITIVE makes the dialog close with positiveResult true, which
            // onDialogClosed needs before it saves the pick.
            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        CharSequence[] entryValues = getEntryValues();
        if (positiveResult && mSelectedIndex >= 0 && entryValues != null) {
            String value = entryValues[mSelectedIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }

    }

}
