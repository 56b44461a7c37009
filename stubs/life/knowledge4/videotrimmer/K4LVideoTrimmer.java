// Stand-in for the video trimmer library: a video, start and end bars in seconds, and SAVE/CANCEL
// buttons; SAVE cuts the span with isoparser into a new mp4 in the destination folder.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Lets the user pick a span of an mp4 (at most the max duration long) and cuts it without
 * re-encoding; the cut starts at the key frame at or before the chosen start.
 */
public class K4LVideoTrimmer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final VideoView videoView;
    private final SeekBar startBar, endBar;
    private final TextView label;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private File source;
    private String destination;
    private int maxDuration = Integer.MAX_VALUE;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Plain seek bars in whole seconds stand in for the library's thumbnail timeline and range
        // bar, which work in milliseconds.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        addView(label);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context), save = new Button(context);
        cancel.setText("CANCEL");
        save.setText("SAVE");
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                if (trimListener != null) trimListener.cancelAction();
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Nothing here starts playback: the prepared video is only moved to the start, while the
        // library plays and pauses it on a tap.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(startBar.getProgress() * 1000);
                if (videoListener != null) videoListener.onVideoPrepared();
            }
        });
    }

    /** The longest span, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
        onProgressChanged(endBar, endBar.getProgress(), false);
    }

    /**
     * Shows the video at the uri's path and sets the bars to its whole length (read from the file),
     * or to the max duration if shorter.
     */
    public void setVideoURI(Uri uri) {
        source = new File(uri.getPath());
        int seconds = 0;
        try {
            IsoFile iso = new IsoFile(source.getPath());
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            // The duration is rounded to whole seconds with 0.01 s of slack: 10.005 s gives
            // ceil(9.995) = 10 and 10.5 s gives 11, so the end bar may lie a little past the last
            // sample, and cut then runs to the file's end.
            seconds = (int) Math.ceil(mvhd.getDuration() / (double) mvhd.getTimescale() - 0.01);
            iso.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startBar.setMax(seconds);
        endBar.setMax(seconds);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(seconds, maxDuration));
        onProgressChanged(endBar, endBar.getProgress(), false);
        videoView.setVideoURI(Uri.fromFile(source));
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** The folder the trimmed file goes to. */
    public void setDestinationPath(String path) {
        destination = path;
    }

    /** Keeps start <= end and end - start <= max duration, moving the other bar as needed. */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int start = startBar.getProgress(), end = endBar.getProgress();
        if (bar == startBar) {
            if (end < start || end - start > maxDuration) endBar.setProgress(Math.min(start + maxDuration, Math.max(end, start)));
            if (fromUser) videoView.seekTo(start * 1000);
        } else if (start > end || end - start > maxDuration) {
            startBar.setProgress(Math.max(end - maxDuration, Math.min(start, end)));
        }
        label.setText("Start " + startBar.getProgress() + " s - End " + endBar.getProgress() + " s");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void save() {
        videoView.pause();
        if (trimListener != null) trimListener.onTrimStarted();
        final int start = startBar.getProgress(), end = endBar.getProgress();
        final File dir = destination != null ? new File(destination) : source.getParentFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                File out = new File(dir, "trimmed_" + System.currentTimeMillis() + ".mp4");
                try {
                    dir.mkdirs();
                    cut(source, out, start, end);
                } catch (Exception e) {
                    out.delete();
                    error = e.toString();
                }
                final String message = error;
                final Uri result = Uri.fromFile(out);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trimListener == null) return;
                        if (message == null) trimListener.getResult(result);
                        else trimListener.onError(message);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the samples of [from, to) seconds of each track of src into dst; the start moves back
     * to the video's key frame so the cut plays from its first frame.
     */
    static void cut(File src, File dst, double from, double to) throws Exception {
        Movie movie = MovieCreator.build(src.getPath());
        List<Track> tracks = new ArrayList<>(movie.getTracks());
        for (Track t : tracks) {
            long[] sync = t.getSyncSamples();
            if (sync == null || sync.length == 0) continue;
            double[] times = sampleTimes(t);
            double key = 0;
            for (long s : sync) if (s - 1 < times.length && times[(int) s - 1] <= from + 1e-6) key = times[(int) s - 1];
            from = key;
        }
        movie.setTracks(new ArrayList<Track>());
        for (Track t : tracks) {
            double[] times = sampleTimes(t);
            long first = firstAtOrAfter(times, from), last = firstAtOrAfter(times, to);
            if (first >= last) throw new IllegalArgumentException("Nothing to cut between " + from + " and " + to + " s");
            movie.addTrack(new CroppedTrack(t, first, last));
        }
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            new DefaultMp4Builder().build(movie).writeContainer(fos.getChannel());
        } finally {
            fos.close();
            for (Track t : tracks) t.close();
        }
    }

    /** Each sample's start time in seconds. */
    private static double[] sampleTimes(Track t) {
        long[] durations = t.getSampleDurations();
        double[] times = new double[durations.length];
        double scale = t.getTrackMetaData().getTimescale(), time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time;
            time += durations[i] / scale;
        }
        return times;
    }

    private static long firstAtOrAfter(double[] times, double seconds) {
        int i = 0;
        while (i < times.length && times[i] < seconds - 1e-6) i++;
        return i;
    }
}
