/*
 * Parcelable snapshot of a video player's position, state, picture quality, screen mode, player id
 * and duration, plus the int codes those fields take. Each code group sits in its own range
 * (commands 0–4, status 100s, screen 200s, quality 300s, player id 400s), so values from different
 * groups never collide. Instances pass through a Parcel by way of writeToParcel and the Parcel
 * constructor.
 */
package com.syvovio.ipp;

import android.os.Parcel;
import android.os.Parcelable;

public class IPPVideoPlayerStatus implements Parcelable {
	public int currentPosition;
	public int playerStatus ;    /* player status:PLAYER_PAUSED,PLAYER_STOPED,PLAYER_WORKING */
	public int videoDefinition; /* video quality:STANDARD_DEFINITION,HIGH_DEFINITION,SUPER_HIGH_DEFINITION */
	public int screenStatus ;   /* screen:FULL_SCREEN,ORIGINAL_SCREEN */	
	public int playerName ;   /* player id:YOUKU_PLAYER_TYPE,CNTV_PLAYER_TYPE */
	public int duration;    /* videp duration */
	public String videoLanguage;  /* video language */
	
	/*--player control command--*/
	public static final int STOP_PLAY_CMD           =0;
	public static final int PAUSE_PLAY_CMD          =1;
	public static final int RESTART_PLAY_CMD        =2;
	public static final int PLAY_NEXT_CMD           =3;
	public static final int PLAY_FORWARD_CMD        =4;

	/*--player status--*/
	public static final int PLAYER_PAUSED           =100;  /* paused */
	public static final int PLAYER_STOPED           =101;  /* stoped */
	public static final int PLAYER_WORKING          =102;  /* playing */

	/*--video quality--*/
	public static final int STANDARD_DEFINITION     =300;
	public static final int HIGH_DEFINITION         =301;
	public static final int SUPER_HIGH_DEFINITION	=302;

	/*--screen status--*/
	public static final int FULL_SCREEN             =200;
	public static final int ORIGINAL_SCREEN         =201;

	/*--player id--*/
	public static final int YOUKU_PLAYER_TYPE       =400;
	public static final int CNTV_PLAYER_TYPE        =401;
	
	/**
	 * Defaults to stopped, standard definition and original screen; playerName and duration stay
	 * 0, which matches no player-id constant.
	 */
	public IPPVideoPlayerStatus() {
		this.currentPosition = 0;
		this.playerStatus 		= IPPVideoPlayerStatus.PLAYER_STOPED;
		this.videoDefinition 	= IPPVideoPlayerStatus.STANDARD_DEFINITION;
		this.screenStatus 		=IPPVideoPlayerStatus.ORIGINAL_SCREEN;
	}

	/**
	 * Reads the six ints in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later field.
	 */
	public IPPVideoPlayerStatus(Parcel in){  
		this.currentPosition = in.readInt();
		this.playerStatus = in.readInt();
		this.videoDefinition = in.readInt();
		this.screenStatus = in.readInt();
		this.playerName = in.readInt();
		this.duration = in.readInt();
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<IPPVideoPlayerStatus> CREATOR = new Parcelable.Creator<IPPVideoPlayerStatus>() {  
		@Override
		public IPPVideoPlayerStatus createFromParcel(Parcel in) { 
			return new    IPPVideoPlayerStatus(in); 
		}

		@Override
		public IPPVideoPlayerStatus[] newArray(int size) { 
			return new IPPVideoPlayerStatus[size]; 
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flage) {
		// videoLanguage is not written, so an instance rebuilt from a parcel has it null.
		out.writeInt(this.currentPosition);
		out.writeInt(this.playerStatus);
		out.writeInt(this.videoDefinition);
		out.writeInt(this.screenStatus);
		out.writeInt(this.playerName);
		out.writeInt(this.duration);
	}

}
