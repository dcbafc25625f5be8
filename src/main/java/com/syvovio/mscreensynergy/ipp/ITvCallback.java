/*
 * Receives TV discovery events over Binder: TvCallbackStub unpacks each incoming transaction and
 * calls the matching one of the four callbacks that a subclass implements. Each call carries one
 * IppTvInfo, which may be null, encoded as a presence int followed by the parcelled object. The
 * reply holds only a no-exception marker.
 */
package com.syvovio.mscreensynergy.ipp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings("unused")
public interface ITvCallback extends IInterface {

	void onTvFound(IppTvInfo ippTvInfo);

	void onTvLost(IppTvInfo ippTvInfo);

	void onTvChanged(IppTvInfo ippTvInfo);

	void onTvStateChanged(IppTvInfo ippTvInfo);

	abstract class TvCallbackStub extends Binder implements ITvCallback {

		/**
		 * The sending side must use these same codes; a different number reaches the default
		 * branch instead of a callback.
		 */
		static final int TRANSACTION_onTvFound = 1;
		static final int TRANSACTION_onTvLost = 2;
		static final int TRANSACTION_onTvChanged = 3;
		static final int TRANSACTION_onTvStateChanged = 4;

		public TvCallbackStub() {
			// Registers the descriptor so that a same-process lookup by this descriptor returns
			// this object directly instead of going through a transaction.
			this.attachInterface(this, "com.syvovio.mscreensynergy.ipp.ITvCallback");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString("com.syvovio.mscreensynergy.ipp.ITvCallback");
					return true;
				}
				case TRANSACTION_onTvFound: {
					// The sender must write the same descriptor first; a mismatch throws before
					// any argument is read.
					data.enforceInterface("com.syvovio.mscreensynergy.ipp.ITvCallback");
					IppTvInfo _arg0;
					// A nonzero flag means an IppTvInfo follows in the parcel; 0 means the
					// callback receives null.
					if ((0 != data.readInt())) {
						_arg0 = IppTvInfo.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.onTvFound(_arg0);
					// Marks the reply as successful so the caller's exception check does not
					// throw.
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onTvLost: {
					data.enforceInterface("com.syvovio.mscreensynergy.ipp.ITvCallback");
					IppTvInfo _arg0;
					if ((0 != data.readInt())) {
						_arg0 = IppTvInfo.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.onTvLost(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onTvChanged: {
					data.enforceInterface("com.syvovio.mscreensynergy.ipp.ITvCallback");
					IppTvInfo _arg0;
					if ((0 != data.readInt())) {
						_arg0 = IppTvInfo.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.onTvChanged(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_onTvStateChanged: {
					data.enforceInterface("com.syvovio.mscreensynergy.ipp.ITvCallback");
					IppTvInfo _arg0;
					if ((0 != data.readInt())) {
						_arg0 = IppTvInfo.CREATOR.createFromParcel(data);
					} else {
						_arg0 = null;
					}
					this.onTvStateChanged(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above fall through to the default Binder handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
