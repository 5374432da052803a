package com.SelteRa.TheLabyrinthLite;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Stand-in for the device's bitmaps (set in robolectric.properties): a device copies an ARGB_8888
 * bitmap out as premultiplied R, G, B, A bytes, while Robolectric's host graphics give B, G, R, A on
 * some machines. This keeps Robolectric's native bitmaps and copies in the device's order.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class DeviceBitmap extends ShadowNativeBitmap {
	@RealObject Bitmap bitmap;

	@Implementation
	protected void copyPixelsToBuffer(Buffer dst)
	{
		int w = bitmap.getWidth();
		int pixels[] = new int[w * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
		for(int c : pixels)
		{
			int a = c >>> 24;
			((ByteBuffer) dst).put((byte) ((c >> 16 & 255)*a/255)).put((byte) ((c >> 8 & 255)*a/255)).put((byte) ((c & 255)*a/255)).put((byte) a);
		}
	}
}
