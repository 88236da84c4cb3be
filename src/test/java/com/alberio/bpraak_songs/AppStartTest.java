/*
 * Checks the launch path end to end: after the splash countdown and the start tap, MainActivity
 * lists four songs, first Morning Light and last Last Lantern.
 */
package com.alberio.bpraak_songs;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class AppStartTest extends AppHarness {
    @Test
    public void splashCountdownThenStartOpensTheSongList() {
        MainActivity main = main();
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rvAudios)).getAdapter().getItemCount());
        assertEquals("Morning Light", text(row(main, 0), R.id.tvTitle));
        assertEquals("Last Lantern", text(row(main, 3), R.id.tvTitle));
    }
}
