/*
 * Tests that seed phone rows in a RowsProvider under the contacts authority, open ContactActivity
 * and read its sticky-header list through the adapter. AsyncTask work runs inline and open drains
 * the main looper, so the list is filled before any assertion. One test covers ordering, the
 * highlighting and refusal of numbers already in a group, and the contact returned as a result.
 * The other touches the letter side bar and checks that the list scrolls to that letter.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.RowsProvider;
import tools.techno.videoringtoneforincomingcall.other.module1.CallGlob;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module2.LettersView;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/** Picking a contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    private ContactActivity activity;
    private StickyListHeadersListView list;

    @Before
    public void setUp() {
        RowsProvider.install(ContactsContract.AUTHORITY);
        // Running AsyncTask work on the calling thread makes background loading finish within the
        // activity start-up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // Runs main-thread work posted during start-up, such as a task's completion callback,
        // before the list is read.
        shadowOf(getMainLooper()).idle();
        list = activity.findViewById(R.id.list);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row; the parent is the plain ListView
        // inside the sticky wrapper.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    private void openWithAnnaInAGroup() {
        RowsProvider.phone(1, "bob", "555-111-2222");
        // Anna's number is stored with spaces and the group's copy uses brackets and a dash; the
        // highlighted Anna row shows they must still count as the same number.
        RowsProvider.phone(2, "anna", "555 333 4444");
        RowsProvider.phone(3, "9lives", "5558889999");
        RowsProvider.phone(4, "Carl", "5556667777");
        new CallPref(RuntimeEnvironment.getApplication()).saveDataGroup(new ArrayList<>(Collections.singletonList(
                new RingtoneGroup("Family", new ArrayList<>(Collections.singletonList("(555) 333-4444")),
                        new ArrayList<MediaItem>(), false, ""))));
        open();
    }

    @Test
    public void listsContactsSortedUnderLettersRefusesGroupedOnesAndReturnsTheTappedOne() {
        openWithAnnaInAGroup();

        assertEquals(4, list.getAdapter().getCount());
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((TextView) row(i).findViewById(R.id.text)).getText().toString();
        }
        // Names come out capitalised and sorted, letters first, with the name starting with a
        // digit last.
        assertEquals(Arrays.asList("Anna", "Bob", "Carl", "9lives"), Arrays.asList(names));
        // Anna, whose number is already in a group, is drawn in the highlight colour, while the
        // others stay white.
        assertEquals(Color.parseColor("#FF6B6B"), ((ColorDrawable) row(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row(1).getBackground()).getColor());
        // The header for position 1 (Bob) carries that row's first letter.
        View header = list.getAdapter().getHeaderView(1, null, list.getWrappedList());
        assertEquals("B", ((TextView) header.findViewById(R.id.text_header)).getText().toString());

        // Tapping a contact whose number is in another group shows a toast and keeps the picker
        // open.
        list.getWrappedList().performItemClick(null, 0, 0);
        assertEquals("Phone numbers are already selected in the other Group", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        list.getWrappedList().performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MembeRModel picked = (MembeRModel) shadowOf(activity).getResultIntent().getSerializableExtra(CallGlob.RESULT_DATA);
        assertEquals("Bob", picked.getName());
        // The returned number has its dashes stripped, from 555-111-2222 to 5551112222.
        assertEquals(Collections.singletonList("5551112222"), picked.getNumber());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sideBarLetterJumpsToItsFirstContact() {
        for (char c = 'A'; c <= 'Z'; c++) {
            // One contact per letter, with the char as its id and its code appended to the number,
            // for example 'M' gives "55500077".
            RowsProvider.phone(c, c + "name", "555000" + (int) c);
        }
        open();
        LettersView sideBar = activity.findViewById(R.id.sideBar);
        // Touches the middle of slot 12 counting from 0, assuming the bar splits its height evenly
        // across letters; the Mname row asserted below shows that slot is M.
        float y = sideBar.getHeight() * 12.5f / LettersView.letters.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Advancing the clock by 100 ms lets the delayed scroll triggered by the touch run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(12, list.getFirstVisiblePosition());
        assertEquals("Mname", ((TextView) list.getListChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
