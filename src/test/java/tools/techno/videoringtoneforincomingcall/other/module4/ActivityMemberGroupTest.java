/*
 * Saves two groups, opens ActivityMemberGroup on the second, and checks how the group's numbers
 * are shown as contacts, how the add dialog adds a picked contact or a typed number, and how a
 * swiped row's trash button removes its number. setUp runs AsyncTask work inline and drains the
 * main looper, so the list is built before each test. saved reads the second group back from
 * CallPref, so each assertion sees what was written to preferences.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.RowsProvider;
import tools.techno.videoringtoneforincomingcall.other.module1.CallGlob;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module3.ContactActivity;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;
import tools.techno.videoringtoneforincomingcall.other.module5.SplashActivity22;

/** A group's members, added from the picker or typed, removed by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMemberGroupTest {
    private final CallPref pref = new CallPref(RuntimeEnvironment.getApplication());
    private ActivityMemberGroup activity;
    private ListView list;

    @Before
    public void setUp() {
        RowsProvider.install(ContactsContract.AUTHORITY);
        RowsProvider.phone(1, "bob", "555-111-2222");
        RowsProvider.phone(2, "anna", "555 333 4444");
        // Tasks that look up contacts run on the calling thread, so the rows are filled during
        // start-up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Group 0 is a bystander that must never change. Group 1 mixes two contact numbers with
        // 5558888, which matches no contact row.
        pref.saveDataGroup(new ArrayList<>(Arrays.asList(
                new RingtoneGroup("Family", new ArrayList<>(Collections.singletonList("5559990000")), new ArrayList<MediaItem>(), false, ""),
                new RingtoneGroup("Work", new ArrayList<>(Arrays.asList("5551112222", "5558888", "5553334444")), new ArrayList<MediaItem>(), false, ""))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMemberGroup.class)
                .putExtra(SplashActivity22.INDEX_MEMBERGROUP, 1);
        activity = Robolectric.buildActivity(ActivityMemberGroup.class, intent).setup().get();
        // Runs posted main-thread work so the adapter holds all three rows before the test reads
        // them.
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.lv_membergroup);
    }

    private List<String> saved() {
        return pref.getDataGroup().get(1).getArrNumber();
    }

    private String name(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Opens the add dialog from the floating button, then clicks the given choice inside that
     * dialog.
     */
    private void pick(int rowId) {
        activity.findViewById(R.id.floating_member).performClick();
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
    }

    @Test
    public void listsTheGroupsNumbersAsContactsAndAddsFromThePicker() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Bob", name(0));
        // A number with no matching contact is shown as the number itself.
        assertEquals("5558888", name(1));
        assertEquals("Anna", name(2));

        pick(R.id.ll_pickcontact);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactActivity.class.getName(), request.intent.getComponent().getClassName());
        // Carl has two numbers, but only his first one is expected to be appended to the group.
        MembeRModel carl = new MembeRModel(3, null, "Carl", new ArrayList<>(Arrays.asList("5556667777", "5550000000")), false, "", 30, "lk3");
        // The result is delivered the way the contact picker would return it, under
        // CallGlob.RESULT_DATA.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(CallGlob.RESULT_DATA, carl));

        assertEquals(Arrays.asList("5551112222", "5558888", "5553334444", "5556667777"), saved());
        assertEquals(Collections.singletonList("5559990000"), pref.getDataGroup().get(0).getArrNumber());
        assertEquals("Carl", name(3));
    }

    @Test
    public void addsATypedNumberAndRefusesAnEmptyOne() {
        // The empty entry comes first and must be refused, so only the second entry is appended.
        for (String typed : new String[]{"", "5557778888"}) {
            pick(R.id.ll_picknumber);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Drains work posted by the dialog's button before the next round or the assertions.
            shadowOf(getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("5551112222", "5558888", "5553334444", "5557778888"), saved());
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("5557778888", name(3));
    }

    @Test
    public void swipedRowsTrashRemovesItsOwnNumber() {
        // The third row (Anna) is a swipe layout whose second child is the surface that slides
        // over the trash button.
        ViewGroup swipe = (ViewGroup) list.getChildAt(2);
        View surface = swipe.getChildAt(1);
        int width = swipe.getWidth();
        long now = SystemClock.uptimeMillis();
        // Touches 10 px from the right edge, then drags 50 px and 190 px left before lifting.
        float[] xs = {width - 10, width - 60, width - 200, width - 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], xs[i], 10, 0));
        }
        View trash = swipe.findViewById(R.id.trash);
        // After the drag the surface rests exactly one trash-button width to the left, leaving the
        // button uncovered.
        assertEquals(-trash.getWidth(), (int) surface.getTranslationX());

        trash.performClick();
        // Only the swiped row's own number, 5553334444, is removed from the saved list.
        assertEquals(Arrays.asList("5551112222", "5558888"), saved());
        assertEquals(2, list.getAdapter().getCount());
        // Removing the number also slides the surface back to its closed position.
        assertEquals(0, (int) surface.getTranslationX());
    }
}
