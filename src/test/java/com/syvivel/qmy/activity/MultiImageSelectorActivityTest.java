/*
 * Tests the image picker opened through PictureSelector: multi-select counting and order,
 * single-pick return, cropping a picture to a square, and taking a photo with the camera. Pictures
 * are JPEGs written into Robolectric's MediaStore, so the picker's grid lists them after a camera
 * tile in the first cell. open() starts the picker from the selector's intent and waits until the
 * grid holds the camera tile plus the expected pictures, and tap() clicks a cell by its path. The
 * detail field is read by open() and sent as EXTRA_IS_DETAIL_RESULT.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.Button;
import android.widget.GridView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.TestBackend;
import com.syvivel.qmy.activity.account.ClipImageActivity;
import com.syvivel.qmy.fragment.MultiImageSelectorFragment.Image;
import com.syvivel.qmy.picker.PictureSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /**
     * The grid of the picker opened last; tap() searches it.
     */
    private GridView grid;
    /**
     * Set before open() to ask the picker for the detail result list as well.
     */
    private boolean detail;

    /** Writes a JPEG of w x h in vertical bands of the given colours. */
    private static void jpeg(OutputStream out, int w, int h, int... bands) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Chooses the band by integer division: with w=200 and four bands, x 0..49 takes
                // band 0, 50..99 band 1, and so on.
                bitmap.setPixel(x, y, bands[x * bands.length / w]);
            }
        }
        // The stream passed in is closed here by try-with-resources.
        try (OutputStream o = out) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
    }

    /** Adds a picture to the device's MediaStore and returns the path it lists. */
    private static String media(String name, int w, int h, int... bands) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.MIME_TYPE, "image/jpeg");
        // Inserting a row gives a Uri whose output stream writes the file that the row's DATA
        // column names.
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        jpeg(resolver.openOutputStream(uri), w, h, bands);
        try (Cursor cursor = resolver.query(uri, new String[]{Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            String path = cursor.getString(0);
            if (!name.contains(".")) {
                // the provider adds ".jpg" to a name without an extension: the file and its row drop it
                values.put(Media.DATA, path.replace(".jpg", ""));
                // Renames the file on disk, then updates the row so both agree on the path without
                // an extension.
                assertTrue(new File(path).renameTo(new File(values.getAsString(Media.DATA))));
                resolver.update(uri, values, null, null);
                return values.getAsString(Media.DATA);
            }
            return path;
        }
    }

    /** Opens the picker through PictureSelector; waits for the camera tile and the images. */
    private MultiImageSelectorActivity open(PictureSelector selector, int images) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        selector.start(host, 1);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                intent.putExtra(MultiImageSelectorActivity.EXTRA_IS_DETAIL_RESULT, detail)).setup().get();
        grid = picker.findViewById(R.id.grid);
        // The + 1 counts the camera tile ahead of the pictures.
        TestBackend.await(() -> grid.getAdapter().getCount() == images + 1);
        return picker;
    }

    /** Taps the grid cell of the picture at path (the camera tile for null). */
    private void tap(String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Image image = (Image) grid.getAdapter().getItem(i);
            // A null item is the camera tile, so a null path matches it.
            if (image == null ? path == null : image.path.equals(path)) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // No cell matched, so the test fails with that path.
        fail(path);
    }

    private static List<String> result(Activity activity) {
        // The picker must have finished with RESULT_OK before its paths are read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT);
    }

    @Test
    public void multiModeCountsSelectionAndSendsPaths() throws Exception {
        String a = media("a.jpg", 40, 30, Color.GRAY);
        String b = media("b.jpg", 40, 30, Color.GRAY);
        String c = media("c.jpg", 40, 30, Color.GRAY);
        MultiImageSelectorActivity picker = open(PictureSelector.create(), 3);
        Button send = picker.findViewById(R.id.btn_send);
        // Send stays disabled while nothing is selected.
        assertFalse(send.isEnabled());
        tap(a);
        tap(c);
        tap(b);
        // Tapping a again deselects it, so two remain, ordered as tapped: c then b, shown as 2 of
        // 9 on the button.
        tap(a);
        assertEquals("发送(2/9)", send.getText().toString());
        send.performClick();
        assertEquals(Arrays.asList(c, b), result(picker));
    }

    @Test
    public void singleReturnsOneTapAndSingleClipSavesTheFramedSquare() throws Exception {
        String a = media("a.jpg", 40, 30, Color.GRAY);
        MultiImageSelectorActivity single = open(PictureSelector.create().single(), 1);
        // In single mode one tap finishes the picker with that path.
        tap(a);
        assertEquals(Arrays.asList(a), result(single));

        // green | red | blue | green: the square frame holds the middle half; a file name with no
        // extension, and the clip leaves the picture itself as it was
        String wide = media("wide", 200, 100, Color.GREEN, Color.RED, Color.BLUE, Color.GREEN);
        // Cropping to 60 pixels; the grid now holds a and wide.
        MultiImageSelectorActivity picker = open(PictureSelector.create().single().enableCrop(true).imageSize(60), 2);
        tap(wide);
        IntentForResult toClip = shadowOf(picker).getNextStartedActivityForResult();
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, toClip.intent).setup().get();
        clip.findViewById(R.id.commit).performClick();
        TestBackend.await(clip::isFinishing);

        Intent clipped = shadowOf(clip).getResultIntent();
        String clipPath = clipped.getStringExtra(ClipImageActivity.KEY_CLIP_PATH);
        Bitmap square = BitmapFactory.decodeFile(clipPath);
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());
        // The frame spans source x 50..149; pixel 5 of 60 maps near x 58 (red) and pixel 54 near x
        // 140 (blue).
        assertTrue(Color.red(square.getPixel(5, 30)) > 200 && Color.green(square.getPixel(5, 30)) < 80);
        assertTrue(Color.blue(square.getPixel(54, 30)) > 200 && Color.green(square.getPixel(54, 30)) < 80);
        // The source file keeps its 200-pixel width.
        assertEquals(200, BitmapFactory.decodeFile(wide).getWidth());

        // The clip's reply is passed back, and the picker returns the clipped file's path.
        shadowOf(picker).receiveResult(toClip.intent, Activity.RESULT_OK, clipped);
        assertEquals(Arrays.asList(clipPath), result(picker));
    }

    @Test
    public void cameraPictureIsCompressedAndReturned() throws Exception {
        // Registers an activity for the capture intent so the camera tile can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        detail = true;
        MultiImageSelectorActivity picker = open(PictureSelector.create(), 0);
        tap(null);
        IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test itself writes a 1600x1200 red JPEG under the file name the output Uri gives,
        // standing in for the camera's photo.
        File photo = new File(picker.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        jpeg(new FileOutputStream(photo), 1600, 1200, Color.RED);

        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The picker finishes only after it has handled the photo, so the test waits for that.
        TestBackend.await(picker::isFinishing);
        assertEquals(Arrays.asList(photo.getAbsolutePath()), result(picker));
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // The saved photo is narrower than the 1600 pixels written, so it was compressed.
        assertTrue(saved.getWidth() < 1600);
        // the detail result gives the saved file's size
        Image image = shadowOf(picker).getResultIntent().<Image>getParcelableArrayListExtra(
                MultiImageSelectorActivity.EXTRA_SELECT_DETAIL_RESULT).get(0);
        // The detail entry reports the saved file's size, not the original 1600x1200.
        assertEquals(saved.getWidth() + "x" + saved.getHeight(), image.width + "x" + image.height);
    }
}
