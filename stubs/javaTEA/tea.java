// Stand-in for the javaTEA library (not served by any registry): TEA block cipher over UTF-8 text, hex encoded (format in the class comment).
package javaTEA;

import java.io.UnsupportedEncodingException;

/**
 * Text is UTF-8 encoded, padded PKCS#5 style to whole 8-byte blocks and each block (two big-endian
 * 32-bit words) is enciphered with TEA for the given number of cycles under a 128-bit key: the key
 * string's UTF-8 bytes, cut or zero-padded to 16 bytes (four big-endian words). The result is
 * lowercase hex.
 */
public class tea {
    private static final int DELTA = 0x9E3779B9;

    public static String hex_en(String text, String key, int rounds) throws UnsupportedEncodingException {
        byte[] data = text.getBytes("UTF-8");
        int pad = 8 - data.length % 8;
        byte[] buf = new byte[data.length + pad];
        System.arraycopy(data, 0, buf, 0, data.length);
        for (int i = data.length; i < buf.length; i++) {
            buf[i] = (byte) pad;
        }
        int[] k = keyWords(key);
        for (int off = 0; off < buf.length; off += 8) {
            int v0 = getInt(buf, off), v1 = getInt(buf, off + 4), sum = 0;
            for (int i = 0; i < rounds; i++) {
                sum += DELTA;
                v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
            }
            putInt(buf, off, v0);
            putInt(buf, off + 4, v1);
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Returns null when the text is not such a cipher text (not hex, not whole blocks, bad padding). */
    public static String hex_de(String hex, String key, int rounds) throws UnsupportedEncodingException {
        if (hex == null) {
            return null;
        }
        hex = hex.trim();
        if (hex.isEmpty() || hex.length() % 16 != 0) {
            return null;
        }
        byte[] buf = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            buf[i] = (byte) ((hi << 4) | lo);
        }
        int[] k = keyWords(key);
        for (int off = 0; off < buf.length; off += 8) {
            int v0 = getInt(buf, off), v1 = getInt(buf, off + 4), sum = DELTA * rounds;
            for (int i = 0; i < rounds; i++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
            putInt(buf, off, v0);
            putInt(buf, off + 4, v1);
        }
        int pad = buf[buf.length - 1];
        if (pad < 1 || pad > 8) {
            return null;
        }
        for (int i = buf.length - pad; i < buf.length; i++) {
            if (buf[i] != pad) {
                return null;
            }
        }
        return new String(buf, 0, buf.length - pad, "UTF-8");
    }

    private static int[] keyWords(String key) throws UnsupportedEncodingException {
        byte[] kb = new byte[16];
        byte[] raw = key.getBytes("UTF-8");
        System.arraycopy(raw, 0, kb, 0, Math.min(raw.length, 16));
        return new int[] {getInt(kb, 0), getInt(kb, 4), getInt(kb, 8), getInt(kb, 12)};
    }

    private static int getInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
