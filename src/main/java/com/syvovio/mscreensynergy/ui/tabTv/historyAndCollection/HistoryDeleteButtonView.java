/*
 * Draws a list row's action button from three pre-rendered bitmaps and reveals a red delete state
 * from the right edge, by a width the owning list sets. onLayout rebuilds the bitmaps whenever the
 * size changes, using the current view size, the shared originalText and the enabled flag. onDraw
 * then picks or combines bitmaps based on redBitmapWidth. It never calls super.onDraw, so the
 * Button's own text is not drawn. HistoryListview drives the reveal through setmRedBitmapWidth
 * followed by an invalidate.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.util.CommonUtil;

public class HistoryDeleteButtonView extends Button {

    private final static String DELETE_LABEL = "删除";
    /**
     * Static and reassigned by every constructor from that context's density, so all instances
     * share the last computed pixel values.
     */
    private static int STROKE_WIDTH ;
    private static int CORNER_RADIUS ;
    private RectF bounds;
    private Bitmap normalBitmap;
    private Bitmap whiteBitmap;
    private Bitmap redBitmap;
    private Paint paint;
    private boolean enabled = true;
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixels of the red state shown, counted from the right edge; 0 shows the normal bitmap, and
     * any value at or above viewWidth shows the full red bitmap.
     */
    private int redBitmapWidth = 0;

    /**
     * Static, so one label is shared by every instance; it is read only when the bitmaps are
     * rebuilt, so a change shows after the next layout that reports a change.
     */
    private static String originalText ="";

    public static String getOriginalText() {
        return originalText;
    }

    public static void setOriginalText(String originalText) {
        HistoryDeleteButtonView.originalText = originalText;
    }

    public void setmViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getmViewWidth() {

        return viewWidth;
    }

    public void setmRedBitmapWidth(int redBitmapWidth) {
        this.redBitmapWidth = redBitmapWidth;
    }

    public int getmRedBitmapWidth() {

        return redBitmapWidth;
    }

    public HistoryDeleteButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CORNER_RADIUS = (int) CommonUtil.dpToPx(context, 5.0F);
        STROKE_WIDTH = (int) CommonUtil.dpToPx(context, 1.0F);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.history_list_small_text));
        paint.setAntiAlias(true);

    }

    private void drawButtonBitmaps() {
        // Insets the rectangle by the stroke width so the outline drawn later stays inside the
        // bitmap.
        bounds = new RectF(STROKE_WIDTH, STROKE_WIDTH, viewWidth - STROKE_WIDTH, viewHeight - STROKE_WIDTH);
        //创建文本绘制参数
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Vertically centres the text, since the metric top is negative and bottom positive: with
        // bounds top 1, bottom 41, metric top -20 and bottom 5 the baseline is (1 + 41 - 5 + 20) /
        // 2 = 28.5.
        float baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

        //创建三种不同状态的按钮图片
        whiteBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        redBitmap = Bitmap.createBitmap(viewWidth,viewHeight,Bitmap.Config.ARGB_8888);
        normalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        //绘制图形
        Canvas whiteCanvas = new Canvas(whiteBitmap);
        Canvas redCanvas = new Canvas(redBitmap);
        Canvas normalCanvas = new Canvas(normalBitmap);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.white));
        whiteCanvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
        normalCanvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
        paint.setColor(getResources().getColor(R.color.app_button_red));
        redCanvas.drawRoundRect(bounds,CORNER_RADIUS,CORNER_RADIUS,paint);

        // Outline pass: the normal and white bitmaps use the enabled or disabled colour, while the
        // red bitmap always gets the red outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        setPaintColorRed(paint);
        whiteCanvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
        normalCanvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
        paint.setColor(getResources().getColor(R.color.app_button_red));
        redCanvas.drawRoundRect(bounds,CORNER_RADIUS,CORNER_RADIUS,paint);

        // Text pass: the normal bitmap shows originalText and the white bitmap the delete label,
        // both in the enabled or disabled colour; the red bitmap is refilled red and gets the
        // delete label in white.
        paint.setStyle(Paint.Style.FILL);
        setPaintColorRed(paint);
        normalCanvas.drawText(getOriginalText(), bounds.centerX(), baseline, paint);

        whiteCanvas.drawText(DELETE_LABEL, bounds.centerX(), baseline, paint);

        paint.setColor(getResources().getColor(R.color.app_button_red));
        redCanvas.drawRoundRect(bounds,CORNER_RADIUS,CORNER_RADIUS,paint);
        paint.setColor(getResources().getColor(R.color.white));
        redCanvas.drawText(DELETE_LABEL, bounds.centerX(), baseline, paint);

    }

    private void setPaintColorRed(Paint paint) {
        paint.setColor(enabled ? getResources().getColor(R.color.app_button_red) : getResources().getColor(R.color.app_button_disable));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the bitmaps only when size or position changed; until the first such layout the
        // bitmap fields are null.
        if (changed) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            setmViewWidth(viewWidth);
            drawButtonBitmaps();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap showBitmap = null;
        int redBitmapWidth = getmRedBitmapWidth();
        if(redBitmapWidth == 0) {
            showBitmap = normalBitmap;
        }else {
            // Partial reveal: draw the white delete bitmap as the base, then clip to the rightmost
            // redBitmapWidth pixels so only that strip of the red bitmap is painted; with
            // viewWidth 100 and width 30 the red covers x 70 to 100.
            if(redBitmapWidth < viewWidth) {
                canvas.drawBitmap(whiteBitmap, 0, 0, null);
                canvas.clipRect(viewWidth-redBitmapWidth, 0, viewWidth, viewHeight);
            }
            showBitmap = redBitmap;
        }
        canvas.drawBitmap(showBitmap, 0, 0, null);
    }

    /**
     * Only stores the flag; the colours change when drawButtonBitmaps next runs from onLayout.
     */
    public void setEableFirstFun(boolean enabled) {
        this.enabled = enabled;
    }

}
