/*
 * Lays out three NumberPickers for day, month and year in one horizontal row, and registers itself
 * as their shared change listener. When the month or year changes, the day spinner's upper bound
 * is reset to that month's length. The getters read the spinners' current values directly, so they
 * always reflect what is shown.
 */
package circle.game.libraries.ui.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Day, month and year spinners side by side. Months are 0-based, as in Calendar.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;

    public DatePicker(Context context, int spinnerTheme, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        setOrientation(HORIZONTAL);
        dayPicker = addPicker(context, spinnerTheme, 1, 31);
        monthPicker = addPicker(context, spinnerTheme, 0, 11);
        // Replaces the shown numbers 0–11 with US short month names, so value 0 shows "Jan" while
        // getMonth still returns 0.
        monthPicker.setDisplayedValues(new DateFormatSymbols(Locale.US).getShortMonths());
        yearPicker = addPicker(context, spinnerTheme, 1900, Calendar.getInstance().get(Calendar.YEAR));
        // Year and month are set before updateDays so that the day range fits the starting month.
        // The day is set last, against that range.
        yearPicker.setValue(year);
        monthPicker.setValue(monthOfYear);
        updateDays();
        dayPicker.setValue(dayOfMonth);
    }

    /**
     * Width 0 with weight 1 makes the three spinners share the row equally. The four-argument
     * constructor draws the spinner in the spinnerTheme style.
     */
    private NumberPicker addPicker(Context context, int spinnerTheme, int min, int max) {
        NumberPicker picker = new NumberPicker(context, null, 0, spinnerTheme);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * The day spinner ends at the last day of the picked month.
     */
    private void updateDays() {
        // Computes the length from the first of the picked month. For example, year 2024 with
        // month 1 (February) gives 29, and 2023 gives 28.
        dayPicker.setMaxValue(new GregorianCalendar(getYear(), getMonth(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Only a month or year change can alter the month's length, so a change of day leaves the
        // range alone.
        if (picker != dayPicker) {
            updateDays();
        }
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDayOfMonth() {
        return dayPicker.getValue();
    }
}
