/*
 * Filter options returned for a category, carrying the code, message and lists inherited from
 * VodResponse plus four Keyword lists. Each find method scans one list in order and returns the
 * position of the first Keyword whose id equals the given id, or -1 if none matches. For example,
 * ages with ids ["a","b"] gives findAge("b") = 1.
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FilterWords  extends VodResponse<Object> {
	@Expose
	@SerializedName("keywords")
	private List<Keyword> keywords = new ArrayList<Keyword>();

	@Expose
	@SerializedName("ages")
	private List<Keyword> ages = new ArrayList<Keyword>();

	@Expose
	@SerializedName("conditions")
	private List<Keyword> conditions = new ArrayList<Keyword>();

	@Expose
	@SerializedName("districts")
	private List<Keyword> districts = new ArrayList<Keyword>();

	public List<Keyword> getAges() {
		return ages;
	}

	public List<Keyword> getConditions() {
		return conditions;
	}

	public List<Keyword> getDistricts() {
		return districts;
	}

	public List<Keyword> getKeywords() {
		return keywords;
	}

	public int findKeyWords(String id) {
		int index = 0;
		for (Keyword k : keywords) {
			if (k.getId().equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Despite its name, this searches the districts list.
	 */
	public int findArea(String id) {
		int index = 0;
		for (Keyword k : districts) {
			if (k.getId().equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public int findAge(String id) {
		int index = 0;
		for (Keyword k : ages) {
			if (k.getId().equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public int findCondition(String id) {
		int index = 0;
		for (Keyword k : conditions) {
			if (k.getId().equals(id)) {
				return index;
			}
			index++;
		}
		return -1;
	}

}
