package cn.valnovia.mamhao.smartdevice.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

/**
 * Limits what can be typed into the numeric input boxes: the number of decimal places and the
 * allowed range. Each call adds a filter to those the box already has.
 */
public class EditManager {

    /** At most one digit after the decimal point. */
    public static void dotReservedOne(EditText editText) {
        addFilter(editText, new NumberInputFilter(1, Float.MAX_VALUE));
    }

    /** At most two digits after the decimal point. */
    public static void dotReservedTwo(EditText editText) {
        addFilter(editText, new NumberInputFilter(2, Float.MAX_VALUE));
    }

    /** At most three digits after the decimal point. */
    public static void dotReservedThree(EditText editText) {
        addFilter(editText, new NumberInputFilter(3, Float.MAX_VALUE));
    }

    /**
     * Keeps the value within min..max with at most the given number of decimal places (0: whole
     * numbers only). Typing that would exceed max or add a decimal place too many is refused; a
     * value below min (which may be an unfinished number while typing) is raised to min when the
     * box loses the focus.
     */
    public static void setRegion(final EditText editText, float max, final float min, int decimals) {
        addFilter(editText, new NumberInputFilter(decimals, max));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                }
                String text = editText.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                try {
                    if (Float.parseFloat(text) < min) {
                        editText.setText(format(min));
                    }
                } catch (NumberFormatException e) {
                    editText.setText(format(min));
                }
            }
        });
    }

    /** Refuses typed or pasted spaces. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
            }
        });
    }

    /** Whole numbers without ".0". */
    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Refuses an edit whose result is not a decimal number with at most `decimals` places and
     * at most `max` ("" and a trailing "." are accepted as unfinished input).
     */
    static class NumberInputFilter implements InputFilter {
        private final int decimals;
        private final float max;

        NumberInputFilter(int decimals, float max) {
            this.decimals = decimals;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.length() == 0) {
                return null;
            }
            int dot = result.indexOf('.');
            if (dot >= 0) {
                if (decimals == 0 || result.length() - dot - 1 > decimals) {
                    return dest.subSequence(dstart, dend);
                }
                if (dot == result.length() - 1) {
                    result = result.substring(0, dot);
                    if (result.length() == 0) {
                        return null;
                    }
                }
            }
            try {
                if (Float.parseFloat(result) > max) {
                    return dest.subSequence(dstart, dend);
                }
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }
}
