/*
 * Holds app version details as public string fields, with no logic; callers fill and read them
 * directly.
 */
package com.k12.student.bean;

public class AppVersionBean {
    public String timediff;

    public String version ;
    public String version_des ;
    public String version_url ;
    public String updatemode ;
}
