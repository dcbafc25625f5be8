package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.syvovio.chiq3.IppCmdTvEvent;
import com.syvovio.mscreensynergy.ipp.IppManager;

/**
 * Turns queued IppTvEventInfo messages into IIppCallback calls, for the current TV only.
 */
public class IppEventDispatcher
{
  private IIppCallback callback = null;

  private IppManager deviceManager = null;

  public IppEventDispatcher(IIppCallback callback, IppManager deviceManager)
  {
    this.callback = callback;
    this.deviceManager = deviceManager;
  }

  /**
   * Returns arg2 as an int, or -1 when arg2 is null or not a decimal integer. "42" gives 42 and
   * "4x" gives -1, so a parsed "-1" cannot be told apart from a bad value.
   */
  private int parseArg2Int(IppTvEventInfo info)
  {
    String tmp = info.getArg2();

    if (tmp != null) {
        try
        {
           Integer value = Integer.valueOf(tmp);
           return value;
        }
        catch (NumberFormatException e)
        {
          e.printStackTrace();
        }
    }

    return -1;
  }

  private void sendRequestPhoneLocation() throws RemoteException
  {
    this.callback.onRequestPhoneLocation();
  }

  private void sendTakeAwayStateChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onTakeAwayStateChange(parseArg1Int(tv));
  }

  private void sendRemoteCameraDisconnected()
    throws RemoteException
  {
    this.callback.onRemoteCameraDisconnected();
  }

  private void sendVodPlayPrepare(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayPrepare(tv.getArg1());
  }

  private void sendVodPlayStart(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayStart(tv.getArg1());
  }

  private void sendVodPlayLoading(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayLoading(tv.getArg1());
  }

  private void sendVodPlayPause(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayPause(tv.getArg1());
  }

  private void sendVodPlayStop(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayStop(tv.getArg1());
  }

  private void sendVodIndexChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodIndexChange(tv.getArg1(), tv.getArg2());
  }

  private void sendVodPlayError(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodPlayError(tv.getArg1(), tv.getArg2());
  }

  private void sendVodDuration(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodDuration(tv.getArg1(), parseArg2Int(tv));
  }

  private void sendVodCurrentPosition(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVodCurrentPosition(tv.getArg1(), parseArg2Int(tv));
  }

  private void sendVolumeChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onVolumeChange(parseArg1Int(tv), parseArg2Int(tv));
  }

  private void sendTvStatusChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onTvStatusChange(parseArg1Int(tv));
  }

  private void sendTvNameChange(IppTvEventInfo tv)
    throws RemoteException
  {
    // SN goes first and arg1 second.
    this.callback.onTvNameChange(tv.getSN(), tv.getArg1());
  }

  private void sendDtvChannelChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onDtvChannelChange(tv.getArg1());
  }

  private void sendDtvChannelListChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onDtvChannelListChange(tv.getArg1());
  }

  private void sendDtvFlag(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onDtvFlag(parseArg1Int(tv));
  }

  private void sendTvSettingsChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onTvSettingsChange(tv.getArg1());
  }

  private void sendTvLoginChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onTvLoginChange(tv.getArg1());
  }

  private void sendShoppingPattern(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onShoppingPattern(parseArg1Int(tv));
  }

  private void sendGuidingModeChange(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onGuidingModeChange(parseArg1Int(tv), tv.getArg2());
  }

  private void sendInstallApp(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onInstallApp(parseArg1Int(tv), tv.getArg2());
  }

  private void sendUninstallApp(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onUninstallApp(parseArg1Int(tv), tv.getArg2());
  }

  private void sendInstallAppFail(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onInstallAppFail(parseArg1Int(tv), tv.getArg2());
  }

  private void sendUninstallAppFail(IppTvEventInfo tv)
    throws RemoteException
  {
    this.callback.onUninstallAppFail(parseArg1Int(tv), tv.getArg2());
  }

  private void sendUpdatePlayRecord(IppTvEventInfo tv)
    throws RemoteException
  {
    // Boolean.valueOf gives true only for "true" in any letter case. A null arg2 or any other text
    // gives false.
    this.callback.onUpdatePlayRecord(tv.getArg1(), Boolean.valueOf(tv.getArg2()).booleanValue());
  }

  /**
   * Same rule as parseArg2Int applied to arg1: "7" gives 7, and null or "" gives -1.
   */
  private int parseArg1Int(IppTvEventInfo tv)
  {
    String tmp = tv.getArg1();

    if (tmp != null)
    {
          try
          {
             Integer value = Integer.valueOf(tmp);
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
   * msg.obj must be an IppTvEventInfo or null, because any other type throws ClassCastException at
   * the cast. Nothing is sent while the callback is null.
   */
  public void dispatchMessage(Message msg) {
    if (this.callback != null)
    {
      IppTvEventInfo tv = (IppTvEventInfo)msg.obj;
      if (tv != null)
      {
        // Ignore events from devices other than the current TV
        if (!this.deviceManager.isCurrentTvSn(tv.getSN()))
        {
          return;
        }
                // A RemoteException from the callback is printed and the event is dropped, so it
                // never propagates to the Handler.
                try
        {
          // Each cmd minus 4096 equals the Stub transaction code of the method it reaches. For
          // example, 4106 - 4096 = 10 for onVolumeChange and 4123 - 4096 = 27 for onTakeAwayStateChange.
          switch (tv.cmd)
          {
          default:
            Log.w("IppTvEvent", "handleMsgDeviceEvent: Unknown tv event: " + tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_PREPARE:
            sendVodPlayPrepare(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_START:
            sendVodPlayStart(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_LOADING:
            sendVodPlayLoading(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_PAUSE:
            sendVodPlayPause(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_STOP:
            sendVodPlayStop(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_INDEX_CHANGE:
            sendVodIndexChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_PLAY_ERROR:
            sendVodPlayError(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_DURATION:
            sendVodDuration(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOD_CURRENT_POSITION:
            sendVodCurrentPosition(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_VOLUME_CHANGE:
            sendVolumeChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_STATUS_CHANGE:
            sendTvStatusChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_NAME_CHANGE:
            sendTvNameChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_CHANNEL_CHANGE:
            sendDtvChannelChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_CHANNEL_LIST_CHANGE:
            sendDtvChannelListChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_DTV_FLAG:
            sendDtvFlag(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_SETTINGS_CHANGE:
            sendTvSettingsChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_TV_LOGIN_CHANGE:
            sendTvLoginChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_SHOPPING_PATTERN:
            sendShoppingPattern(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_GUIDING_MODE_CHANGE:
            sendGuidingModeChange(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_INSTALL_APP:
            sendInstallApp(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_UNINSTALL_APP:
            sendUninstallApp(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_INSTALL_APP_FAIL:
            sendInstallAppFail(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_UNINSTALL_APP_FAIL:
            sendUninstallAppFail(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_REQUEST_PHONE_LOCATION:
            sendRequestPhoneLocation();
            break;
          case IppCmdTvEvent.IPP_EVENT_UPDATE_PLAY_RECORD:
            sendUpdatePlayRecord(tv);
            break;
          case IppCmdTvEvent.IPP_EVENT_REMOTE_CAMERA_DISCONNECTED:
            sendRemoteCameraDisconnected();
            break;
          case IppCmdTvEvent.IPP_EVENT_TAKE_AWAY_STATE_CHANGE:
            sendTakeAwayStateChange(tv);
          }
        }
        catch (RemoteException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
