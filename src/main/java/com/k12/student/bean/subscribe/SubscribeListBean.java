/*
 * A page of bookings. Only the entries are Serializable, not the outer bean, so a single entry can
 * be passed whole in a Bundle.
 */
package com.k12.student.bean.subscribe;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeListBean {
    public int total_num;
    public ArrayList<SubList> yyw_list;

    public static class SubList implements Serializable {
        public SubInfoBean yyw_info;
        public TeacherBean teacher_info;
        public LiveBean live_info;
    }
}
