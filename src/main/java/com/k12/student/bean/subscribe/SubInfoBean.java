package com.k12.student.bean.subscribe;

import java.io.Serializable;

public class SubInfoBean implements Serializable {
    public String course_id;
    public int appoint_status; // 0预约 1已约 2已结束 其他拼课
}
