/*
 * Callback for a tapped list row: its view, bound data and position.
 */
package com.k12.student.frag.home;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data, int position);
}
