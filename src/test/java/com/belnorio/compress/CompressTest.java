/*
 * Checks the compress channel's image method: a photo comes back as a smaller JPEG file in the
 * cache directory, 1000 pixels wide and under a new name on each call, while a path that is not an
 * image, a missing file or no path at all gives null.
 */
package com.belnorio.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.belnorio.xiaodaka.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompressTest {
    private static final File PHOTO = new File("examples/photo.jpg");

    @Test
    public void photoBecomesSmallerJpegInCacheDir() throws Exception {
        File out = new File((String) Host.call("compress", "image", Map.of("path", PHOTO.getPath())));
        assertEquals(Host.app().getCacheDir(), out.getParentFile());
        byte[] jpeg = Files.readAllBytes(out.toPath());
        assertTrue(jpeg.length < PHOTO.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding fills the options with the MIME type and width of what was written.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1000, options.outWidth);
        // A second call on the same photo must write a different file, not reuse the first.
        assertNotEquals(out.getPath(), Host.call("compress", "image", Map.of("path", PHOTO.getPath())));
    }

    @Test
    public void noImageGivesNull() {
        assertNull(Host.call("compress", "image", Map.of("path", "README.md")));
        assertNull(Host.call("compress", "image", Map.of("path", "examples/missing.jpg")));
        assertNull(Host.call("compress", "image", Map.of()));
    }
}
