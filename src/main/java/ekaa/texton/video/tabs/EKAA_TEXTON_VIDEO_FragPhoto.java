/*
 * Shows a three-column grid of the .png files found in the folder named by
 * EKAA_TEXTON_VIDEO_StartActivity.Output. onCreateView sets up the touch listener, the grid layout
 * and its spacing, then starts BgLoaderImageList. That task shows the progress bar, scans the
 * folder on a worker thread into the static fileList, and back on the UI thread installs an image
 * adapter over that list and hides the bar. Tapping a cell copies that file's absolute path into
 * fields of EKAA_TEXTON_VIDEO_Constant and opens EKAA_TEXTON_VIDEO_LastActivity, so the click
 * handler depends on fileList having been filled by the task.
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
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ImageListAdapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ItemOffsetDecoration;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_RecyclerTouchListener;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;
import java.util.ArrayList;

public class EKAA_TEXTON_VIDEO_FragPhoto extends Fragment {

    /**
     * Static, so every instance of this fragment shares it; each onCreateView replaces it with the
     * newly inflated grid, and the loader's onPostExecute fills whichever grid it holds at that
     * moment.
     */
    private static RecyclerView recyclerView;

    static EKAA_TEXTON_VIDEO_UtilMini helper;
    /**
     * Absolute paths in folder-listing order; the adapter gets this same list, so a tapped grid
     * position indexes straight into it.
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
                // The same path goes into all three static fields because the Intent below carries
                // no extras, so these statics are how the path reaches the next activity.
                EKAA_TEXTON_VIDEO_Constant._PATH = fileList.get(position);
                EKAA_TEXTON_VIDEO_Constant.FileName = fileList.get(position);
                EKAA_TEXTON_VIDEO_Constant.SelectedImage = fileList.get(position);
                startActivity(new Intent(getActivity(), EKAA_TEXTON_VIDEO_LastActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        EKAA_TEXTON_VIDEO_ItemOffsetDecoration itemDecoration = new EKAA_TEXTON_VIDEO_ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        helper = new EKAA_TEXTON_VIDEO_UtilMini(getActivity());

        progressBar = v.findViewById(R.id.loadingBar);
        // Started after progressBar is assigned, because onPreExecute makes it visible on the UI
        // thread as soon as execute is called.
        new BgLoaderImageList().execute();

        return v;
    }

    class BgLoaderImageList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; the result is kept in the static field rather than
            // returned, so onPostExecute reads it from there.
            fileList = getImageList();
            return null;
        }

        // Collects the .png files in the output folder; an unreadable folder yields an empty list
        private ArrayList<String> getImageList() {
            ArrayList<String> returnThis = new ArrayList<String>();
            try {
                File f = new File(EKAA_TEXTON_VIDEO_StartActivity.Output);
                File[] l = f.listFiles();
                if (l.length > 0) {
                    for (int i = 0; i < l.length; i++) {
                        // Matching is by a case-sensitive name suffix, so for a folder holding
                        // a.png, B.PNG and c.mp4 only the path of a.png is added.
                        if (l[i].getName().endsWith(".png")) {
                            returnThis.add(l[i].getAbsolutePath());
                        }
                    }
                }
            } catch (Exception we) {
                we.toString();
            }
            return returnThis;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread only after doInBackground has finished, so the adapter is
            // built over the complete list.
            recyclerView.setAdapter(new EKAA_TEXTON_VIDEO_ImageListAdapter(getActivity(), fileList));
            progressBar.setVisibility(View.GONE);
        }
    }
}
