/*
 * Builds a stage picker list from CourseUtil.GRADES with "全部" in front and reports the chosen name
 * and id.
 */
package com.k12.student.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 学堂的年级选择，"全部"回传的 id 为 null，即不按年级筛选
 */
public class SchoolGradeUtil {
    public interface SchoolGradeListener {
        void selectGrader(String grader, String graderId);
    }

    public static void showGradeView(Activity a, final SchoolGradeListener l) {
        final String[] names = new String[CourseUtil.GRADES.length + 1];
        names[0] = "全部";
        // The grades shift down by one place, so names[i] is GRADES[i-1].
        System.arraycopy(CourseUtil.GRADES, 0, names, 1, CourseUtil.GRADES.length);
        new AlertDialog.Builder(a).setTitle("选择学段").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is the list position as text: GRADES[0], at position 1, reports "1", and
                // GRADES[2] reports "3".
                l.selectGrader(names[which], which == 0 ? null : String.valueOf(which));
            }
        }).show();
    }
}
