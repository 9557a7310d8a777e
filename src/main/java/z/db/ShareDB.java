/*
 * Keeps a string-only copy of one named SharedPreferences file in memory. load fills the copy from
 * disk, get, put and getAll work on the copy, and save writes the whole copy back in place of what
 * was stored.
 */
package z.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.k12.student.core.MainApplication;

import java.util.HashMap;
import java.util.Map;

public class ShareDB {
    /** SharedPreferences 中一个有名字的键值段：load 读入，save 用内存中的内容整体替换 */
    public static class Sec {
        private final String mName;
        private final HashMap<String, String> mMap = new HashMap<>();

        public Sec(String name) {
            mName = name;
        }

        private SharedPreferences prefs() {
            return MainApplication.getApplication().getSharedPreferences(mName, Context.MODE_PRIVATE);
        }

        public void load() {
            mMap.clear();
            // Clearing first drops keys that are gone from disk. Non-string values are turned into
            // text, so a stored int 3 becomes "3" and is later saved back as a string.
            for (Map.Entry<String, ?> e : prefs().getAll().entrySet())
                mMap.put(e.getKey(), String.valueOf(e.getValue()));
        }

        public String get(String key) {
            return mMap.get(key);
        }

        public Map<String, String> getAll() {
            // Returns the live map, so changes made through it are saved too.
            return mMap;
        }

        public void put(String key, String value) {
            mMap.put(key, value);
        }

        /** sync: 立即写盘 */
        public void save(boolean sync) {
            // The editor applies clear before the puts, so keys missing from memory are deleted on
            // disk.
            SharedPreferences.Editor e = prefs().edit().clear();
            for (Map.Entry<String, String> en : mMap.entrySet())
                e.putString(en.getKey(), en.getValue());
            // commit writes before returning; apply writes in the background.
            if (sync)
                e.commit();
            else
                e.apply();
        }
    }
}
