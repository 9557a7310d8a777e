/*
 * Builds a focusable popup around R.layout.view_pop. Its add-course item closes the popup and
 * forwards the click to the fragment, and the caller positions and shows the returned window.
 */
package com.k12.student.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;

/**
 * The "添加课程" drop-down menu; its item is handed to the fragment's onClick.
 */
public class PopView {
    public static PopupWindow initPop(final TitleFrag f) {
        View v = View.inflate(f.getActivity(), R.layout.view_pop, null);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background drawable, together with setOutsideTouchable, lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        v.findViewById(R.id.mTvAddCourse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then f.onClick receives the item view itself, whose id
                // is mTvAddCourse.
                pop.dismiss();
                f.onClick(v);
            }
        });
        return pop;
    }
}
