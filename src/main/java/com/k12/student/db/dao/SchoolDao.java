/*
 * Reads a saved SchoolBean from the "school" section, where each course id is a key whose value is
 * the bean's JSON.
 */
package com.k12.student.db.dao;

import com.k12.student.bean.school.SchoolBean;

import z.db.ShareDB;
import z.frame.JsonTree;

public class SchoolDao {
    /** 本机保存的课程记录，没有时为 null */
    public static SchoolBean querySchoolBean(String courseId) {
        ShareDB.Sec s = new ShareDB.Sec("school");
        s.load();
        return JsonTree.getObject(s.get(courseId), SchoolBean.class);
    }
}
