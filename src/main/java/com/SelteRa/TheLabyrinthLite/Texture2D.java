package com.SelteRa.TheLabyrinthLite;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a bitmap, drawn as a quad in the 960x544 screen space.
 */
public class Texture2D {
	static FloatBuffer Vertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	static FloatBuffer Coords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

	int Name;
	int Width;
	int Height;

	public Texture2D(Bitmap bmp)
	{
		int names[] = new int[1];
		MyApp.Mygl.glGenTextures(1, names, 0);
		Name = names[0];
		Width = bmp.getWidth();
		Height = bmp.getHeight();
		MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, Name);
		MyApp.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		MyApp.Mygl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	}

	public void drawInRect(float x, float y, float w, float h)
	{
		drawPart(x, y, w, h, 0, 0, 1, 1);
	}

	/** Draws the texture at its own size, centred on the point. */
	public void drawAtPoint(float x, float y)
	{
		drawInRect(x - Width/2, y - Height/2, Width, Height);
	}

	/** Draws the part (u0, v0)-(u1, v1) of the texture over the rectangle. */
	public void drawPart(float x, float y, float w, float h, float u0, float v0, float u1, float v1)
	{
		MyApp.Mygl.glBindTexture(GL10.GL_TEXTURE_2D, Name);
		Coords.put(0, u0).put(1, v0).put(2, u1).put(3, v0).put(4, u0).put(5, v1).put(6, u1).put(7, v1);
		Quad(x, y, w, h);
	}

	/** Fills the rectangle with the bound texture, or with the colour while texturing is off. */
	static void Quad(float x, float y, float w, float h)
	{
		Vertices.put(0, x).put(1, y).put(2, x+w).put(3, y).put(4, x).put(5, y+h).put(6, x+w).put(7, y+h);
		MyApp.Mygl.glVertexPointer(2, GL10.GL_FLOAT, 0, Vertices);
		MyApp.Mygl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Coords);
		MyApp.Mygl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
