package com.k12.student.bean.acc;

import java.util.ArrayList;

/**
 * A comment count kept as a string, next to the list of CommentBean entries.
 */
public class CommentListBean {
    public String comment_num;
 public ArrayList<CommentBean> comment_list;
}
