/*
 * Checks that PhotosManager builds Photo objects from gallery file names alone. The test creates
 * empty files in StorageUtil's gallery folder, named in two formats, then runs retrievePhotos and
 * compares the result sorted by id. The underscore format is package, date-time, latitude,
 * longitude and a suffix. The JSON format carries id, lat, lng and display. A name under another
 * package, or one with too few fields, is expected to be left out, so six files give four photos.
 */
package fr.zenberel.modules.photos.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.core.model.Photo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery holds the photos whose file names follow the app's naming: who took them, when and where. */
@RunWith(RobolectricTestRunner.class)
public class PhotosManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty file under the gallery name: nothing is written into it, because every
     * value the test expects comes from the name. createNewFile returns false instead of failing
     * when the file already exists, so the returned File is usable either way.
     */
    private static File photo(String name) throws IOException {
        File file = StorageUtil.galleryFile(name);
        file.createNewFile();
        return file;
    }

    @Test
    public void photosAreReadFromTheirFileNames() throws IOException {
        String app = context.getPackageName();
        // as PhotosListFragment names a new photo: package_date_latitude_longitude_ + a unique suffix
        File taken = photo(app + "_20160219-103000_45.2976_6.5797_8123.jpeg");
        File noPlace = photo(app + "_20160220-090000_0_0_77.jpeg");
        // This name has the same fields as taken but another package's prefix, and the next has
        // only date and latitude: neither is among the four photos expected.
        photo("com.other.app_20160219-103000_45.2976_6.5797_8123.jpeg");
        photo(app + "_20160219-103000_45.2976.jpeg");
        // the other naming: JSON
        File json = photo("{\"id\":\"2016_7\",\"lat\":45.3,\"lng\":6.6,\"display\":true}.jpeg");
        // With display false this photo is still returned, but the test expects its latitude to be
        // 0 although its name says 45.3.
        File hidden = photo("{\"id\":\"8\",\"lat\":45.3,\"lng\":6.6,\"display\":false}.jpeg");

        List<Photo> photos = PhotosManager_.getInstance_(context).retrievePhotos(context);
        // The test relies on no order from retrievePhotos, so the list is sorted by id. The ids
        // trace to: hidden 8; json 20167, which is "2016_7" without the underscore; taken
        // 20160219103000 and noPlace 20160220090000, each the date-time without its dash. That
        // gives the indexes 0 to 3 below.
        Collections.sort(photos, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                return Long.compare(a.getId(), b.getId());
            }
        });

        assertEquals(4, photos.size());
        assertEquals(hidden, photos.get(0).getFile());
        assertEquals(0, photos.get(0).getLatitude(), 0);
        assertEquals(json, photos.get(1).getFile());
        assertEquals(20167, photos.get(1).getId());
        assertEquals(6.6, photos.get(1).getLongitude(), 0);
        Photo first = photos.get(2);
        assertEquals(taken, first.getFile());
        assertEquals(20160219103000L, first.getId());
        assertEquals(45.2976, first.getLatitude(), 0);
        assertEquals(6.5797, first.getLongitude(), 0);
        assertEquals(noPlace, photos.get(3).getFile());
        assertEquals(0, photos.get(3).getLongitude(), 0);
    }
}
