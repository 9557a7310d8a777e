// Stand-in for okhttputils' com.zhy.http.okhttp.callback.FileCallBack:
// PTHttpManager.downLoadFile hands the response to saveFile, then calls onResponse/onError on the main thread.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallBack {
    private final String destDir, destName;

    public FileCallBack(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    public abstract void onResponse(File response, int id);

    public abstract void onError(Call call, Exception e, int id);

    /**
     * Copies the body without reporting progress, unlike okhttputils, whose saveFile calls
     * inProgress as bytes arrive.
     */
    public File saveFile(Response response, int id) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }
}
