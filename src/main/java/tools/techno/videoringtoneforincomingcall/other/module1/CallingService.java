/*
 * Shows a full-screen overlay window for an incoming call, with a picture or looping video, caller
 * text, and accept and decline buttons. onCreate reads CallPref. On the live path it builds the
 * screen from the first contact group that matches the caller, or else from the default settings,
 * and stops at once if neither applies. Otherwise it replays the call screen saved in CallPref.
 * startCallScreen runs addOverlayView, initViews and bindCallData in that order, because each step
 * needs the views made by the one before. The overlay, the vibration and the volumes changed for
 * video are undone in onDestroy, which stopSelf triggers.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module2.CheckedRingtone;
import tools.techno.videoringtoneforincomingcall.other.module2.CallActions;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module3.ContactDetails;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.AcceptCallMediaController;
import tools.techno.videoringtoneforincomingcall.other.module5.CallScreenItem;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

public class CallingService extends Service implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflate;
    private WindowManager.LayoutParams overlayParams;
    private View mView;
    private WindowManager windowManager;

    private RelativeLayout rl_video_fullscreen, rl_video_no_fullscreen;
    private FrameLayout main_ringcall;
    private TextView tv_phone_name, tv_type_phone;
    private ImageView btn_decline, btn_accept;
    /**
     * Cropping VideoViewMain used when the call screen is fullscreen. videoviewring below is the
     * plain VideoView used otherwise.
     */
    private VideoViewMain vv_ringring_fullscreen;
    private ImageView img_background;
    private VideoView videoviewring;
    private CallPref callPref;
    /**
     * Set by chooseScreen or loadSavedCall before startCallScreen runs. bindCallData and onClick
     * read it.
     */
    private CallScreenItem callData;
    private VideoRingtoneConfig callSettings;
    private String phoneNumber;
    private ContactDetails contactDetails;
    private Vibrator vibrator;
    /**
     * Overwritten in onCreate from CallPref. True takes the group and settings path; false replays
     * the saved call data.
     */
    private boolean liveCall = true;
    /**
     * -1 means setRingVolume never ran, so onDestroy leaves both streams alone. musicVolume only
     * has meaning once ringVolume holds a saved value.
     */
    private int ringVolume = -1, musicVolume;
    /**
     * Filled once in onCreate on the live path. findGroupMatch scans it in list order, so earlier
     * groups win.
     */
    private ArrayList<RingtoneGroup> arrGroup = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Adds a full-screen translucent window that holds calling_preview. Android O and later
     * require TYPE_APPLICATION_OVERLAY for this; older releases use TYPE_PHONE. Both types need
     * the draw-over-other-apps permission.
     */
    private void addOverlayView() {
        // Assigned before addView. onDestroy removes mView only when this is non-null, so a
        // service that stops before any screen is shown skips the removal.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int layoutParamsType;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_FOCUSABLE lets the window take touches for its buttons but never key focus, so
        // key input goes to the window behind it.
        overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        overlayParams.gravity = Gravity.CENTER;
        overlayParams.x = 0;
        overlayParams.y = 0;

        inflate = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        mView = inflate.inflate(R.layout.calling_preview, null);
        windowManager.addView(mView, overlayParams);

        Log.e("VRC TAG", "initView");
    }

    /**
     * Sets the ring stream to 0 and the music stream, which VideoView plays through, to its
     * maximum. Only the video branch of bindCallData calls this. onDestroy puts back the volumes
     * kept here.
     */
    private void setRingVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Runs only on the live path. For example, a matched group with three display items draws
     * nextInt(3), which gives 0 to 2, so each call may show a different item. An empty display
     * list falls back to an item built with an empty path.
     */
    private void chooseScreen() {
        if (callSettings.isbRingtone()) {
            CheckedRingtone groupMatch = findGroupMatch(callPref.getPhoneNumber());
            if (groupMatch.isbCheck()) {
                MediaItem display;
                if (groupMatch.getGroup().getArrDisplay().size() == 0) {
                    display = new MediaItem("", false);
                } else {
                    display = groupMatch.getGroup().getArrDisplay().get(new Random().nextInt(groupMatch.getGroup().getArrDisplay().size()));
                }
                // The final true marks the item as a live call. onClick needs that flag before it
                // answers or ends the phone call.
                callData = new CallScreenItem(phoneNumber, "", groupMatch.getGroup().getUriBackground(), groupMatch.getGroup().isFullscreen(), display, true);
                startCallScreen();
            } else if (callSettings.isbRingtoneDef()) {
                // Default screen: getUriScreenFull becomes the background, and getUriScreenDef
                // becomes the media, with its video flag taken from the settings.
                callData = new CallScreenItem(phoneNumber, "", callSettings.getUriScreenFull(), callSettings.isbFullscreen(), new MediaItem(callSettings.getUriScreenDef(), callSettings.isVideo()), true);
                startCallScreen();
            } else {
                Log.e("VRC Tag", "stopself  callSettings.isbRingtoneDef()");
                // This stop happens before any overlay or vibration exists; the null checks in
                // onDestroy cover that case.
                stopSelf();
            }
        } else {
            Log.e("VRC Tag", "stopself  else");
            stopSelf();
        }
    }

    /**
     * Groups are scanned in list order and the first group holding a matching number is returned.
     * PhoneNumberUtils.compare tolerates formatting differences between stored and incoming
     * numbers. With no match, getGroup() is null, so callers must check isbCheck() first.
     */
    private CheckedRingtone findGroupMatch(String number) {
        for (int i = 0; i < arrGroup.size(); i++) {
            for (String num : arrGroup.get(i).getArrNumber()) {

                if (PhoneNumberUtils.compare(num, number)) {
                    return new CheckedRingtone(true, arrGroup.get(i));
                }

            }
        }
        return new CheckedRingtone(false, null);
    }

    /**
     * Non-live path: shows the stored CallScreenItem as it is, without group matching or the
     * settings checks.
     */
    private void loadSavedCall() {
        callData = callPref.getDataVideoCall();
        startCallScreen();
    }

    private void startCallScreen() {
        addOverlayView();
        initViews();
        bindCallData();
        if (callPref.getVibrator()) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The pattern waits 0 ms, vibrates for 5000 ms and pauses for 2000 ms. Repeat index 0
            // loops the whole pattern until onDestroy cancels it.
            vibrator.vibrate(new long[]{0, 5000, 2000}, 0);
        }
    }

    private void initViews() {

        main_ringcall = mView.findViewById(R.id.main_ringcall);
        main_ringcall.setVisibility(View.VISIBLE);

        rl_video_no_fullscreen = mView.findViewById(R.id.rl_video_no_fullscreen);
        rl_video_fullscreen = mView.findViewById(R.id.rl_video_fullscreen);
        tv_phone_name = mView.findViewById(R.id.tv_phone_name);
        tv_type_phone = mView.findViewById(R.id.tv_type_phone);
        btn_decline = mView.findViewById(R.id.btn_decline);
        btn_accept = mView.findViewById(R.id.btn_accept);
        img_background = mView.findViewById(R.id.img_background);
        videoviewring = mView.findViewById(R.id.vv_ringring_no_fullscreen);
        vv_ringring_fullscreen = mView.findViewById(R.id.vv_ringring_fullscreen);

        btn_accept.setOnClickListener(this);
        btn_decline.setOnClickListener(this);

        // Each button gets its own translate animation. Clicks go to onClick.
        Animation animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        btn_decline.startAnimation(animTranslate);
        Animation animTransl2 = AnimationUtils.loadAnimation(this, R.anim.anim_translate2);
        btn_accept.startAnimation(animTransl2);

    }


    /**
     * Chooses one of three displays: a still image in img_background, the cropping fullscreen
     * VideoViewMain, or the plain VideoView. Both video containers end up hidden except the one
     * whose playback started.
     */
    private void bindCallData() {
        tv_phone_name.setText(callData.getsPhoneName());
        tv_type_phone.setText(callData.getsTypeName());
        Log.e("VRC TAG", "SDT: " + callData.getsPhoneName());

        img_background.setVisibility(View.VISIBLE);
        // Both caches are skipped, so a file rewritten at the same path loads fresh. A failed load
        // shows shape_bg instead.
        Glide.with(context)
                .load(callData.getsUriBgr())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop().error(R.drawable.shape_bg))
                .into(img_background);

        if (!callData.getMediaItem().getUriDisplay().isEmpty()) {
            if (!callData.getMediaItem().isVideo()) {
                img_background.setVisibility(View.VISIBLE);

                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.GONE);
                // The picture replaces the background loaded above, and the method returns with no
                // video and no volume change.
                Glide.with(context)
                        .load(callData.getMediaItem().getUriDisplay())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .centerCrop().error(R.drawable.shape_bg))
                        .into(img_background);
                return;
            }
            Glide.with(context)
                    .load(callData.getsUriBgr())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop().error(R.drawable.shape_bg))
                    .into(img_background);

            // Always true here, because the non-video case has already returned. The ring and
            // music volumes are therefore saved and changed for every video screen.
            if (callData.getMediaItem().isVideo()) {
                setRingVolume();
            }

            Log.e("VRC Tag", "callData.isFullScreen() " + callData.isFullScreen());
            if (callData.isFullScreen()) {
                img_background.setVisibility(View.VISIBLE);

                rl_video_no_fullscreen.setVisibility(View.GONE);
                rl_video_fullscreen.setVisibility(View.VISIBLE);
                File file = new File(callData.getMediaItem().getUriDisplay());
                // A missing file hides the container and leaves only the background, with no
                // message shown.
                if (file.exists()) {
                    try {
                        vv_ringring_fullscreen.setVideoURI(Uri.parse(file.getPath()));
                        vv_ringring_fullscreen.start();
                        vv_ringring_fullscreen.requestFocus();
                        // Looping is turned on in onPrepared, once the MediaPlayer exists.
                        vv_ringring_fullscreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                            }
                        });
                        // Returning keeps the fullscreen container visible. The exception path
                        // falls through and hides it.
                        return;
                    } catch (Exception e) {
                        Toast.makeText(context, "Group Member Error, Remove Group Member", Toast.LENGTH_LONG).show();
                        Log.e("VRC TAG", "Exception vv_ringring_fullscreen: " + e.getMessage());
                    }
                    rl_video_fullscreen.setVisibility(View.GONE);
                } else {
                    rl_video_fullscreen.setVisibility(View.GONE);
                }

                return;
            }
            img_background.setVisibility(View.VISIBLE);

            rl_video_fullscreen.setVisibility(View.GONE);
            rl_video_no_fullscreen.setVisibility(View.VISIBLE);

            img_background.setVisibility(View.VISIBLE);

            Glide.with(context)
                    .load(callData.getsUriBgr())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop().error(R.drawable.shape_bg))
                    .into(img_background);

            // Same steps as the fullscreen branch, but with the plain VideoView inside
            // rl_video_no_fullscreen.
            File file = new File(callData.getMediaItem().getUriDisplay());
            if (file.exists()) {
                try {
                    videoviewring.setVideoURI(Uri.parse(file.getPath()));
                    videoviewring.start();
                    videoviewring.requestFocus();
                    videoviewring.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                        }
                    });
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, "Group Member Error, Remove Group Member", Toast.LENGTH_LONG).show();
                    Log.e("VRC TAG", "Exception videoviewring: " + e.getMessage());
                }

            }
            // Reached when the file is missing or when starting playback threw an exception.
            rl_video_no_fullscreen.setVisibility(View.GONE);
        } else {
            rl_video_no_fullscreen.setVisibility(View.GONE);
        }
        // Reached for an empty media path or a failed windowed video. The fullscreen container is
        // hidden in both cases.
        rl_video_fullscreen.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both buttons act on the phone call only when callData.isbCheckCall() is true. Otherwise
        // either button just closes the overlay.
        switch (view.getId()) {
            case R.id.btn_accept:
                if (callData.isbCheckCall()) {
                    // On API 22 and later, the call is answered by sending a headset-hook key to
                    // the telecom media session. getActiveSessions throws SecurityException unless
                    // AcceptCallMediaController has notification-listener access. In that case a
                    // toast says so and the overlay stays up. With no telecom session the overlay
                    // goes, so the phone's own call screen can answer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        try {
                            MediaSessionManager mSessionManager = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
                            List<MediaController> mSessions = mSessionManager.getActiveSessions(new ComponentName(getApplicationContext(), AcceptCallMediaController.class));
                            for (Iterator<MediaController> iterator = mSessions.iterator(); iterator.hasNext(); ) {
                                final MediaController mediaController = iterator.next();
                                // Only the telecom service's session gets the key; other active
                                // media sessions are not touched.
                                if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                                    mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                                    stopSelf();
                                }
                            }
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "Allow notification access to accept calls", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        // Before API 22, CallActions does the answering.
                        CallActions.acceptCall(context);
                    }
                }
                stopSelf();
                return;
            case R.id.btn_decline:
                if (callData.isbCheckCall()) {
                    CallActions.endCall(context);
                }
                Log.e("VRC Tag", "stopself  case R.id.btn_decline:");
                stopSelf();
                return;
            default:
        }
    }

    /**
     * Undoes what startCallScreen and setRingVolume set up. Each step is guarded because the
     * service may stop before the overlay, the videos or the vibrator exist.
     */
    @Override
    public void onDestroy() {
        Log.e("VRC Tag", "destroy");
        if (vv_ringring_fullscreen != null)
            vv_ringring_fullscreen.stopPlayback();
        if (videoviewring != null)
            videoviewring.stopPlayback();
        if (windowManager != null)
            windowManager.removeView(mView);
        if (vibrator != null) {
            vibrator.cancel();
        }
        // Puts back the ring and music levels saved by setRingVolume, using the -1 sentinel to
        // tell whether they were saved.
        if (ringVolume != -1) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        callPref = new CallPref(context);
        // Read first, because it decides whether the group and settings path or the saved-screen
        // path runs.
        liveCall = callPref.getCheckReciever();
        if (liveCall) {
            this.phoneNumber = callPref.getPhoneNumber();
            contactDetails = new ContactDetails(context);
            this.callPref = new CallPref(context);
            this.callSettings = this.callPref.getDataSettting();
            // Must be filled before chooseScreen, which matches the caller against these groups.
            arrGroup.addAll(this.callPref.getDataGroup());
            chooseScreen();
        } else {
            loadSavedCall();
            Glide.with(context)
                    .load(callData.getsUriBgr())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .centerCrop().error(R.drawable.shape_bg))
                    .into(img_background);
        }
    }

}
