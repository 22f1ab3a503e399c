package server;

import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): the SDK's init (sdk/init,
 * InitRequestApi). It answers the game's init data from platform-data.json "init": the source
 * info and the switches of "answer", the payment url (this server), and an "update" when the app's
 * version code ("av") is older than "latest_version_code".
 */
public final class InitPaths {
    public static void register(PlatformServer s) {
        s.on("sdk/init", c -> {
            JSONObject init = s.data().getJSONObject("init");
            JSONObject answer = new JSONObject(init.getJSONObject("answer").toString());
            answer.put("payment_url", s.baseUrl().replaceFirst("/$", ""));
            if (c.num("av") < init.optInt("latest_version_code")) {
                answer.put("update", init.getJSONObject("update"));
            }
            return answer;
        });
    }
}
