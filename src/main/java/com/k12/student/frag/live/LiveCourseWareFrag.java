/*
 * Shows a list of plain-text entries taken from GenseeMgr, with an empty-state text. Subclasses
 * change only items() and emptyText() and reuse the layout and reload logic. updateDocs() reloads
 * the adapter and does nothing until onCreateView has created it.
 */
package com.k12.student.frag.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.k12.student.R;
import com.thirdlib.GenseeMgr;

import java.util.List;

import z.frame.BaseFragment;

/**
 * 直播间的课件页：房间里的文档
 */
public class LiveCourseWareFrag extends BaseFragment {
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_simple_list, null);
            ListView lv = (ListView) findViewById(R.id.mLv);
            TextView empty = (TextView) findViewById(R.id.mTvError);
            empty.setText(emptyText());
            lv.setEmptyView(empty);
            mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
            lv.setAdapter(mAdapter);
        }
        // Outside the once-only block, so the list is reloaded each time the view is handed out
        // again.
        updateDocs();
        return mRoot;
    }

    protected List<String> items() {
        return GenseeMgr.instance().mDocs;
    }

    protected String emptyText() {
        return "暂无课件";
    }

    public void updateDocs() {
        if (mAdapter != null) {
            mAdapter.clear();
            // Copies the current entries into the adapter; later changes to the source list show
            // only after another updateDocs call.
            mAdapter.addAll(items());
        }
    }
}
