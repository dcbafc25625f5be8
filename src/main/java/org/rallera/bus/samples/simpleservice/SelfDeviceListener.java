/*
 * Callback that receives a paired request and response IPPProtocolBuffer for a device request
 * event.
 */
package org.rallera.bus.samples.simpleservice;

import com.syvovio.ipp2.util.IPPProtocolBuffer;

public interface SelfDeviceListener {
	public void DeviceRequestEvent(IPPProtocolBuffer request,IPPProtocolBuffer response);
}
