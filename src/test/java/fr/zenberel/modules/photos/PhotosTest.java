/*
 * Drives the photos module end to end. AppLauncher stubs a location and a camera app that returns
 * stubs/camera.png. The test then answers the started activities in turn, picks the second frame,
 * checks the framed picture's pixels, shares it and returns to the gallery. It also checks that
 * nothing starts without a camera app, and checks BitmapUtils.overlay's centre crop on a built
 * picture. shows compares one pixel per colour channel with a tolerance for JPEG.
 */
package fr.zenberel.modules.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentalor.valthorens.AppLauncher;

import fr.zenberel.app.CMSApplication_;
import fr.zenberel.app.ContentApp;
import fr.zenberel.app.ContentJobTest;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.photos.ui.FinishFragment_;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The photos module (the drawer's "Photos"): a picture taken with the camera app, framed, shared and kept in the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = CMSApplication_.class)
public class PhotosTest extends ContentJobTest {

    /** stubs/camera.png's colour, and the white of the frame data.xml gives the module (photos_frame_border). */
    private static final int CAMERA = 0xFF3C965A, FRAME = 0xFFFFFFFF;

    @Test
    public void aPictureTakenIsFramedSharedAndKeptInTheGallery() throws Exception {
        FragmentActivity main = ContentApp.start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.2976);
        fix.setLongitude(6.5797);
        AppLauncher.locate(main, fix);
        // The camera stub must be installed before the take-picture button is clicked.
        AppLauncher.camera(main, new File("stubs/camera.png"));
        View gallery = ((Fragment) ContentApp.open(main, 6)).getView();
        // Before any photo the gallery shows its empty layout.
        assertTrue(gallery.findViewById(R.id.noPhotoLayout).isShown());

        gallery.findViewById(R.id.takePictureButtonImage).performClick();
        // the camera's picture, then no app to edit it
        AppLauncher.answer(main, shadowOf(main).getNextStartedActivityForResult().intent);
        ContentApp.idle();
        AppLauncher.answer(main, shadowOf(main).getNextStartedActivityForResult().intent);
        ContentApp.idle();
        View frames = ContentApp.inContainer(main).getView();
        // At the middle of the preview the camera's colour shows.
        assertTrue(shows(CAMERA, (ImageView) frames.findViewById(R.id.photoTaken), 0.5f));
        ViewPager pager = (ViewPager) frames.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 selects the second of the two frames before confirmation.
        pager.setCurrentItem(1);
        frames.findViewById(R.id.ok).performClick();
        // Confirmation builds the framed picture asynchronously, so the test waits for the finish
        // fragment.
        AppLauncher.waitFor(() -> ContentApp.inContainer(main) instanceof FinishFragment_);
        ContentApp.idle();

        View finish = ContentApp.inContainer(main).getView();
        // At 2% of the width and height the pixel lies in the white border, while the middle is
        // still the photo.
        assertTrue(shows(FRAME, (ImageView) finish.findViewById(R.id.finalImage), 0.02f));
        assertTrue(shows(CAMERA, (ImageView) finish.findViewById(R.id.finalImage), 0.5f));
        // Clearing the started activities leaves only what the share button starts for peek to
        // find.
        shadowOf(main).clearNextStartedActivities();
        finish.findViewById(R.id.sharePic).performClick();
        AppLauncher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started activity is a wrapper whose EXTRA_INTENT holds the actual send intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream URI points to a file that exists on disk.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        // back in the gallery: the new photo, after the camera's cell
        ContentApp.idle();
        GridView grid = (GridView) ContentApp.inContainer(main).getView().findViewById(R.id.photosGridView);
        // The count of 2 is the camera's cell plus the one new photo.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void withoutACameraAppNothingOpens() throws Exception {
        FragmentActivity main = ContentApp.start();
        ((Fragment) ContentApp.open(main, 6)).getView().findViewById(R.id.takePictureButtonImage).performClick();
        // With no camera stub installed, the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A picture wider than the frame keeps its middle: 120 of its 160 columns, from the 20th to the 140th. */
    @Test
    public void aWiderPictureIsCutToItsMiddle() {
        // The picture is 160 by 120 in the camera colour, with a red band over columns 120 to 140.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(CAMERA);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(120, 0, 140, 120, red);
        // The frame is 96 by 96, so the 120 kept columns from 20 to 140 are scaled by 0.8.
        Bitmap framed = BitmapUtils.overlay(picture, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        assertEquals(96, framed.getWidth());
        // Output column 90 is crop column 112.5, which is source column 132.5, inside the red
        // band.
        assertEquals(Color.RED, framed.getPixel(90, 48));
        // Output column 40 is crop column 50, which is source column 70, outside the band.
        assertEquals(CAMERA, framed.getPixel(40, 48));
    }

    /** Whether the picture shows that colour (give or take JPEG's rounding) at that fraction of its width and height. */
    private static boolean shows(int colour, ImageView image, float at) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The fraction is applied to both axes, so 0.5 is the centre and 0.02 is near the top-left
        // corner.
        int shown = bitmap.getPixel((int) (bitmap.getWidth() * at), (int) (bitmap.getHeight() * at));
        // Shifts 0, 8 and 16 cover blue, green and red, and alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            // A channel more than 8 away from the expected value counts as a different colour.
            if (Math.abs(((colour >> shift) & 0xFF) - ((shown >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
