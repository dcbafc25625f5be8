/*
 * Carries one app's entry as an IppAppInfo extended with a detail text, a type, a size and an
 * icon, and lets it travel between Android components as a Parcelable. writeToParcel writes the
 * parent's fields, then detail, type, size and the icon as a Base64 string. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together. An icon that is not already a bitmap is first drawn into one by toBitmap.
 */
package com.syvovio.mscreensynergy.data.app.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvovio.chiq3.data.IppAppInfo;
import com.syvovio.mscreensynergy.util.CommonUtil;

public class AppItem extends IppAppInfo implements Parcelable {

    private String detail;// 详情

    private Drawable icon;// 图标

    private int size;// 大小

    private String type;// App类型

    public AppItem() {
    }

    public AppItem(IppAppInfo appInfo) {
        super(appInfo);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. A null icon string, or one
     * that fails to decode to a bitmap, leaves icon null.
     */
    protected AppItem(Parcel in) {
        super(in);
        detail = in.readString();
        type = in.readString();
        size = in.readInt();
        String iconBase64 = in.readString();
        if (iconBase64 != null) {
            Bitmap bitmap = CommonUtil.decodeBase64Bitmap(iconBase64);
            if (bitmap != null) {
                icon = new BitmapDrawable(bitmap);
            }
        }
    }

    /**
     * Required by Parcelable: Android uses it to rebuild AppItem instances and arrays from a
     * Parcel.
     */
    public static final Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };

    public String getDetail() {
        return detail;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(detail);
        dest.writeString(type);
        dest.writeInt(size);
        // The icon is drawn to a bitmap when needed, since only a bitmap can be encoded to Base64.
        if (icon != null) {
            dest.writeString(CommonUtil.bitmapToBase64(toBitmap(icon)));
        } else {
            // the reader always expects an icon string, null when there is none
            dest.writeString(null);
        }
    }

    /**
     * Returns the drawable's own bitmap when it has one. Otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap of its intrinsic size, then restores the previous bounds so the
     * drawable's placement elsewhere is unchanged.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a plain color, reports -1, and a bitmap
        // needs positive sides. So -1 becomes 1, which yields a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
