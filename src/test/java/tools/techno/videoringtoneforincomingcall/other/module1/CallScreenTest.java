/*
 * Drives the incoming-call path under Robolectric. rings() sends the phone-state broadcast and
 * then sets the ringing state, and ring() also creates the CallingService the receiver queued. The
 * overlay is found as the first view in the shadow window manager. Three custom shadows replace
 * the telecom service, the media session manager and media controllers, so tests can count ended
 * calls, refuse session access and record sent keys; their static state is reset before each test.
 * Pictures are one-colour files, so the colour shown in a view tells which saved path the screen
 * used.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.Pictures;
import tools.techno.videoringtoneforincomingcall.other.RowsProvider;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/** The receiver, the call screen it starts, its buttons and its vibration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CallScreenTest.Telecom.class, CallScreenTest.Sessions.class, CallScreenTest.Controller.class})
public class CallScreenTest {
    private static final String NUMBER = "5551234567";

    /** The host's telecom service: records the ended calls. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instances; setUp resets it before each
         * test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /** The host's media sessions: refused without notification-listener access. */
    @Implements(MediaSessionManager.class)
    public static class Sessions extends ShadowMediaSessionManager {
        static boolean listenerAccess;

        @Implementation
        @Override
        protected List<MediaController> getActiveSessions(ComponentName listener) {
            // Stands in for missing notification-listener access. With access, the controllers
            // added through addController are returned.
            if (!listenerAccess) {
                throw new SecurityException("no notification listener access");
            }
            return super.getActiveSessions(listener);
        }
    }

    /** The telecom media session's controller: records the keys it is sent. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        static final List<KeyEvent> keys = new ArrayList<>();

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // Recording without dispatching lets a test read each key's code and action.
            keys.add(event);
            return true;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallPref pref = new CallPref(app);
    // Set by ring(), so a test can destroy the same service later. It stays null in tests that
    // only call rings().
    private ServiceController<CallingService> service;

    @Before
    public void setUp() {
        Telecom.ended = 0;
        Sessions.listenerAccess = true;
        Controller.keys.clear();
        // Installing the provider also clears rows left by an earlier test.
        RowsProvider.install(ContactsContract.AUTHORITY);
    }

    private String picture(int color) throws IOException {
        return Pictures.write(tmp.newFile(), color);
    }

    // Each group holds a single number and is named g followed by it. The items decide between
    // picture and video, and the background is the group's own picture.
    private static RingtoneGroup group(String number, String background, boolean fullscreen, MediaItem... items) {
        return new RingtoneGroup("g" + number, new ArrayList<>(Collections.singletonList(number)),
                new ArrayList<>(Arrays.asList(items)), fullscreen, background);
    }

    private static void ringState(int state, String number) {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(state, number);
        // Idling delivers the new state to listeners on the main thread before the next assertion
        // runs.
        shadowOf(getMainLooper()).idle();
    }

    /** Rings as the host does: the broadcast, then the call state. */
    private void rings() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        ringState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
    }

    /** Rings and creates the service that the receiver started. */
    private CallingService ring() {
        rings();
        // getNextStartedService takes the intent the receiver queued. create alone is enough to
        // show the overlay.
        service = Robolectric.buildService(CallingService.class, shadowOf(app).getNextStartedService()).create();
        return service.get();
    }

    private List<View> overlays() {
        // The views the shadow window manager holds, which are the overlays the service added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private View view(int id) {
        return overlays().get(0).findViewById(id);
    }

    private int shownColor(int id) throws InterruptedException {
        return Pictures.shownColor((ImageView) view(id));
    }

    private void assertOnlyPicture(int color) throws InterruptedException {
        assertEquals(color, shownColor(R.id.img_background));
        assertEquals(View.GONE, view(R.id.rl_video_fullscreen).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_video_no_fullscreen).getVisibility());
    }

    @Test
    public void ringingStartsTheServiceOnceAndIdleOrOffhookStopsIt() {
        rings();
        assertEquals(NUMBER, pref.getPhoneNumber());
        assertTrue(pref.getCheckReciever());
        // The receiver has saved the number, set the check flag and queued one start of
        // CallingService.
        assertEquals(CallingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second ringing state queues no further start.
        ringState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        assertNull(shadowOf(app).getNextStartedService());

        ringState(TelephonyManager.CALL_STATE_IDLE, null);
        // With no running service reported, going idle stops nothing.
        assertNull("not running, not stopped", shadowOf(app).getNextStoppedService());
        rings();
        assertTrue(shadowOf(app).getNextStartedService() != null);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallingService.class);
        // Reports CallingService as running, so that off-hook stops it exactly once, as the next
        // two assertions check.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        ringState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(CallingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void firstGroupHoldingTheNumberShowsItsBackgroundAndLoopsItsVideoFullScreen() throws Exception {
        String video = tmp.newFile("ring.mp4").getPath();
        // The second group's number differs from NUMBER only in formatting, yet it is the one
        // shown. Matching ignores the formatting, and the first matching group wins over the later
        // exact one.
        pref.saveDataGroup(new ArrayList<>(Arrays.asList(
                group("5550000000", picture(Color.BLUE), true, new MediaItem(video, true)),
                group("+1 (555) 123-4567", picture(Color.GREEN), true, new MediaItem(video, true)),
                group(NUMBER, picture(Color.RED), true, new MediaItem(video, true)))));
        AudioManager audio = app.getSystemService(AudioManager.class);
        // After destroy, the ring stream is back at the volume set here.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ring();

        assertEquals(1, overlays().size());
        assertEquals(NUMBER, ((TextView) view(R.id.tv_phone_name)).getText().toString());
        assertEquals(Color.GREEN, shownColor(R.id.img_background));
        assertEquals(View.VISIBLE, view(R.id.rl_video_fullscreen).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_video_no_fullscreen).getVisibility());
        VideoView videoView = (VideoView) view(R.id.vv_ringring_fullscreen);
        assertEquals(video, shadowOf(videoView).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // Calling the prepared listener by hand shows that the service makes the video loop.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        service.destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void groupPictureGoesIntoTheBackground() throws Exception {
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(
                group(NUMBER, picture(Color.GREEN), true, new MediaItem(picture(Color.RED), false)))));
        ring();

        // A picture item replaces the group's green background with red, and neither video
        // container shows, even with full screen on.
        assertOnlyPicture(Color.RED);
    }

    @Test
    public void groupWithNoItemsShowsOnlyItsBackground() throws Exception {
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(group(NUMBER, picture(Color.GREEN), true))));
        ring();

        assertOnlyPicture(Color.GREEN);
    }

    @Test
    public void withoutGroupMatchTheDefaultPictureIsShown() throws Exception {
        // The only group holds another number, so the saved default screen applies: feature and
        // default screen on, with a blue picture.
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(group("5550000000", picture(Color.GREEN), true))));
        pref.saveDataSettting(new VideoRingtoneConfig(false, true, true, true, picture(Color.BLUE), ""));
        ring();

        assertEquals(1, overlays().size());
        assertOnlyPicture(Color.BLUE);
    }

    @Test
    public void missingDefaultVideoFileLeavesOnlyTheBackground() {
        String missing = new File(tmp.getRoot(), "gone.mp4").getPath();
        // The default item is marked as video, but its file does not exist. So no URI is set, and
        // the full-screen container stays gone.
        pref.saveDataSettting(new VideoRingtoneConfig(true, true, true, true, missing, ""));
        ring();

        assertEquals(View.GONE, view(R.id.rl_video_fullscreen).getVisibility());
        assertNull(shadowOf((VideoView) view(R.id.vv_ringring_fullscreen)).getVideoURIString());
    }

    @Test
    public void featureOffOrNoDefaultAndNoMatchStopsWithoutOverlay() {
        // With the feature off, the service stops itself before adding any overlay.
        pref.saveDataSettting(new VideoRingtoneConfig(false, false, true, true, "", ""));
        assertTrue(shadowOf(ring()).isStoppedBySelf());
        assertTrue(overlays().isEmpty());

        // Feature on but default screen off, and with no groups saved there is no match either, so
        // the result is the same.
        pref.saveDataSettting(new VideoRingtoneConfig(false, true, false, true, "", ""));
        assertTrue(shadowOf(ring()).isStoppedBySelf());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void declineEndsTheCallAndTheOverlayGoes() {
        CallingService callingService = ring();
        // Decline ends the call once through TelecomManager and stops the service. The overlay
        // leaves only when the service is destroyed.
        view(R.id.btn_decline).performClick();

        assertEquals(1, Telecom.ended);
        assertTrue(shadowOf(callingService).isStoppedBySelf());
        service.destroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void acceptSendsHeadsetHookToTelecomUnlessListenerAccessIsMissing() {
        // Without listener access the accept press fails: a toast asks for access, and both the
        // service and the overlay stay.
        Sessions.listenerAccess = false;
        CallingService callingService = ring();
        view(R.id.btn_accept).performClick();
        assertFalse(shadowOf(callingService).isStoppedBySelf());
        assertEquals(1, overlays().size());
        assertEquals("Allow notification access to accept calls", ShadowToast.getTextOfLatestToast());

        Sessions.listenerAccess = true;
        view(R.id.btn_accept).performClick();
        // With access but no telecom session yet, accepting still stops the service. The overlay
        // stays until destroy, so it can be pressed again.
        assertTrue(shadowOf(callingService).isStoppedBySelf());
        MediaController telecom = new MediaController(app, new MediaSession(app, "call").getSessionToken());
        // Registered under the telecom package name, this controller receives the headset-hook
        // key, and the first one recorded is a release.
        shadowOf(telecom).setPackageName("com.android.server.telecom");
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(telecom);
        view(R.id.btn_accept).performClick();
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, Controller.keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, Controller.keys.get(0).getAction());
    }

    @Test
    public void previewShowsTheSavedSettingsAndItsButtonsOnlyClose() throws Exception {
        pref.setPhoneNumber("Preview");
        String video = tmp.newFile("ring.mp4").getPath();
        pref.saveDataSettting(new VideoRingtoneConfig(true, true, true, false, video, picture(Color.BLUE)));
        // Built without the receiver's intent, and with the check flag never set, the service
        // shows the preview. The number is the one saved as Preview. The fifth argument's video
        // plays inline because full screen is off, and the sixth argument's blue picture is the
        // background.
        service = Robolectric.buildService(CallingService.class).create();

        assertEquals("Preview", ((TextView) view(R.id.tv_phone_name)).getText().toString());
        assertEquals(Color.BLUE, shownColor(R.id.img_background));
        assertEquals(video, shadowOf((VideoView) view(R.id.vv_ringring_no_fullscreen)).getVideoURIString());
        view(R.id.btn_decline).performClick();
        view(R.id.btn_accept).performClick();
        // Neither button ends a call or sends a key, yet the service stops itself.
        assertEquals(0, Telecom.ended);
        assertTrue(Controller.keys.isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void vibratesWhileShownAndStopsOnDestroy() {
        ring();
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern 0, 5000, 2000 means no delay, 5 seconds on, then 2 seconds off. Destroy
        // cancels it.
        assertEquals(Arrays.toString(new long[]{0, 5000, 2000}), Arrays.toString(shadowOf(vibrator).getPattern()));
        service.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
