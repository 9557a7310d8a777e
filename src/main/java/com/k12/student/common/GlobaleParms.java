/*
 * Holds the page size and the server base. getWebUrl("x.html") returns BASE + "h5/x.html", with
 * BASE read once when the class loads.
 */
package com.k12.student.common;

import com.k12.student.R;
import com.k12.student.core.MainApplication;

public class GlobaleParms {
    /** 分页大小 */
    public static final int QueryNum = 20;
    /** 服务器地址，取自 server_url */
    static final String BASE = MainApplication.getApplication().getString(R.string.server_url);

    public static String getWebUrl(String page) {
        return BASE + "h5/" + page;
    }
}
