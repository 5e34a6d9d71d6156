/*
 * Collects form fields in put order and drops null keys or values; a repeated key keeps its first
 * position but takes the new value.
 */
package cn.ixtelix.lrapplication.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：表单字段，值可以为 null（不发送）
 */
public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
