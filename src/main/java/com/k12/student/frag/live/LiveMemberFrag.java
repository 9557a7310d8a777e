/*
 * Reuses the course-ware list to show GenseeMgr.mHands, with its own empty text.
 */
package com.k12.student.frag.live;

import com.thirdlib.GenseeMgr;

import java.util.List;

/**
 * 直播间的举手成员
 */
public class LiveMemberFrag extends LiveCourseWareFrag {

    @Override
    protected List<String> items() {
        return GenseeMgr.instance().mHands;
    }

    @Override
    protected String emptyText() {
        return "暂无举手";
    }

    /**
     * Runs the same reload as updateDocs, under a name for the member list.
     */
    public void updateMembers() {
        updateDocs();
    }
}
