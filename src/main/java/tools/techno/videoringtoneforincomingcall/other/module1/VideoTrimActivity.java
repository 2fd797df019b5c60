/*
 * Lets the user trim a video and stores the result as the default call-screen video. The source
 * and destination paths come from intent extras and are handed to the trimmer, and a
 * non-cancelable progress dialog shows while trimming runs. On success the previous default file
 * is deleted, VideoRingtoneConfig is saved with the new path and the video flag set, and the path
 * is returned under URI_RESULT with RESULT_OK. Cancelling returns RESULT_CANCELED.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;

public class VideoTrimActivity extends AppCompatActivity implements OnK4LVideoListener, OnTrimVideoListener {

    private CallPref callPref;
    private VideoRingtoneConfig callSettings;
    private String outputPath;
    private ProgressDialog progressDialog;
    private K4LVideoTrimmer k4LVideoTrimmer;
    private boolean checkFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        // Any exception or Error during setup closes the screen with a message, and the caller
        // gets RESULT_CANCELED.
        try {
            String videoPath = "";
            callPref = new CallPref(this);
            this.callSettings = callPref.getDataSettting();

            Intent intent = getIntent();
            if (intent != null) {
                videoPath = intent.getStringExtra("EXTRA_VIDEO_PATH");
                outputPath = intent.getStringExtra("EXTRA_VIDEO_OUT_PATH");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.trimming_progress));
            k4LVideoTrimmer = findViewById(R.id.timeLine);
            if (k4LVideoTrimmer != null) {
                setupTrimmer(videoPath);
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Try another Video...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupTrimmer(String videoPath) {

        // Passes 25 as the trimmer's maximum clip duration.
        k4LVideoTrimmer.setMaxDuration(25);
        k4LVideoTrimmer.setOnTrimVideoListener(this);
        k4LVideoTrimmer.setOnK4LVideoListener(this);
        k4LVideoTrimmer.setVideoURI(Uri.parse(videoPath));
        k4LVideoTrimmer.setVideoInformationVisibility(true);
        // The trimmer writes its output under outputPath, which the caller supplies.
        k4LVideoTrimmer.setDestinationPath(outputPath);

    }

    @Override
    public void onTrimStarted() {
        // If showing the dialog throws, a toast appears in its place.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "Try small Video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getResult(final Uri uri) {
        try {
            progressDialog.cancel();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

            // The old default video is deleted before its path is overwritten, so the replaced
            // file does not stay on disk.
            File file = new File(callSettings.getUriScreenDef());
            if (file.exists()) {
                file.delete();
            }
            callSettings.setUriScreenDef(uri.getPath());
            callSettings.setVideo(true);
            this.callPref.saveDataSettting(callSettings);

            Intent intent = new Intent();
            intent.putExtra("URI_RESULT", uri.getPath());
            setResult(RESULT_OK, intent);
            finish();
            return;
        } catch (Exception e) {
            Toast.makeText(this, "Try another Video...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelAction() {

        progressDialog.cancel();
        k4LVideoTrimmer.destroy();
        setResult(RESULT_CANCELED, new Intent());
        finish();

    }

    @Override
    public void onError(final String errorMessage) {

        progressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onVideoPrepared() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
