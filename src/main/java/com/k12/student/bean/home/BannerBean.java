package com.k12.student.bean.home;

/**
 * One banner's image url, link url and share text, all strings.
 */
public class BannerBean {
    public String banner_img_url;
    public String banner_link_url;
    public String share_content;
}
