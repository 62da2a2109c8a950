package fragments;

import Models.Story;

import java.util.List;

/** The Images tab: the stories that are not videos, in the same grid as video_fragment. */
public class images_fragment extends video_fragment {

    public static images_fragment newInstance(List<Story> stories, boolean allowDownload, boolean allowDelete) {
        return withArguments(new images_fragment(), stories, allowDownload, allowDelete);
    }

    @Override
    boolean shows(Story story) {
        return !story.isVideo;
    }
}
