package com.pridalia.dps.mobile.sdk;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Robolectric's legacy graphics decode a picture's size but not its pixels. For the tests that read
 * pixels (a QR code in a picked picture), this shadow decodes content-resolver pictures with ImageIO.
 */
@Implements(ImageDecoder.class)
public class PixelImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static Bitmap decodeBitmap(ImageDecoder.Source source) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        // Left open: closing a descriptor under Robolectric needs java.io opened to it on JDK 17.
        BufferedImage image = ImageIO.read(resolver.openInputStream(uri));
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
