package com.syvovio.mscreensynergy.data.music;

/**
 * Where one grid cell sits: on the top or bottom row, at the left or right edge.
 */
public class GridItemPosition {
    private boolean topRow;
    private boolean bottomRow;
    private boolean leftEdge;
    private boolean rightEdge;

    public boolean isTopRow() {
        return topRow;
    }

    public void setTopRow(boolean topRow) {
        this.topRow = topRow;
    }

    public void setBottomRow(boolean bottomRow) {
        this.bottomRow = bottomRow;
    }

    public boolean isLeftEdge() {
        return leftEdge;
    }

    public void setLeftEdge(boolean leftEdge) {
        this.leftEdge = leftEdge;
    }

    public boolean isRightEdge() {
        return rightEdge;
    }

    public void setRightEdge(boolean rightEdge) {
        this.rightEdge = rightEdge;
    }
}
