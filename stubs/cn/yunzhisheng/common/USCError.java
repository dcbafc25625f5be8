// Stand-in for the yunzhisheng voice SDK (not served by any registry): an error code and message.
package cn.yunzhisheng.common;

public class USCError {
    public final int code;
    public final String msg;

    public USCError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "USCError " + code + ": " + msg;
    }
}
