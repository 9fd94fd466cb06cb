package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the Android-PickerView 3.x library (no registry serves it): a date or time picker.
 * show() opens the platform date picker (YEAR_MONTH_DAY, limited to the range date) or time
 * picker (HOURS_MINS), starting at the set date or now; confirming hands the chosen moment, and
 * the picker view, to the OnTimeSelectListener. Colours and cyclic scrolling are kept only.
 */
public class TimePickerView {

    /** Which fields the picker offers. */
    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Type type = Type.YEAR_MONTH_DAY;
        private int cancelColor;
        private int submitColor;
        private boolean cyclic = false;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** The moment the picker starts at (now when not set). */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The first and last day that can be picked. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Calendar initial = Calendar.getInstance();
        if (builder.date != null) {
            initial.setTimeInMillis(builder.date.getTimeInMillis());
        }
        if (builder.type == Type.HOURS_MINS) {
            new TimePickerDialog(builder.context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    Calendar chosen = (Calendar) initial.clone();
                    chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    chosen.set(Calendar.MINUTE, minute);
                    chosen.set(Calendar.SECOND, 0);
                    builder.timeSelectListener.onTimeSelect(chosen.getTime(), view);
                }
            }, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), true).show();
        } else {
            DatePickerDialog dialog = new DatePickerDialog(builder.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar chosen = (Calendar) initial.clone();
                    chosen.set(year, month, dayOfMonth);
                    builder.timeSelectListener.onTimeSelect(chosen.getTime(), view);
                }
            }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            if (builder.startDate != null) {
                dialog.getDatePicker().setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                dialog.getDatePicker().setMaxDate(builder.endDate.getTimeInMillis());
            }
            dialog.show();
        }
    }
}
