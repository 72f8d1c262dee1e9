/*
 * Runs the sharing screens end to end on Robolectric. ShareActivity picks a cover, a gallery photo
 * or a camera photo, its Next button starts SendActivity, and SendActivity builds the final image
 * and lists share targets. The screens read the ShareState singleton, which fillShareState resets
 * before each test. Image generation finishes off the main thread, so tests poll the preview's
 * visibility while idling the main looper. They then decode the saved JPEG and check its pixels
 * with assertClose and whitePixels. One test calls ShareImageGenerator directly for a watermark
 * case.
 */
package com.obrobex.share_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obrobex.share_lib.model.Sticker;
import com.obrobex.share_lib.model.TextItem;
import com.obrobex.share_lib.model.Watermark;
import com.obrobex.share_lib.state.ShareState;
import com.obrobex.share_lib.util.ShareImageGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode gives bitmaps and canvases real pixels, which every colour check in this
 * class depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the activities read. The tests set its fields directly instead of going
     * through the screens.
     */
    private final ShareState state = ShareState.getInstance();
    private File outDir;

    /** The README example's part: covers, one text item, an output folder. */
    @Before
    public void fillShareState() {
        // Output is written to the app's external files folder, where the tests later look for
        // .jpg files.
        outDir = context.getExternalFilesDir(null);
        state.coverResIds = new ArrayList<>(Arrays.asList(R.drawable.share_cover_1, R.drawable.share_cover_2, R.drawable.share_cover_3));
        TextItem text = new TextItem();
        text.text = "Day 1 done";
        text.color = Color.WHITE;
        text.textSize = 24;
        text.offsetX = 0.05f;
        text.offsetY = 0.15f;
        state.textItems = new ArrayList<>(Arrays.asList(text));
        state.stickers = new ArrayList<>();
        // No watermark and no earlier photo Uri, so each test starts from the covers alone.
        state.watermark = null;
        state.uri = null;
        state.path = outDir.getAbsolutePath();
    }

    @Test
    public void pickedCoverIsSavedWithTextThumbnailedAndSharedToEachTarget() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ((GridView) share.findViewById(R.id.share_select_cover_list)).performItemClick(null, 3, 3);
        // Idling runs whatever the pick posted to the main thread before Next is pressed.
        idle();
        share.findViewById(R.id.share_btn_next).performClick();
        // The intent ShareActivity started is handed to SendActivity, so it starts with the same
        // extras the app would give it.
        SendActivity send = Robolectric.buildActivity(SendActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        View preview = send.findViewById(R.id.share_image_preview);
        // Sleeping only helps because the image is built on another thread. This polls for up to
        // 400 × 25 ms = 10 s, idling so that results posted back to the main thread can run.
        for (int i = 0; i < 400 && preview.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(((ImageView) send.findViewById(R.id.share_result_thumbnail)).getDrawable());

        // Exactly one .jpg must be written for one share.
        File[] files = outDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(1920, saved.getWidth());
        assertClose(0xFF26A69A, saved.getPixel(960, 960)); // cover 2 fills the square
        // The sampled box starts at 0.05 × 1920 = 96 and reaches past 0.15 × 1920 = 288, which are
        // the text item's offsets at full size. More than 50 light samples there mean the text was
        // drawn.
        assertTrue(whitePixels(saved, 96, 1000, 120, 300) > 50); // the text

        // Every target must send this same file through the app's FileProvider authority.
        Uri expected = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", files[0]);
        RecyclerView targets = send.findViewById(R.id.share_recycler_view);
        // Seven targets are checked. After each scroll the list is measured and laid out at 320
        // px, so the view holder at position i exists to be clicked.
        for (int i = 0; i < 7; i++) {
            targets.scrollToPosition(i);
            targets.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
            targets.layout(0, 0, 320, targets.getMeasuredHeight());
            targets.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent sent = shadowOf(send).getNextStartedActivity();
            // Some targets wrap ACTION_SEND in a chooser. The inner intent is unwrapped so all
            // targets are checked the same way.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(expected, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void pickedPhotoIsSavedAsTheScreenFramesIt() throws Exception {
        // A 1600 × 1200 photo with a red left third, a blue right third and a green circle in the
        // middle, so positions in the saved image can be told apart by colour.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 533, 1200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(1067, 0, 1600, 1200, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(800, 600, 300, paint);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap cover = state.background;
        // Request code 1 with a data Uri is handled as a photo picked from the gallery.
        share.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits up to 10 s for state.background to become a different bitmap object. The
        // comparison is by reference.
        for (int i = 0; i < 400 && state.background == cover; i++) {
            Thread.sleep(25);
        }
        idle();
        share.findViewById(R.id.share_btn_next).performClick();
        View preview = Robolectric.buildActivity(SendActivity.class, shadowOf(share).getNextStartedActivity()).setup().get()
                .findViewById(R.id.share_image_preview);
        for (int i = 0; i < 400 && preview.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
        File[] files = outDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        // The left and right samples land in the red and blue bands and the centre lands in the
        // circle. So the photo keeps its left-to-right layout in the saved square.
        assertClose(Color.RED, saved.getPixel(100, 1500));
        assertClose(Color.GREEN, saved.getPixel(960, 960));
        assertClose(Color.BLUE, saved.getPixel(1820, 1500));
    }

    @Test
    public void cameraWritesThroughTheAppsProviderAndItsPhotoBecomesTheBackground() throws Exception {
        // FileProvider caches its roots statically; an earlier test's temporary folders would stay.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ((GridView) share.findViewById(R.id.share_select_cover_list)).performItemClick(null, 0, 0);
        // Grid position 0 opens the camera instead of choosing a cover.
        Intent capture = shadowOf(share).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through the app's own FileProvider authority.
        assertEquals(context.getPackageName() + ".fileprovider", output.getAuthority());
        // A 300 × 300 JPEG is written into the external files folder, under the name given by the
        // Uri's last path segment, where the camera app would put its photo.
        try (OutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), output.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap cover = state.background;
        // Request code 2 with null data: the photo must be read from the file handed to the
        // camera, not from the result intent.
        share.onActivityResult(2, Activity.RESULT_OK, null);
        for (int i = 0; i < 400 && state.background == cover; i++) {
            Thread.sleep(25);
        }
        assertNotNull(state.background);
        assertTrue(state.background != cover);
    }

    @Test
    public void screenShowsTheTextOverTheCover() {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View layout = share.findViewById(R.id.text_layout);
        // setup() has already laid the screen out, so the layout has a real width and height to
        // draw into.
        Bitmap screen = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(screen));
        // With nothing picked, the centre of the text layout shows the colour of the cover
        // displayed by default.
        assertClose(0xFFFF7043, screen.getPixel(layout.getWidth() / 2, layout.getHeight() / 2));
        // A few light pixels in this top-left box show that the text item is drawn over the cover.
        assertTrue(whitePixels(screen, 16, 200, 20, 50) > 5);
    }

    @Test
    public void photoFromAnEarlierSessionIsDropped() {
        // A photo Uri left in ShareState by an earlier session must be cleared when ShareActivity
        // starts.
        state.uri = Uri.parse("content://media/external/images/media/7");
        Robolectric.buildActivity(ShareActivity.class).setup();
        assertNull(state.uri);
    }

    @Test
    public void watermarkStickerWithoutTextIsDrawn() {
        // No background, plus a watermark whose sticker has a bitmap but no text, handed straight
        // to ShareImageGenerator.
        state.background = null;
        state.matrix = new Matrix();
        state.watermark = new Watermark();
        state.watermark.sticker = new Sticker();
        state.watermark.sticker.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String[] saved = new String[1];
        // generate reports the written file's path through its callback, and the one-slot array
        // lets the lambda store it. The assertion right after needs the callback to have run
        // before generate returns.
        new ShareImageGenerator().generate(context, path -> saved[0] = path);
        assertNotNull(saved[0]);
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void shareTargetsFitALowDensityScreen() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.share_btn_next).performClick();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        RecyclerView targets = send.findViewById(R.id.share_recycler_view);
        // The list is measured and laid out at 240 px wide, the screen width this low-density test
        // works with.
        targets.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 240, targets.getMeasuredHeight());
        // 80dp icons are 60 px at density 0.75; the 240 px screen holds 4.5 of them, 53 px each.
        assertEquals(53, targets.getChildAt(0).getWidth());
        View preview = send.findViewById(R.id.share_image_preview);
        // Waits for SendActivity's image generation to finish, so it does not keep running past
        // this test.
        for (int i = 0; i < 400 && preview.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Samples every second pixel in x and y within [left, right) × [top, bottom). It counts the
     * pixels whose red and blue are both above 200, which white text meets.
     */
    private static int whitePixels(Bitmap bitmap, int left, int right, int top, int bottom) {
        int count = 0;
        for (int x = left; x < right; x += 2) {
            for (int y = top; y < bottom; y += 2) {
                if (Color.red(bitmap.getPixel(x, y)) > 200 && Color.blue(bitmap.getPixel(x, y)) > 200) count++;
            }
        }
        return count;
    }

    /**
     * Adds up the absolute red, green and blue differences, ignoring alpha, and passes only when
     * the sum is under 24. On failure the message shows the actual colour in hex.
     */
    private static void assertClose(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), diff < 24);
    }
}
