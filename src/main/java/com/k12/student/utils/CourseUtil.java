package com.k12.student.utils;

/**
 * 年级、科目的 id 与名称对照表，各处共用
 */
public class CourseUtil {
    /** 年级 id 为 1-12，即下标加一 */
    public static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};
    /** 科目 id 为 1-9 和 11，即下标，无名称的下标不是科目 */
    public static final String[] SUBJECTS = {null, "语文", "数学", "英语", "物理", "化学", "生物",
            "政治", "历史", "地理", null, "科学"};

    /**
     * 科目名称，未知 id 为空串
     */
    public static String getSubject(int subject) {
        String name = subject >= 0 && subject < SUBJECTS.length ? SUBJECTS[subject] : null;
        return name == null ? "" : name;
    }
}
