/*
 * Holds one certificate record: the business it belongs to, the certificate text, public key
 * fields, a serial number and a row id. CheckSign sets associateBusiness and certificate, passes
 * the entity to CertificateAnalysisUtils, then stores it through SQLiteUtil.
 * getPublicKeyFromSQLite later reads businessPubKey back by business.
 */
package com.syvovio.entity;

public class CertificateEntity {
	private String associateBusiness;
	private String businessPubKey;
	private String certificate;
	/**
	 * Boxed Integer, so it is null until a value is set.
	 */
	private Integer id;
	private String publicKey;
	private String serialNumber;

	public String getAssociateBusiness() {
		return associateBusiness;
	}

	public String getBusinessPubKey() {
		return businessPubKey;
	}

	public String getCertificate() {
		return certificate;
	}

	public Integer getId() {
		return id;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setAssociateBusiness(String associateBusiness) {
		this.associateBusiness = associateBusiness;
	}

	public void setBusinessPubKey(String businessPubKey) {
		this.businessPubKey = businessPubKey;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
