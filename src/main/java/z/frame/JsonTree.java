/*
 * Thin static wrapper over fastjson for writing objects to JSON and reading them back.
 */
package z.frame;

import com.alibaba.fastjson.JSON;

public class JsonTree {
    public static String toJSONString(Object o) {
        return JSON.toJSONString(o);
    }

    /** null or unreadable json gives null */
    public static <T> T getObject(String json, Class<T> c) {
        try {
            return json == null ? null : JSON.parseObject(json, c);
        } catch (Exception e) {
            return null;
        }
    }
}
