/*
 * File helpers: recursive delete, reading a whole file as UTF-8 text, and a buffered stream copy
 * that the image picker in this package also uses.
 */
package com.k12.student.utils.PTTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTool {
    /**
     * 删除文件，文件夹连同其内容一起删除
     */
    public static void delete(File f) {
        // listFiles returns null for a plain file, so recursion stops there. Failed deletes are
        // ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                delete(c);
        }
        f.delete();
    }

    /**
     * 读取文件内容，文件不存在或读取失败时返回 null
     */
    public static String readFromSD(String path) {
        File f = new File(path);
        // Missing paths and directories both return null before any stream is opened.
        if (!f.isFile())
            return null;
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Copies until read signals the end of the stream. The caller owns and closes both
        // streams.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
    }
}
