/*
 * Turns a weather description and a day/night flag into drawable resource IDs for an icon and a
 * background. Each constructor call stores both and refills the static description-to-icon map
 * shared by all instances. getBackgroundImage matches single characters inside the description,
 * while getWeatherImage needs an exact map key. Both fall back to a cloudy drawable when nothing
 * matches.
 */
package com.syvovio.mscreensynergy.officialaccount;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syvovio.mscreensynergy.R;

import java.util.HashMap;

public class OAWeatherImage {

	private static Context mContext;
	
	private String key;
	
	private boolean isDayTime = false;
	
	//存放天气图片的Map
	public static HashMap<String, Integer> weatherImagesHashMap = new HashMap<String, Integer>();
	
	private Drawable BackgroundImage;
	
	private Drawable WeatherImage;
	
	
	/**
	 * isDayTime is a Boolean object unboxed on assignment, so passing null throws
	 * NullPointerException; key must also be non-null for both getters.
	 */
	public OAWeatherImage(Context context, String key, Boolean isDayTime) {
		
		this.mContext = context;
		this.key = key;
		this.isDayTime = isDayTime;	
		putWeatherImage();
	}
	
	/*
	 * 向weatherImagesHashMap中存储天气图片ID
	 */
	public static void putWeatherImage() {
		
		// Repeating these puts on each construction only overwrites keys with the same IDs, so the
		// map keeps the same size and content.
		weatherImagesHashMap.put("多云", R.drawable.cloudy_day);
		weatherImagesHashMap.put("多云有风", R.drawable.cloudywind);
		weatherImagesHashMap.put("多云转小雨", R.drawable.cloudylightrain);
		weatherImagesHashMap.put("多云转晴", R.drawable.cloudyclear_day);
		weatherImagesHashMap.put("小雨", R.drawable.lightrain);
		weatherImagesHashMap.put("小雪", R.drawable.lightsnow);
		weatherImagesHashMap.put("大雨", R.drawable.heavyrian);
		weatherImagesHashMap.put("暴雨", R.drawable.rainstorm);
		weatherImagesHashMap.put("大雪", R.drawable.heavysnow);
		weatherImagesHashMap.put("暴雪", R.drawable.snowstrom);
		weatherImagesHashMap.put("雨夹雪", R.drawable.rainandsnow);
		weatherImagesHashMap.put("雷阵雨", R.drawable.showers);
		weatherImagesHashMap.put("阴", R.drawable.overcastsky_day);
		weatherImagesHashMap.put("雷", R.drawable.thunder);
		weatherImagesHashMap.put("雷雨", R.drawable.t_storm);
		weatherImagesHashMap.put("有雾", R.drawable.mist);
		weatherImagesHashMap.put("阴转晴", R.drawable.overcastclear_day);
		weatherImagesHashMap.put("晴", R.drawable.clear_day);
		weatherImagesHashMap.put("多云", R.drawable.cloudy_day);
		weatherImagesHashMap.put("大雾", R.drawable.heavymist);
		weatherImagesHashMap.put("龙卷风", R.drawable.tornado);
		weatherImagesHashMap.put("沙尘暴", R.drawable.sandstorm);
		weatherImagesHashMap.put("霜冻", R.drawable.frost);
	}
	
	/**
	 * 获取天气背景图
	 * @return
	 */
	public int getBackgroundImage() {
		
		int Drawable = -1;
		
		// Checks run in the order 云, 晴, 雨, 雾 and the first hit wins, so 多云转小雨, which holds both 云
		// and 雨, gets the cloudy background.
		if(isDayTime) {
			//白天
			if(key.contains("云")) 
				Drawable = R.drawable.day_cloudy_bg;
			else if(key.contains("晴"))
				Drawable = R.drawable.day_sunny_bg;
			else if(key.contains("雨"))
				Drawable = R.drawable.day_rain_bg;
			else if(key.contains("雾"))
				Drawable = R.drawable.day_foggy_bg;			
		}else {
			//夜晚
		
			if(key.contains("云"))
				Drawable = R.drawable.night_cloudy_bg;
			else if(key.contains("晴"))
				Drawable = R.drawable.night_sunny_bg;
			else if(key.contains("雨"))
				Drawable = R.drawable.night_rain_bg;
			else if(key.contains("雾"))
				Drawable = R.drawable.night_foggy_bg;
		}
		
		// When no character matches, e.g. 大雪, the day cloudy background is used even at night.
		if(Drawable == -1) 
			Drawable = R.drawable.day_cloudy_bg;
		
		return Drawable;
	}
	
	/**
	 * 获取天气图片
	 * @return
	 */
	public int getWeatherImage() {
		
		//未收录的天气按-1处理，使用默认图片
		Integer image = weatherImagesHashMap.get(key);
		// A description missing from the map, such as 中雨, gives null here, becomes -1 and then the
		// default cloudy icon.
		int Drawable = image == null ? -1 : image;
		
		if(Drawable == -1) 
			Drawable = R.drawable.cloudy_day;
		
		return Drawable;
	}
	
}
