package com.draravex.dvr.r1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.draravex.dvr.r1000.ui.fragments.PhotoGalleryPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import recorder.RecorderStandIn;

/** J10: a photo from the recorder opens in the gallery; next moves on; the first photo pages older ones in. */
@RunWith(Host.Runner.class)
public class GalleryTest {

    private RecorderStandIn recorder;

    @Test
    public void opensAPhotoAndNextShowsTheNextOne() throws Exception {
        recorder = Host.startRecorder();
        MainActivity activity = Host.startApp(true);
        PhotoGalleryPageFragment gallery = openPhoto(activity, "10:16");

        assertEquals("10:16", gallery.photoTime.getText().toString());
        assertEquals("14 May 2023", gallery.photoDate.getText().toString());
        // Picasso fetched the JPG from the recorder into the page's PhotoView (the placeholder is a shape)
        assertTrue(Host.waitFor(() -> currentPage(gallery).getDrawable() instanceof BitmapDrawable, 10000));

        gallery.nextPhotoButton.performClick();
        assertTrue(Host.waitFor(() -> gallery.photoTime.getText().toString().equals("10:20"), 5000));
    }

    @Test
    public void theFirstPhotoPagesOlderPhotosIntoTheGallery() throws Exception {
        // 30 older photos (08:00 … 08:29 the day before), so the first page (30) ends at 08:03
        recorder = startRecorderWithExtraPhotos(30);
        MainActivity activity = Host.startApp(true);
        PhotoGalleryPageFragment gallery = openPhoto(activity, "10:16");
        assertEquals(30, gallery.photos.size());

        // back to the first photo, a tap after another
        for (int i = 0; i < 27; i++) {
            gallery.prevPhotoButton.performClick();
        }
        assertTrue(Host.waitFor(() -> recorder.requests().contains("dir Photo from=30 count=30"), 10000));
        // the older page arrives in the open gallery, which stays on the photo it showed
        assertTrue(Host.waitFor(() -> gallery.photos.size() == 33 && gallery.position == 3, 10000));
        assertEquals("08:03", gallery.photoTime.getText().toString());

        gallery.prevPhotoButton.performClick();
        assertTrue(Host.waitFor(() -> gallery.photoTime.getText().toString().equals("08:02"), 5000));
    }

    private static PhotoGalleryPageFragment openPhoto(MainActivity activity, String time) {
        assertTrue(Host.waitFor(() -> Host.find(activity, time) != null, 20000));
        Host.tap(activity, "Photos");
        Host.settle(500);
        assertTrue(Host.tap(activity, time));
        assertTrue(Host.waitFor(() -> gallery(activity) != null, 5000));
        Host.settle(500);
        return gallery(activity);
    }

    private static PhotoGalleryPageFragment gallery(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoGalleryPageFragment && fragment.getView() != null) {
                return (PhotoGalleryPageFragment) fragment;
            }
        }
        return null;
    }

    /** The pager's page now in view. */
    private static ImageView currentPage(PhotoGalleryPageFragment gallery) {
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            ImageView page = (ImageView) gallery.viewPager.getChildAt(i);
            if (page.getLeft() == gallery.viewPager.getScrollX()) {
                return page;
            }
        }
        return null;
    }

    /** Host.startRecorder with photos 08:00, 08:01, … of the day before added to the card copy. */
    private static RecorderStandIn startRecorderWithExtraPhotos(int count) throws IOException {
        File card = RecorderStandIn.copySample(Files.createTempDirectory("recorder").toFile());
        File photos = new File(card, "SD/Photo/F");
        File sample = new File(photos, "FILE230514-101600F.JPG");
        for (int i = 0; i < count; i++) {
            Files.copy(sample.toPath(), new File(photos, String.format("FILE230513-08%02d00F.JPG", i)).toPath());
        }
        return Host.startRecorder(card);
    }
}
