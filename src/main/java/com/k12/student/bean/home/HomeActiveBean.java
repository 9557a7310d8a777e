/*
 * An entry with a title, start and end time, status, image and link URLs and share text, all kept
 * as strings. Each getter only returns its public field.
 */
package com.k12.student.bean.home;

public class HomeActiveBean {
    public String title;
    public String start_time;
    public String end_time;
    public String status;
    public String img_url;
    public String link_url;
    public String share_content;

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getShare_content() {
        return share_content;
    }
}
