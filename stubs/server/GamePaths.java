package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): the game's paths (enter game with
 * the role, role level, tutorial, game events, heartbeat), logout and the token refresh. Seed data:
 * the data file's "game" key (the game servers: sdk id, name, open or under maintenance, pay sort);
 * each account's roles, events and heartbeats live in its extra under "game".
 */
public final class GamePaths {

    public static final int SERVER_CLOSED = 42001;
    public static final int NO_ROLE = 42002;
    public static final int RELOGIN = 42003;

    private GamePaths() {
    }

    public static void register(final PlatformServer s) {
        s.on("game/enterGame", c -> {
            JSONObject game = state(s.user(c));
            JSONObject seed = s.data().getJSONObject("game");
            JSONObject server = seed.getJSONObject("servers").optJSONObject(c.str("ps"));
            if (server == null || c.str("cr").isEmpty()) {
                throw new Failure(PlatformServer.BAD_REQUEST, "unknown server or role");
            }
            if (!server.optBoolean("open")) {
                throw new Failure(SERVER_CLOSED, "Server " + server.optString("name") + " is under maintenance");
            }
            JSONObject roles = game.getJSONObject("roles");
            String key = c.str("ps") + "/" + c.str("cr");
            boolean first = !roles.has(key);
            JSONObject role = first ? new JSONObject() : roles.getJSONObject(key);
            if (first) {
                int next = seed.getInt("next_role");
                seed.put("next_role", next + 1);
                role.put("sdk_role_id", String.valueOf(next));
                roles.put(key, role);
            }
            role.put("server_no", c.str("ps")).put("server_name", c.str("pn")).put("role_id", c.str("cr"))
                    .put("role_name", c.str("rn")).put("role_level", c.str("rl"))
                    .put("enter_count", role.optInt("enter_count") + 1);
            String session = Long.toString(System.nanoTime(), 36);
            role.put("session_id", session);
            return new JSONObject().put("server_id", server.getString("id")).put("pay_sort", server.optString("pay_sort"))
                    .put("role_id", role.getString("sdk_role_id")).put("session_id", session)
                    .put("isFirstRole", first ? "1" : "0");
        });
        s.on("game/roleLevel", c -> {
            JSONObject role = role(s, c);
            role.put("role_name", c.str("rn")).put("role_level", c.str("rl"));
            return null;
        });
        s.on("sdk/newbieTask", c -> {
            role(s, c).put("tutorial_complete", true);
            return null;
        });
        s.on("sdk/gameEventLog", c -> {
            state(s.user(c)).getJSONArray("events").put(new JSONObject().put("en", c.str("en")).put("cr", c.str("cr")));
            return new JSONArray();
        });
        s.on("stat/gameHeart", c -> {
            JSONObject game = state(s.user(c));
            game.put("heartbeats", game.optInt("heartbeats") + 1);
            return null;
        });
        s.on("login/userLogout", c -> {
            Account a = s.user(c);
            a.token = null;
            a.tokenExpiry = 0;
            return null;
        });
        s.on("sdk/refreshToken", c -> {
            Account a = s.findByName(c.str("un"));
            boolean pw = a != null && a.passwd != null && a.passwd.equals(c.str("pw"));
            boolean at = a != null && !c.str("at").isEmpty() && c.str("at").equals(a.extra.optString("auto_token"));
            if (!pw && !at) {
                throw new Failure(RELOGIN, "Please log in again");
            }
            return new JSONObject().put("token", s.newToken(a));
        });
    }

    /** the role the request names (params ps and cr), which must have entered the game */
    private static JSONObject role(PlatformServer s, Call c) throws Exception {
        JSONObject role = state(s.user(c)).getJSONObject("roles").optJSONObject(c.str("ps") + "/" + c.str("cr"));
        if (role == null) {
            throw new Failure(NO_ROLE, "The role has not entered the game");
        }
        return role;
    }

    /** the account's game state: roles by "server/role", events, heartbeats */
    static JSONObject state(Account a) throws JSONException {
        JSONObject game = a.extra.optJSONObject("game");
        if (game == null) {
            game = new JSONObject().put("roles", new JSONObject()).put("events", new JSONArray());
            a.extra.put("game", game);
        }
        return game;
    }
}
