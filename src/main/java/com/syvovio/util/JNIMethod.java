package com.syvovio.util;

public class JNIMethod{
	static {
		System.loadLibrary("chcrypto");
	}
	
	public native void ch_setSoPath(String so);
	
	public native Result ch_aes_decrypt(byte[] src,byte[] pwd);
	
	public native Result ch_aes_encrypt(byte[] src,byte[] pwd);

	public native Result ch_blowfish_decrypt(byte[] src,byte[] pwd);

	public native Result ch_blowfish_encrypt(byte[] src,byte[] pwd);
	
	public native Result ch_get_rsa_sign(byte[] src);

	public native Result ch_rsa_app_verify_cloud(byte[] src,byte[] pwd);

	public native Result ch_rsa_cloud_verify_app(byte[] src,byte[] pwd,byte[] flag);
	
	public native Result ch_sha256(byte[] src);

	public native Result ch_tea_decrypt(byte[] src,byte[] pwd);
	
	public native Result ch_tea_encrypt(byte[] src,byte[] pwd);
}
