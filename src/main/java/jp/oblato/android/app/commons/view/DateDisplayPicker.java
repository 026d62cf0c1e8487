/*
 * Text view that opens a date dialog, preset to today, when tapped, and writes the chosen date as
 * its text. Optional lower and upper bounds in epoch milliseconds use -1 for no bound. They limit
 * the dialog's picker and are checked again in onDateSet, which leaves the text unchanged for a
 * date outside them.
 */
package jp.oblato.android.app.commons.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.oblato.R;

public class DateDisplayPicker extends AppCompatTextView implements DatePickerDialog.OnDateSetListener {

    private final Context context;

    /**
     * -1 means no lower bound; otherwise the start of the allowed first day.
     */
    private long minDate = -1;

    /**
     * -1 means no upper bound; otherwise the last millisecond of the allowed last day.
     */
    private long maxDate = -1;

    public DateDisplayPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOnClickListener(v -> showDatePicker(this));
    }

    public static void showDatePicker(final DateDisplayPicker datePicker) {
        final Calendar now = Calendar.getInstance();

        final int year = now.get(Calendar.YEAR);
        final int month = now.get(Calendar.MONTH);
        final int day = now.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(datePicker.context, datePicker, year, month, day);
        if (datePicker.minDate != -1) {
            datePickerDialog.getDatePicker().setMinDate(datePicker.minDate);
        }
        if (datePicker.maxDate != -1) {
            datePickerDialog.getDatePicker().setMaxDate(datePicker.maxDate);
        }
        datePickerDialog.show();
    }

    public long getMaxDate() {
        return this.maxDate;
    }

    public long getMinDate() {
        return this.minDate;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Local midnight of the picked day, which makes it comparable with the day-aligned bounds.
        final GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        final long setDate = calendar.getTimeInMillis();
        if ((minDate != -1 && minDate > setDate)
                || (maxDate != -1 && maxDate < setDate)) {
            return;
        }

        // monthOfYear is zero-based, so March arrives as 2 and is shown as 3.
        this.setText(context.getString(R.string.text_with_dot, year, monthOfYear + 1, dayOfMonth));
    }

    public void setMaxDate(Date date) {
        final DateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.birthday_format));
        try {
            // Formatting and re-parsing with the resource pattern drops every field the pattern
            // does not print, such as the time of day when it prints only a date.
            final Date dateWithoutTime = dateFormat.parse(dateFormat.format(date));
            // Adds 86,400,000 - 1 = 86,399,999 ms, so any time on the last allowed day still
            // passes the check in onDateSet.
            this.maxDate = (dateWithoutTime != null ? (dateWithoutTime.getTime() + (24 * 60 * 60 * 1000) - 1)
                    : -1);
        } catch (final ParseException e) {
            // A date the pattern cannot read back clears the bound instead of keeping the old one.
            this.maxDate = -1;
        }
    }

    public void setMinDate(Date date) {
        final DateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.birthday_format));
        try {
            final Date dateWithoutTime = dateFormat.parse(dateFormat.format(date));
            this.minDate = (dateWithoutTime != null ? dateWithoutTime.getTime() : -1);
        } catch (final ParseException e) {
            this.minDate = -1;
        }
    }
}
