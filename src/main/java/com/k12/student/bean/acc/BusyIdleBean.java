/*
 * Describes one schedule slot by id, start and end time and a checked state; the nested
 * BusyIdleListBean groups such slots into three period lists.
 */
package com.k12.student.bean.acc;

import java.util.List;

public class BusyIdleBean {

    /**
     * Its lists are private and reached only through the getters and setters; each list is null
     * until its setter is called.
     */
    public static class BusyIdleListBean {

        private List<BusyIdleBean> aftertoon;

        public List<BusyIdleBean> getAftertoon() {
            return aftertoon;
        }

        public void setAftertoon(List<BusyIdleBean> aftertoon) {
            this.aftertoon = aftertoon;
        }

        public List<BusyIdleBean> getEvening() {
            return evening;
        }

        public void setEvening(List<BusyIdleBean> evening) {
            this.evening = evening;
        }

        public List<BusyIdleBean> getMorning() {
            return morning;
        }

        public void setMorning(List<BusyIdleBean> morning) {
            this.morning = morning;
        }

        /**
         * The evening and morning lists sit after the accessors but work the same way as aftertoon
         * above.
         */
        private List<BusyIdleBean> evening;
        private List<BusyIdleBean> morning;

    }

    public String schedule_id;
    public String start_time;
    public String end_time;
    // checked 的值：-1：永久空闲；0:用户首次首次选择，具体是忙碌还是空闲看start_time和end_time;
    // 1:深色的选中，即空闲; 2:浅橙色的选中，即冲突日程; 3:橙色的选中，即忙碌
    public int checked;

}
