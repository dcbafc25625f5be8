/*
 * Declares the operations that CheckSign implements: AES, Blowfish and TEA encrypt and decrypt, a
 * variant of each that also involves SHA-256, plain SHA-256, RSA signing and verification, and
 * activation. Every method except activate returns a CryptEntity. In the decrypt-and-hash
 * variants, the third argument is the expected digest, not a key.
 */
package com.syvovio.handler.api;

import android.content.Context;

import com.syvovio.entity.CryptEntity;

public interface CheckSignApi {
	CryptEntity AesDecrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity AesDecryptAndSha256(Context context, byte[] stringtodeal,
			byte[] Sha256Value);

	CryptEntity AesEncrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity AesEncryptAndSha256(Context context, byte[] stringtodeal);

	CryptEntity BlowfishDecrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity BlowfishDecryptAndSha256(Context context,
			byte[] stringtodeal, byte[] Sha256Value);

	CryptEntity BlowfishEncrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity BlowfishEncryptAndSha256(Context context, byte[] stringtodeal);

	CryptEntity Sha256Encrypt(Context context, byte[] stringtodeal);

	CryptEntity TeaDecrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity TeaDecryptAndSha256(Context context, byte[] stringtodeal,
			byte[] Sha256Value);

	CryptEntity TeaEncrypt(Context context, byte[] stringtodeal, byte[] key);

	CryptEntity TeaEncryptAndSha256(Context context, byte[] stringtodeal);

	String activate(Context context);

	CryptEntity isSignRight(Context context, byte[] stringtodeal,
			byte[] signedmsg);

	CryptEntity sign(Context context, byte[] input);

	/**
	 * CheckSign posts terminal info to this endpoint for both activation and certificate download.
	 */
	public final static String url = "http://203.0.113.1:20810/securityVaultd/v1/security/terminal/infoReport";
	/**
	 * Interface fields are implicitly public, static and final, so these three strings and the
	 * certificate reference always stay null.
	 */
	public static String privateKey = null;
	public static String publicKey = null;

	public static byte[] certificate = null;
	public static String businessPublicKey = null;
}
