package server;

import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): one handled request, with the
 * decoded params (for a multipart upload: the parts' text, and "<name>_filename").
 */
public final class Call {
    public final String path;
    public final JSONObject params;

    Call(String path, JSONObject params) {
        this.path = path;
        this.params = params;
    }

    /** the param as text, "" when absent */
    public String str(String k) {
        return params.optString(k, "");
    }

    /** the param as a number, 0 when absent or not a number */
    public int num(String k) {
        try {
            return Integer.parseInt(str(k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return path + " " + params;
    }
}
