package com.weldeno.moduel.init;

/**
 * What the server's init answer tells about the game's source: the mixed-server user id (sent
 * as "cu"), the source id ("sid") and the game version ("gv").
 */
public class SourceInfo {
    public String userId;
    public int sourceId;
    public String version;
}
