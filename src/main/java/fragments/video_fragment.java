/*
 * Builds a fragment whose arguments hold only the stories its shows() test accepts, plus the two
 * flags. images_fragment shares withArguments and onCreateView and only flips that test, so both
 * tabs are built and drawn by the same code. Creation and drawing are split: newInstance filters
 * once and stores the result in the Bundle, and onCreateView later reads it back into a
 * three-column grid.
 */
package fragments;

import Adapters.storyAdapter;
import Models.Story;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The Videos tab: a grid of the videos among the stories it is given. images_fragment shows the rest. */
public class video_fragment extends Fragment {

    public static video_fragment newInstance(List<Story> stories, boolean allowDownload, boolean allowDelete) {
        return withArguments(new video_fragment(), stories, allowDownload, allowDelete);
    }

    /**
     * shows() is called on the fragment passed in, so a subclass's override decides what is kept,
     * and the input order is kept. For example, v1 (video), i1 (image) and v2 (video) give [v1,
     * v2] here and [i1] for images_fragment. An empty list still stores an empty list, while a
     * null list throws at the loop.
     */
    static <T extends video_fragment> T withArguments(T fragment, List<Story> stories, boolean allowDownload,
                                                     boolean allowDelete) {
        // Declared as ArrayList so putSerializable accepts it.
        ArrayList<Story> own = new ArrayList<>();
        for (Story story : stories) {
            if (fragment.shows(story)) {
                own.add(story);
            }
        }
        Bundle args = new Bundle();
        args.putSerializable("stories", own);
        args.putBoolean("allowDownload", allowDownload);
        args.putBoolean("allowDelete", allowDelete);
        fragment.setArguments(args);
        return fragment;
    }

    boolean shows(Story story) {
        return story.isVideo;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if setArguments never ran, so instances must come from
        // newInstance.
        Bundle args = requireArguments();
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        grid.setAdapter(new storyAdapter((List<Story>) args.getSerializable("stories"), getActivity(),
                args.getBoolean("allowDownload"), args.getBoolean("allowDelete")));
        return grid;
    }
}
