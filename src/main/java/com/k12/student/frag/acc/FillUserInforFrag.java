package com.k12.student.frag.acc;

import com.k12.student.frag.h5frag.PTShareWebFrag;

/**
 * 完善资料页 (stu_fillUserInfor.html)：页面经 WTK.getImg 选头像，上传后的 file_url 由 setImg 交给页面
 */
public class FillUserInforFrag extends PTShareWebFrag {
    public static final int FID = 4300;
}
