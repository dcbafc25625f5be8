package com.syvovio.mscreensynergy.huanwang;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 博文所带的投票。
 */
public class VoteInfo {
	private String voteTitle = "";
	private String voteContent = "";
	private Date endTime;
	private boolean mute;
	private String voteId = "";
	private int isVote;
	private String[] checked;
	private List<Map<String, Object>> choicesMapList;

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public void setVoteContent(String voteContent) {
		this.voteContent = voteContent;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public int getIsVote() {
		return isVote;
	}

	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}

	public void setChecked(String[] checked) {
		this.checked = checked;
	}

	public void setChoicesMapList(List<Map<String, Object>> choicesMapList) {
		this.choicesMapList = choicesMapList;
	}
}
