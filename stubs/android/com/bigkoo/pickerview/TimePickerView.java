// Stand-in for Android-PickerView's TimePickerView (com.bigkoo:pickerview), which is
// not served: a DatePickerDialog instead of the wheel picker.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: show() opens a DatePickerDialog at the set time, and its confirm reports the chosen day
 * (00:00 local time) to the {@link OnTimeSelectListener}.
 */
public class TimePickerView {

    /**
     * The fields the picker shows; only a date (year, month, day) is used.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    /**
     * Receives the confirmed date.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private Date time;
    private boolean cancelable = true;
    private OnTimeSelectListener onTimeSelectListener;

    /**
     * type is always YEAR_MONTH_DAY here, which is what a date dialog shows.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setTime(Date date) {
        this.time = date;
    }

    /**
     * Kept for the callers; a date dialog has no cycling wheels.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth, 0, 0, 0);
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(chosen.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
