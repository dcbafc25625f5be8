/*
 * One search hit mapped by Gson from the search response. Most fields use boxed types (Integer,
 * Double), so any key missing from the JSON leaves its field null, and callers must check for null
 * before unboxing. Implementing TitledItem lets the hit be handled wherever a title is expected.
 */
package com.syvovio.mscreensynergy.data.vod.bean;

import com.syvovio.mscreensynergy.ui.tabTv.TitledItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchResult implements TitledItem {
	
	
	/**
	 * The title is the name field, so a hit without a "name" key has a null title.
	 */
	@Override
	public String getTitle() {
		return name;
	}

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("providerCode")
	private String providerCode;

	@Expose
	@SerializedName("model")
	private String model;

	@Expose
	@SerializedName("director")
	private String director;

	@Expose
	@SerializedName("cast")
	private String cast;
	@Expose
	@SerializedName("icon")
	private String icon;
	
	/**
	 * Two separate keys fill year and strYear; neither is derived from the other, so they can
	 * disagree or one can be null.
	 */
	@Expose
	@SerializedName("year")
	private Integer year; 
  
	@Expose
	@SerializedName("strYear")
	private String strYear ;  

	@Expose
	@SerializedName("tag")
	private String tag;  
	
	@Expose
	@SerializedName("grade_score")
	private Double gradeScore;  

	@Expose
	@SerializedName("definition")
	private Integer definition;   

	@Expose
	@SerializedName("status")
	private String status;  

	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * h265 and k4 are nullable Integers read straight from keys of the same names.
	 */
	@Expose
	@SerializedName("h265")
	private Integer h265;  

	@Expose
	@SerializedName("k4")
	private Integer k4; 

	@Expose
	@SerializedName("type")
	private String type;
	
	public String getCast() {
		return cast;
	}

	public Integer getDefinition() {
		return definition;
	}

	public String getDirector() {
		return director;
	}

	public Double getGradeScore() {
		return gradeScore;
	}

	public Integer getH265() {
		return h265;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public Integer getK4() {
		return k4;
	}

	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public String getStatus() {
		return status;
	}

	public String getStrYear() {
		return strYear;
	}

	public String getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public Integer getYear() {
		return year;
	}
	public void setCast(String cast) {
		this.cast = cast;
	}
	public void setDefinition(Integer definition) {
		this.definition = definition;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setGradeScore(Double gradeScore) {
		this.gradeScore = gradeScore;
	}
	public void setH265(Integer h265) {
		this.h265 = h265;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setK4(Integer k4) {
		this.k4 = k4;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStrYear(String strYear) {
		this.strYear = strYear;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	
	
	
}
