/*
 * A ListView whose rows each hold a HistoryDeleteButtonView that can be swiped left to switch its
 * click from play to delete. dispatchTouchEvent runs first on every event. On ACTION_DOWN it picks
 * the touched row, collapses any button revealed on another row, and binds the row's button to the
 * play or delete callback. On ACTION_MOVE it flags a leftward horizontal swipe, after which
 * onTouchEvent consumes the gesture and sets the button's reveal width from the finger distance.
 * The touched row, its button and its position are fields shared across these calls.
 */
package com.syvovio.mscreensynergy.ui.tabTv.historyAndCollection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.syvovio.mscreensynergy.R;

public class HistoryListview extends ListView {

    private View touchedItemView;
    private boolean isSwiping;
    private int downX;
    private int downY;
    private int moveX;
    private int moveY;
    private int touchSlop;
    private HistoryDeleteButtonView deleteButtonView;
    private LayoutInflater inflater;
    private DelClickListener delClickListener ;
    private PlayClickListener playClickListener ;
    private int touchedPosition;

    public HistoryListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        //获取删除布局
        deleteButtonView = (HistoryDeleteButtonView) inflater.inflate(R.layout.history_button,null).findViewById(R.id.history_button);
    }

    /**
     * Sets the reveal width and requests a redraw through postInvalidate;
     * HistoryDeleteButtonView.onDraw turns that width into the visible red strip.
     */
    private void updateDeleteButtonWidth(int redBitmapWidth , HistoryDeleteButtonView deleteButtonView) {
        deleteButtonView.setmRedBitmapWidth(redBitmapWidth);
        deleteButtonView.postInvalidate();
    }

    //down事件时，应该处理删除布局宽度复位的情况
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                touchedPosition = pointToPosition(downX, downY);
                // Converts the adapter position to a child index; when the touch is not on a row,
                // pointToPosition gives INVALID_POSITION and the child lookup gives null.
                View item = getChildAt(touchedPosition - getFirstVisiblePosition());

                if (deleteButtonView.getmRedBitmapWidth() > 0) {//显示状态
                    if (touchedItemView != item) {
                        //跟显示删除的item不是同一个，还原状态
                        updateDeleteButtonWidth(0,deleteButtonView);
                        // Returning false without calling super leaves this gesture unhandled by
                        // the list, so the tap only collapses the open button.
                        return false;
                    }
                    //当前的touchItem就是删除布局那个，传递down事件给删除布局，所以这个条件还是执行下面的代码

                    this.deleteButtonView = (HistoryDeleteButtonView)
                            touchedItemView.findViewById(R.id.history_button);

                    // On the row already showing red, a tap on the button now fires delete, and
                    // the width is reset right after; the listener reads touchedPosition when
                    // clicked, so it reports the latest ACTION_DOWN position.
                    deleteButtonView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(delClickListener != null) {
                                delClickListener.onDelClick(touchedPosition);
                            }
                        }
                    });

                    updateDeleteButtonWidth(0,deleteButtonView);
                } else {
                    // No button is revealed: remember this row and bind its button to play, so a
                    // plain tap plays the item.
                    touchedItemView = item;
                    if (touchedItemView != null) {
                        //拿到这个布局中的按钮
                        this.deleteButtonView = (HistoryDeleteButtonView) touchedItemView
                                .findViewById(R.id.history_button);
                        deleteButtonView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(playClickListener != null) {
                                    playClickListener.onPlayClick(touchedPosition);
                                }
                            }
                        });
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                int dx = moveX - downX;//横坐标移动的偏移量，向左为负向右为正
                int dy = moveY - downY;//纵坐标移动的偏移量
                //通过增加宽度实现的滑出隐藏的效果
                //判断ListView是横向滚动还是纵向滚动的条件
                //moveX < downX向左滑动
                //Math.abs(dx) > touchSlop向左滑动的距离大于了系统判断滚动的最小值
                //Math.abs(dy) < touchSlop向上或者向下的上拉或者下拉返回
                if (touchedItemView != null && moveX < downX && Math.abs(dx) > touchSlop
                        && Math.abs(dy) < touchSlop) {
                    // Only cleared on ACTION_UP or ACTION_CANCEL in onTouchEvent.
                    isSwiping = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    //高度按全部内容测量，使列表完整展开
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
        // with AT_MOST the ListView measures every row, so its height covers all content.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    //滑动事件处理，即增加删除布局的宽度
    //当前不是滚动状态时，交给View处理，即只处理删除布局的展开动画
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (isSwiping) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    int[] loc = new int[2];
                    touchedItemView.getLocationOnScreen(loc);
                    // Reveal width is half the leftward finger travel: a drag from x 300 to x 180
                    // gives 60 pixels.
                    int scrollX = (downX - moveX) / 2;
                    //进行参数判断，不能让删除布局的宽度无休止的累加，更不能往右偏移
                    if (scrollX < 0) {
                        // Dragging back right past the start collapses the button; isSwiping stays
                        // set, so later moves are still handled here.
                        updateDeleteButtonWidth(0,deleteButtonView);
                        return false;
                    }
                    if (scrollX > deleteButtonView.getmViewWidth()) {
                        scrollX = deleteButtonView.getmViewWidth();
                    }
                    updateDeleteButtonWidth(scrollX,deleteButtonView);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Releasing at or past full width leaves the button fully red, which the next
                // ACTION_DOWN on this row treats as the delete state.
                case MotionEvent.ACTION_UP:
                    moveX = (int) ev.getX();
                    if ((downX - moveX) / 2 < deleteButtonView.getmViewWidth()) { //没有完全展开，收起布局
                        updateDeleteButtonWidth(0,deleteButtonView);
                    }
                    isSwiping = false;
                    break;
            }
            // Every event during a swipe is consumed here, so the ListView neither scrolls nor
            // fires item clicks for it.
            return true;
        }
        return super.onTouchEvent(ev);

    }

    public void setDelButtonClickListener(DelClickListener delListener) {
        delClickListener = delListener;
    }

    public void setPlayButtonClickListener(PlayClickListener playListener) {
        playClickListener = playListener;
    }

    /**
     * Both callbacks receive the adapter position from the latest ACTION_DOWN.
     */
    interface DelClickListener {
        void onDelClick(int position);
    }

    interface PlayClickListener {
        void onPlayClick(int position);
    }
}
