/*
 * Defines a Binder callback through which device events are delivered, one method per event kind,
 * each taking strings, ints or a boolean. Stub turns an incoming transaction into a call: it
 * checks the interface token, reads the arguments from the Parcel in parameter order, calls the
 * matching abstract method and writes an empty no-exception reply. Each of the 27 methods has its
 * own transaction code from 1 to 27, so a sender must use the same code and argument order for a
 * call to reach the right method. In this document IppEventDispatcher fills the arguments from one
 * event's SN, arg1 and arg2.
 */
package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IIppCallback extends IInterface
{
  /**
   * Transaction code 24 carries no arguments, and the dispatcher sends it without reading any
   * field of the event.
   */
  public abstract void onRequestPhoneLocation()
    throws RemoteException;

  /**
   * Code 11. The dispatcher passes arg1 parsed as an int, or -1 when arg1 is null or not a whole
   * number.
   */
  public abstract void onTvStatusChange(int paramInt)
    throws RemoteException;

  /**
   * Code 10. The two ints are read with two readInt calls in this order and come from the event's
   * arg1 and arg2; either one is -1 when its text does not parse.
   */
  public abstract void onVolumeChange(int paramInt1, int paramInt2)
    throws RemoteException;

  /**
   * Code 19. The int is the parsed arg1, and the string is arg2 passed through unchanged, so it
   * may be null.
   */
  public abstract void onGuidingModeChange(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onVodPlayPrepare(String paramString)
    throws RemoteException;

  /**
   * Code 8. The int is arg2 parsed by the dispatcher, so a value such as "abc" arrives as -1.
   */
  public abstract void onVodDuration(String paramString, int paramInt)
    throws RemoteException;

  public abstract void onVodIndexChange(String paramString1, String paramString2)
    throws RemoteException;

  /**
   * Code 25. The boolean crosses the Binder as an int, and the Stub maps any non-zero value to
   * true. The dispatcher derives it with Boolean.valueOf, so only the text "true", in any letter
   * case, yields true.
   */
  public abstract void onUpdatePlayRecord(String paramString, boolean paramBoolean)
    throws RemoteException;

  /**
   * Code 26, with no arguments.
   */
  public abstract void onRemoteCameraDisconnected()
    throws RemoteException;

  public abstract void onDtvFlag(int paramInt)
    throws RemoteException;

  /**
   * Code 20: the int comes from arg1 and the string from arg2. onUninstallApp at 21 and the two
   * fail variants at 22 and 23 use the same layout.
   */
  public abstract void onInstallApp(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onVodPlayStart(String paramString)
    throws RemoteException;

  public abstract void onVodCurrentPosition(String paramString, int paramInt)
    throws RemoteException;

  public abstract void onVodPlayError(String paramString1, String paramString2)
    throws RemoteException;

  public abstract void onShoppingPattern(int paramInt)
    throws RemoteException;

  public abstract void onUninstallApp(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onVodPlayLoading(String paramString)
    throws RemoteException;

  /**
   * Code 12. The first string is the sending device's SN, not an event argument, and the second
   * string is arg1.
   */
  public abstract void onTvNameChange(String paramString1, String paramString2)
    throws RemoteException;

  /**
   * Code 27 is the only code handled after the switch in onTransact rather than inside a case.
   */
  public abstract void onTakeAwayStateChange(int paramInt)
    throws RemoteException;

  public abstract void onInstallAppFail(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onVodPlayPause(String paramString)
    throws RemoteException;

  public abstract void onUninstallAppFail(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onVodPlayStop(String paramString)
    throws RemoteException;

  public abstract void onDtvChannelChange(String paramString)
    throws RemoteException;

  public abstract void onDtvChannelListChange(String paramString)
    throws RemoteException;

  public abstract void onTvSettingsChange(String paramString)
    throws RemoteException;

  public abstract void onTvLoginChange(String paramString)
    throws RemoteException;

  /**
   * Receiving-side base class: a subclass implements the callbacks, and asBinder() hands this same
   * object to whoever will transact on it.
   */
  public static abstract class Stub extends Binder
    implements IIppCallback
  {
    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface with the same string
      // returns it directly to callers in the same process.
      attachInterface(this, "com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Returns true for every code it handles. Unknown codes go to Binder.onTransact, which answers
     * the standard system codes and returns false for the rest.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // Answers the descriptor query without checking an interface token, so a peer can learn
      // which interface this binder implements.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        return true;
      case 1:
        // enforceInterface throws SecurityException when the parcel's token is not this
        // descriptor, so every sender must first write it with writeInterfaceToken.
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayPrepare(data.readString());
        // Each case writes an empty reply, so a synchronous caller's readException sees success.
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayStart(data.readString());
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayLoading(data.readString());
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayPause(data.readString());
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayStop(data.readString());
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        // Arguments are read in parameter order; swapping these two readString calls would
        // exchange the values the method receives.
        onVodIndexChange(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodPlayError(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodDuration(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 9:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVodCurrentPosition(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 10:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onVolumeChange(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 11:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onTvStatusChange(data.readInt());
        reply.writeNoException();
        return true;
      case 12:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onTvNameChange(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 13:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onDtvChannelChange(data.readString());
        reply.writeNoException();
        return true;
      case 14:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onDtvChannelListChange(data.readString());
        reply.writeNoException();
        return true;
      case 15:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onDtvFlag(data.readInt());
        reply.writeNoException();
        return true;
      case 16:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onTvSettingsChange(data.readString());
        reply.writeNoException();
        return true;
      case 17:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onTvLoginChange(data.readString());
        reply.writeNoException();
        return true;
      case 18:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onShoppingPattern(data.readInt());
        reply.writeNoException();
        return true;
      case 19:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onGuidingModeChange(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 20:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onInstallApp(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 21:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onUninstallApp(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 22:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onInstallAppFail(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 23:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onUninstallAppFail(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 24:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onRequestPhoneLocation();
        reply.writeNoException();
        return true;
      case 25:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        String _s = data.readString();
        int _i = data.readInt();
        // The boolean was written as an int: 0 maps to false, and every other value, for example 1
        // or -1, maps to true.
        boolean _b = false;
        if (_i != 0)
          _b = true;
        onUpdatePlayRecord(_s, _b);
        reply.writeNoException();
        return true;
      case 26:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onRemoteCameraDisconnected();
        reply.writeNoException();
        return true;
      // This case is empty, so code 27 leaves the switch and runs the statements below, while
      // every other case returns or ends at default first.
      case 27:
      }
      // Handles code 27, a single int passed to onTakeAwayStateChange.
      data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
      onTakeAwayStateChange(data.readInt());
      reply.writeNoException();
      return true;
    }
  }
}
