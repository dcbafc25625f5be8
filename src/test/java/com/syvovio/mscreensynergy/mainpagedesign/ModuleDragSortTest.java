package com.syvovio.mscreensynergy.mainpagedesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleDragSortTest {

    @Test
    public void draggedOrderIsKeptForTheHomePage() {
        ModuleDragSort activity = Robolectric.buildActivity(ModuleDragSort.class).setup().get();
        DragSortListView list = (DragSortListView) activity.findViewById(R.id.list);
        String first = list.getItemAtPosition(0).toString();
        // room for every row, as on a tall screen
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);

        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_UP, 2);
        Finger.tap(activity.findViewById(R.id.completebtn));

        assertEquals(first, new ParseConfigUI(activity).getUISettingDataForLocal().get(2).type);
        assertTrue(activity.isFinishing());
    }

    private static void touch(DragSortListView list, int action, int position) {
        View row = list.getChildAt(position);
        list.onTouchEvent(MotionEvent.obtain(0, 0, action, row.getLeft() + 1, row.getTop() + row.getHeight() / 2, 0));
    }
}
