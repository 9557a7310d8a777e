/*
 * A course record together with its owner's details. SchoolDao reads these back as JSON from the
 * "school" section, keyed by course id, which is how the device-side is_down value is kept.
 */
package com.k12.student.bean.school;

public class SchoolBean {
    public OwnerInfo owner_info;
    public CourseInfo xt_info;
    public int is_down; // 本地下载状态

    public static class OwnerInfo {
        public String owner_head_img_url;
        public String owner_name;
        public String owner_no;
        public String teacher_fan_num;
    }

    public static class CourseInfo {
        public String course_id;
        public String name;
        public String cover_img_url;
        public int content_type; // 0视频 其他音频
        public double play_fee;
        public double download_fee;
        /**
         * Play and like counts arrive as strings and are not parsed here.
         */
        public String play_num;
        public String zan_num;
        public String create_time;
        public String gradename;
        public String subjectName;

        public String getGradename() {
            return gradename;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
