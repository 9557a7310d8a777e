/*
 * One page of messages: the paging numbers plus the MsgBean entries, whose read flag and time are
 * kept as strings.
 */
package com.k12.student.bean;

import java.util.ArrayList;

public class MsgListBean {
    public int totalPageNum;
    public int pageId;
    public int pageSize;

    public ArrayList<MsgBean> list;

    public static class MsgBean {
        public String mid;
        public String content;
        public String isRead;
        public String dateTime;
    }
}
