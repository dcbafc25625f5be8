/*
 * Plain mutable record describing one device that LocalService handles: identity fields such as
 * ID, type, model, serial number and MAC, plus online and master flags, a connect type and
 * function codes. The fields are package-private, so code in this package, such as LocalService,
 * reads m_Type directly, while other code goes through the getters and setters.
 */
package org.rallera.bus.samples.simpleservice;

public class LocalDeviceInfo {

	String m_UserID;// 用户ID
	String m_GatewaySn;// 网关的SN

	public String getUserID() {
		return m_UserID;
	}

	public String getM_GatewaySn() {
		return m_GatewaySn;
	}

	public void setUserID(String userID) {
		m_UserID = userID;
	}

	public void setM_GatewaySn(String gatewaySn) {
		m_GatewaySn = gatewaySn;
	}

	/**
	 * LocalService drops a device whose m_Type is 0, so a record with an unset type never reaches
	 * the listener.
	 */
	int m_DeviceID;// 设备ID
	int m_Type;// 设备类型
	String m_Model;// 设备型号
	String m_SN;// 设备SN
	String m_Name;// 设备名称
	String m_Location;// 设备附加信息
	String m_VCode;// 激活码
	String m_Factory;// 设备厂商
	String m_ProductID;// 产品ID

	boolean m_IsOnline;// 设备是否在线
	boolean m_IsMaster;

	/**
	 * Stored as a plain int; the setter does no range check.
	 */
	int m_ConnectType;

	public int getConnectType() {
		return m_ConnectType;
	}

	public boolean getIsOnline() {
		return m_IsOnline;
	}

	public boolean getIsMaster() {
		return m_IsMaster;
	}

	public int getDeviceID() {
		return m_DeviceID;
	}

	public int getType() {
		return m_Type;
	}

	public String getModel() {
		return m_Model;
	}

	public String getSN() {
		return m_SN;
	}

	public String getName() {
		return m_Name;
	}

	public String getLocation() {
		return m_Location;
	}

	public String getVCode() {
		return m_VCode;
	}

	public String getFactory() {
		return m_Factory;
	}

	public String getProductID() {
		return m_ProductID;
	}

	String m_MAC;
	/**
	 * Has no getter or setter, so only code in this package can read or set it.
	 */
	long m_FunctionSize;

	String m_SoftwareVersion;

	public String getMAC() {
		return m_MAC;
	}

	public String getSoftwareVersion() {
		return m_SoftwareVersion;
	}

	/**
	 * setFunctionCode and getFunctionCode share the same array reference, so changing the array
	 * elsewhere also changes this record's codes.
	 */
	private int[] m_FunctionCode;

	public int[] getFunctionCode() {
		return m_FunctionCode;
	}

	public void setIsOnline(boolean m_IsOnline) {
		this.m_IsOnline = m_IsOnline;
	}

	public void setIsMaster(boolean m_IsMaster) {
		this.m_IsMaster = m_IsMaster;
	}

	public void setDeviceID(int m_DeviceID) {
		this.m_DeviceID = m_DeviceID;
	}

	public void setConnectType(int type) {
		this.m_ConnectType = type;
	}

	public void setType(int m_Type) {
		this.m_Type = m_Type;
	}

	public void setModel(String m_Model) {
		this.m_Model = m_Model;
	}

	public void setSN(String m_SN) {
		this.m_SN = m_SN;
	}

	public void setName(String m_Name) {
		this.m_Name = m_Name;
	}

	public void setLocation(String m_Location) {
		this.m_Location = m_Location;
	}

	public void setVCode(String mVCode) {
		m_VCode = mVCode;
	}

	public void setFactory(String m_Factory) {
		this.m_Factory = m_Factory;
	}

	public void setProductID(String m_ProductID) {
		this.m_ProductID = m_ProductID;
	}

	public void setMAC(String m_MAC) {
		this.m_MAC = m_MAC;
	}

	public void setSoftwareVersion(String m_SoftwareVersion) {
		this.m_SoftwareVersion = m_SoftwareVersion;
	}

	public void setFunctionCode(int[] functionCode) {
		this.m_FunctionCode = functionCode;
	}

}
