/*
 * A total_num plus entries that each bundle a class with its TeacherBean and LiveBean.
 */
package com.k12.student.bean.subscribe;

import java.util.ArrayList;

public class MicClassListBean {
    public int total_num;
    public ArrayList<MicClassList> wkt_list;

    public static class MicClassList {
        public MicClassBean wkt_info;
        public TeacherBean teacher_info;
        public LiveBean live_info;
    }
}
