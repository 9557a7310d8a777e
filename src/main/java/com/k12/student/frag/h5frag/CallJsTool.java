/*
 * Turns Java calls into JavaScript run in one WebView. Each public method names a page function
 * and passes its arguments to call, which builds a guarded expression and evaluates it without
 * waiting for a result. JsUserModel is a plain holder for user profile fields.
 */
package com.k12.student.frag.h5frag;

import android.webkit.WebView;

import com.k12.student.utils.PTTools.PTTools;

import java.util.Map;

/**
 * App 调用页面的函数，页面没有定义的函数不调用。JSON 数据以文本传给页面
 */
public class CallJsTool {

    public static class JsUserModel {
        public String student_no;
        public String head_img_url;
        public String name;
        public String grade;
        public String city_id;
        public String city_name;
        public String school;
        public String mobile;
        public String subject_name;
        public String subject;
        public int user_type;

        public JsUserModel(String student_no, String head_img_url, String name, String grade, String city_id, String city_name,
                           String school, String mobile, String subject_name, String subject, int user_type) {
            this.student_no = student_no;
            this.head_img_url = head_img_url;
            this.name = name;
            this.grade = grade;
            this.city_id = city_id;
            this.city_name = city_name;
            this.school = school;
            this.mobile = mobile;
            this.subject_name = subject_name;
            this.subject = subject;
            this.user_type = user_type;
        }
    }

    private final WebView webView;

    public CallJsTool(WebView webView) {
        this.webView = webView;
    }

    public void refreshTop() {
        call("refreshTop");
    }

    public void refreshBtm() {
        call("refreshBtm");
    }

    public void vcOnResume() {
        call("vcResume");
    }

    public void vcOnPause() {
        call("vcPause");
    }

    public void vcWantToGoBack() {
        call("vcBack");
    }

    public void h5ViewdidLoad(String msg, String pauseData) {
        call("vcLoaded", msg, pauseData);
    }

    public void setUserData(String json) {
        call("setUser", json);
    }

    /**
     * The page receives only connectId and originJson. For id 7 and reply {"a":1} it runs
     * httpDone(7,"{\"a\":1}").
     */
    public void setNetConnectSucceed(int connectId, String url, Map<String, String> params, String originJson) {
        call("httpDone", connectId, originJson);
    }

    public void setNetConnectFaild(int connectId, String url, Map<String, String> params, String msg) {
        call("httpFail", connectId, msg);
    }

    public void setImgUrl(String url) {
        call("setImg", url);
    }

    // 0 成功，1 失败，2 取消
    public void setWxPayResult(int code) {
        call("payResult", code);
    }

    public void setUserSixPw(String pw) {
        call("setPwd", pw);
    }

    private void call(String fn, Object... args) {
        // call("setImg", "a.png") builds window.setImg&&setImg("a.png").
        StringBuilder js = new StringBuilder("window.").append(fn).append("&&").append(fn).append("(");
        for (int i = 0; i < args.length; i++) {
            // Gson turns each argument into a JavaScript literal: strings are quoted and escaped,
            // numbers stay bare (code 0 gives payResult(0)), and null becomes null.
            js.append(i > 0 ? "," : "").append(PTTools.getGson().toJson(args[i]));
        }
        // evaluateJavascript needs API 19 and has to run on the UI thread; passing null discards
        // the result.
        webView.evaluateJavascript(js.append(")").toString(), null);
    }
}
