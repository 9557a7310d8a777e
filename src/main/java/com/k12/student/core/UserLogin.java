/*
 * Stores the login account and password in the "login" section and the user through IUser.Dao.
 * clearUser saves a fresh, unloaded "user" section and does not touch the "login" section.
 */
package com.k12.student.core;

import com.k12.student.bean.UserBean;
import com.k12.student.db.dao.IUser;

import z.db.ShareDB;

public class UserLogin {
    /** 保存登录输入的账号密码和返回的用户 */
    public static void saveData(String account, String password, UserBean user) {
        ShareDB.Sec s = new ShareDB.Sec("login");
        s.put("account", account);
        s.put("password", password);
        s.save(true);
        IUser.Dao.saveUser(user);
    }

    public static void clearUser() {
        new ShareDB.Sec(IUser.Dao.kSec).save(true);
    }
}
