/*
 * Turns Handler messages that carry an IppTvEventInfo into calls on an IIppCallback.
 * dispatchMessage drops the message when there is no callback, no event, or when the event's SN is
 * not the one IppManager reports as current; otherwise it picks a send method by event.cmd. Each
 * send method unpacks arg1 and arg2, either as text or parsed to an int with -1 as the fallback,
 * and makes the one matching callback call. A RemoteException from the callback is caught and
 * logged, so the handler thread keeps running.
 */
package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.syvovio.chiq3.IppCmdTvEvent;
import com.syvovio.mscreensynergy.ipp.IppManager;

public class IppEventDispatcher
{
  /**
   * When null, dispatchMessage returns without reading the message.
   */
  private IIppCallback callback = null;

  /**
   * Consulted for every event to filter by SN, so it must be non-null whenever both the callback
   * and the event are.
   */
  private IppManager deviceManager = null;

  public IppEventDispatcher(IIppCallback callback, IppManager deviceManager)
  {
    this.callback = callback;
    this.deviceManager = deviceManager;
  }

  /**
   * Parses arg2 as a signed decimal int: "42" gives 42 and "+7" gives 7, while null, "", " 5" or
   * "4.2" give -1. A real -1 in arg2 cannot be told apart from a failed parse.
   */
  private int parseArg2Int(IppTvEventInfo info)
  {
    String arg2 = info.getArg2();

    if (arg2 != null) {
        try
        {
           // Integer.valueOf accepts only an optional sign and digits within int range, so
           // "3000000000" also throws and falls back to -1.
           Integer value = Integer.valueOf(arg2);
           return value;
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
    }

    return -1;
  }

  /**
   * Takes no event because this callback carries no data.
   */
  private void sendRequestPhoneLocation() throws RemoteException
  {
    this.callback.onRequestPhoneLocation();
  }

  private void sendTakeAwayStateChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onTakeAwayStateChange(parseArg1Int(event));
  }

  private void sendRemoteCameraDisconnected()
    throws RemoteException
  {
    this.callback.onRemoteCameraDisconnected();
  }

  private void sendVodPlayPrepare(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayPrepare(event.getArg1());
  }

  private void sendVodPlayStart(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayStart(event.getArg1());
  }

  private void sendVodPlayLoading(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayLoading(event.getArg1());
  }

  private void sendVodPlayPause(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayPause(event.getArg1());
  }

  private void sendVodPlayStop(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayStop(event.getArg1());
  }

  private void sendVodIndexChange(IppTvEventInfo event)
    throws RemoteException
  {
    // Both strings pass through unparsed, so either one may be null.
    this.callback.onVodIndexChange(event.getArg1(), event.getArg2());
  }

  private void sendVodPlayError(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodPlayError(event.getArg1(), event.getArg2());
  }

  private void sendVodDuration(IppTvEventInfo event)
    throws RemoteException
  {
    // Only arg2 is parsed; the first argument stays text. For example, arg1 "movie" with arg2
    // "5400" gives onVodDuration("movie", 5400).
    this.callback.onVodDuration(event.getArg1(), parseArg2Int(event));
  }

  private void sendVodCurrentPosition(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onVodCurrentPosition(event.getArg1(), parseArg2Int(event));
  }

  private void sendVolumeChange(IppTvEventInfo event)
    throws RemoteException
  {
    // parseArg1Int runs before parseArg2Int, matching the order in which the Stub reads the two
    // ints.
    this.callback.onVolumeChange(parseArg1Int(event), parseArg2Int(event));
  }

  private void sendTvStatusChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onTvStatusChange(parseArg1Int(event));
  }

  private void sendTvNameChange(IppTvEventInfo event)
    throws RemoteException
  {
    // Uses the event's SN as the first argument and arg1 as the second; arg2 is not forwarded.
    this.callback.onTvNameChange(event.getSN(), event.getArg1());
  }

  private void sendDtvChannelChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onDtvChannelChange(event.getArg1());
  }

  private void sendDtvChannelListChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onDtvChannelListChange(event.getArg1());
  }

  private void sendDtvFlag(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onDtvFlag(parseArg1Int(event));
  }

  private void sendTvSettingsChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onTvSettingsChange(event.getArg1());
  }

  private void sendTvLoginChange(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onTvLoginChange(event.getArg1());
  }

  private void sendShoppingPattern(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onShoppingPattern(parseArg1Int(event));
  }

  private void sendGuidingModeChange(IppTvEventInfo event)
    throws RemoteException
  {
    // The int comes from arg1 and the string is arg2 as it stands; the install and uninstall
    // senders below split the arguments the same way.
    this.callback.onGuidingModeChange(parseArg1Int(event), event.getArg2());
  }

  private void sendInstallApp(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onInstallApp(parseArg1Int(event), event.getArg2());
  }

  private void sendUninstallApp(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onUninstallApp(parseArg1Int(event), event.getArg2());
  }

  private void sendInstallAppFail(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onInstallAppFail(parseArg1Int(event), event.getArg2());
  }

  private void sendUninstallAppFail(IppTvEventInfo event)
    throws RemoteException
  {
    this.callback.onUninstallAppFail(parseArg1Int(event), event.getArg2());
  }

  private void sendUpdatePlayRecord(IppTvEventInfo event)
    throws RemoteException
  {
    // Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true, while "1",
    // "yes" or null give false.
    this.callback.onUpdatePlayRecord(event.getArg1(), Boolean.valueOf(event.getArg2()).booleanValue());
  }

  /**
   * Works like parseArg2Int but reads arg1. For example, "15" gives 15, and null or "x" give -1,
   * with a stack trace logged for the "x" parse failure.
   */
  private int parseArg1Int(IppTvEventInfo event)
  {
    String arg1 = event.getArg1();

    if (arg1 != null)
    {
          try
          {
             Integer value = Integer.valueOf(arg1);
             return value;
          }
          catch (NumberFormatException e)
          {
            e.printStackTrace();
            return -1;
          }
    }

    return -1;
  }

  /**
   * Runs on whichever thread delivers the message. msg.obj must be an IppTvEventInfo or null,
   * because any other object makes the cast throw ClassCastException.
   */
  public void dispatchMessage(Message msg) {
    if (this.callback != null)
    {
      IppTvEventInfo event = (IppTvEventInfo)msg.obj;
      if (event != null)
      {
        // Ignore events from devices other than the current TV
        if (!this.deviceManager.isCurrentTvSn(event.getSN()))
        {
          return;
        }
                // Only RemoteException is caught here; an unchecked exception from a callback
                // leaves this method.
                try
        {
          // Each cmd minus 4096 equals the Stub transaction code of the method it reaches. For
          // example, 4106 - 4096 = 10 for onVolumeChange and 4123 - 4096 = 27 for onTakeAwayStateChange.
          switch (event.cmd)
          {
          default:
            // Unmatched cmd values are logged through the event's toString, which includes the SN,
            // cmd, type and both args.
            Log.w("IppTvEvent", "handleMsgDeviceEvent: Unknown tv event: " + event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_PREPARE:
            sendVodPlayPrepare(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_START:
            sendVodPlayStart(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_LOADING:
            sendVodPlayLoading(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_PAUSE:
            sendVodPlayPause(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_STOP:
            sendVodPlayStop(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_INDEX_CHANGE:
            sendVodIndexChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_ERROR:
            sendVodPlayError(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_DURATION:
            sendVodDuration(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_CURRENT_POSITION:
            sendVodCurrentPosition(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOLUME_CHANGE:
            sendVolumeChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_STATUS_CHANGE:
            sendTvStatusChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_NAME_CHANGE:
            sendTvNameChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_CHANNEL_CHANGE:
            sendDtvChannelChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_CHANNEL_LIST_CHANGE:
            sendDtvChannelListChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_FLAG:
            sendDtvFlag(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_SETTINGS_CHANGE:
            sendTvSettingsChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_LOGIN_CHANGE:
            sendTvLoginChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_SHOPPING_PATTERN:
            sendShoppingPattern(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_GUIDING_MODE_CHANGE:
            sendGuidingModeChange(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_INSTALL_APP:
            sendInstallApp(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_UNINSTALL_APP:
            sendUninstallApp(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_INSTALL_APP_FAIL:
            sendInstallAppFail(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_UNINSTALL_APP_FAIL:
            sendUninstallAppFail(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_REQUEST_PHONE_LOCATION:
            sendRequestPhoneLocation();
            break;
          case IppCmdTvEvent.IPP_EVENT_UPDATE_PLAY_RECORD:
            sendUpdatePlayRecord(event);
            break;
          case IppCmdTvEvent.IPP_EVENT_REMOTE_CAMERA_DISCONNECTED:
            sendRemoteCameraDisconnected();
            break;
          case IppCmdTvEvent.IPP_EVENT_TAKE_AWAY_STATE_CHANGE:
            sendTakeAwayStateChange(event);
          }
        }
        catch (RemoteException e)
        {
          // Only logs: this event is dropped, and the next message is handled normally.
          e.printStackTrace();
        }
      }
    }
  }
}
