package com.alberio.bpraak_songs.touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

/**
 * Class to handle drag and swipe on the list
 */
public class ReorderTouchCallback extends f.f_2 {
    private final ReorderListener listener;

    public ReorderTouchCallback(ReorderListener listener) {
        this.listener = listener;
    }

    /**
     * Tell the infra what I can do
     * @return true if long presses are support
     */
    @Override
    public boolean b() {
        // Returning false means a long press does not start a drag.
        return false;
    }

    /**
     * Configure the drag and swipe directions per touch event and view
     *
     * @param recyclerView the active recyclerView
     * @param viewHolder the individual view holding a particular data item
     * @return flags denoting drag on UP and DOWN (3) and swipe on START and END (48)
     */
    @Override
    public int c(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        // Drag flags 3 = 1 + 2 (UP and DOWN); swipe flags 48 = 16 + 32 (START and END).
        return f.f_2.d(3, 48);
    }

    /**
     * Allow swiping items
     * @return true for support
     */
    @Override
    public boolean c() {
        return true;
    }

    /**
     * Part of the interaction contract that gets called on swipe
     *
     * @param instanceView the instance view of a single UI item
     * @param direction union of flags that define a view direction (UP / DOWN / LEFT / RIGHT)
     */
    @Override
    public void b(RecyclerView.d0 instanceView, int direction) {
        // The position comes from instanceView.f() and is passed on unchecked. The listener must
        // tolerate any value it gets.
        listener.onItemSwiped(direction, instanceView.f());
    }

    /**
     * Part of the interaction contract that gets called on move
     *
     * @param fromView the instance view where the swipe started
     * @param toView the instance view where the swipe ended
     * @return if the move was complete
     */
    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.d0 fromView, RecyclerView.d0 toView) {
        // This always returns true, so every move is reported as done. The listener has to reorder
        // its own data to match.
        listener.onItemMoved(fromView.f(), toView.f());
        return true;
    }

    public interface ReorderListener {
        void onItemSwiped(int direction, int position);
        void onItemMoved(int fromPosition, int toPosition);
    }
}
