package com.story.downloadstoryforfacebook;

import Adapters.SectionAdapter2;
import Models.Story;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** The start: the Videos and Images tabs of the stories in the Intent. */
public class StoryActivity extends FragmentActivity {
    /** Set when a story is opened: an ad is due on the next resume. Ads are not part of this build. */
    public static boolean showInterOnResume;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        Intent intent = getIntent();
        List<Story> stories = (List<Story>) intent.getSerializableExtra("stories");
        if (stories == null) {
            stories = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new SectionAdapter2(getSupportFragmentManager(), stories,
                intent.getBooleanExtra("allowDownload", false), intent.getBooleanExtra("allowDelete", false)));
    }
}
