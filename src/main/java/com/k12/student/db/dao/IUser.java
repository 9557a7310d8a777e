/*
 * Keeps the signed-in user as one JSON string under key "user" in the "user" ShareDB section.
 * Every method creates and loads its own section object, so nothing is cached in this class.
 * getToken returns null whenever getUser does.
 */
package com.k12.student.db.dao;

import com.k12.student.bean.UserBean;

import z.db.ShareDB;
import z.frame.JsonTree;

public interface IUser {
    /** 登录用户保存在本机 */
    class Dao {
        public static final String kSec = "user";

        private static ShareDB.Sec sec() {
            ShareDB.Sec s = new ShareDB.Sec(kSec);
            s.load();
            return s;
        }

        public static UserBean getUser() {
            return JsonTree.getObject(sec().get("user"), UserBean.class);
        }

        public static String getToken() {
            UserBean u = getUser();
            return u == null ? null : u.token;
        }

        public static void saveUser(UserBean user) {
            ShareDB.Sec s = sec();
            s.put("user", JsonTree.toJSONString(user));
            s.save(true);
        }
    }
}
