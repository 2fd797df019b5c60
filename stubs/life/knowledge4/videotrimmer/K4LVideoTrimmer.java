/*
 * Stand-in for the video trimmer library's K4LVideoTrimmer view, which no reachable registry
 * serves. Written from VideoTrimActivity's calls: only the members it uses. The cutting is done
 * with isoparser, on the calling thread.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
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

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Shows a video with a start and an end bar (in milliseconds), never further apart than the
 * maximum duration. Save cuts that span into a new file under the destination folder.
 */
public class K4LVideoTrimmer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private final VideoView videoView;
    private final TextView infoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;
    private File source;
    private String destinationPath;
    private int maxDurationMs;
    private boolean prepared;

    public K4LVideoTrimmer(Context context) {
        this(context, null);
    }

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        infoView = new TextView(context);
        addView(infoView);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        addView(startBar);
        addView(endBar);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button save = new Button(context);
        save.setText("Save");
        buttons.addView(cancel);
        buttons.addView(save);
        addView(buttons);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trimListener != null) {
                    trimListener.cancelAction();
                }
            }
        });
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reads the video's length from the file, sets the span to its start, at most the maximum
     * duration long, and reports the video prepared.
     */
    public void setVideoURI(Uri uri) {
        source = new File(uri.getPath());
        videoView.setVideoURI(uri);
        prepared = false;
        int durationMs;
        try (IsoFile isoFile = openMp4(source)) {
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            durationMs = (int) (header.getDuration() * 1000 / header.getTimescale());
        } catch (Exception e) {
            if (trimListener != null) {
                trimListener.onError("Cannot read the video: " + e);
            }
            return;
        }
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        endBar.setProgress(maxDurationMs > 0 ? Math.min(durationMs, maxDurationMs) : durationMs);
        prepared = true;
        // In this stub onVideoPrepared fires before setVideoURI returns, once the length has been
        // read from the file, whereas the library reports it later from the video player's
        // prepared callback; a file that cannot be read gives onError and never onVideoPrepared.
        if (videoListener != null) {
            videoListener.onVideoPrepared();
        }
    }

    /** isoparser does not end on a file that is no MP4, so its first box is checked first. */
    private static IsoFile openMp4(File file) throws IOException {
        byte[] head = new byte[8];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(head);
        }
        if (!"ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII))) {
            throw new IOException("not an MP4 file");
        }
        return new IsoFile(file.getPath());
    }

    /** Moves the other bar so that the span stays within 0 and the maximum duration. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        if (seekBar == startBar) {
            if (end < start) {
                endBar.setProgress(start);
            } else if (maxDurationMs > 0 && end - start > maxDurationMs) {
                endBar.setProgress(start + maxDurationMs);
            }
        } else if (start > end) {
            startBar.setProgress(end);
        } else if (maxDurationMs > 0 && end - start > maxDurationMs) {
            startBar.setProgress(end - maxDurationMs);
        }
        infoView.setText(String.format(Locale.US, "%.1f s - %.1f s", startBar.getProgress() / 1000f,
                endBar.getProgress() / 1000f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void save() {
        trimListener.onTrimStarted();
        if (!prepared) {
            trimListener.onError("No video to trim");
            return;
        }
        File target = null;
        try {
            File folder = new File(destinationPath);
            folder.mkdirs();
            target = File.createTempFile("trimmed_", ".mp4", folder);
            // This stub cuts the file here on the calling thread, which for a Save click is the UI
            // thread, so the screen waits until getResult or onError is called; the library runs
            // the trim in the background instead.
            trim(startBar.getProgress() / 1000.0, endBar.getProgress() / 1000.0, target);
        } catch (Exception e) {
            if (target != null) {
                target.delete();
            }
            trimListener.onError("Trimming failed: " + e);
            return;
        }
        trimListener.getResult(Uri.fromFile(target));
    }

    /**
     * Keeps, of each track, the samples that start within the span. The start moves forward to
     * the next sync sample of a track that has them, so that the cut begins on a full frame.
     */
    private void trim(double start, double end, File target) throws Exception {
        Movie movie = MovieCreator.build(source.getPath());
        List<Track> tracks = new ArrayList<>(movie.getTracks());
        List<double[]> trackTimes = new ArrayList<>();
        double begin = start;
        for (Track track : tracks) {
            double[] times = sampleTimes(track);
            trackTimes.add(times);
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples != null && syncSamples.length > 0) {
                double sync = end;
                for (long sample : syncSamples) {
                    if (times[(int) sample - 1] >= start) {
                        sync = times[(int) sample - 1];
                        break;
                    }
                }
                begin = Math.max(begin, sync);
            }
        }
        movie.setTracks(new ArrayList<Track>());
        for (int t = 0; t < tracks.size(); t++) {
            double[] times = trackTimes.get(t);
            int from = 0;
            while (from < times.length && times[from] < begin) {
                from++;
            }
            int to = from;
            while (to < times.length && times[to] < end) {
                to++;
            }
            if (from < to) {
                movie.addTrack(new CroppedTrack(tracks.get(t), from, to));
            }
        }
        if (movie.getTracks().isEmpty()) {
            throw new IllegalStateException("nothing in the chosen span");
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    /** The start of each sample of the track, in seconds. */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double[] times = new double[durations.length];
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = time / timescale;
            time += durations[i];
        }
        return times;
    }

    public void destroy() {
        videoView.stopPlayback();
    }
}
