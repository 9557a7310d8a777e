/*
 * Shows a one-choice list of subjects built from CourseUtil.SUBJECTS, with an "all" row first, and
 * closes after a tap. For some callers it reports the chosen subject first. mIds runs parallel to
 * the adapter rows, so a row maps back to its subject id.
 */
package com.k12.student.frag.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;
import com.k12.student.utils.CourseUtil;

import java.util.ArrayList;

/**
 * 选择科目。"type" 为 2 时点选后广播 9501（arg1 科目id，0 为全部；obj 科目名）并关闭。
 */
public class SubjectFrag extends TitleFrag implements AdapterView.OnItemClickListener {
    public static final int FID = 9900;
    /**
     * Holds the subject id for each adapter row, in the same order. Row 0 holds 0 for "all", then
     * each named SUBJECTS index follows. With the table as shown, row 10 maps to id 11 because
     * index 10 has no name.
     */
    private final ArrayList<Integer> mIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so mIds is filled only on the first inflation and
        // gets no duplicate ids on later calls.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_wallet_recordlist, null);
            setTitleText("选择科目");
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
            mIds.add(0);
            adapter.add("全部");
            for (int i = 0; i < CourseUtil.SUBJECTS.length; i++) {
                if (CourseUtil.SUBJECTS[i] != null) {
                    mIds.add(i);
                    adapter.add(CourseUtil.SUBJECTS[i]);
                }
            }
            ListView lv = (ListView) findViewById(R.id.mLv);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(this);
        }
        return mRoot;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = getArguments();
        // Only callers that pass type 2 get a result; a missing or different argument just closes
        // the list. An ArrayAdapter's item id is the row position, so it indexes mIds directly.
        if (b != null && b.getInt("type") == 2)
            broadcast(9501, mIds.get((int) id), parent.getItemAtPosition(position));
        pop(true);
    }
}
