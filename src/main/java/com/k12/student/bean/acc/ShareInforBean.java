package com.k12.student.bean.acc;

import java.util.List;

/**
 * Invite data: the code, the coin reward and the invited count as strings, plus the invited users,
 * each a ShareUserBean with time, name and head image url.
 */
public class ShareInforBean {
    public String invite_code;// "学生邀请码）
    public String invite_get_coin;//  每成功邀请1人获得的金币
    public String invite_user_num;//  "成功邀请人数（当前邀请码成功邀请的人数）"
    public List<ShareUserBean> invite_user_list;

    public static class ShareUserBean {
        public String invite_time;
        public String name;
        public String head_img_url;
    }
}
