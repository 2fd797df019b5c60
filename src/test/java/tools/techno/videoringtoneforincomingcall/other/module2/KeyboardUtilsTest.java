/*
 * Shows the soft keyboard for a focused EditText in a plain activity, then checks through
 * Robolectric's InputMethodManager shadow that KeyboardUtils.hideSoftKeyboard hides it.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hiding the soft keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilsTest {
    @Test
    public void hidesTheKeyboardOfTheFocusedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // Gives the activity a focused view, which is the field the hide call is expected to act
        // on.
        field.requestFocus();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(field, 0);
        // The keyboard is first confirmed visible, so the later false can only come from the hide
        // call.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        KeyboardUtils.hideSoftKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
