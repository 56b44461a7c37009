/*
 * Lists the path of every video the media store holds in a two-column grid and, on a tap, stores
 * the tapped path in the shared static _PATH before starting the cutter activity. onCreateView
 * sets up the grid and its tap listener, then starts VideoLoader. The loader's background step
 * queries the store, and onPostExecute, on the main thread, swaps videoList for the result, sets
 * the adapter and hides the spinner. The tap listener and the adapter read the same list, so a
 * position maps straight to a path.
 */
package ekaa.texton.video.tabs;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.EKAA_TEXTON_VIDEO_VideoCutterActivity;
import ekaa.texton.video.R;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_ItemOffsetDecoration;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_MoviesAdapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_RecyclerTouchListener;

import java.util.ArrayList;

/**
 * Video gallery: every video in the media store, newest first, in two columns; a tap hands the
 * path to the cutter screen.
 */
public class EKAA_TEXTON_VIDEO_FirstFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ArrayList<String> videoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.ekaa_texton_video_frag_image, container, false);

        recyclerView = v.findViewById(R.id.recycler_view);

        // The listener is added before any adapter exists, so nothing can be tapped until
        // onPostExecute sets the adapter and rows are laid out.
        recyclerView.addOnItemTouchListener(new EKAA_TEXTON_VIDEO_RecyclerTouchListener(getActivity(), recyclerView, new EKAA_TEXTON_VIDEO_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The cutter reads the source video from _PATH.
                EKAA_TEXTON_VIDEO_Constant._PATH = videoList.get(position);
                // The Intent carries no extras, so the path reaches the cutter only through the
                // static field set just above.
                startActivity(new Intent(getActivity(), EKAA_TEXTON_VIDEO_VideoCutterActivity.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Two columns: for example, five videos fill three rows, and the last row has one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new EKAA_TEXTON_VIDEO_ItemOffsetDecoration(getActivity(), R.dimen.item_offset));

        // progressBar must be assigned before execute(), because execute() runs onPreExecute at
        // once on this thread and that makes the bar visible.
        progressBar = v.findViewById(R.id.loadingBar);
        new VideoLoader().execute();

        return v;
    }

    /**
     * A non-static inner class, so its callbacks can reach the fragment's progressBar,
     * recyclerView and videoList.
     */
    class VideoLoader extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        // The _data path of every external video, highest _id (newest) first; no store yields an empty list
        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // A fresh list built off the main thread; the field videoList is replaced only later,
            // on the main thread.
            ArrayList<String> paths = new ArrayList<>();
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                // Sorting by _ID descending puts the most recently added rows first, and the
                // projection asks for the path column only.
                cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Video.Media._ID + " DESC");
                // A null cursor skips the loop, so the result is an empty list and the grid stays
                // empty.
                while (cursor != null && cursor.moveToNext()) {
                    paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                }
            } catch (Exception e) {
                e.toString();
            } finally {
                // The cursor is closed on both the normal path and the exception path; an
                // exception keeps the paths already gathered.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<String> paths) {
            super.onPostExecute(paths);
            // The fragment may have left its activity while loading.
            if (getActivity() == null) {
                return;
            }
            // The field is replaced before the adapter is built on it, so tap positions index the
            // same list the grid shows.
            videoList = paths;
            recyclerView.setAdapter(new EKAA_TEXTON_VIDEO_MoviesAdapter(getActivity(), videoList));
            progressBar.setVisibility(View.GONE);
        }
    }
}
