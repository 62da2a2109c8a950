package Models;

import android.os.Environment;

import java.io.Serializable;

/** A story: a video or an image, with its source (a URL, or the path of its saved copy). */
public class Story implements Serializable {
    public String id;
    public String source;
    public boolean isVideo;

    public String getDownloadPath() {
        return downloadPath(id, isVideo);
    }

    /** Where the saved copy of a story lives: facebooKStories/<id>.mp4 or .jpg on external storage. */
    public static String downloadPath(String id, boolean isVideo) {
        return Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/" + id
                + (isVideo ? ".mp4" : ".jpg");
    }
}
