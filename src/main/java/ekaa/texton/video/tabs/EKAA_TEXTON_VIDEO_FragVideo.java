/*
 * Shows a two-column grid of the .mp4 files found in the folder named by
 * EKAA_TEXTON_VIDEO_StartActivity.Output. onCreateView sets up the touch listener, layout and
 * spacing, then starts BgLoaderVideoList. That task shows the progress bar, lists the folder on a
 * worker thread into the static fileList, and on the UI thread attaches a movies adapter over that
 * list and hides the bar. Tapping a cell stores that file's absolute path in
 * EKAA_TEXTON_VIDEO_Constant and opens EKAA_TEXTON_VIDEO_LastActivity, relying on fileList having
 * been filled by the task.
 */
package ekaa.texton.video.tabs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.EKAA_TEXTON_VIDEO_LastActivity;
import ekaa.texton.video.EKAA_TEXTON_VIDEO_StartActivity;
import ekaa.texton.video.R;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ItemOffsetDecoration;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_MoviesAdapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_RecyclerTouchListener;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;
import java.util.ArrayList;

public class EKAA_TEXTON_VIDEO_FragVideo extends Fragment {

    /**
     * Static and shared by every instance; the most recent onCreateView decides which grid the
     * loader's onPostExecute fills.
     */
    private static RecyclerView recyclerView;
    static EKAA_TEXTON_VIDEO_UtilMini helper;
    /**
     * Absolute video paths in listing order, handed to the adapter as well, so grid positions
     * index directly into it.
     */
    static ArrayList<String> fileList;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ekaa_texton_video_frag_image, container, false);

        recyclerView = v.findViewById(R.id.recycler_view);

        recyclerView.addOnItemTouchListener(new EKAA_TEXTON_VIDEO_RecyclerTouchListener(getActivity(), recyclerView, new EKAA_TEXTON_VIDEO_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Unlike the photo tab, SelectedImage is left unchanged here; the path travels
                // only through _PATH and FileName, since the Intent carries no extras.
                EKAA_TEXTON_VIDEO_Constant._PATH = fileList.get(position);
                EKAA_TEXTON_VIDEO_Constant.FileName = fileList.get(position);
                startActivity(new Intent(getActivity(), EKAA_TEXTON_VIDEO_LastActivity.class));

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Two columns here, against three in the photo tab.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        EKAA_TEXTON_VIDEO_ItemOffsetDecoration itemDecoration = new EKAA_TEXTON_VIDEO_ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        helper = new EKAA_TEXTON_VIDEO_UtilMini(getActivity());

        progressBar = v.findViewById(R.id.loadingBar);
        // Must follow the progressBar lookup, since onPreExecute shows the bar immediately on the
        // UI thread.
        new BgLoaderVideoList().execute();

        return v;
    }

    class BgLoaderVideoList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Executes off the UI thread; the list is published through the static field, which
            // onPostExecute then reads.
            fileList = getVideoList();
            return null;
        }

        // Collects the .mp4 files in the output folder; an unreadable folder yields an empty list
        private ArrayList<String> getVideoList() {
            ArrayList<String> returnThis = new ArrayList<String>();
            try {

                File f = new File(EKAA_TEXTON_VIDEO_StartActivity.Output);
                File[] l = f.listFiles();

                if (l.length > 0) {
                    for (int i = 0; i < l.length; i++) {
                        // Case-sensitive suffix test: for clip.mp4, CLIP.MP4 and pic.png only
                        // clip.mp4 is kept.
                        if (l[i].getName().endsWith(".mp4")) {
                            returnThis.add(l[i].getAbsolutePath());
                        }
                    }

                }
            } catch (Exception e) {

            }
            return returnThis;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the scan completes, so the adapter receives the finished
            // list.
            recyclerView.setAdapter(new EKAA_TEXTON_VIDEO_MoviesAdapter(getActivity(), fileList));
            progressBar.setVisibility(View.GONE);
        }
    }
}
