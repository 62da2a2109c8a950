package utils;

import Models.Story;

import android.app.Activity;
import android.util.Log;

import interfaces.onReadyLisetener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Saves stories to their download paths, tells whether a saved copy exists, and deletes it. */
public class savemanager {

    public static boolean isVideoDownloaded(String id) {
        return new File(Story.downloadPath(id, true)).exists();
    }

    public static boolean isImageDownloaded(String id) {
        return new File(Story.downloadPath(id, false)).exists();
    }

    /** Copies url to path off the UI thread, then calls onReady(path) on the activity's UI thread. */
    public static void saveVideo(String url, String path, Activity activity, onReadyLisetener listener) {
        save(url, path, () -> activity.runOnUiThread(() -> listener.onReady(path)));
    }

    /** Copies url to path off the UI thread, then calls onReady(path) from that worker thread. */
    public static void saveImage(String url, String path, Activity activity, onReadyLisetener listener) {
        save(url, path, () -> listener.onReady(path));
    }

    // A failed copy removes what it wrote and calls nothing, so the story stays not saved.
    private static void save(String url, String path, Runnable onSaved) {
        new Thread(() -> {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                file.delete();
                Log.e("savemanager", "Could not save " + url, e);
                return;
            }
            onSaved.run();
        }).start();
    }

    public static void delleteFile(String path) {
        new File(path).delete();
    }
}
