/*
 * Supplies a pager with two fixed pages: position 0 builds a video fragment and position 1 an
 * image fragment. Both fragments are given the same story list and the same download and delete
 * flags that the constructor stores, and the page titles follow the same 0 and 1 order.
 */
package Adapters;

import Models.Story;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragments.images_fragment;
import fragments.video_fragment;

import java.util.List;

public class SectionAdapter2 extends FragmentStatePagerAdapter {
    boolean allowDownload, allowDelete;

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return video_fragment.newInstance(stories, allowDownload, allowDelete);

        } else if (i == 1) {
            return images_fragment.newInstance(stories, allowDownload, allowDelete);
        } else {
            return null;
        }
    }

    public SectionAdapter2(@NonNull FragmentManager fm, List<Story> stories, boolean allowDownload, boolean allowDelete) {
        super(fm);
        this.allowDownload = allowDownload;
        this.allowDelete = allowDelete;
        this.stories = stories;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so the pager asks getItem and getPageTitle only for positions
        // 0 and 1; the null and empty-title branches are reached only if this count grows.
        return 2;
    }

    List<Story> stories;

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Videos";
            case 1:
                return "Images";
            default:
                return "";
        }
    }
}
