/*
 * Checks the two tabs end to end in Robolectric. The tests cover how stories are split between
 * tabs, how the icons and popup menu depend on whether a saved copy exists, saving through a file:
 * URL and a failing HTTP server, deleting, opening the viewers, and sharing. A story counts as
 * saved when a file exists at its download path, so saved() creates that file before launch.
 * Background saves are awaited by polling the main looper with waitFor.
 */
package com.story.downloadstoryforfacebook;

import static com.story.downloadstoryforfacebook.StartApp.ids;
import static com.story.downloadstoryforfacebook.StartApp.launch;
import static com.story.downloadstoryforfacebook.StartApp.story;
import static com.story.downloadstoryforfacebook.StartApp.tab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.storyAdapter;
import Models.Story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {
    /**
     * Shared stories whose ids and isVideo flags drive the tab split; their sources only appear in
     * extras and assertions.
     */
    static final Story V1 = story("v1", "file:///v1.mp4", true);
    static final Story V2 = story("v2", "file:///v2.mp4", true);
    static final Story I1 = story("i1", "file:///i1.jpg", false);

    /**
     * Writes a one-byte file at the story's download path, so the isVideoDownloaded and
     * isImageDownloaded checks find it. The content is never read, and mkdirs creates
     * facebooKStories if it is absent.
     */
    static File saved(Story story) throws Exception {
        File file = new File(story.getDownloadPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        return file;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out; these grids
     * hold at most three items.
     */
    static View item(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static int visibility(RecyclerView grid, int position, int id) {
        return item(grid, position).findViewById(id).getVisibility();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds. Each round idles the main looper so work
     * posted through runOnUiThread can run. The final assert fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicking the option view opens a popup menu. The ids come back in menu order, which the
     * tests compare exactly.
     */
    static int[] menuIds(RecyclerView grid, int position) {
        item(grid, position).findViewById(R.id.option).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        int[] ids = new int[menu.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = menu.getItem(i).getItemId();
        }
        return ids;
    }

    /**
     * Each call takes the next started activity off the application's queue, so two calls never
     * see the same Intent.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachTabListsItsOwnStories() throws Exception {
        // V2 has a copy before launch and V1 does not, so only v1 keeps its download icon.
        // Launching V1, I1, V2 gives "v1 v2" and "i1", because the filter keeps the input order.
        saved(V2);
        StoryActivity activity = launch(false, V1, I1, V2);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Images", pager.getAdapter().getPageTitle(1));
        RecyclerView videos = tab(activity, 0);
        RecyclerView images = tab(activity, 1);
        assertEquals("v1 v2", ids(videos));
        assertEquals("i1", ids(images));
        assertEquals(View.VISIBLE, visibility(videos, 0, R.id.play));
        assertEquals(View.GONE, visibility(images, 0, R.id.play));
        assertEquals(View.VISIBLE, visibility(videos, 0, R.id.download));
        assertEquals(View.GONE, visibility(videos, 1, R.id.download));
    }

    @Test
    public void downloadIconSavesVideoAndImage() throws Exception {
        // A temp file as the source: its file: URI is readable by URL.openStream, and its bytes
        // can be checked after the copy.
        File source = File.createTempFile("story", ".bin");
        Files.write(source.toPath(), new byte[] {7, 8, 9});
        Story video = story("v1", source.toURI().toString(), true);
        StoryActivity activity = launch(false, video, story("i1", video.source, false));
        RecyclerView videos = tab(activity, 0);
        RecyclerView images = tab(activity, 1);
        storyAdapter adapter = (storyAdapter) videos.getAdapter();
        // With download turned off on the adapter, a click must write nothing, and the half-second
        // sleep gives any worker thread time to write.
        adapter.allowDownload = false;
        item(videos, 0).findViewById(R.id.download).performClick();
        Thread.sleep(500);
        assertFalse(new File(video.getDownloadPath()).exists());
        adapter.allowDownload = true;

        item(videos, 0).findViewById(R.id.download).performClick();
        // The icon hides only after the save finishes. The assertions below show that the video's
        // source now points at the saved copy and that this copy holds the same bytes.
        waitFor(() -> visibility(videos, 0, R.id.download) == View.GONE);
        assertEquals(video.getDownloadPath(), video.source);
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(new File(video.source).toPath()));

        // The image reuses the same temp source, and its save ends with the "Image saved" toast.
        item(images, 0).findViewById(R.id.download).performClick();
        waitFor(() -> visibility(images, 0, R.id.download) == View.GONE);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCopyLeavesStoryNotSaved() throws Exception {
        // Port 0 picks a free port. The server answers 500, so openStream throws an IOException,
        // save deletes the partial file and skips its callback, and no toast appears.
        try (ServerSocket server = new ServerSocket(0)) {
            Story image = story("i1", "http://localhost:" + server.getLocalPort() + "/i1.jpg", false);
            RecyclerView images = tab(launch(false, image), 1);
            item(images, 0).findViewById(R.id.download).performClick();
            try (Socket client = server.accept(); OutputStream out = client.getOutputStream()) {
                // Reads the request before replying, so the reply arrives after the client has
                // sent its request.
                client.getInputStream().read(new byte[1024]);
                out.write("HTTP/1.1 500 Server Error\r\n\r\n".getBytes());
            }
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(image.getDownloadPath()).exists());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuFollowsSavedStateAndDeleteRemovesItem() throws Exception {
        // Only i2 has a copy. Unsaved stories offer download and view, saved ones offer view and
        // share, and delete is added only when the activity allows it.
        Story i2 = story("i2", "file:///i2.jpg", false);
        File copy = saved(i2);
        RecyclerView images = tab(launch(false, I1, i2), 1);
        assertArrayEquals(new int[] {R.id.download, R.id.view}, menuIds(images, 0));
        assertArrayEquals(new int[] {R.id.view, R.id.share}, menuIds(images, 1));

        images = tab(launch(true, I1, i2), 1);
        assertArrayEquals(new int[] {R.id.view, R.id.share, R.id.delete}, menuIds(images, 1));
        // Fires the delete item of the menu just opened for i2. The copy goes, a toast confirms
        // it, and i2 leaves the grid's list.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        assertFalse(copy.exists());
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("i1", ids(images));
    }

    @Test
    public void tapOpensTheViewers() throws Exception {
        // A real 20 by 20 PNG, so Glide can decode it and set a drawable.
        File png = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Story image = story("i1", png.getPath(), false);
        saved(V2);
        StoryActivity activity = launch(false, V1, V2, image);
        item(tab(activity, 1), 0).performClick();
        Intent intent = started();
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("i1", intent.getStringExtra("id"));
        assertEquals(image.getDownloadPath(), intent.getStringExtra("savePath"));
        // Builds the viewer from the same Intent. The content view's first child is the ImageView
        // given to setContentView, and waitFor allows for Glide's background load.
        ViewGroup screen = Robolectric.buildActivity(ImageViewer.class, intent).setup().get()
                .findViewById(android.R.id.content);
        ImageView shown = (ImageView) screen.getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);

        // V2 has a copy, so the player gets "downloaded" true and plays the download path.
        item(tab(activity, 0), 1).performClick();
        intent = started();
        assertEquals(videoPlayer.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("downloaded", false));
        screen = Robolectric.buildActivity(videoPlayer.class, intent).setup().get().findViewById(android.R.id.content);
        assertEquals(V2.getDownloadPath(), shadowOf((VideoView) screen.getChildAt(0)).getVideoPath());

        // V1 has no copy, so "file" is its source. The default of true makes a missing
        // "downloaded" extra fail the check.
        item(tab(activity, 0), 0).performClick();
        intent = started();
        assertEquals(V1.source, intent.getStringExtra("file"));
        assertFalse(intent.getBooleanExtra("downloaded", true));
    }

    @Test
    public void shareSendsContentUriOfSavedCopy() throws Exception {
        // Both copies exist because share is offered only for saved stories.
        saved(V1);
        saved(I1);
        StoryActivity activity = launch(false, V1, I1);
        String[] types = {"video/*", "image/*"};
        for (int tab = 0; tab < 2; tab++) {
            // Called only to open the popup; the returned ids are ignored.
            menuIds(tab(activity, tab), 0);
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share, 0);
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(types[tab], send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.story.downloadstoryforfacebook/", uri.toString().substring(0, 45));
        }
    }
}
