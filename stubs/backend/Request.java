/*
 * Stand-in for the app's backend service (the real one can't be had): one parsed request as the
 * handlers see it: query string and form/multipart/JSON-object fields merged into params, uploaded
 * files, the raw body, the numeric path ids, the caller's uid (0 when anonymous) and the base URL
 * (from the Host header) for absolute file URLs.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

    public static class Upload {
        public String field;
        public String filename;
        public String contentType;
        public byte[] data;
    }

    public final String method;
    public final String path;
    public final String baseUrl;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, Upload> files = new HashMap<String, Upload>();
    public byte[] body = new byte[0];
    public String contentType;
    /** The caller's user id, 0 when no valid token came with the request. */
    public long uid;
    final long[] ids;

    Request(String method, String path, String baseUrl, List<Long> ids) {
        this.method = method;
        this.path = path;
        this.baseUrl = baseUrl;
        this.ids = new long[ids.size()];
        for (int i = 0; i < this.ids.length; i++) {
            this.ids[i] = ids.get(i);
        }
    }

    /** The i-th {id} of the route pattern. */
    public long id(int i) {
        return ids[i];
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The raw value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The trimmed value, or null when absent. */
    public String text(String name) {
        String v = params.get(name);
        return v == null ? null : v.trim();
    }

    /** The trimmed value; absent or empty fails with msg. */
    public String required(String name, String msg) throws ApiError {
        String v = text(name);
        if (v == null || v.length() == 0) {
            throw new ApiError(msg);
        }
        return v;
    }

    /** A required whole number; absent or not a number fails with msg. */
    public long longValue(String name, String msg) throws ApiError {
        String v = required(name, msg);
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(msg);
        }
    }

    public int intValue(String name, String msg) throws ApiError {
        long v = longValue(name, msg);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
            throw new ApiError(msg);
        }
        return (int) v;
    }

    /** The uploaded file of a multipart field, or null. */
    public Upload file(String name) {
        Upload u = files.get(name);
        return (u == null || u.data.length == 0) ? null : u;
    }

    /** The raw body parsed as JSON, whatever the Content-Type says. */
    public JsonElement json() throws ApiError {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e == null || e.isJsonNull()) {
                throw new ApiError("请求内容不是有效的JSON");
            }
            return e;
        } catch (RuntimeException e) {
            throw new ApiError("请求内容不是有效的JSON");
        }
    }
}
