/*
 * Checks, under Robolectric, two rules of the paged adapters: appending a page reports an
 * insertion exactly where the new items land, and a fresh posts or playlists adapter shows no
 * loading row and counts no items. Every observed adapter writes into one shared buffer, so the
 * order in which adapters are created and appended fixes the expected text.
 */
package com.meldabex.vfv.views;

import android.support.v7.widget.RecyclerView;

import com.meldabex.vfv.data.model.FacebookItem;
import com.meldabex.vfv.data.model.PlaylistItem;
import com.meldabex.vfv.data.model.Post;
import com.meldabex.vfv.views.adapters.InstagramAdapter;
import com.meldabex.vfv.views.adapters.PlaylistsAdapter;
import com.meldabex.vfv.views.adapters.PostsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules of the paged lists' adapters that every section's paging rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /**
     * Holds each range insertion from any observed adapter as "start+count " in arrival order.
     * JUnit builds a new test object per test, so each test starts with an empty buffer.
     */
    final StringBuilder inserted = new StringBuilder();

    <A extends RecyclerView.Adapter<?>> A observed(A adapter) {
        // Only range insertions are recorded. Other notifications fall to the observer's default
        // no-ops, so an adapter that only called notifyDataSetChanged would leave nothing here and
        // fail the check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.append(start).append('+').append(count).append(' ');
            }
        });
        return adapter;
    }

    @Test
    public void aPageIsAnnouncedWhereItLands() {
        PostsAdapter posts = observed(new PostsAdapter(RuntimeEnvironment.getApplication()));
        posts.appendPosts(Arrays.asList(new Post(), new Post()));
        posts.appendPosts(Arrays.asList(new Post(), new Post()));
        PlaylistsAdapter playlists = observed(new PlaylistsAdapter(RuntimeEnvironment.getApplication()));
        playlists.appendPlaylists(Arrays.asList(new PlaylistItem(), new PlaylistItem()));
        playlists.appendPlaylists(Arrays.asList(new PlaylistItem(), new PlaylistItem()));
        InstagramAdapter media = observed(new InstagramAdapter(RuntimeEnvironment.getApplication()));
        media.addItems(Arrays.asList(new FacebookItem(), new FacebookItem()));
        media.addItems(Arrays.asList(new FacebookItem(), new FacebookItem()));
        // Each adapter starts empty, so its first pair lands at 0 and its second at 2. That gives
        // "0+2 2+2" once per adapter, three times in creation order. Re-announcing from 0, or
        // reporting another count, changes the string.
        assertEquals("0+2 2+2 0+2 2+2 0+2 2+2 ", inserted.toString());
    }

    @Test
    public void anEmptyListGetsNoLoadingRow() {
        PostsAdapter posts = new PostsAdapter(RuntimeEnvironment.getApplication());
        assertFalse(posts.showLoading());
        PlaylistsAdapter playlists = new PlaylistsAdapter(RuntimeEnvironment.getApplication());
        assertFalse(playlists.showLoading());
        // A zero sum confirms that neither empty adapter adds any row, not even a loading one.
        assertEquals(0, posts.getItemCount() + playlists.getItemCount());
    }
}
