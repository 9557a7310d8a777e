package com.k12.student.bean.acc;

/**
 * Wraps a single schedule id string, with no other fields or logic.
 */
public class ScheduleBean {
    public String schedule_id;
}
