package ekaa.texton.video.utils;

import android.os.SystemClock;

/**
 * Measures the time between start and stop (or now, while running), read as a clock shows it.
 */
public class EKAA_TEXTON_VIDEO_Stopwatch {

    private long startTime = 0;
    private long stopTime = 0;
    private boolean running = false;

    public void start() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    public long getElapsedTime() {
        // Before any start this is 0 - 0 = 0. A new start measures from itself and does not add to
        // earlier runs.
        return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }

    public long getElapsedTimeHour() {
        return getElapsedTime() / 3600000;
    }

    /**
     * Minutes within the hour.
     */
    public long getElapsedTimeMin() {
        return (getElapsedTime() / 60000) % 60;
    }

    /**
     * Seconds within the minute.
     */
    public long getElapsedTimeSecs() {
        // Example: 3,725,000 ms gives hour 1, min 2, secs 5.
        return (getElapsedTime() / 1000) % 60;
    }
}
