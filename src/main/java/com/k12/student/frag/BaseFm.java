/*
 * Base fragment that lazily creates one HTTP manager per fragment, tagged with that fragment, and
 * holds a single static Handler shared by every instance of the class.
 */
package com.k12.student.frag;

import android.os.Handler;

import com.k12.student.core.TitleFrag;
import com.k12.student.utils.PTTools.PTHttpManager;

public class BaseFm extends TitleFrag {

	private BaseFm self;
	public static final Handler h = new Handler();

	private PTHttpManager httpManager;
	
	public PTHttpManager getHttpManager() {
		if (httpManager == null) {
			httpManager = new PTHttpManager();
			httpManager.tag = this;
		}
		return httpManager;
	}
	
	public BaseFm getSelf() {
		if(self == null) {
			self = this;
		}
		return self;
	}
}
