/*
 * Lets Movie play GIFs under Robolectric by decoding every frame and its delay with ImageIO into
 * bitmaps and start times. setTime picks the last frame whose start is not after the given time,
 * and draw paints that frame.
 */
package banner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for the platform's native GIF movie decoder, which Robolectric does not have: a
 * Robolectric shadow of android.graphics.Movie (installed by src/test/resources/robolectric.properties)
 * that decodes the GIF with the JDK's ImageIO reader and draws the frame for the set time as a
 * Bitmap. Frames are drawn whole (no disposal or partial-frame blending).
 */
@Implements(Movie.class)
public class ShadowMovie {

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private int duration;
    private int current;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(is)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            ShadowMovie shadow = Shadow.extract(movie);
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
                shadow.frames.add(Bitmap.createBitmap(argb, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
                shadow.starts.add(shadow.duration);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                shadow.duration += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
            }
            return count == 0 ? null : movie;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected int width() {
        return frames.get(0).getWidth();
    }

    @Implementation
    protected int height() {
        return frames.get(0).getHeight();
    }

    @Implementation
    protected int duration() {
        return duration;
    }

    @Implementation
    protected boolean setTime(int time) {
        int previous = current;
        current = 0;
        while (current + 1 < starts.size() && starts.get(current + 1) <= time) {
            current++;
        }
        return current != previous;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawBitmap(frames.get(current), x, y, paint);
    }
}
