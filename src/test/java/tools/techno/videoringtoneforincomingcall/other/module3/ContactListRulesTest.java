/*
 * Seeds one contact stored twice with differently formatted numbers, two contacts whose names
 * differ only in case, a name starting with a digit and one email. It then checks
 * ContactDetails.getContact, the readAllContact task run directly, and MemberAdapter's letter
 * sections. names flattens each MembeRModel to its name, its number list and its mail, so a single
 * list comparison covers all three.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tools.techno.videoringtoneforincomingcall.other.RowsProvider;
import tools.techno.videoringtoneforincomingcall.other.module4.CheckableName;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;

/** How contact rows are merged, ordered, found by number and split into letter sections. */
@RunWith(RobolectricTestRunner.class)
public class ContactListRulesTest {
    @Before
    public void setUp() {
        RowsProvider.install(ContactsContract.AUTHORITY);
        RowsProvider.phone(1, "zed", "555-000-0001");
        // The same contact id and number in another format must produce a single number, not two.
        RowsProvider.phone(1, "zed", "555 000 0001");
        RowsProvider.phone(2, "amy", "555 000 0002");
        RowsProvider.phone(3, "9lives", "5550000003");
        // A different contact whose name matches "zed" apart from case is merged into the same
        // entry, adding its number.
        RowsProvider.phone(4, "Zed", "5550000004");
        // The email is linked by contact_id 2, so it attaches to Amy.
        RowsProvider.add(Email.CONTENT_URI, "contact_id", 2, "data1", "amy@example.com");
    }

    private static List<String> names(List<MembeRModel> models) {
        List<String> names = new ArrayList<>();
        for (MembeRModel model : models) {
            names.add(model.getName() + model.getNumber() + model.getMail());
        }
        return names;
    }

    @Test
    public void getContactMergesByNameSkipsAdjacentRepeatsAndPutsLettersFirst() {
        List<MembeRModel> contacts = new ContactDetails(RuntimeEnvironment.getApplication()).getContact();

        assertEquals(Arrays.asList("Amy[5550000002]amy@example.com", "Zed[5550000001, 5550000004]", "9lives[5550000003]"),
                names(contacts));
    }

    @Test
    public void readAllContactGivesOneEntryPerNumberInItsOrder() {
        // doInBackground is called directly on the calling thread; the two trailing arguments are
        // left null.
        ContactDetails.readAllContact task = new ContactDetails.readAllContact(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("5550000004", "+1 555-000-0001", "5559999999", "5550000002")), null, null);

        // Each input number yields exactly one entry at its own position, including a number that
        // matches no contact.
        assertEquals(Arrays.asList("[5550000004]", "Zed[5550000001, 5550000004]", "[5559999999]", "Amy[5550000002]amy@example.com"),
                names(task.doInBackground()));
    }

    @Test
    public void sectionsAreRunsOfFirstLetters() {
        List<CheckableName> items = new ArrayList<>();
        for (String name : new String[]{"Al", "Ann", "Bob", "Cal", "Cy"}) {
            items.add(new CheckableName(false, name));
        }
        MemberAdapter adapter = new MemberAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(items));

        // Sections are the distinct first letters in list order.
        assertArrayEquals(new Character[]{'A', 'B', 'C'}, adapter.getSections());
        // Position 2 (Bob) falls in section 1, and position 4 (Cy) in section 2.
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getSectionForPosition(4));
        // The lookup ignores case: "c" finds Cal at position 3. "#" maps to 0, and a letter with
        // no names gives -1.
        assertEquals(3, adapter.getPositionForSection("c"));
        assertEquals(0, adapter.getPositionForSection("#"));
        assertEquals(-1, adapter.getPositionForSection("Z"));
        // The header id is the first letter as a char, widened to 66 for comparison.
        assertEquals('B', adapter.getHeaderId(2));
        // An empty list gives an empty section array.
        assertEquals(0, new MemberAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>()).getSections().length);
    }
}
