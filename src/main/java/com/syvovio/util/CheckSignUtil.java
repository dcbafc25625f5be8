package com.syvovio.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

public class CheckSignUtil {
	/**
	 * 用公钥对签名进行解密，把解密后的sign与随机串对比，
	 * 如果相同，则身份认证通过，否则拒绝服务。
	 * @param randomNumber 随机串
	 * @param sign 待验签的信息
	 * @param cloudPublicKey 公钥
	 */
	public static boolean isSignRight(String randomNumber,String sign,String cloudPublicKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException{
		PublicKey key = RSAUtil.getPublicKeyFromStringByBase64(cloudPublicKey);
		byte[] signByte = Base64Utils.decode(sign);
		// 用公钥解密
		byte[] decBytes = RSAUtil.decryptDataWithPublicKey(signByte, key);
		String dec = new String(decBytes,"utf-8");
		// 截取字符串末尾与随机串等长的部分
		dec = dec.substring(dec.length()-randomNumber.length());
		// 验签，如果相等返回true，否则返回false
		if(dec.equals(randomNumber)){
			return true;
		}else{
			return false;

		}

	}
}
