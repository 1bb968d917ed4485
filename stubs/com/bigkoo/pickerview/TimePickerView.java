// Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview, not on Maven
// Central): a dialog with one wheel (NumberPicker) per field switched on by setType (year, month,
// day, hour, minute, second), starting at setDate and kept inside setRangDate. Confirm hands the
// chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder b;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private AlertDialog dialog;

    private TimePickerView(Builder builder) {
        b = builder;
    }

    public void setDate(Calendar date) {
        b.date = date;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void show() {
        Calendar cal = clamp((Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone());
        LinearLayout row = new LinearLayout(b.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            wheels[i] = null;
            if (!b.type[i]) continue;
            NumberPicker wheel = new NumberPicker(b.context);
            wheel.setWrapSelectorWheel(false);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setBounds(cal);
        for (NumberPicker w : wheels) {
            if (w != null) w.setOnValueChangedListener((p, o, n) -> setBounds(clamp(read())));
        }
        dialog = new AlertDialog.Builder(b.context).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        View confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirm.setOnClickListener(v -> {
            Date date = clamp(read()).getTime();
            dialog.dismiss();
            if (b.listener != null) b.listener.onTimeSelect(date, v);
        });
    }

    /** The date on the wheels; fields without a wheel keep the start date's values. */
    private Calendar read() {
        Calendar cal = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null || i == 2) continue;
            cal.set(FIELDS[i], i == 1 ? wheels[i].getValue() - 1 : wheels[i].getValue());
        }
        int day = wheels[2] != null ? wheels[2].getValue()
                : (b.date != null ? b.date : Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return cal;
    }

    private Calendar clamp(Calendar cal) {
        if (b.start != null && cal.before(b.start)) return (Calendar) b.start.clone();
        if (b.end != null && cal.after(b.end)) return (Calendar) b.end.clone();
        return cal;
    }

    /** Sets each wheel's range (month/day limited at the range ends) and value from cal. */
    private void setBounds(Calendar cal) {
        int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH);
        boolean startYear = b.start != null && y == b.start.get(Calendar.YEAR);
        boolean endYear = b.end != null && y == b.end.get(Calendar.YEAR);
        boolean startMonth = startYear && m == b.start.get(Calendar.MONTH);
        boolean endMonth = endYear && m == b.end.get(Calendar.MONTH);
        int[][] range = {
                {b.start != null ? b.start.get(Calendar.YEAR) : 1900, b.end != null ? b.end.get(Calendar.YEAR) : 2100},
                {startYear ? b.start.get(Calendar.MONTH) + 1 : 1, endYear ? b.end.get(Calendar.MONTH) + 1 : 12},
                {startMonth ? b.start.get(Calendar.DAY_OF_MONTH) : 1,
                        endMonth ? b.end.get(Calendar.DAY_OF_MONTH) : cal.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker w = wheels[i];
            if (w == null) continue;
            int value = i == 1 ? cal.get(Calendar.MONTH) + 1 : cal.get(FIELDS[i]);
            w.setMaxValue(range[i][1]);
            w.setMinValue(range[i][0]);
            w.setValue(Math.max(range[i][0], Math.min(range[i][1], value)));
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date, start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        // Looks of the wheels: labels, colours, sizes and where the picker is attached. The
        // dialog here keeps the platform look.
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            return this;
        }

        public Builder setBackgroundId(int backgroundId) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        /**
         * isDialog is ignored here, and the picker always opens in an AlertDialog. The library
         * attaches its own view to the decor view unless isDialog is true.
         */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
