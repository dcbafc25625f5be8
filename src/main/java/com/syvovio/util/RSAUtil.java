/*
 * Wraps the JDK RSA primitives. It builds key pairs and rebuilds keys from a decimal modulus and
 * exponent, from encoded bytes (X.509 for public keys, PKCS#8 for private keys) or from Base64
 * text. Encryption and decryption each run one Cipher.doFinal over the whole input. Keys can also
 * be read from a stream, where lines starting with '-' are dropped and the rest joined before
 * decoding, and saved to a file by Java serialization. Each Cipher, KeyFactory and
 * KeyPairGenerator is created per call, so the only shared state is the algorithm name and the
 * methods can be called in any order.
 */
package com.syvovio.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA编码简单封装
 */
public class RSAUtil {
    /**
     * Algorithm name for every provider lookup here except decryptDataWithPublicKey, which passes
     * the same literal inline.
     */
    private static String RSA = "RSA";

    /**
     * Decrypts under a private key in one doFinal call; any exception, from a bad key to
     * ciphertext the cipher rejects, is swallowed and seen only as a null return.
     */
    public static byte[] decryptDataWithPrivateKey(byte[] data, PrivateKey key) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, key);

            return cipher.doFinal(data);
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Runs the cipher in decrypt mode under a public key, the reverse direction of
     * encryptDataWithPrivateKey; on any exception it prints the stack trace and returns null.
     */
    public static byte[] decryptDataWithPublicKey(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, key);

            return cipher.doFinal(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Encrypts under a private key in a single doFinal, so input longer than one RSA block makes
     * the cipher throw; every failure returns null without logging.
     */
    public static byte[] encryptDataWithPrivateKey(byte[] data, PrivateKey key) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return cipher.doFinal(data);
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Encrypts under a public key in a single doFinal with no chunking, so oversized input throws
     * inside the cipher; the exception is printed and null returned.
     */
    public static byte[] encryptDataWithPublicKey(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建RSA密钥对
     *
     * @return
     */
    public static KeyPair generateRSAKeyPair() {
        // Delegates with a 1024-bit modulus.
        return generateRSAKeyPair(1024);
    }

    /**
     * 构建RSA密钥对
     *
     * @param keysize 秘钥长度
     * @return
     */
    public static KeyPair generateRSAKeyPair(int keysize) {
        KeyPairGenerator kpg;
        try {
            // Only a missing RSA provider is caught here, giving null; an unsupported keysize
            // makes initialize throw InvalidParameterException, which is unchecked and propagates
            // to the caller.
            kpg = KeyPairGenerator.getInstance(RSA);

            kpg.initialize(keysize);// 初始化密钥对生成器
            return kpg.genKeyPair();// 生成密钥对
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 把密钥转换成String
     *
     * @param key
     * @return
     */
    public static String getKeyStringByBase64(Key key) {
        // Base64 of the key's default encoding, X.509 for RSA public keys and PKCS#8 for private
        // keys, the byte forms getPublicKey(byte[]) and getPrivateKey(byte[]) parse.
        return Base64Utils.encode(key.getEncoded());
    }

    /**
     * Both strings are parsed as base-10 integers, so hex or Base64 text throws
     * NumberFormatException; the resulting spec holds only modulus and private exponent, no CRT
     * values.
     */
    public static PrivateKey getPrivateKey(String modulusString,
                                           String privateExponentString) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        BigInteger modulus = new BigInteger(modulusString);
        BigInteger privateExponent = new BigInteger(privateExponentString);
        RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulus,
                privateExponent);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);

        return keyFactory.generatePrivate(rsaPrivateKeySpec);
    }

    /**
     * Parses PKCS#8 DER bytes; KeyFactory throws InvalidKeySpecException when they do not decode
     * as an RSA private key.
     */
    public static PrivateKey getPrivateKey(byte[] encodePrivateKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                encodePrivateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);

        return keyFactory.generatePrivate(priPKCS8);
    }

    /**
     * Base64-decodes and then parses as PKCS#8, letting the checked exceptions through, unlike
     * loadPrivateKey(String), which rewraps them with messages.
     */
    public static PrivateKey getPrivateKeyFromStringByBase64(
            String base64PrivateKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        byte[] priKeyByte = Base64Utils.decode(base64PrivateKey);

        return getPrivateKey(priKeyByte);
    }

    /**
     * Public-key counterpart of the modulus/exponent builder, with both numbers in decimal, for
     * example an exponent string of "65537".
     */
    public static PublicKey getPublicKey(String modulusString,
                                         String exponentString) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        BigInteger modulus = new BigInteger(modulusString);
        BigInteger publicExponent = new BigInteger(exponentString);
        RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus,
                publicExponent);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);

        return keyFactory.generatePublic(rsaPublicKeySpec);
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes, the form an RSA PublicKey's getEncoded returns.
     */
    public static PublicKey getPublicKey(byte[] encodePublicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(encodePublicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);

        return keyFactory.generatePublic(pubX509);
    }

    /**
     * Base64 counterpart of getPublicKey(byte[]), again passing the checked exceptions through
     * unchanged.
     */
    public static PublicKey getPublicKeyFromStringByBase64(
            String base64PublicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        byte[] pubKeyByte = Base64Utils.decode(base64PublicKey);

        return getPublicKey(pubKeyByte);
    }

    /**
     * 加解密
     *
     * @param key
     * @param srcBytes
     * @param mode 1 加密，0 解密
     * @return
     * @throws Exception
     */
    public static byte[] handleData(Key key, byte[] srcBytes, int mode) throws Exception {
        // Checked before any Cipher is created, so a null key always yields this message rather
        // than an init error.
        if (key == null) {
            throw new Exception("密钥为空");
        }
        Cipher cipher = Cipher.getInstance(RSA);
        // Mode codes are 1 for encrypt and 0 for decrypt; any other value, such as 2, reaches the
        // last branch and throws before the data is touched.
        if (mode == 1) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else if (mode == 0) {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } else {
            throw new Exception("参数必须为: 1 加密 0解密");
        }

        // All of srcBytes goes through one doFinal, so its length is bounded by what a single
        // block of this key allows.
        return cipher.doFinal(srcBytes);
    }

    /**
     * 读取私钥
     *
     * @param in
     * @return
     * @throws Exception
     */
    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        PrivateKey privateKey = null;
        try {
            // readKey strips marker lines and joins the body, then the String overload decodes and
            // parses it; a null stream fails inside the reader with NullPointerException and is
            // reported as an empty input stream.
            privateKey = loadPrivateKey(readKey(in));
        } catch (IOException e) {
            throw new Exception("私钥数据读取错误");
        } catch (NullPointerException e1) {
            throw new Exception("私钥输入流为空");
        }

        return privateKey;
    }

    /**
     * 读取私钥
     *
     * @return
     * @throws Exception
     */
    public static PrivateKey loadPrivateKey(String pri) throws Exception {
        RSAPrivateKey privateKey = null;
        try {
            // Any NullPointerException raised while decoding or parsing is reported as empty key
            // data; the algorithm and spec failures get their own messages.
            byte[] buffer = Base64Utils.decode(pri);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            // The cast needs the factory to return an RSAPrivateKey, which the RSA KeyFactory does
            // for PKCS#8 input.
            privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }

        return privateKey;
    }

    /**
     * 读取公钥
     *
     * @param in
     * @return
     * @throws Exception
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        PublicKey publicKey = null;
        try {
            // Same path as the private-key stream loader: marker lines are dropped, the body is
            // joined and passed to loadPublicKey(String), and a null stream is reported as empty.
            publicKey = loadPublicKey(readKey(in));
        } catch (IOException e1) {
            throw new Exception("公钥数据流读取错误");
        } catch (NullPointerException e2) {
            throw new Exception("公钥输入流为空");
        }

        return publicKey;
    }

    /**
     * 公钥字符串读取公钥
     *
     * @param pub
     * @return
     * @throws Exception
     */
    public static PublicKey loadPublicKey(String pub) throws Exception {
        RSAPublicKey publicKey = null;
        try {
            // Decodes Base64 and parses X.509 bytes; a NullPointerException anywhere in this block
            // is reported as empty key data.
            byte[] buffer = Base64Utils.decode(pub);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e1) {
            throw new Exception("公钥数据为空");
        }

        return publicKey;
    }

    /**
     * 打印私钥
     *
     * @param privateKey
     */
    public static void printPrivateKeyInfo(PrivateKey privateKey) {
        // The cast is unchecked, so a non-RSA key throws ClassCastException; prints the bit length
        // and decimal value of the modulus and the private exponent to standard output.
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) privateKey;

        System.out.println("----------RSAPrivateKey ----------");
        System.out.println("Modulus.length=" + rsaPrivateKey.getModulus().bitLength());
        System.out.println("Modulus=" + rsaPrivateKey.getModulus().toString());
        System.out.println("PrivateExponent.length=" + rsaPrivateKey.getPrivateExponent().bitLength());
        System.out.println("PrivatecExponent=" + rsaPrivateKey.getPrivateExponent().toString());
    }

    /**
     * 打印公钥
     *
     * @param publicKey
     */
    public static void printPublicKeyInfo(PublicKey publicKey) {
        // Same unchecked cast and output as the private-key printer, showing the modulus and the
        // public exponent.
        RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;

        System.out.println("----------RSAPublicKey----------");
        System.out.println("Modulus.length=" + rsaPublicKey.getModulus().bitLength());
        System.out.println("Modulus=" + rsaPublicKey.getModulus().toString());
        System.out.println("PublicExponent.length=" + rsaPublicKey.getPublicExponent().bitLength());
        System.out.println("PublicExponent=" + rsaPublicKey.getPublicExponent().toString());
    }

    /**
     * 读取密钥
     *
     * @param in
     * @return
     * @throws IOException
     */
    private static String readKey(InputStream in) throws IOException {
        // Decodes the stream with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            String readLine = reader.readLine();
            if (readLine == null) {
                break;
            }

            // Lines beginning with '-' are treated as PEM BEGIN/END markers and skipped, leaving
            // only the body lines.
            if (readLine.charAt(0) == '-') {
                continue;
            } else {
                if (sb.length() >= 1700000) {
                    try {
                        throw new Exception("input too long");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sb.append(readLine);
                // Each kept line is followed by a carriage return, so a file holding a BEGIN
                // marker, body lines A and B, and an END marker yields "A\rB\r".
                sb.append('\r');
            }
        }

        return sb.toString();
    }

    /**
     * 保存密钥
     *
     * @param key      密钥
     * @param filename 保存文件路径
     */
    public static boolean saveKeyAsFile(Key key, String filename) {
        // Writes the key by Java object serialization, not as encoded bytes or PEM text, so the
        // stream loaders here, which expect Base64 text, cannot read the file back.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(filename);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(key);
            oos.flush();
            // The finally block still runs after this return and closes both streams; true means
            // the write and flush completed.
            return true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The object stream is closed before the file stream it wraps; a close failure is only
            // printed and does not change the value already being returned.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when creating, writing or flushing the file threw an IOException,
        // FileNotFoundException included.
        return false;
    }
}
