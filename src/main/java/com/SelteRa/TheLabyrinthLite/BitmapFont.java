package com.SelteRa.TheLabyrinthLite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The game font: the printable ASCII characters of Android's monospace typeface, drawn at load
 * into one 256x256 texture in cells of 16x32 pixels, 16 to a row.
 */
public class BitmapFont {
	Texture2D Glyphs;

	public BitmapFont()
	{
		Bitmap bmp = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(26);
		for(int c = 0; c < 95; c++)
			canvas.drawText(String.valueOf((char)(c + 32)), c%16*16, c/16*32 + 24, paint);
		Glyphs = new Texture2D(bmp);
		bmp.recycle();
	}

	/** Draws text with its top left at (x, y), a glyph being 8x16 pixels times scale and the next one spacing pixels on. */
	public void DrawString(float x, float y, String text, float scale, float spacing)
	{
		for(int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i) - 32;
			Glyphs.drawPart(x + i*spacing, y, 8*scale, 16*scale, c%16/16f, c/16/8f, (c%16 + 1)/16f, (c/16 + 1)/8f);
		}
	}
}
