/*
 * Thin wrappers over fastjson. The parse helpers catch runtime parse errors and return null, so
 * callers must treat null as text that was bad or of the wrong shape.
 */
package cn.com.tx.aus.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonUtil {
    public static String Object2Json(Object o) {
        return JSON.toJSONString(o);
    }

    public static JSONObject Object2JsonObject(Object o) {
        // The cast holds for beans and maps, which fastjson turns into a JSONObject. An array or a
        // plain value would throw ClassCastException.
        return (JSONObject) JSON.toJSON(o);
    }

    public static JSONObject json2JsonObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Null when the text is empty or does not parse. */
    public static <T> T Json2T(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * An empty JSON array gives an empty list, so an empty page stays distinct from a failed
     * parse.
     */
    public static <T> List<T> Json2List(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
