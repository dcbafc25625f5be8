/*
 * Receives device notifications from LocalService. Online and info updates carry the full record,
 * while offline and raw events carry only an ID string.
 */
package org.rallera.bus.samples.simpleservice;

public interface LocalDeviceListener {

	public void localDeviceOnline(LocalDeviceInfo deviceInfo);

	public void localDeviceOffline(String serialnumber);

	public void localDeviceInfoUpdateCB(LocalDeviceInfo deviceInfo);

	public void localDeviceEvent(String serialnumber, int type, byte[] buffer);
}
