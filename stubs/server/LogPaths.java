package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): the log upload
 * (FileRequest/MuuApi.uploadLogFile, multipart parts userid, date, file, melt_file). Uploads are
 * kept in data() under "log_uploads".
 */
public final class LogPaths {
    public static void register(PlatformServer s) {
        s.on("log/upload", c -> {
            JSONArray uploads = s.data().optJSONArray("log_uploads");
            if (uploads == null) {
                uploads = new JSONArray();
                s.data().put("log_uploads", uploads);
            }
            uploads.put(new JSONObject(c.params.toString()));
            return null;
        });
    }
}
