package com.k12.student.bean.acc;

/**
 * A title and content string pair for one list item.
 */
public class QueListItemBean {


    public String title;
    public String content;
}
