// Stand-in for AndroidPicker's DatePicker (cn.qqtheme.framework): shows the platform date dialog from the range
// start on and hands back the picked date as text, month and day padded to two digits.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;

/**
 * Unlike AndroidPicker, whose DatePicker draws its own wheel columns, this stub hands everything
 * to the platform dialog and applies only a minimum date.
 */
public class DatePicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity mAct;
    private final Calendar mStart = Calendar.getInstance(), mSel = Calendar.getInstance();
    private boolean mHasStart;
    private OnYearMonthDayPickListener mListener;

    public DatePicker(Activity activity) {
        mAct = activity;
    }

    public void setRangeStart(int year, int month, int day) {
        mStart.set(year, month - 1, day, 0, 0, 0);
        mHasStart = true;
    }

    public void setSelectedItem(int year, int month, int day) {
        mSel.set(year, month - 1, day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mListener = listener;
    }

    public void show() {
        DatePickerDialog d = new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int y, int m, int dd) {
                if (mListener != null)
                    mListener.onDatePicked(String.valueOf(y), String.format("%02d", m + 1), String.format("%02d", dd));
            }
        }, mSel.get(Calendar.YEAR), mSel.get(Calendar.MONTH), mSel.get(Calendar.DAY_OF_MONTH));
        if (mHasStart) d.getDatePicker().setMinDate(mStart.getTimeInMillis());
        d.show();
    }
}
