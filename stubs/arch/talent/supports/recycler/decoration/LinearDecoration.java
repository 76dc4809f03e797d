// Stand-in for arch.talent.supports (the permission library's support part): a RecyclerView
// decoration that leaves a gap of `size` after each row, plus an extra gap before the row at the
// header position, painted in `color`. Orientation 1 = vertical, 0 = horizontal.
package arch.talent.supports.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final int size;
    private final int headerPosition;
    private final int headerSize;
    private final Paint paint = new Paint();

    private LinearDecoration(Builder builder) {
        vertical = builder.orientation == 1;
        size = builder.size;
        headerPosition = builder.headerPosition;
        headerSize = builder.headerSize;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int before = parent.getChildAdapterPosition(view) == headerPosition ? headerSize : 0;
        if (vertical) {
            outRect.set(0, before, 0, size);
        } else {
            outRect.set(before, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int before = parent.getChildAdapterPosition(child) == headerPosition ? headerSize : 0;
            if (vertical) {
                canvas.drawRect(child.getLeft(), child.getTop() - before, child.getRight(), child.getTop(), paint);
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getLeft() - before, child.getTop(), child.getLeft(), child.getBottom(), paint);
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private final int orientation;
        private int size;
        private int color;
        private int headerPosition = -1;
        private int headerSize;

        public Builder(int orientation) {
            this.orientation = orientation;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** An extra gap of `size` pixels before the row at `position`. */
        public Builder header(int position, int size) {
            headerPosition = position;
            headerSize = size;
            return this;
        }

        public LinearDecoration build() {
            return new LinearDecoration(this);
        }
    }
}
