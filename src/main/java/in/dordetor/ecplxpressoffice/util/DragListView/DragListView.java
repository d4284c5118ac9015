/*
 * Reorders a RecyclerView's rows by dragging them. An ItemTouchHelper, attached when the view is
 * built, drives a callback that does three things: it moves entries in the DragItemAdapter's item
 * list as the row passes other rows, it dims the lifted row, and it reports the start, the motion
 * and the final move to an optional DragListListener. Drags start only from the rows' grab
 * handles, which work only when the adapter is wired in through the two-argument setAdapter.
 */
package in.dordetor.ecplxpressoffice.util.DragListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list whose rows are reordered by dragging them; the adapter's item list follows each move.
 */
public class DragListView extends RecyclerView {

    /**
     * Callbacks for one drag: onItemDragStarted once when the row is lifted, onItemDragging while
     * the row is drawn under the finger, and onItemMoved once at the drop with the start and end
     * positions.
     */
    public interface DragListListener {
        void onItemMoved(int oldItemPosition, int newItemPosition);

        void onItemDragging(int itemPosition, float x, float y);

        void onItemDragStarted(int position);
    }

    private DragListListener mDragListListener;
    /**
     * Read on each getMovementFlags call, so a change applies from the next drag.
     */
    private boolean mCanDragHorizontally = true;
    private final ItemTouchHelper mTouchHelper = new ItemTouchHelper(new DragCallback());

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchHelper.attachToRecyclerView(this);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    /**
     * Hands the adapter this view's touch helper. Without it mDragHelper stays null and the
     * handles' startDrag does nothing.
     */
    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        setHasFixedSize(hasFixedItemSize);
        adapter.mDragHelper = mTouchHelper;
        setAdapter(adapter);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        private int mDragStartPosition = NO_POSITION;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDragHorizontally) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // The swipe flags are 0, so rows can't be swiped away and onSwiped has nothing to do.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // The rows' grab handles start drags.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            List items = ((DragItemAdapter) getAdapter()).mItemList;
            // Moves the entry rather than swapping it: with [A, B, C], moving from 0 to 2 removes
            // A to give [B, C], then inserts it at 2 to give [B, C, A].
            items.add(to, items.remove(from));
            getAdapter().notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // Remembered so that clearView can report the whole drag as one move instead of
                // each step that onMove took.
                mDragStartPosition = viewHolder.getAdapterPosition();
                viewHolder.itemView.setAlpha(0.7f);
                if (mDragListListener != null) {
                    mDragListListener.onItemDragStarted(mDragStartPosition);
                }
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive && mDragListListener != null) {
                mDragListListener.onItemDragging(viewHolder.getAdapterPosition(), viewHolder.itemView.getX(), viewHolder.itemView.getY());
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
            int dropPosition = viewHolder.getAdapterPosition();
            // A row dropped where it started reports nothing.
            if (mDragStartPosition != NO_POSITION && dropPosition != mDragStartPosition && mDragListListener != null) {
                mDragListListener.onItemMoved(mDragStartPosition, dropPosition);
            }
            mDragStartPosition = NO_POSITION;
        }
    }
}
