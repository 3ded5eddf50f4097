/*
 * Adds vertical spacing to RecyclerView items through getItemOffsets: TOP and MIDDLE put the
 * spacing above an item, and BOTTOM puts it below. rowCount limits the spacing to the first
 * rowCount adapter positions, and UNSPECIFIED applies it to every item.
 */
package com.zallavio.chengjiao.comment;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    public static final int UNSPECIFIED = -1;
    private int spacing;
    private int rowCount = UNSPECIFIED;
    /**
     * Read each time offsets are computed, so changes from setDirection and setRowCount apply the
     * next time that happens.
     */
    private SpaceDecoration.Direction direction;

    public enum Direction {
        MIDDLE , TOP , BOTTOM;
    }

    public SpaceDecoration(int space){
        this(space, UNSPECIFIED, Direction.TOP);
    }

    public SpaceDecoration(int space, SpaceDecoration.Direction  direction){
        this(space,UNSPECIFIED, direction);
    }

    /**
     * Note the argument order, rowCount before space, which is the reverse of the three-argument
     * constructor.
     */
    public SpaceDecoration(int rowCount, int space) {
        this(space, rowCount, Direction.TOP);
    }

    public SpaceDecoration(int space, int rowCount, Direction direction) {
        this.spacing = space;
        this.rowCount = rowCount;
        this.direction = direction;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View v, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        // With rowCount 3, positions 0 to 2 get spacing and position 3 onward gets none;
        // UNSPECIFIED skips the limit.
        if (position < rowCount || rowCount == UNSPECIFIED){
            if (direction == Direction.TOP || direction == Direction.MIDDLE){
                // MIDDLE leaves the first item without top spacing
                if (direction == Direction.MIDDLE && position == 0)
                    return;
                outRect.top = spacing;
            }
            else if (direction == Direction.BOTTOM){
                outRect.bottom = spacing;
            }
        }
    }

}
