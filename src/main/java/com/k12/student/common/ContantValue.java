/*
 * Endpoint URL constants that fragments hand to PTHttpManager.postHttpData together with a
 * PTPostObject of parameters. For example, MyCouponFrag uses F_QueryCouponList and MyXTFrag uses
 * F_QueryXtList. Every value is built once, when the class is first loaded, from
 * GlobaleParms.BASE, so none of them follows a change of server while the process lives.
 */
package com.k12.student.common;

/**
 * 接口地址：服务器地址 + "api/" + F_ 之后的名字
 */
public class ContantValue {
    /**
     * Reading GlobaleParms.BASE initializes GlobaleParms, which reads the server_url resource
     * through MainApplication.getApplication(). That call must already return the application the
     * first time this class is touched. No separator is added before "api/", so the joined path is
     * right only if server_url ends with a slash.
     */
    private static final String A = GlobaleParms.BASE + "api/";

    /**
     * Names are appended exactly as written, case included: F_queryActList ends in
     * "api/queryActList" with a lowercase q, while the others start with a capital.
     */
    public static final String F_LOGIN = A + "LOGIN";
    public static final String F_Info = A + "Info";
    public static final String F_CheckAppUpdate = A + "CheckAppUpdate";
    public static final String F_QueryYywList = A + "QueryYywList";
    public static final String F_PublishYyw = A + "PublishYyw";
    public static final String F_Pay = A + "Pay";
    public static final String F_QueryPkYywList = A + "QueryPkYywList";
    public static final String F_CancelAppointCourse = A + "CancelAppointCourse";
    public static final String F_QueryYywInfo = A + "QueryYywInfo";
    public static final String F_QueryIndexData = A + "QueryIndexData";
    public static final String F_QueryAppointCourseList = A + "QueryAppointCourseList";
    public static final String F_QueryWktList = A + "QueryWktList";
    public static final String F_QueryWktInfo = A + "QueryWktInfo";
    public static final String F_QueryXtList = A + "QueryXtList";
    public static final String F_PlayXt = A + "PlayXt";
    public static final String F_ChooseTeacher = A + "ChooseTeacher";
    public static final String F_SelectJswTeacher = A + "SelectJswTeacher";
    public static final String F_QueryMyJswList = A + "QueryMyJswList";
    public static final String F_QueryNewJswInfo = A + "QueryNewJswInfo";
    public static final String F_FinishTutor = A + "FinishTutor";
    public static final String F_Reward = A + "Reward";
    public static final String F_RewardSetting = A + "RewardSetting";
    public static final String F_ZanTeacher = A + "ZanTeacher";
    public static final String F_QueryScheduleListEx = A + "QueryScheduleListEx";
    public static final String F_EditSchedule = A + "EditSchedule";
    public static final String F_QueryCourseFeeConfig = A + "QueryCourseFeeConfig";
    public static final String F_EditCourseFeeConfig = A + "EditCourseFeeConfig";
    public static final String F_queryActList = A + "queryActList";
    public static final String F_UploadFile = A + "UploadFile";
    public static final String F_PushMessage = A + "PushMessage";
    public static final String F_SetPayPwd = A + "SetPayPwd";
    public static final String F_QueryTeacherInfo = A + "QueryTeacherInfo";
    public static final String F_QueryCouponList = A + "QueryCouponList";
    public static final String F_AddEvaluate = A + "AddEvaluate";
}
