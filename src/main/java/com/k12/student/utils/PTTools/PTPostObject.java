/*
 * Collects request parameters as strings, in insertion order, for PTHttpManager to merge into a
 * request.
 */
package com.k12.student.utils.PTTools;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：null 不发送，非简单值（如 List）以 JSON 文本发送
 */
public class PTPostObject {
    final Map<String, String> params = new LinkedHashMap<>();

    public PTPostObject addParams(String key, Object value) {
        if (value != null) {
            // CharSequence, Number and Boolean use toString(), so 3 becomes "3"; anything else is
            // converted to fastjson text, so a List of 1 and 2 becomes "[1,2]". A repeated key
            // keeps its first position but takes the newer value.
            boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
            params.put(key, plain ? value.toString() : JSON.toJSONString(value));
        }
        return this;
    }

    public PTPostObject addParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addParams(e.getKey(), e.getValue());
            }
        }
        return this;
    }
}
