package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): the rewarded-video report
 * sdk/upvideoinfo. Each reward the logged-in user earns is kept in the account's extra under
 * "ads": "rewards" lists the ad unit ("adi") and the time of each; the answer is the count.
 */
public final class AdPaths {

    private AdPaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("sdk/upvideoinfo", c -> {
            Account a = s.user(c);
            if (c.str("adi").isEmpty()) {
                throw new Failure(PlatformServer.BAD_REQUEST, "no ad unit");
            }
            JSONObject ads = a.extra.optJSONObject("ads");
            if (ads == null) {
                ads = new JSONObject().put("rewards", new JSONArray());
                a.extra.put("ads", ads);
            }
            JSONArray rewards = ads.getJSONArray("rewards");
            rewards.put(new JSONObject().put("adi", c.str("adi")).put("time", System.currentTimeMillis() / 1000));
            return new JSONObject().put("count", rewards.length());
        });
    }
}
