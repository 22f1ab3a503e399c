package server;

/**
 * Part of the platform-server replacement (see PlatformServer): an error answer,
 * {"code":code,"msg":msg}.
 */
public class Failure extends Exception {
    public final int code;

    public Failure(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
