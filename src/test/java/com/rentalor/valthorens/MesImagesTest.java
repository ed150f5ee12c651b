/*
 * Checks sending a camera photo from the photos screen. photoTaken arranges the camera's reply,
 * opens the screen, takes the picture and checks it was turned. Each test then uploads it or posts
 * it with Facebook and reads the alert. The failure cases stop the server or clear the
 * facebook.account system property, and the finally block restores that property for later tests.
 */
package com.rentalor.valthorens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.ski2.Ski2Server;
import com.rentalor.valthorens.activity.MySKI;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;

import org.junit.Test;

public class MesImagesTest extends JobTest {

    /** MySKI's photos screen, a photo taken with the device's camera app (its picture: stubs/camera.png). */
    private static MesImages photoTaken() throws Exception {
        MySKI myski = (MySKI) fromRoot(R.id.btn2id);
        // The camera's reply is arranged before the photos screen opens, so the capture tap below
        // receives this picture.
        AppLauncher.camera(myski, new File("stubs/camera.png"));
        MesImages photos = (MesImages) tapAndFollow(myski, myski.findViewById(R.id.myskiphotosbt));
        tap(photos.findViewById(R.id.mitftvid));
        // The activity the screen started for a result is answered here, as the camera app would
        // answer it.
        AppLauncher.answer(photos, shadowOf(photos).getNextStartedActivityForResult().intent);
        idle();
        // the camera's picture (160 x 120) shows, turned upright, ready to send
        assertEquals(120, photos.bmp.getWidth());
        assertEquals(160, photos.bmp.getHeight());
        return photos;
    }

    @Test
    public void aPhotoTakenAndSentReachesTheServer() throws Exception {
        MesImages photos = photoTaken();
        tap(photos.findViewById(R.id.milstvid));
        // said only once the server has the picture (it answers 200 once it holds it)
        assertEquals(photos.getString(R.string.uploadimageok), alert());
    }

    @Test
    public void aPhotoIsNotSentWhenTheServerDoesNotAnswer() throws Exception {
        MesImages photos = photoTaken();
        // With the server stopped, the upload gets no answer and the failure alert must show.
        Ski2Server.stop();
        tap(photos.findViewById(R.id.milstvid));
        assertEquals(photos.getString(R.string.uploadimagefail), alert());
    }

    @Test
    public void aPhotoPostedWithFacebookReachesTheDevicesAccount() throws Exception {
        MesImages photos = photoTaken();
        // The count is taken before the tap because PUBLISHED is static and may already hold posts
        // from earlier tests.
        int before = SimpleFacebook.PUBLISHED.size();
        tap(photos.findViewById(R.id.mifbtvid));
        assertEquals(photos.getString(R.string.uploadimageok), alert());
        assertEquals(before + 1, SimpleFacebook.PUBLISHED.size());
    }

    @Test
    public void aPhotoIsNotPostedWhenNobodyCanSignInWithFacebook() throws Exception {
        MesImages photos = photoTaken();
        // clearProperty returns the old value, so the finally block can put it back.
        String account = System.clearProperty("facebook.account"); // the device has no Facebook account
        try {
            tap(photos.findViewById(R.id.mifbtvid));
            assertEquals(photos.getString(R.string.uploadimagefail), alert());
        } finally {
            System.setProperty("facebook.account", account);
        }
    }
}
