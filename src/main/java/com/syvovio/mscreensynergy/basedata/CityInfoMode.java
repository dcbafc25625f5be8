/*
 * Builds a two-level tree of names for Gson: a parent name with one leaf child for each given
 * string.
 */
package com.syvovio.mscreensynergy.basedata;

import android.content.Context;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CityInfoMode {
	
    
	@Expose
	public String name = "";
    @Expose
    public List<CityInfoMode> cityInfos = new ArrayList<CityInfoMode>();
    
    /**
     * Package-private, and the context is not used, so the name stays empty and there are no
     * children.
     */
    CityInfoMode(Context mContext) {
        super();

    }

    public CityInfoMode(String cityName, List<String> Subulurs) {
        super();
        this.name = cityName;
        // For example, ("A", ["x","y"]) gives two leaf children whose own lists stay empty; a null
        // list adds no children.
        if (Subulurs != null) {
            for (String url : Subulurs) {
            	CityInfoMode mcityInfo = new CityInfoMode(url, null);
                cityInfos.add(mcityInfo);
            }
        }

    }
}
