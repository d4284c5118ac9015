package in.dordetor.ecplxpressoffice.util.DragListView;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of DragListView. It holds the rows' items in mItemList, which DragListView
 * reorders as rows are dragged, and lets each row's grab handle start the drag.
 */
public abstract class DragItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List mItemList = new ArrayList();
    ItemTouchHelper mDragHelper;

    public void setItemList(List itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Binds the drag state: a recycled row that was lifted for a drag is shown normally again.
     */
    public void onBindViewHolder(DragItemViewHolder holder, int position) {
        holder.itemView.setAlpha(1f);
    }

    public abstract class DragItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * With dragOnLongPress a long press on the grab handle starts the drag; otherwise touching
         * the handle does, and a long press on the row goes to onItemLongClicked.
         */
        public DragItemViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            View grabView = itemView.findViewById(handleResId);
            if (dragOnLongPress) {
                grabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                grabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                        }
                        return false;
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClicked(v);
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
        }

        private void startDrag() {
            if (mDragHelper != null) {
                mDragHelper.startDrag(this);
            }
        }

        public abstract void onItemClicked(View view);

        public abstract boolean onItemLongClicked(View view);
    }
}
