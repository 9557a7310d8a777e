/*
 * Base for request callbacks whose subclass fixes the result type through its generic argument.
 * parse reads the response envelope into a NetModel and converts result to that type, found by
 * reflection on the subclass's superclass. List callbacks extend ObjListNetData; their element
 * type is wrapped as List<T>, and the model defaults to an empty list.
 */
package com.k12.student.utils.PTTools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 请求回调，在主线程回调。应答：{"errorcode":0,"errormessage":"","result":...}，
 * result 按匿名子类的泛型解析（String 为 result 的 JSON 文本，Object 为 Map）
 */
public abstract class ObjNetData<T> {

    public abstract void onResponse(NetModel<T> response);

    public abstract void onError(Call call, Exception e, int id);

    @SuppressWarnings("unchecked")
    NetModel<T> parse(String body) {
        NetModel<T> m = new NetModel<>();
        m.originjson = body;
        // Parse errors are not caught here and reach the caller.
        JSONObject o = JSON.parseObject(body);
        // getIntValue gives 0 when errorcode is absent.
        m.errorcode = o.getIntValue("errorcode");
        m.errormessage = o.getString("errormessage");
        Object r = o.get("result");
        // Requires the subclass to extend this class or ObjListNetData directly with a concrete
        // type argument, as anonymous subclasses do; otherwise this cast throws.
        ParameterizedType p = (ParameterizedType) getClass().getGenericSuperclass();
        Type t = p.getActualTypeArguments()[0];
        // For ObjListNetData<Foo> the argument found is Foo, so it is wrapped as List<Foo> before
        // parsing.
        if (p.getRawType() == ObjListNetData.class) {
            t = new ParameterizedTypeImpl(new Type[]{t}, null, List.class);
        }
        if (r != null) {
            // A string result is kept as it is; any other JSON value is serialised again, so
            // result always holds text.
            m.result = r instanceof String ? (String) r : JSON.toJSONString(r);
            // String targets get that text and Object targets get the raw parsed value. Every
            // other type is parsed from the text.
            m.model = (T) (t == String.class ? m.result : t == Object.class ? r : JSON.parseObject(m.result, t));
        }
        // Lists default to empty when result is absent or null, so list callbacks can iterate
        // without a null check.
        if (m.model == null && this instanceof ObjListNetData) {
            m.model = (T) new ArrayList<>();
        }
        return m;
    }

    public static class NetModel<T> {
        private int errorcode;
        private String errormessage;
        private T model;
        private String result;
        private String originjson;

        public int getErrorcode() {
            return errorcode;
        }

        public String getErrormessage() {
            return errormessage;
        }

        public T getModel() {
            return model;
        }

        public String getResult() {
            return result;
        }

        public String getOriginjson() {
            return originjson;
        }
    }
}
