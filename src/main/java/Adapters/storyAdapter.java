/*
 * Binds each Story in the list to a thumbnail row and routes the row's tap, long press, option
 * icon and download icon to openFile, showMenu and startDownloadProcess. Whether a story counts as
 * saved is asked of savemanager by id on each bind and each menu open, so the download icon and
 * the menu choice follow storage rather than a stored flag. Saving, deleting, sharing and viewing
 * a saved file all use story.getDownloadPath(). After a save the row is refreshed, and after a
 * delete it is removed, using the story's position in the list. The one-argument constructor
 * leaves activity null and allowDownload false, so startDownloadProcess returns before activity is
 * ever used.
 */
package Adapters;

import Models.Story;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.story.downloadstoryforfacebook.App;
import com.story.downloadstoryforfacebook.ImageViewer;
import com.story.downloadstoryforfacebook.R;
import com.story.downloadstoryforfacebook.StoryActivity;
import com.story.downloadstoryforfacebook.videoPlayer;

import interfaces.onReadyLisetener;

import java.io.File;
import java.util.List;

import utils.savemanager;

/**
 * Story thumbnail list. A tap opens a viewer, a long press or the option icon opens a menu, and
 * the download icon saves the file when allowDownload is set.
 */
public class storyAdapter extends RecyclerView.Adapter<storyAdapter.MyViewHolder> {
    public boolean fileTypeCheck = false;
    /**
     * Gates startDownloadProcess; when false, both the download icon and the menu's download item
     * do nothing.
     */
    public boolean allowDownload = false;
    /**
     * In showMenu, picks file_menu3 over file_menu2 for stories that are already saved.
     */
    public boolean allowDelete = false;
    /**
     * Holds the caller's list by reference, so delete removes the story from the caller's list as
     * well.
     */
    public List<Story> list;

    // constructor
    public storyAdapter(List<Story> list) {
        this.list = list;
    }

    /**
     * Passed to saveVideo and used to post the image-save callback onto the UI thread.
     */
    Activity activity;

    public storyAdapter(List<Story> list, Activity activity, boolean allowDownload, boolean allowDelete) {
        this.list = list;
        this.activity = activity;
        this.allowDownload = allowDownload;
        this.allowDelete = allowDelete;
    }

    @NonNull
    @Override

    public storyAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The story is final so the listeners below can capture it; each rebind replaces them with
        // listeners for the story at the new position.
        final Story story = list.get(position);
        // Loads from story.source, which for videos is switched to the local file once saveVideo
        // reports back. The image is centre-cropped first, then given 15-pixel rounded corners.
        Glide.with(App.c()).load(story.source).transform(new CenterCrop(), new RoundedCorners(15)).into(holder.thumb);


        if (story.isVideo) {
            holder.play.setVisibility(View.VISIBLE);
        } else {
            holder.play.setVisibility(View.GONE);
        }


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(story);
            }
        });
        holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showMenu(story, view);
                // Returning true consumes the long press, so the click listener does not also open
                // the file.
                return true;
            }
        });
        // The download icon is hidden once savemanager reports the id as saved, checking the video
        // or the image store according to the story type.
        if (story.isVideo) {
            boolean saved = savemanager.isVideoDownloaded(story.id);
            if (saved) {
                holder.download.setVisibility(View.GONE);
            } else {
                holder.download.setVisibility(View.VISIBLE);
            }
        } else {
            boolean saved = savemanager.isImageDownloaded(story.id);
            if (saved) {
                holder.download.setVisibility(View.GONE);
            } else {
                holder.download.setVisibility(View.VISIBLE);
            }
        }

        holder.option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu(story, view);
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadProcess(story);
            }
        });
    }

    /**
     * Picks the MIME type by looking for ".jpg" or ".mp4" anywhere in the lower-cased path; a path
     * with neither shares nothing and shows no message. The FileProvider authority string must
     * match the provider the app declares.
     */
    private void share(String path) {

        File file = new File(path);

        Uri fileUri = FileProvider.getUriForFile(App.c(),
                "com.story.downloadstoryforfacebook", file);

        if (path.toLowerCase().contains(".jpg")) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The read grant lets the receiving app open the content URI. NEW_TASK is needed
            // because the chooser is started from the application context rather than an activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Intent intent = Intent.createChooser(shareIntent, "Share Image using");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        } else if (path.toLowerCase().contains(".mp4")) {

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Intent intent = Intent.createChooser(shareIntent, "Share Video using");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Videos are saved through saveVideo with the activity, and their callback calls updateItem
     * directly. Images are saved through saveImage with no activity, and their callback posts the
     * refresh and the toast onto the UI thread.
     */
    private void startDownloadProcess(Story story) {
        if (!allowDownload) {
            return;
        }
        if (story.isVideo) { //save video
            // mkdir creates only this last folder level under external storage.
            String filepath = Environment.getExternalStorageDirectory()
                    .getPath() + "/facebooKStories";
            File dir = new File(filepath);
            if (!dir.exists()) {
                dir.mkdir();
            }


            savemanager.saveVideo(story.source, story.getDownloadPath(), activity, new onReadyLisetener() {
                @Override
                public void onReady(String filePath) {
                    // Pointing source at the saved file makes the next bind load the thumbnail and
                    // play the video from disk.
                    story.source = filePath;
                    updateItem(story);
                }
            });
        } else { // save image

            savemanager.saveImage(story.source, story.getDownloadPath(), null, new onReadyLisetener() {
                @Override
                public void onReady(String filePath) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateItem(story);

                            Toast.makeText(activity, "Image saved", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            });
        }

    }

    private void updateItem(Story story) {
        // indexOf uses Story.equals; if the story has left the list, the index is -1.
        int index = list.indexOf(story);
        notifyItemChanged(index);

    }

    void continueVideoSave() {

    }

    /**
     * Chooses among three menus: file_menu for unsaved stories, file_menu2 for saved ones, and
     * file_menu3 for saved ones when deletion is allowed. The listener below handles the download,
     * view, delete and share ids whichever menu was inflated, and returns false for any other id.
     */
    void showMenu(Story story, View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        if (story.isVideo) {
            if (savemanager.isVideoDownloaded(story.id)) {
                if (allowDelete) {
                    inflater.inflate(R.menu.file_menu3, popup.getMenu());
                } else {
                    inflater.inflate(R.menu.file_menu2, popup.getMenu());
                }
            } else {
                inflater.inflate(R.menu.file_menu, popup.getMenu());
            }
        } else {
            if (savemanager.isImageDownloaded(story.id)) {
                if (allowDelete) {
                    inflater.inflate(R.menu.file_menu3, popup.getMenu());
                } else {
                    inflater.inflate(R.menu.file_menu2, popup.getMenu());
                }
            } else {
                inflater.inflate(R.menu.file_menu, popup.getMenu());
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.download: {
                        startDownloadProcess(story);
                        return true;
                    }
                    case R.id.view: {
                        openFile(story);
                        return true;
                    }
                    case R.id.delete: {
                        delete(story);
                        return true;
                    }
                    case R.id.share: {
                        // Shares the saved-file path, not story.source.
                        share(story.getDownloadPath());
                        return true;
                    }
                }

                return false;
            }
        });


            popup.show();

    }

    /**
     * Images always open ImageViewer with the current source, the id and the save path. Videos
     * open videoPlayer with the saved file and downloaded=true when savemanager has the id, and
     * otherwise with story.source, the save path and downloaded=false.
     */
    void openFile(Story story) {
        StoryActivity.showInterOnResume = true;
        Intent intent = new Intent(App.c(), videoPlayer.class);
        if (!story.isVideo) {
            intent = new Intent(App.c(), ImageViewer.class);
            intent.putExtra("file", story.source);
            intent.putExtra("id", story.id);
            intent.putExtra("savePath", story.getDownloadPath());

        } else if (savemanager.isVideoDownloaded(story.id)) {
            intent.putExtra("file", story.getDownloadPath());
            intent.putExtra("downloaded", true);
        } else {
            intent.putExtra("downloaded", false);
            intent.putExtra("file", story.source);
            intent.putExtra("savePath", story.getDownloadPath());
        }
        // NEW_TASK is required because the viewer is launched from App.c() rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.c().startActivity(intent);

    }

    /**
     * Deletes the saved file, then drops the story from the shared list. The index is taken before
     * removal because notifyItemRemoved needs the old position; for example, a story at index 2 is
     * removed from the list and then reported as removed at position 2.
     */
    private void delete(Story story) {
        savemanager.delleteFile(story.getDownloadPath());
        Toast.makeText(App.c(), "Item deleted", Toast.LENGTH_SHORT).show();
        int indexof = list.indexOf(story);
        list.remove(story);
        notifyItemRemoved(indexof);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can lay out before a list is supplied.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    // defining view holder class
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count;
        public View parent;
        ImageView download;
        public View bottomButtons;
        ImageView option, thumb, play;

        /**
         * Looks up the row's views once per inflated layout, so each later bind reuses them
         * instead of searching again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            thumb = parent.findViewById(R.id.image);
            option = parent.findViewById(R.id.option);
            count = parent.findViewById(R.id.count);
            download = parent.findViewById(R.id.download);
            play = parent.findViewById(R.id.play);
        }
    }

}
