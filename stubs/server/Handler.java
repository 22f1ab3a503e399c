package server;

/**
 * Part of the platform-server replacement (see PlatformServer): answers one path. The returned
 * JSONObject / JSONArray / String (or null) becomes the envelope's "data"; a Failure becomes the
 * envelope's error code and message.
 */
public interface Handler {
    Object handle(Call c) throws Exception;
}
