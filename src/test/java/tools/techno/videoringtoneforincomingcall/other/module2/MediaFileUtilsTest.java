/*
 * Robolectric tests for MediaFileUtils that write small files into a temporary folder and run its
 * copy, move, gallery, delete and content-Uri path calls. Each test then checks the files on disk,
 * the paths handed to the media scanner shadow, and the rows left in a RowsProvider. The provider
 * is installed under the MediaStore authority before every test, so MediaStore queries and deletes
 * reach rows the test can add and count.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import tools.techno.videoringtoneforincomingcall.other.RowsProvider;

/** Copying, moving, publishing and deleting media files. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {
    /**
     * Copies are compared byte for byte against these four bytes, so a test checks the content and
     * not just that a file exists.
     */
    private static final byte[] DATA = {1, 2, 3, 4};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MediaFileUtils utils = new MediaFileUtils();

    @Before
    public void setUp() {
        RowsProvider.install(MediaStore.AUTHORITY);
    }

    private File file(String name) throws Exception {
        // Each call makes a new folder, so the same name can be written twice in one test without
        // a clash.
        File file = new File(tmp.newFolder(), name);
        Files.write(file.toPath(), DATA);
        return file;
    }

    @Test
    public void copyKeepsTheSourceAndMoveDeletesIt() throws Exception {
        File source = file("clip.mp4");
        File copies = new File(tmp.getRoot(), "copies");
        // The destination folder does not exist yet; the copy is expected to create it.
        assertTrue(utils.copyFile(app, source.getPath(), copies.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(copies, "clip.mp4").toPath()));
        assertTrue(source.exists());
        // A source that does not exist makes copyFile return false rather than throw.
        assertFalse("a missing source", utils.copyFile(app, source.getPath() + ".gone", copies.getPath()));

        File moved = new File(tmp.getRoot(), "moved");
        // moveFile takes the source folder and the file name separately; the moved file's new path
        // must then be passed to the media scanner.
        assertTrue(utils.moveFile(app, source.getParent(), "clip.mp4", moved.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(moved, "clip.mp4").toPath()));
        assertFalse(source.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(moved, "clip.mp4").getPath()));
    }

    @Test
    public void addToGalleryMovesUnderCameraAndInsertsIntoMediaStore() throws Exception {
        File source = file("pic.png");
        utils.addImageToGalery(app, source.getParent(), "pic.png");

        // java.io.File collapses the doubled slash, so camera.getPath() is the plain DCIM/Camera
        // path that the MediaStore row must hold.
        File camera = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera//pic.png");
        assertArrayEquals(DATA, Files.readAllBytes(camera.toPath()));
        assertFalse(source.exists());
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(camera.getPath(), row.getString(0));
            assertEquals("image/png", row.getString(1));
        }
        File again = file("pic.png");
        // Replacing the target file with a directory at the same path makes the move impossible,
        // and the source must then stay where it is rather than be deleted.
        camera.delete();
        new File(camera, "x").mkdirs();
        utils.addImageToGalery(app, again.getParent(), "pic.png");
        assertTrue(again.exists());
    }

    @Test
    public void deleteRescansAndDeleteFromMediaStoreUsesTheFilePath() throws Exception {
        File file = file("old.png");
        MediaFileUtils.deleteImage(app, file);
        assertFalse(file.exists());
        // Deleting an image also passes its absolute path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));

        Uri files = MediaStore.Files.getContentUri("external");
        // Only the row whose _data equals the file's canonical path may be removed; the unrelated
        // row must survive, which leaves a count of 1.
        RowsProvider.add(files, "_data", file.getCanonicalPath());
        RowsProvider.add(files, "_data", "/other.png");
        utils.deleteFileFromMediaStore(app.getContentResolver(), file);
        try (Cursor rows = app.getContentResolver().query(files, new String[]{"_data"}, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void realPathIsTheDataColumnOfTheContentUri() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The provider answers the _data column for this Uri, and getRealPathFromURI must return
        // that value unchanged.
        RowsProvider.add(uri, "_data", "/sdcard/DCIM/Camera/pic.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("/sdcard/DCIM/Camera/pic.png", utils.getRealPathFromURI(uri, activity));
    }
}
