/*
 * Carries an app's title, package name, version name and icon link between Android components as a
 * Parcelable, and marks title and icon for Gson.
 */
package com.syvovio.mscreensynergy.basedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public final class OnekeyApp implements Parcelable {
		  /**
		   * apk的名字
		   * */
		  @Expose
		  private String apktitle;
		  /**
		   * apk的包名
		   * */
		  private String apkpkgname;
		  /**
		   * apk的版本名字
		   * */
		  private String apkvername;
		  /**
		   * apk的图标的网络连接
		   * */
		  @Expose
		  private String icon = null;

		  public OnekeyApp() {
		  }

		  /**
		   * Reads the four strings in the same order that writeToParcel writes them; changing one
		   * order without the other puts values in the wrong fields.
		   */
		  public OnekeyApp(Parcel in) {
		    apktitle = in.readString();
		    apkpkgname = in.readString();
		    apkvername = in.readString();
		    icon = in.readString();
		  }

		  /**
		   * Returns the icon field, which stays null until a setter or parcel fills it.
		   */
		  public String getApkicon() {
		    return icon;
		  }

		  public void setApkicon(String icon) {
		    this.icon = icon;
		  }

		  public String getApktitle() {
		    return apktitle;
		  }

		  public void setApktitle(String apktitle) {
		    this.apktitle = apktitle;
		  }

		  public String getApkpkgname() {
		    return apkpkgname;
		  }

		  public void setApkpkgname(String apkpkgname) {
		    this.apkpkgname = apkpkgname;
		  }

		  public String getApkvername() {
		    return apkvername;
		  }

		  public void setApkvername(String apkvername) {
		    this.apkvername = apkvername;
		  }
		  /**
		   * Android finds this field by name to rebuild objects from a Parcel, so it must stay
		   * public, static and named CREATOR.
		   */
		  public static final Creator<OnekeyApp> CREATOR = new Creator<OnekeyApp>() {
		    @Override
		    public OnekeyApp createFromParcel(Parcel in) {
		      return new OnekeyApp(in);
		    }

		    @Override
		    public OnekeyApp[] newArray(int size) {
		      return new OnekeyApp[size];
		    }
		  };

		  @Override
		  public int describeContents() {
		    // Zero because no file descriptors are written into the parcel.
		    return 0;
		  }

		  @Override
		  public void writeToParcel(Parcel out, int flag) {
		    out.writeString(apktitle);
		    out.writeString(apkpkgname);
		    out.writeString(apkvername);
		    out.writeString(icon);

		  }
	}
