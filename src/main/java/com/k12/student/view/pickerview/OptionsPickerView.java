/*
 * Builder collects the settings, and the private constructor reads them once to inflate
 * R.layout.view_options_picker into a full-screen translucent dialog. setPicker() must run before
 * show(), because it stores the second-level lists and fills both NumberPickers. Changing the
 * first wheel refills the second from the matching inner list, keeping its index where possible.
 * Any click on the root, cancel or submit dismisses the dialog, but only submit calls the
 * listener, passing 0 as the third option.
 */
package com.k12.student.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.k12.student.R;

import java.util.Collections;
import java.util.List;

/**
 * A two-level options picker shown at the bottom of the screen over a mask; the second level's
 * items follow the first level's selection.
 */
public class OptionsPickerView extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private final Builder mB;
    private final NumberPicker mP1, mP2;
    /**
     * Second-level items indexed by first-level position; assigned in setPicker.
     */
    private List<? extends List<?>> mItems2;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title, label1 = "", label2 = "";
        /**
         * textSize is in dp. bgColor is the mask colour, and its default alpha of 0x66 is 40%
         * black.
         */
        private int textSize = 18, dividerColor = 0xFFEEEEEE, bgColor = 0x66000000, option1, option2;
        private boolean centerLabel = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param size in dp
         */
        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        /**
         * true: the labels stand once beside the wheels; false: every item carries its label.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            return this;
        }

        /**
         * @param color the mask's colour (ARGB)
         */
        public Builder setBackgroundId(int color) {
            bgColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder b) {
        super(b.context, android.R.style.Theme_Translucent_NoTitleBar);
        mB = b;
        View root = View.inflate(b.context, R.layout.view_options_picker, null);
        root.setBackgroundColor(b.bgColor);
        // A tap on the mask itself goes through onClick and dismisses like cancel.
        root.setOnClickListener(this);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
        root.findViewById(R.id.btnSubmit).setOnClickListener(this);
        root.findViewById(R.id.divider).setBackgroundColor(b.dividerColor);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(b.title);
        ((TextView) root.findViewById(R.id.label1)).setText(b.centerLabel ? b.label1 : "");
        ((TextView) root.findViewById(R.id.label2)).setText(b.centerLabel ? b.label2 : "");
        mP1 = (NumberPicker) root.findViewById(R.id.options1);
        mP2 = (NumberPicker) root.findViewById(R.id.options2);
        for (NumberPicker p : new NumberPicker[]{mP1, mP2}) {
            // No wrap-around, so each wheel stops at its first and last item.
            p.setWrapSelectorWheel(false);
            // setTextSize takes pixels and exists only from Android Q; older devices keep the
            // layout's size. For example, 18dp at density 3 gives 54px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                p.setTextSize(b.textSize * b.context.getResources().getDisplayMetrics().density);
        }
        // Only the first wheel is watched, because only the second depends on it.
        mP1.setOnValueChangedListener(this);
        setContentView(root);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        mItems2 = options2;
        fill(mP1, options1, mB.option1, mB.label1);
        // The second wheel reads mP1's value after the first is filled, so an out-of-range preset
        // option1 has already been clamped to a valid index.
        fill(mP2, second(mP1.getValue()), mB.option2, mB.label2);
    }

    private List<?> second(int option1) {
        // A first-level index with no matching inner list yields an empty second wheel.
        return option1 < mItems2.size() ? mItems2.get(option1) : Collections.emptyList();
    }

    private void fill(NumberPicker p, List<?> items, int selected, String label) {
        // At least one slot, so an empty list shows a single blank entry at index 0; a non-empty
        // list overwrites that blank.
        String[] values = new String[Math.max(items.size(), 1)];
        values[0] = "";
        for (int i = 0; i < items.size(); i++)
            values[i] = items.get(i) + (mB.centerLabel ? "" : label);
        // The old array is cleared first so min and max can change freely; the new array set
        // afterwards is exactly as long as the range.
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(values.length - 1);
        p.setDisplayedValues(values);
        // The selection is clamped to the last index, so a request for index 4 in a 3-item list
        // selects index 2.
        p.setValue(Math.min(selected, values.length - 1));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Keeps the second wheel's current index, clamped by fill: moving from a group of 6 items
        // at index 5 to a group of 2 selects index 1.
        fill(mP2, second(newVal), mP2.getValue(), mB.label2);
    }

    @Override
    public void onClick(View v) {
        // Dismissed on every click. The listener receives wheel indexes, not the items themselves.
        dismiss();
        if (v.getId() == R.id.btnSubmit)
            mB.listener.onOptionsSelect(mP1.getValue(), mP2.getValue(), 0, v);
    }
}
