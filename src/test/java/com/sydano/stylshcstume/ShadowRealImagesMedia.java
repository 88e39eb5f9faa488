package com.sydano.stylshcstume;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers a blank 100 x 100 bitmap
 * whatever the uri holds. This one runs the framework's real method (an ImageDecoder over the
 * content resolver), so a screen that loads a picture through it gets the picture's pixels.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowRealImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException;
    }
}
