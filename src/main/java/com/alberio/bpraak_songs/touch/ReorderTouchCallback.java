package com.alberio.bpraak_songs.touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Class to handle drag and swipe on the list
 */
public class ReorderTouchCallback extends ItemTouchHelper.Callback {
    private final ReorderListener listener;

    public ReorderTouchCallback(ReorderListener listener) {
        this.listener = listener;
    }

    /**
     * Tell the infra what I can do
     * @return true if long presses are support
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on a row starts dragging it.
        return true;
    }

    /**
     * Configure the drag and swipe directions per touch event and view
     *
     * @param recyclerView the active recyclerView
     * @param viewHolder the individual view holding a particular data item
     * @return flags denoting drag on UP and DOWN and swipe on START and END
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    /**
     * Allow swiping items
     * @return true for support
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     * Part of the interaction contract that gets called on swipe
     *
     * @param instanceView the instance view of a single UI item
     * @param direction union of flags that define a view direction (UP / DOWN / LEFT / RIGHT)
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder instanceView, int direction) {
        // The position comes from instanceView.getAdapterPosition() and is passed on unchecked. The listener must
        // tolerate any value it gets.
        listener.onItemSwiped(direction, instanceView.getAdapterPosition());
    }

    /**
     * Part of the interaction contract that gets called on move
     *
     * @param fromView the instance view where the swipe started
     * @param toView the instance view where the swipe ended
     * @return if the move was complete
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromView, RecyclerView.ViewHolder toView) {
        // This always returns true, so every move is reported as done. The listener has to reorder
        // its own data to match.
        listener.onItemMoved(fromView.getAdapterPosition(), toView.getAdapterPosition());
        return true;
    }

    public interface ReorderListener {
        void onItemSwiped(int direction, int position);
        void onItemMoved(int fromPosition, int toPosition);
    }
}
