/*
 * Runs one incoming call end to end under Robolectric. It seeds two contacts and saves one group
 * holding the default number, with an empty video file and a purple background, plus a blue
 * default picture. It then rings, creates the service the receiver started, and inspects the
 * overlay added to the window manager. The shown picture is identified by its centre colour, and
 * the video by the URI set on either video view. Finally the overlay is drawn off-screen at a
 * fixed size.
 */
package tools.techno.videoringtoneforincomingcall.other;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module1.CallingService;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/**
 * Starts the app in its host: a call rings from -Dnumber=... and the call screen that the app
 * lays over the phone's call screen is printed and saved as target/call-screen.png. Run through
 * the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenStart {
    @Test
    public void ring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/start").getAbsoluteFile();
        dir.mkdirs();
        // Contact rows are looked up through the contacts authority, so the provider is installed
        // first, which clears earlier rows, and then two phones are added.
        RowsProvider.install(ContactsContract.AUTHORITY);
        RowsProvider.phone(1, "Anna", "+1 555 123 4567");
        RowsProvider.phone(2, "Bob", "555-987-6543");

        String groupBackground = Pictures.write(new File(dir, "group-background.png"), Color.rgb(94, 53, 177));
        String groupVideo = new File(dir, "group-video.mp4").getPath();
        // Only an empty file is written. The video is never decoded here, but the path must exist,
        // since a missing video file leaves only the background.
        new FileOutputStream(groupVideo).close();
        String defaultPicture = Pictures.write(new File(dir, "default-picture.png"), Color.rgb(21, 101, 192));
        CallPref pref = new CallPref(app);
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(new RingtoneGroup("Family",
                new ArrayList<>(Collections.singletonList("5551234567")),
                new ArrayList<>(Collections.singletonList(new MediaItem(groupVideo, true))), true, groupBackground))));
        pref.saveDataSettting(new VideoRingtoneConfig(false, true, true, true, defaultPicture, ""));

        // The broadcast comes first, and the looper is idled so the receiver has run. Then comes
        // the ringing state, with -Dnumber or by default the group's own number, so the group
        // screen shows. The second idle delivers that state, after which the receiver has queued
        // the start of CallingService.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING,
                System.getProperty("number", "5551234567"));
        shadowOf(getMainLooper()).idle();
        // Only create runs, and that is enough for the overlay to be added.
        Robolectric.buildService(CallingService.class, shadowOf(app).getNextStartedService()).create();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        if (windows.getViews().isEmpty()) {
            System.out.println("No call screen: the service stopped itself.");
            return;
        }
        View overlay = windows.getViews().get(0);
        // Pictures load asynchronously, so the colour is polled. Purple and blue match the two
        // written pictures, and anything else is reported as the placeholder.
        int color = Pictures.shownColor((ImageView) overlay.findViewById(R.id.img_background));
        String fullscreen = shadowOf((VideoView) overlay.findViewById(R.id.vv_ringring_fullscreen)).getVideoURIString();
        String inline = shadowOf((VideoView) overlay.findViewById(R.id.vv_ringring_no_fullscreen)).getVideoURIString();
        System.out.println("Call screen for " + ((TextView) overlay.findViewById(R.id.tv_phone_name)).getText()
                + "\n  picture: " + (color == Color.rgb(94, 53, 177) ? groupBackground
                : color == Color.rgb(21, 101, 192) ? defaultPicture : "placeholder")
                + (fullscreen != null ? "\n  video, full screen: " + fullscreen : inline != null ? "\n  video, inline: " + inline : ""));

        // The overlay sits in a shadow window manager with no real window, so it has no size until
        // it is measured and laid out here as 360 by 640. Native graphics mode makes draw produce
        // real pixels.
        overlay.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 360, 640);
        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/call-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/call-screen.png");
    }
}
