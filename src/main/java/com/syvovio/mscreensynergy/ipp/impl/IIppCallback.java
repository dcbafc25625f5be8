package com.syvovio.mscreensynergy.ipp.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface called across Binder. Every method can throw RemoteException when the
 * receiving process is gone. Each method's transaction code is fixed in Stub.onTransact.
 */
public abstract interface IIppCallback extends IInterface
{
  public abstract void onAction()
    throws RemoteException;

  public abstract void onIntValue(int paramInt)
    throws RemoteException;

  public abstract void onIntPairA(int paramInt1, int paramInt2)
    throws RemoteException;

  public abstract void onIntStringA(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onStringA(String paramString)
    throws RemoteException;

  public abstract void onStringIntA(String paramString, int paramInt)
    throws RemoteException;

  public abstract void onStringPairA(String paramString1, String paramString2)
    throws RemoteException;

  /**
   * The boolean crosses the Binder as an int and is decoded in case 25.
   */
  public abstract void onStringBoolean(String paramString, boolean paramBoolean)
    throws RemoteException;

  /**
   * Carries no arguments; only the interface token is read for it.
   */
  public abstract void onReset()
    throws RemoteException;

  public abstract void onIntValueB(int paramInt)
    throws RemoteException;

  public abstract void onIntStringB(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onStringB(String paramString)
    throws RemoteException;

  public abstract void onStringIntB(String paramString, int paramInt)
    throws RemoteException;

  public abstract void onStringPairB(String paramString1, String paramString2)
    throws RemoteException;

  public abstract void onIntValueC(int paramInt)
    throws RemoteException;

  public abstract void onIntStringC(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onStringC(String paramString)
    throws RemoteException;

  public abstract void onStringPairC(String paramString1, String paramString2)
    throws RemoteException;

  public abstract void onIntValueD(int paramInt)
    throws RemoteException;

  public abstract void onIntStringD(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onStringD(String paramString)
    throws RemoteException;

  public abstract void onIntStringE(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onStringE(String paramString)
    throws RemoteException;

  public abstract void onStringF(String paramString)
    throws RemoteException;

  public abstract void onStringG(String paramString)
    throws RemoteException;

  public abstract void onStringH(String paramString)
    throws RemoteException;

  public abstract void onStringI(String paramString)
    throws RemoteException;

  /**
   * Receiving side: unpacks one transaction code into one method call on this object.
   */
  public static abstract class Stub extends Binder
    implements IIppCallback
  {
    public Stub()
    {
      // Registers the descriptor so that queryLocalInterface returns this object to callers in the
      // same process, which then skip the Parcel.
      attachInterface(this, "com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
    }

    public IBinder asBinder()
    {
      return this;
    }

    /**
     * Arguments are read in the exact order the sender wrote them. If only one side changes that
     * order, values are shuffled without any error, so sender and receiver must change together.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      // Codes not listed here go to Binder's own handling, which returns false for codes it does
      // not know.
      default:
        return super.onTransact(code, data, reply, flags);
      // INTERFACE_TRANSACTION
      case IBinder.INTERFACE_TRANSACTION:
        // Answers the descriptor query so that a caller can check which interface it reached.
        reply.writeString("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        return true;
      case 1:
        // Throws SecurityException before any argument is read if the sender wrote a different
        // interface token.
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringA(data.readString());
        // The sender reads this header back from the reply, so every handled code must write it
        // after the call returns normally.
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringB(data.readString());
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringC(data.readString());
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringD(data.readString());
        reply.writeNoException();
        return true;
      case 5:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringE(data.readString());
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringPairA(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringPairB(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 8:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringIntA(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 9:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringIntB(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      case 10:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntPairA(data.readInt(), data.readInt());
        reply.writeNoException();
        return true;
      case 11:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntValue(data.readInt());
        reply.writeNoException();
        return true;
      case 12:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringPairC(data.readString(), data.readString());
        reply.writeNoException();
        return true;
      case 13:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringF(data.readString());
        reply.writeNoException();
        return true;
      case 14:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringG(data.readString());
        reply.writeNoException();
        return true;
      case 15:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntValueB(data.readInt());
        reply.writeNoException();
        return true;
      case 16:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringH(data.readString());
        reply.writeNoException();
        return true;
      case 17:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onStringI(data.readString());
        reply.writeNoException();
        return true;
      case 18:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntValueC(data.readInt());
        reply.writeNoException();
        return true;
      case 19:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntStringA(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 20:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntStringB(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 21:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntStringC(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 22:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntStringD(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 23:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onIntStringE(data.readInt(), data.readString());
        reply.writeNoException();
        return true;
      case 24:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onAction();
        reply.writeNoException();
        return true;
      case 25:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        String _s = data.readString();
        int _i = data.readInt();
        // Zero is false and any other value is true.
        boolean _b = false;
        if (_i != 0)
          _b = true;
        onStringBoolean(_s, _b);
        reply.writeNoException();
        return true;
      case 26:
        data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
        onReset();
        reply.writeNoException();
        return true;
      // Code 27 leaves the switch and runs the block below. Only this code gets there, because
      // every other case returns.
      case 27:
      }
      // Handles code 27, a single int passed to onIntValueD.
      data.enforceInterface("com.syvovio.mscreensynergy.ipp.impl.IIppCallback");
      onIntValueD(data.readInt());
      reply.writeNoException();
      return true;
    }
  }
}
