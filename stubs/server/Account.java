package server;

import org.json.JSONObject;

/**
 * Part of the platform-server replacement (see PlatformServer): an account of its store.
 * type: 0 normal, 1 third-party, 2 guest, 3 mobile; passwd is the MD5 the client sends.
 */
public class Account {
    public String userId, userName, email, mobile, areaCode, passwd, thirdType, thirdId, token;
    public int type;
    public long tokenExpiry;
    public JSONObject extra = new JSONObject();
}
