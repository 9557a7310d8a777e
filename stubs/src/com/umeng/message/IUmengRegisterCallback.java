// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.umsdk:push).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
