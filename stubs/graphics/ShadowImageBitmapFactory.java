// Stand-in for what the phone's native image decoder tells of a picture and Robolectric's legacy
// BitmapFactory shadow leaves out when decoding a byte array: its MIME type (BitmapFactory.Options
// .outMimeType), read here with javax.imageio. Everything else stays the legacy shadow's.
package standin.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayInputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@Implements(BitmapFactory.class)
public class ShadowImageBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
        Bitmap bitmap = ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
        if (opts != null && opts.outMimeType == null) {
            try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length))) {
                Iterator<ImageReader> readers = input == null ? null : ImageIO.getImageReaders(input);
                if (readers != null && readers.hasNext()) opts.outMimeType = readers.next().getOriginatingProvider().getMIMETypes()[0];
            } catch (java.io.IOException e) {
                // not an image ImageIO knows: no MIME type, as the native decoder gives none
            }
        }
        return bitmap;
    }
}
