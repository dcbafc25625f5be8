/*
 * Wraps the IppDlnaDmc SDK in a singleton. init() builds the SDK with a DlnaListener.
 * reloadProtocal() then initializes it on a worker thread, and on success scanDevice() fetches the
 * media server list and the renderer count. Almost every public method forwards to the SDK only
 * while mIppDlnaInit is true; otherwise it returns 0, false or null. Browsing depends on
 * mDmsLayer: at 0, getDmsNumber and getDmsListItem read the server list, and above 0 they read
 * mDmsFileList, whose first entry is a synthetic "object.upper" item. SDK results come back
 * through DlnaListener, which posts messages to MediaFragment.mHandler and writes MediaFragment's
 * static play status and times.
 */
package com.syvovio.mscreensynergy.localmedia;

import com.syvovio.ippmodel.IppDevice;
import com.dlna.datadefine.DLNA_ConnectionInfo;
import com.dlna.datadefine.DLNA_ContentObj;
import com.dlna.datadefine.DLNA_DeviceData;
import com.dlna.datadefine.DLNA_MediaInfo;
import com.dlna.datadefine.DLNA_MediaObject;
import com.dlna.datadefine.DLNA_PositionInfo;
import com.dlna.datadefine.DLNA_TransportInfo;
import com.dlna.datadefine.DLNA_TransportSettings;
import com.dlna.dmc.UpnpControllerInterface;

import java.util.List;

public class MediaDlnaSet
{
	private static final String TAG = "MediaDlnaSet";
	
	public static final int INNER_STATUS_STOPPED = 1;
	public static final int INNER_STATUS_PLAYING = 2;

	private IppDlnaDmc		mIppDlnaSdk = null;
	private boolean			mIppDlnaInit = false;//true为sdk初始化成功
	private int				mDmsLayer=0,mDmsNum=0,mDmrNum=0;//mDmsLayer表示当前在DMS第几层，0为DMS设备列表，mDmsNum 表示DMS个数
	/**
	 * Holds INNER_STATUS_STOPPED or INNER_STATUS_PLAYING once a transport poll succeeds; the
	 * initial -1 matches neither constant.
	 */
	private int dmrInnerStatus = -1;
	private List<DLNA_DeviceData> mDmsDevList=null;//存储DMS设备
	private List<DLNA_ContentObj> mDmsFileList = null;
	
	private static MediaDlnaSet instance=null;
    private MediaDlnaSet(){
    	
    }
    /**
     * Creates the instance on first call. After closeInstance(), the next call builds a fresh
     * object with no SDK and mIppDlnaInit false, so init() and reloadProtocal() must run again.
     */
    public static MediaDlnaSet getInstance(){
    	if(instance==null)
    	{
    		instance=new MediaDlnaSet();
    	}
    	return instance;
    }
    /**
     * Only drops the static reference; it does not call clear(), so SDK shutdown has to be done
     * separately before this.
     */
    public static void closeInstance()
    {
    	if(instance!=null)
    	{
    		instance=null;
    	}
    }

	/**
	 * mDmrNum is only filled in by scanDevice(), so this stays 0 until a scan has finished after a
	 * successful init.
	 */
	public int getDmrNumber()
	{
		return (mIppDlnaInit==true)?mDmrNum:0;
	}

	/**
	 * Above layer 0 the count includes the synthetic "object.upper" entry, so a folder holding 5
	 * SDK items reports 6.
	 */
	public int getDmsNumber()
	{
		int ret = 0;
		
		if(mIppDlnaInit)
		{
			if(mDmsLayer == 0){
				ret = mDmsNum;
			}else{
				if(mDmsFileList == null) ret=0;
				else ret = mDmsFileList.size();
			}
		}
		return ret;
	}

	public int getDmsLayer()
	{
		return (mIppDlnaInit==true)?mDmsLayer:0;
	}
	/**
	 * The layer is not range-checked here; callers keep it in step with setDMS/cd (going down) and
	 * cdParent (going up).
	 */
	public void incDmsLayer()
	{
		if(mIppDlnaInit)
		{
			mDmsLayer++;
		}
	}
	
	public void decDmsLayer()
	{
		if(mIppDlnaInit)
		{
			mDmsLayer--;
		}
	}
	
	/**
	 * idx indexes mDmsDevList as returned by the last scan. The new list is the root listing of
	 * that server with the synthetic entry prepended, so SDK item k ends up at index k+1.
	 */
	public void setDMS(int idx)
	{
		if(mIppDlnaInit)
		{
			mIppDlnaSdk.setDMS(mDmsDevList.get(idx));
			mDmsFileList = mIppDlnaSdk.list(0, 0, 0);
			DLNA_ContentObj tmp = new DLNA_ContentObj("上一级",null,"object.upper",null,null);
			mDmsFileList.add(0, tmp);
		}
	}

	public List<DLNA_DeviceData> getDmsDevList()
	{
		return (mIppDlnaInit==true)?mDmsDevList:null;
	}
	public List<DLNA_ContentObj> getDmsFileList()
	{
		return (mIppDlnaInit==true)?mDmsFileList:null;
	}
	
	/**
	 * Only moves the SDK's current directory; the cached mDmsFileList is not refreshed until
	 * updateDmsFileList() is called.
	 */
	public boolean cd(String dir_id)
	{
		return (mIppDlnaInit==true)?mIppDlnaSdk.cd(dir_id):false;
	}

	public boolean cdParent()
	{
		return (mIppDlnaInit==true)?mIppDlnaSdk.cdParent():false;
	}
	
	/**
	 * Empties the existing list object in place, so at a layer above 0 getDmsNumber() then returns
	 * 0.
	 */
	public void clearDmsFileList()
	{
		if(mIppDlnaInit && mDmsFileList!=null)mDmsFileList.clear();
	}

	/**
	 * Clearing the old list first also empties any reference to it that was handed out earlier by
	 * getDmsFileList(). The new listing again gets the synthetic entry at index 0.
	 */
	public void updateDmsFileList()
	{
		if(mIppDlnaInit)
		{
			if(mDmsFileList!=null)mDmsFileList.clear();
			mDmsFileList = mIppDlnaSdk.list(0, 0, 0);
			DLNA_ContentObj tmp = new DLNA_ContentObj("上一级",null,"object.upper",null,null);
			mDmsFileList.add(0, tmp);
		}
	}
	
	public DLNA_MediaObject getMediaObjectInfo(String obj_id_path)
	{
		return (mIppDlnaInit==true)?mIppDlnaSdk.getMediaObjectInfo(obj_id_path):null;
	}
	
	/**
	 * Returns a DLNA_DeviceData at layer 0 and a DLNA_ContentObj otherwise, so callers cast
	 * according to getDmsLayer().
	 */
	public Object getDmsListItem(int idx)
	{
		Object ret = null;
		
		if(mIppDlnaInit)
		{
			if(mDmsLayer == 0){
				if(mDmsDevList!=null) ret = mDmsDevList.get(idx);
			}else{
				if(mDmsFileList!=null) ret = mDmsFileList.get(idx);
			}
		}

		return ret;
	}
	
	/**
	 * After this, mIppDlnaSdk is null, so load() does nothing until init() builds a new SDK
	 * object.
	 */
	public void clear()
	{
		if(mIppDlnaInit)
		{
			mIppDlnaSdk.deinitSDK();
			mIppDlnaInit = false;
			mIppDlnaSdk = null;
			IppDlnaDmc.clearIppDmr();
		}
	}

	public String getCurDMRUUID()
	{
		String uuid=null;
		
		if(mIppDlnaInit)
		{
			uuid = mIppDlnaSdk.getCurDMRUUID();
		}
		
		return uuid;
	}
	
	/**
	 * Only constructs the SDK; mIppDlnaInit stays false until load() succeeds.
	 */
	public void init(){
		mIppDlnaSdk = new IppDlnaDmc(new DlnaListener());
	}
	
	/**
	 * Synchronized so overlapping reloadProtocal() threads initialize one at a time. The flag is
	 * set false before initSDK() so other methods treat the SDK as unavailable while it restarts.
	 */
	private synchronized void load()
	{
		if(mIppDlnaSdk!=null)
		{
			mIppDlnaSdk.deinitSDK();
			mIppDlnaInit=false;
			mIppDlnaInit = mIppDlnaSdk.initSDK();
			if(mIppDlnaInit)
			{
				Utils.LOG(TAG, "dmr: inited ok");
				scanDevice();
			}
		}
	}
	
	/**
	 * Returns at once. The outcome reaches the UI only through the EVENT_GRID_DLNA_UPDATE message sent by
	 * scanDevice(), and only when init succeeded.
	 */
	public void reloadProtocal()
	{
		new Thread(){
			public void run()
			{
				load();
			}
		}.start();
	}
	
	/**
	 * Runs on its own thread. It refreshes mDmsDevList, mDmsNum and mDmrNum, then posts
	 * EVENT_GRID_DLNA_UPDATE even if the SDK is not initialized.
	 */
	public void scanDevice()
	{
		new Thread(){
			public void run(){
				// The field is read once into a local so that clear() nulling it on another thread
				// cannot cause a null dereference between the check and the calls.
				IppDlnaDmc sdk = mIppDlnaSdk;
				if(mIppDlnaInit && sdk!=null){
					mDmsDevList = sdk.getDMS();//获取到DMS设备
					mDmsNum =mDmsDevList.size();
					mDmrNum = sdk.getDMR();
				}

				if(MediaFragment.mHandler!=null){
					MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_GRID_DLNA_UPDATE);
				}
			}	
		}.start();
	}
	
	/**
	 * Static and independent of mIppDlnaInit, so renderers can be registered before the SDK is
	 * initialized.
	 */
	public void addIppDmr(IppDevice device)
	{
		IppDlnaDmc.addIppDmr(device);
	}
	
	public void delIppDmr(int idx)
	{
		IppDlnaDmc.delIppDmr(idx);
	}

	/**
	 * Receives SDK callbacks. Only the stop, play, set-URI, transport-info, position-info and
	 * device-update callbacks act; the rest are empty or only log.
	 */
	class DlnaListener implements UpnpControllerInterface
	{

		@Override
		public void OnUpdateServerDevice() {
			if(mIppDlnaInit){

    			MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_SDK_DMS_UPDATE);

			}
		}

		@Override
		public void OnX_SlideShowResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnX_RewindResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnX_FastForwardResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnUpdateRenderDevice() {

			if(mIppDlnaInit) MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_SDK_DMR_UPDATE);

		}

		/**
		 * A ret of 0 is treated as success; any other value posts the error message.
		 */
		@Override
		public void OnStopResult(int ret, DLNA_DeviceData arg1) {

			Utils.LOG(TAG, "dmr: OnStopResult(),ret="+ret);
			if(ret==0){
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_STOP_SUCCESS);
			}else{
				//失败如何处理？
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_STOP_ERROR);
			}
		}

		@Override
		public void OnSetVolumeResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnSetPlayModeResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnSetMuteResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnSetMouseResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnSetMessageResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnSetKeyResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		/**
		 * Only success (ret 0) posts a message; on failure nothing is sent to the UI.
		 */
		@Override
		public void OnSetAVTransportURIResult(int ret, DLNA_DeviceData arg1) {

			Utils.LOG(TAG, "dmr: OnSetAVTransportURIResult()");
			
			if(ret==0){
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_SET_ADDR_SUCCESS);
			}
		}

		@Override
		public void OnSeekResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnPreviousResult(int ret, DLNA_DeviceData arg1) {
			Utils.LOG(TAG, "dmr: OnPreviousResult(),ret="+ret);
		}

		@Override
		public void OnPlayResult(int ret, DLNA_DeviceData arg1) {
			
			Utils.LOG(TAG, "dmr: OnPlayResult(),ret="+ret);
			if(ret==0){
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_PLAY_SUCCESS);
			}else{
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_PLAY_ERROR);
			}
		}

		@Override
		public void OnPauseResult(int ret, DLNA_DeviceData arg1) {

			Utils.LOG(TAG, "dmr: OnPauseResult()");

		}

		@Override
		public void OnNextResult(int ret, DLNA_DeviceData arg1) {

			Utils.LOG(TAG, "dmr: OnNextResult(),ret="+ret);
		}

		@Override
		public void OnGetVolumeResult(int arg0, DLNA_DeviceData arg1, String arg2, int arg3) {
			
		}

		@Override
		public void OnGetTransportSettingsResult(int arg0, DLNA_DeviceData arg1,
				DLNA_TransportSettings arg2) {
			
		}

		@Override
		public void OnGetTransportInfoResult(int ret, DLNA_DeviceData arg1,
				DLNA_TransportInfo info) {

			if(ret==0){
				Utils.LOG(TAG, "dmr: OnGetTransportInfoResult(),state="+info.cur_transport_state);
				// Both STOPPED and NO_MEDIA_PRESENT count as stopped. Unlike the playing case,
				// this message is posted on every such poll, not just on a change.
				if(info.cur_transport_state.equals("STOPPED") || info.cur_transport_state.equals("NO_MEDIA_PRESENT") ){
					dmrInnerStatus = INNER_STATUS_STOPPED;
					MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_STOP_INNER_SUCCESS);
				}
				if(info.cur_transport_state.equals("PLAYING")){
					dmrInnerStatus = INNER_STATUS_PLAYING;
					// EVENT_DMR_PLAY_INNER_SUCCESS is posted only on a change into playing, so
					// repeated polls do not repeat it.
					if(MediaFragment.mPlayStatus != MediaFragment.STATUS_PLAYING){
						MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_PLAY_INNER_SUCCESS);
					}
					MediaFragment.mPlayStatus =MediaFragment.STATUS_PLAYING;
				}
				if(info.cur_transport_state.equals("PAUSED_PLAYBACK") ){
					// EVENT_DMR_PAUSE_SUCCESS is posted whenever mPlayStatus is not STATUS_PAUSE;
					// mPlayStatus is not changed by this branch.
					if(MediaFragment.mPlayStatus != MediaFragment.STATUS_PAUSE){
						MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_PAUSE_SUCCESS);
					}
				}
			}
		}

		@Override
		public void OnGetPositionInfoResult(int ret, DLNA_DeviceData arg1,
				DLNA_PositionInfo info) {

			if(ret==0){
				// rel_time is divided by 1,000,000, so 90,000,000 becomes 90, while track_duration
				// is stored unchanged.
				MediaFragment.mTotalTime = info.track_duration;
				MediaFragment.mPlayTime = info.rel_time/1000000L;
				Utils.LOG(TAG, "dmr: OnGetPositionInfoResult(),mPlayTime="+MediaFragment.mPlayTime);
				MediaFragment.mHandler.sendEmptyMessage(MediaFragment.EVENT_DMR_PLAY_TIME_UPDATE);
			}
			else{
				Utils.LOG(TAG, "dmr: OnGetPositionInfoResult() error");
			}
		}

		@Override
		public void OnGetProtocolInfoResult(int arg0, DLNA_DeviceData arg1,
				List<String> arg2, List<String> arg3) {
			
		}

		@Override
		public void OnGetMuteResult(int arg0, DLNA_DeviceData arg1, String arg2,
				boolean arg3) {
			
		}

		@Override
		public void OnGetMediaInfoResult(int arg0, DLNA_DeviceData arg1,
				DLNA_MediaInfo arg2) {
			
		}

		@Override
		public void OnGetDeviceCapabilitiesResult(int arg0, DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnGetCurrentTransportActionsResult(int arg0,
				DLNA_DeviceData arg1) {
			
		}

		@Override
		public void OnGetCurrentConnectionInfoResult(int arg0, DLNA_DeviceData arg1,
				DLNA_ConnectionInfo arg2) {
			
		}

		@Override
		public void OnGetCurrentConnectionIDsResult(int arg0, DLNA_DeviceData arg1,
				String arg2) {
			
		}

		@Override
		public void OnMRStateVariablesChanged(int arg0, String arg1) {
			
		}
	}

	public boolean setURI(String uri, String metadata, byte[] img, int direct)
	{
		// Returns false without contacting the SDK when it is not initialized.
		return (mIppDlnaInit==true)?mIppDlnaSdk.setURI(uri, metadata, img, direct):false;
	}
	
	public int getContainDMRNum(String server_ip)
	{
		return (mIppDlnaInit==true)?mIppDlnaSdk.getContainDMRNum(server_ip):0;
	}
	
	public void setDMRbyIP(String ip)
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.setDMRbyIP(ip);
	}
	
	public void play()
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.play();
	}
	
	public void seek(int time)
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.seek(time);
	}
	
	public void pause()
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.pause();
	}

	public void stop()
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.stop();
	}
	/**
	 * Compares dmr_status with the state recorded by the last successful transport-info callback,
	 * for example INNER_STATUS_PLAYING after a PLAYING poll.
	 */
	public boolean getInnerDmrStatus(int dmr_status)
	{
		boolean ret = false;
		
		if(dmrInnerStatus == dmr_status)
		{
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Returns nothing itself; OnGetPositionInfoResult in DlnaListener is where position data is
	 * stored and the UI is notified.
	 */
	public void getPositionInfo()
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.getPositionInfo();
	}
	
	/**
	 * Pairs with OnGetTransportInfoResult, which updates dmrInnerStatus and
	 * MediaFragment.mPlayStatus.
	 */
	public void getTransportInfo()
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.getTransportInfo();
	}
	
	public void imgOpt(int type,int value)
	{
		if(mIppDlnaInit==true)
			mIppDlnaSdk.imgOpt(type,value);
	}
	
}
