/*
 * Shows the static registration agreement layout under the title "注册协议", building it only once;
 * FID is the identifier this screen is registered under.
 */
package com.k12.student.frag.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;

public class RegisterProtocolFrag extends TitleFrag {
	
	public static final int FID = 6500;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mRoot == null) {
			mRoot = inflater.inflate(R.layout.frg_register_protocol, null);
			setTitleText("注册协议");
		}
		return mRoot;
	}

}
