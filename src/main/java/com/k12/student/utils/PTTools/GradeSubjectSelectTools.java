/*
 * Builds grade and subject choices from CourseUtil and shows them as two chained list dialogs.
 * Picking a grade opens the subject dialog, and picking a subject passes both items to the
 * listener. Each item carries a display name and a key holding the numeric id as text, or an empty
 * key for an "all" entry. Static helpers turn such keys back into names.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.k12.student.utils.CourseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级、科目两级选择：先选年级，再选科目
 */
public class GradeSubjectSelectTools {
    public interface TwoSelectListener {
        void twoSelectResult(SelectItemModel one, SelectItemModel two);
    }

    public static class SelectItemModel {
        public String name;
        /**
         * Grade 1-12 or subject table index as text; an empty string stands for all.
         */
        public String key;

        SelectItemModel(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    /**
     * Activity that the dialogs are attached to.
     */
    private final Activity mAct;

    public GradeSubjectSelectTools(Activity a) {
        mAct = a;
    }

    /**
     * 科目列表第一项为全部科目（name、key 均为空串）；showAllGrade 为 true 时年级列表也以"全部"开头（key 为空串）
     */
    public void showGradeSubjectView(boolean showAllGrade, final TwoSelectListener l) {
        final List<SelectItemModel> grades = new ArrayList<>();
        if (showAllGrade)
            grades.add(new SelectItemModel("全部", ""));
        for (int i = 0; i < CourseUtil.GRADES.length; i++)
            grades.add(new SelectItemModel(CourseUtil.GRADES[i], String.valueOf(i + 1)));
        final List<SelectItemModel> subjects = new ArrayList<>();
        // An empty name marks the all-subjects entry, and show() displays it with the "all" label.
        subjects.add(new SelectItemModel("", ""));
        for (int i = 0; i < CourseUtil.SUBJECTS.length; i++) {
            if (CourseUtil.SUBJECTS[i] != null)
                subjects.add(new SelectItemModel(CourseUtil.SUBJECTS[i], String.valueOf(i)));
        }
        show("选择年级", grades, new OnPick() {
            @Override
            public void pick(final SelectItemModel one) {
                show("选择科目", subjects, new OnPick() {
                    @Override
                    public void pick(SelectItemModel two) {
                        // Dismissing either dialog without a pick never reaches the listener, so
                        // callers get no call on cancel.
                        l.twoSelectResult(one, two);
                    }
                });
            }
        });
    }

    private interface OnPick {
        void pick(SelectItemModel item);
    }

    private void show(String title, final List<SelectItemModel> items, final OnPick p) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = items.get(i).name.length() == 0 ? "全部" : items.get(i).name;
        new AlertDialog.Builder(mAct).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row. It matches the items order because names was built from
                // the same list.
                p.pick(items.get(which));
            }
        }).show();
    }

    /**
     * 年级 id 转名称，未知 id 为空串
     */
    public static String getGradeNameById(String id) {
        try {
            int g = Integer.parseInt(id);
            // The range check keeps the index in bounds: "12" gives the last grade, while "0" or
            // "13" gives an empty string. A null id also throws NumberFormatException and lands in
            // the catch.
            return g >= 1 && g <= CourseUtil.GRADES.length ? CourseUtil.GRADES[g - 1] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String getSubjectName(String id) {
        try {
            // Non-numeric or null ids land in the catch. The empty key of the "all" entry also
            // maps to an empty string.
            return CourseUtil.getSubject(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
