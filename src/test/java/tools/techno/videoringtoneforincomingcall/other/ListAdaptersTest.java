/*
 * Inflates single rows of four list adapters under Robolectric, each into a bare FrameLayout
 * parent. It checks the text, visibility, size and loaded picture colour of their child views.
 * Pictures are one-colour files written to a temporary folder, so the colour a view ends up
 * showing identifies which file the row loaded.
 */
package tools.techno.videoringtoneforincomingcall.other;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module2.PhotoVideoAdapter;
import tools.techno.videoringtoneforincomingcall.other.module4.GroupEntry;
import tools.techno.videoringtoneforincomingcall.other.module4.MemberSwipeAdapter;
import tools.techno.videoringtoneforincomingcall.other.module5.BG_Adapter;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroupAdapter;

/** The rows of the lists that the other screens show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(app);

    /**
     * Reads a row's TextView by id as a String. The id must name a TextView, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void photoVideoRowsShowTheThumbnailAndMarkVideos() throws Exception {
        String picture = Pictures.write(tmp.newFile(), Color.RED);
        // Both items point at the same red picture and differ only in the second constructor
        // argument. So the video marker follows that flag, not the file.
        PhotoVideoAdapter adapter = new PhotoVideoAdapter(app, new ArrayList<>(Arrays.asList(
                new MediaItem(picture, true), new MediaItem(picture, false))));

        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_button_video).getVisibility());
        ImageView thumbnail = row.findViewById(R.id.img_item);
        // The thumbnail width is set from the display: a third of its width in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 3, thumbnail.getLayoutParams().width);
        assertEquals(Color.RED, Pictures.shownColor(thumbnail));
        // Passing the first row back as convertView checks that a recycled row hides the marker
        // again for a picture item, rather than keeping it VISIBLE.
        assertEquals(View.GONE, adapter.getView(1, row, parent).findViewById(R.id.img_button_video).getVisibility());
    }

    @Test
    public void backgroundTilesShowTheirResourceAtHalfTheScreen() {
        // Position 1 picks the second resource. The tile's width is half the display width less 5
        // pixels.
        View tile = new BG_Adapter(app, new int[]{R.drawable.shape_bg, R.drawable.ic_person}).getView(1, null, parent);

        assertEquals(app.getResources().getDisplayMetrics().widthPixels / 2 - 5,
                tile.findViewById(R.id.rl_sticker).getLayoutParams().width);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) tile.findViewById(R.id.image)).getDrawable();
        // The image is read as a bitmap, and one pixel is compared with a grey, showing that the
        // resource was drawn into the tile.
        assertEquals(Color.parseColor("#9E9E9E"), image.getBitmap().getPixel(24, 24));
    }

    @Test
    public void ringtoneGroupRowsShowTitleCountThumbnailAndChildren() throws Exception {
        RingtoneGroup group = new RingtoneGroup("Family", new ArrayList<>(Arrays.asList("1", "2", "3")),
                new ArrayList<>(Collections.singletonList(new MediaItem(Pictures.write(tmp.newFile(), Color.BLUE), false))),
                false, "");
        RingtoneGroupAdapter adapter = new RingtoneGroupAdapter(app, Collections.singletonList(group),
                Arrays.asList("Members", "Settings"));

        View row = adapter.getGroupView(0, false, null, parent);
        assertEquals("Family", text(row, R.id.tv_title));
        // The count text is the size of the group's number list, three here, followed by '
        // Number'. The thumbnail comes from the group's single item, a blue picture.
        assertEquals("3 Number", text(row, R.id.tv_number));
        assertEquals(Color.BLUE, Pictures.shownColor((ImageView) row.findViewById(R.id.img_video)));
        // The child rows come from the labels list passed to the constructor: two here, and child
        // 1 reads Settings.
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Settings", text(adapter.getChildView(0, 1, true, null, parent), R.id.lblListItem));
    }

    @Test
    public void memberSwipeRowsShowGroupNameOrNumberAndTheirTrashRemoves() {
        // A named member shows its name and its capitalised first letter. A member built from
        // numbers only shows its number instead, with '#' and 'unknown'.
        MembeRModel anna = new MembeRModel(1, null, "anna", new ArrayList<>(Collections.singletonList("5551")), false, "", 1, "");
        MembeRModel unknown = new MembeRModel(new ArrayList<>(Collections.singletonList("5552")));
        List<Integer> removed = new ArrayList<>();
        MemberSwipeAdapter adapter = new MemberSwipeAdapter(app, new ArrayList<>(Arrays.asList(
                new GroupEntry("Family", anna), new GroupEntry("Work", unknown))), removed::add);

        View row = adapter.getView(0, null, parent);
        assertEquals("Group: Family", text(row, R.id.tv_group));
        assertEquals("anna", text(row, R.id.tv_name));
        assertEquals("A", text(row, R.id.img_name));
        assertEquals("mobile", text(row, R.id.tv_typephone));
        row = adapter.getView(1, null, parent);
        assertEquals("5552", text(row, R.id.tv_name));
        assertEquals("#", text(row, R.id.img_name));
        assertEquals("unknown", text(row, R.id.tv_typephone));
        // The trash click hands the row's position, 1, to the callback, which collects it in
        // removed.
        row.findViewById(R.id.trash).performClick();
        assertEquals(Collections.singletonList(1), removed);
    }
}
