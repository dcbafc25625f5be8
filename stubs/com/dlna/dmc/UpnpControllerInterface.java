// Stand-in for the DLNA SDK (not served by any registry): the controller callbacks the app implements.
package com.dlna.dmc;

import com.dlna.datadefine.DLNA_ConnectionInfo;
import com.dlna.datadefine.DLNA_DeviceData;
import com.dlna.datadefine.DLNA_MediaInfo;
import com.dlna.datadefine.DLNA_PositionInfo;
import com.dlna.datadefine.DLNA_TransportInfo;
import com.dlna.datadefine.DLNA_TransportSettings;

import java.util.List;

public interface UpnpControllerInterface {
    void OnUpdateServerDevice();

    void OnUpdateRenderDevice();

    void OnX_SlideShowResult(int ret, DLNA_DeviceData dev);

    void OnX_RewindResult(int ret, DLNA_DeviceData dev);

    void OnX_FastForwardResult(int ret, DLNA_DeviceData dev);

    void OnStopResult(int ret, DLNA_DeviceData dev);

    void OnSetVolumeResult(int ret, DLNA_DeviceData dev);

    void OnSetPlayModeResult(int ret, DLNA_DeviceData dev);

    void OnSetMuteResult(int ret, DLNA_DeviceData dev);

    void OnSetMouseResult(int ret, DLNA_DeviceData dev);

    void OnSetMessageResult(int ret, DLNA_DeviceData dev);

    void OnSetKeyResult(int ret, DLNA_DeviceData dev);

    void OnSetAVTransportURIResult(int ret, DLNA_DeviceData dev);

    void OnSeekResult(int ret, DLNA_DeviceData dev);

    void OnPreviousResult(int ret, DLNA_DeviceData dev);

    void OnPlayResult(int ret, DLNA_DeviceData dev);

    void OnPauseResult(int ret, DLNA_DeviceData dev);

    void OnNextResult(int ret, DLNA_DeviceData dev);

    void OnGetVolumeResult(int ret, DLNA_DeviceData dev, String channel, int volume);

    void OnGetTransportSettingsResult(int ret, DLNA_DeviceData dev, DLNA_TransportSettings settings);

    void OnGetTransportInfoResult(int ret, DLNA_DeviceData dev, DLNA_TransportInfo info);

    void OnGetPositionInfoResult(int ret, DLNA_DeviceData dev, DLNA_PositionInfo info);

    void OnGetProtocolInfoResult(int ret, DLNA_DeviceData dev, List<String> sources, List<String> sinks);

    void OnGetMuteResult(int ret, DLNA_DeviceData dev, String channel, boolean mute);

    void OnGetMediaInfoResult(int ret, DLNA_DeviceData dev, DLNA_MediaInfo info);

    void OnGetDeviceCapabilitiesResult(int ret, DLNA_DeviceData dev);

    void OnGetCurrentTransportActionsResult(int ret, DLNA_DeviceData dev);

    void OnGetCurrentConnectionInfoResult(int ret, DLNA_DeviceData dev, DLNA_ConnectionInfo info);

    void OnGetCurrentConnectionIDsResult(int ret, DLNA_DeviceData dev, String ids);

    void OnMRStateVariablesChanged(int ret, String variables);
}
