package com.syvovio.util;

import com.syvovio.entity.CertificateEntity;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 证书解析工具类
 * Class_Name: CertificateAnalysisUtils
 */
public class CertificateAnalysisUtils {

	private static String TAG = "CertificateAnalysisUtils";
	/**
	 * 证书解析
	 * @param certificateEntity 设备证书
	 */
	public static void certifacateAnalysis(CertificateEntity certificateEntity){
		try {
			String certificateStr = certificateEntity.getCertificate();
			// 对证书进行base64 转码
			byte[] certificatebytes = Base64Utils.decode(certificateStr);
			ByteArrayInputStream bais = new ByteArrayInputStream(certificatebytes);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// 生成系统认可的证书类
			X509Certificate cebObj = (X509Certificate) cf.generateCertificate(bais);
			// 获取证书的序号
			BigInteger serialNumbers = cebObj.getSerialNumber();
			// 获取证书的公钥
			PublicKey publicKey = cebObj.getPublicKey();
			// 对公钥进行编码
			String publicKeyStr = Base64Utils.encode(publicKey.getEncoded());
			certificateEntity.setSerialNumber(String.valueOf(serialNumbers));
			certificateEntity.setPublicKey(publicKeyStr);

		} catch (CertificateException e ) {
			e.printStackTrace();
		}
	}

}
