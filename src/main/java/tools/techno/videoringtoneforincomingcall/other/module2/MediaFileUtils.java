/*
 * File helpers that copy, move and delete media files and keep the media index in step.
 * addImageToGalery moves a file into DCIM/Camera through moveFile, inserts a MediaStore row for
 * the new path with addImageToGallery, requests a scan, then calls addDeleteImageInGooglePhoto on
 * the old path. The delete helpers remove a file and then request a rescan. Before KitKat this is
 * a MEDIA_MOUNTED broadcast for all external storage; from KitKat on,
 * MediaScannerConnection.scanFile scans the single path. canonicalPath is instance state that only
 * deleteFileFromMediaStore writes and reads.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFileUtils {
    /**
     * Holds the path that deleteFileFromMediaStore tries first; no other method uses it.
     */
    private String canonicalPath;

    /**
     * Deletes the file when it exists, then requests a rescan so the media index can catch up with
     * the deletion.
     */
    public static void deleteImage(Context c, File oldFile) {
        if(oldFile.exists())
            oldFile.delete();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            c.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            // The completion callback is empty, and the scan runs asynchronously, so this method
            // returns before the scan ends.
            MediaScannerConnection.scanFile(c, new String[]{oldFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }
    /**
     * Same steps as deleteImage. When addImageToGalery calls it, moveFile has normally removed the
     * source already, so exists() is false and only the rescan runs.
     */
    public void addDeleteImageInGooglePhoto(Context c, File oldFile) {
        if(oldFile.exists())
            oldFile.delete();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            c.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(c, new String[]{oldFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }



    public void addImageToGalery(Context c, String path, String fileName) {
    String folderGalery =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    File oldFile =new File(path + File.separator + fileName);
    File newFile = new File(folderGalery + File.separator + fileName);
    // The text after the last dot becomes the MIME subtype: "photo.jpeg" gives "jpeg", then
    // "image/jpeg". With no dot, lastIndexOf returns -1 and ext is the whole path.
    String ext = oldFile.getPath().substring(oldFile.getPath().lastIndexOf(".") + 1);
        // The move runs before the MediaStore insert, so the inserted DATA path names the file at
        // its new place. A failed move stops here and leaves the file where it was.
        if (!moveFile(c, path,fileName, folderGalery))
            return;
        ContentResolver resolver =  c.getContentResolver();
        // The row is inserted for newFile, whose path is the moved copy in the camera folder.
        addImageToGallery(resolver,ext,  newFile);
        // The rescan follows the insert, using the same version split as the delete helpers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            c.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(c, new String[]{newFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }

        addDeleteImageInGooglePhoto(c, oldFile);

    }


    /**
     * Inserts an images row and returns the Uri that insert gives for it. Title and display name
     * are fixed to "player", the MIME type is "image/" plus the extension, and DATA is the file
     * path.
     */
    public Uri addImageToGallery(ContentResolver cr, String extension, File newFile) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "player");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "player");
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);
        // DATE_ADDED counts seconds, so milliseconds are divided by 1000; DATE_TAKEN on the next
        // line stays in milliseconds.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.DATA, newFile.toString());
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Copies oldFile into directory newFile under the same name, replacing any existing copy, then
     * scans the copy. Returns true on success and false on any exception.
     */
    public boolean copyFile(Context c, String oldFile, String newFile) {
        // The name keeps its leading slash, so "/a/b/c.mp4" gives "/c.mp4". An oldFile without "/"
        // makes substring throw here, before the try.
        String fileName = oldFile.substring(oldFile.lastIndexOf("/"),oldFile.length());
        try{
            File file = new File(newFile);
            // mkdirs also creates any missing parent directories of the target folder.
            if(!file.exists())
                file.mkdirs();

            InputStream inputStream = new FileInputStream(oldFile);
            File oldDel = new File(newFile + File.separator + fileName);
            if(oldDel.exists())
                oldDel.delete();

            OutputStream outputStream = new FileOutputStream(newFile + File.separator + fileName);
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of file, and each chunk of up to 1024 bytes is written with
            // its real length.
            while ((length = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, length);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            MediaScannerConnection.scanFile(c, new String[]{newFile + File.separator + fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return true;
        }
        catch (FileNotFoundException ex) {
            Log.e("tagAlice", ex.getMessage());
        } catch (Exception e) {
            Log.e("tagBob", e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Below Honeycomb this does nothing. Otherwise it deletes the Files row whose _data equals the
     * canonical path; if none was deleted and the absolute path differs, such as through a
     * symlink, it retries with the absolute path.
     */
    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                this.canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                // When the canonical path can't be resolved, the absolute path is used, and the
                // retry below is then skipped because the two paths are equal.
                this.canonicalPath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(uri, "_data=?", new String[]{this.canonicalPath}) == 0 && !file.getAbsolutePath().equals(this.canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{file.getAbsolutePath()});
            }
        }
    }

    /**
     * Same steps as deleteImage: delete when present, then request the version-dependent rescan.
     */
    public void deleteImageInGooglePhoto(Context c, File oldFile) {
        if(oldFile.exists())
            oldFile.delete();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            c.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(c, new String[]{oldFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }

    /**
     * Returns the "_data" column of the first row for contentUri, or null when it has no row.
     * managedQuery ties the cursor to the activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri, Activity a) {
        String[] proj = new String[]{"_data"};

        Cursor cursor = a.managedQuery(contentUri, proj, null, null, null);

        // getColumnIndexOrThrow throws IllegalArgumentException when the result has no _data
        // column.
        int column_index = cursor.getColumnIndexOrThrow("_data");

        if (!cursor.moveToFirst())
            return null;

        return cursor.getString(column_index);

    }

    /**
     * Copies fromFolder/fileName to toFolder/fileName, removes the source through deleteImage
     * (which also rescans), then scans the new path. Returns true only when the copy finished; a
     * missing source or any other exception gives false.
     */
    public boolean moveFile(Context c, String fromFolder, String fileName, String toFolder) {
        // The target is deleted before the source is opened. If both folders name the same place,
        // this deletes the source itself and the open below fails.
        File oldDel = new File(toFolder + File.separator + fileName);
        if(oldDel.exists())
            oldDel.delete();
        try {
            File file = new File(toFolder);
            if(!file.exists())
                file.mkdirs();
            InputStream inputStream = new FileInputStream(fromFolder + File.separator + fileName);
            OutputStream outputStream = new FileOutputStream(toFolder + File.separator + fileName);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // The source is removed only after the output stream is closed, so a failed copy keeps
            // the original.
            File oldFile = new File(fromFolder + File.separator + fileName);
            if(oldFile.exists())
                deleteImage(c, oldFile);
            MediaScannerConnection.scanFile(c, new String[]{toFolder + File.separator + fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            return true;
        }
        catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
        return false;
    }
}
