/*
 * Wraps a DatePicker in an AlertDialog with OK and Cancel buttons, and routes both buttons to this
 * dialog's onClick. OK passes the picker's year, 0-based month and day to the callback when one is
 * set. Cancel only closes the dialog.
 */
package circle.game.libraries.ui.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog holding a spinner DatePicker; OK reports the date shown to the callback.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;
    private final OnDateSetListener callback;

    /**
     * Package-private, so code outside this package creates it through
     * SpinnerDatePickerDialogBuilder.
     */
    DatePickerDialog(Context context, int spinnerTheme, OnDateSetListener callback,
                     int year, int monthOfYear, int dayOfMonth) {
        super(context);
        this.callback = callback;
        datePicker = new DatePicker(context, spinnerTheme, year, monthOfYear, dayOfMonth);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callback != null) {
            // Clearing focus first ends any text being typed into a spinner, so its value is
            // committed before the getters read it.
            datePicker.clearFocus();
            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth());
        }
    }
}
