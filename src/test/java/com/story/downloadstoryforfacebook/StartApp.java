/*
 * Launches StoryActivity through Robolectric with a given story list and delete flag, then reaches
 * into each tab's grid. StoryActivityTest imports these helpers statically. launch must run first,
 * because tab and ids read the fragments and adapters that it lays out.
 */
package com.story.downloadstoryforfacebook;

import static org.robolectric.Shadows.shadowOf;

import Adapters.storyAdapter;
import Models.Story;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: launches StoryActivity with two videos and an
 * image in its Intent and prints what each tab lists. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StoryActivity activity = launch(true,
                story("v1", "https://localhost/v1.mp4", true),
                story("v2", "https://localhost/v2.mp4", true),
                story("i1", "https://localhost/i1.jpg", false));
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The page title and the ids of one tab, for example "Videos: v1 v2" for the three
            // stories above.
            System.out.println(pager.getAdapter().getPageTitle(i) + ": " + ids(tab(activity, i)));
        }
    }

    static String ids(RecyclerView grid) {
        StringBuilder ids = new StringBuilder();
        // Reads the adapter's public list field, so the ids reflect any change made to that list,
        // such as a delete.
        for (Story story : ((storyAdapter) grid.getAdapter()).list) {
            ids.append(story.id).append(' ');
        }
        // trim drops the trailing space: "v1 v2 " becomes "v1 v2", and an empty tab gives "".
        return ids.toString().trim();
    }

    static Story story(String id, String source, boolean isVideo) {
        Story story = new Story();
        story.id = id;
        story.source = source;
        story.isVideo = isVideo;
        return story;
    }

    static StoryActivity launch(boolean allowDelete, Story... stories) {
        // Copied into an ArrayList so the extra has a Serializable static type and StoryActivity
        // can read it back as a List. Download is always allowed here, and only the delete flag
        // varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class)
                .putExtra("stories", new ArrayList<>(Arrays.asList(stories)))
                .putExtra("allowDownload", true)
                .putExtra("allowDelete", allowDelete);
        StoryActivity activity = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the pager's fragments and their grids exist
        // before anything reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The grid of tab 0 (Videos) or 1 (Images). */
    static RecyclerView tab(StoryActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment for that page, and its view is the RecyclerView
        // built in video_fragment.onCreateView.
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
