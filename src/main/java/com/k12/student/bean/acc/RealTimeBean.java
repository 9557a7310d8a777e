/*
 * Reply shape for the user's instant questions. It holds a total count plus a list whose entries
 * each pair the question details with a LiveBean for its live session. Images are listed as
 * objects holding a single URL.
 */
package com.k12.student.bean.acc;

import com.k12.student.bean.subscribe.LiveBean;

import java.util.ArrayList;
import java.util.List;

public class RealTimeBean {
    public int jsw_total_num;
    public ArrayList<RealTimeList> jsw_list;

    public static class RealTimeList {
        public RealTimeInfo jsw_info;
        public LiveBean live_info;
    }

    public static class RealTimeInfo {
        public String course_id;
        public String user_id; // 老师id
        public String title;
        public int subject;
        public String publish_time;
        public int status;
        public String content;
        public List<Img> img_list;
        public String timestamp_start;
    }

    public static class Img {
        public String img_url;
    }
}
