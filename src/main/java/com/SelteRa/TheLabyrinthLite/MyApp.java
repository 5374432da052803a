package com.SelteRa.TheLabyrinthLite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Static state of the game, and its GL renderer: each frame goes to the Render method of the
 * screen that is up, and each tap to its Input method.
 */
public class MyApp implements GLSurfaceView.Renderer {
	public static GameButtons Buttons;
	/** 0 open, 1 locked, 2 completed. */
	public static int LevelLocked[] = new int[30];
	/** Seconds; a level not yet finished keeps a large time, so that the first finish sets it. */
	public static float BestLevelTime[] = new float[30];
	public static float TimeCount;
	public static Common.States _state;
	public static int PressedMenu = -1;
	public static int CurrentLevel;
	public static boolean Fading;
	public static boolean FadeFinished;
	public static boolean Paused;
	public static long _lastTime;
	public static InGame MyInGame = new InGame();
	public static LevelSelectMenu MyLevelSelectMenu = new LevelSelectMenu();
	public static CalibrateMenu MyCalibrateMenu = new CalibrateMenu();
	public static MediaPlayer mediaPlayer;
	public static Context context;
	public static GL10 Mygl;
	public static Texture2D _textures[] = new Texture2D[Common.Textures.values().length];
	public static BitmapFont GameFont;
	public static SoundManager SoundEngine;
	public static SaveGame MySaveGame;
	public static MainActivity MyActivity;
	public static long MemAvail;
	public static int ScreenWidth;
	public static int BallStream = -1;
	public static int BallStream2 = -1;
	public static int BallStream3 = -1;
	public static int ActiveBallStream = -1;
	public static boolean StreamsStarted;
	/** Tilt, [0] rightward and [1] downward on the screen, measured from the calibration. */
	public static float _accelerometer[] = new float[3];
	/** The reading that counts as level, set on the calibrate screen. */
	public static float Calibration[] = new float[2];
	/** A tap in 960x544 space, left by the activity for the next frame. */
	public static volatile Point Tap;

	static float FadeAlpha;
	static float FadeSpeed;

	static
	{
		for(int i = 0; i < 30; i++)
		{
			LevelLocked[i] = i == 0 ? 0 : 1;
			BestLevelTime[i] = 5999;
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Mygl = gl;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		Buttons = new GameButtons();
		GameFont = new BitmapFont();
		MyLevelSelectMenu.OnEnterLevelSelectMenu();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		ScreenWidth = width;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 960, 544, 0, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void onDrawFrame(GL10 gl)
	{
		Mygl = gl;
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		Point p = Tap;
		if(p != null)
		{
			Tap = null;
			Buttons.Touch(p.x, p.y);
			switch(_state)
			{
				case kState_LevelSelectMenu: MyLevelSelectMenu.InputLevelSelectMenu(p.x, p.y); break;
				case kState_InGame: MyInGame.InputInGame(p.x, p.y); break;
				case kState_CalibrateMenu: MyCalibrateMenu.InputCalibrateMenu(p.x, p.y); break;
			}
		}

		switch(_state)
		{
			case kState_LevelSelectMenu: MyLevelSelectMenu.RenderLevelSelectMenu(); break;
			case kState_InGame: MyInGame.RenderInGame(); break;
			case kState_CalibrateMenu: MyCalibrateMenu.RenderCalibrateMenu(); break;
		}
	}

	public static void LoadTexture(int index, int resId)
	{
		DeleteTexture(index);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
		_textures[index] = new Texture2D(bmp);
		bmp.recycle();
	}

	public static void DeleteTexture(int index)
	{
		if(_textures[index] != null)
			Mygl.glDeleteTextures(1, new int[] {_textures[index].Name}, 0);
		_textures[index] = null;
	}

	/** Darkens the screen to black over half a second; then FadeFinished is set. */
	public static void FadeOut()
	{
		Fading = true;
		FadeFinished = false;
		FadeSpeed = 2;
	}

	/** Lightens the screen from black over half a second. */
	public static void FadeIn()
	{
		Fading = true;
		FadeAlpha = 1;
		FadeSpeed = -2;
	}

	public static void UpdateFade(float dTime)
	{
		if(Fading == false)
			return;

		FadeAlpha = Math.max(0, Math.min(1, FadeAlpha + FadeSpeed*dTime));
		if(FadeAlpha == 1 || FadeAlpha == 0)
		{
			Fading = false;
			FadeFinished = FadeAlpha == 1;
		}

		// Black overlay: with blending ONE, ONE_MINUS_SRC_ALPHA it keeps 1 - alpha of the screen.
		Mygl.glDisable(GL10.GL_TEXTURE_2D);
		Mygl.glColor4f(0, 0, 0, FadeAlpha);
		Texture2D.Quad(0, 0, 960, 544);
		Mygl.glColor4f(1, 1, 1, 1);
		Mygl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
