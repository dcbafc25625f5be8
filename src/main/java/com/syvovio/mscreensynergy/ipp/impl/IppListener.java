/*
 * Receives IPPEvent callbacks through IPPDeviceEventListener and reposts them as Handler messages,
 * so that handling runs on the handler's thread. A device coming up or going down posts its SN as
 * msg.obj, with what codes 257 and 258. For a device event, the parameter string is parsed into an
 * IppEvent and wrapped with the SN in an IppTvEventInfo. That object is posted with what code 355,
 * which is the form IppEventDispatcher.dispatchMessage reads from msg.obj.
 */
package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.chiq3.IppEvent;
import com.syvovio.ipp2.device.manager.IPPDeviceEventListener;
import com.syvovio.ipp2.device.manager.IPPEvent;

public class IppListener
  implements IPPDeviceEventListener
{
  /**
   * When null, no message is posted for any event.
   */
  private Handler handler = null;

  public IppListener(Handler handler)
  {
    this.handler = handler;
  }

  private void handleDeviceAdd(IPPEvent event)
  {
    if (this.handler != null)
    {
      Log.w("CHIppListener", "handleIppDeviceAdd SN: " + event.getSN() + " type: " + (int) event.getType());
      Message msg = Message.obtain(this.handler, 257, event.getSN());
      msg.sendToTarget();
    }
  }

  private void handleDeviceRemove(IPPEvent event)
  {
    if (this.handler != null)
    {
      Log.w("CHIppListener", "handleIppDeviceRemove SN: " + event.getSN() + " type: " + (int) event.getType());
      Message msg = Message.obtain(this.handler, 258, event.getSN());
      msg.sendToTarget();
    }
  }

  private void handleDeviceEvent(IPPEvent event) {
     // The parameters are read and logged before the handler check, so getParams must return
     // non-null even when no handler is set.
     String data = event.getParams().getStringValue();
     Log.w("CHIppListener", "handleIppDeviceEvent() SN: " + event.getSN() + " getParams: " + data);
     if ((data != null) && (this.handler != null))
     {
        // A null result means the text was not a recognised event; the event is logged and
        // dropped.
        IppEvent evt = IppEvent.toJsonObject(data);
        if (evt != null)
        {
             IppTvEventInfo info = new IppTvEventInfo(evt);
             info.setSN(event.getSN());
             Message msg = Message.obtain(this.handler, 355, info);
             msg.sendToTarget();
        }
        else
        {
              Log.w("CHIppListener", "handleIppDeviceEvent: Unknown event: " + data);
        }
     }
  }

  public void handlerDeviceEvent(IPPEvent event) {
    switch (event.getEventId())
    {
    case IPPEvent.EVENT_TYPE_DEVICE_UP:
      handleDeviceAdd(event);
      break;
    case IPPEvent.EVENT_TYPE_DEVICE_DOWN:
      handleDeviceRemove(event);
      break;
    case IPPEvent.EVENT_TYPE_DEVICE_EVENT:
      handleDeviceEvent(event);
      break;
    default:
        Log.w("CHIppListener", "Unknown Device Event: " + event.getEventId());
    }
  }
}
