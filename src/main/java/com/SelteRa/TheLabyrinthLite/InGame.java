/*
 * Runs one maze level. OnEnterInGame loads the level's background texture and collision bitmap,
 * scans the bitmap for start, goal and hole markers, and starts the rolling sound. RenderInGame is
 * then called each frame: it advances time, steps the ball physics from the accelerometer, tests
 * holes and goal, and draws everything. Ball, hole and goal state live in static fields shared by
 * these methods. A touch through InputInGame pauses play and shows resume and quit buttons.
 * Reaching the goal or quitting sets LevelComplete; when the fade-out finishes, RenderInGame calls
 * OnLeaveInGame and hands control to the level select menu.
 */
package com.SelteRa.TheLabyrinthLite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public class InGame {
	// Textures

	int PicNames[] =
		{
			R.drawable.level1,
			R.drawable.level2,
			R.drawable.level3,
			R.drawable.level4,
			R.drawable.level5,	
			R.drawable.level6,
			R.drawable.level7,
			R.drawable.level8,
			R.drawable.level9,
			R.drawable.level10,
			R.drawable.level11,
			R.drawable.level12,
			R.drawable.level13,
			R.drawable.level14,
			R.drawable.level15,	
			R.drawable.level16,
			R.drawable.level17,
			R.drawable.level18,
			R.drawable.level19,
			R.drawable.level20,
			R.drawable.level21,
			R.drawable.level22,
			R.drawable.level23,
			R.drawable.level24,
			R.drawable.level25,	
			R.drawable.level26,
			R.drawable.level27,
			R.drawable.level28,
			R.drawable.level29,
			R.drawable.level30,
	};

	/**
	 * Parallel to PicNames: the same MyApp.CurrentLevel index, 0 to 29, picks both the drawn
	 * background and the collision bitmap that LoadLevel reads.
	 */
	int CollisionNames[] =
		{
		R.drawable.collision1,
		R.drawable.collision2,
		R.drawable.collision3,
		R.drawable.collision4,
		R.drawable.collision5,	
		R.drawable.collision6,
		R.drawable.collision7,
		R.drawable.collision8,
		R.drawable.collision9,
		R.drawable.collision10,
		R.drawable.collision11,
		R.drawable.collision12,
		R.drawable.collision13,
		R.drawable.collision14,
		R.drawable.collision15,	
		R.drawable.collision16,
		R.drawable.collision17,
		R.drawable.collision18,
		R.drawable.collision19,
		R.drawable.collision20,
		R.drawable.collision21,
		R.drawable.collision22,
		R.drawable.collision23,
		R.drawable.collision24,
		R.drawable.collision25,	
		R.drawable.collision26,
		R.drawable.collision27,
		R.drawable.collision28,
		R.drawable.collision29,
		R.drawable.collision30,
	};

	/**
	 * LevelBuffer is the backing array of Level, four bytes per pixel, so edits made by Scan and
	 * reads made by GetWall act on the same pixel bytes.
	 */
	byte LevelBuffer[];
	ByteBuffer Level;

	// Level values
	static float HolesX[] = new float[256];
	/**
	 * Hole centres in level pixels. Scan appends one entry per pure red pixel, up to the 256 slots
	 * here, and NumHoles counts the used entries.
	 */
	static float HolesY[] = new float[256];
	static int NumHoles;
	
	// Vars for physics
	static float BallX;
	static float BallY;
	static float VelocityX;
	static float VelocityY;
	static float StartPositionX;
	static float StartPositionY;
	static float GoalPositionX;
	static float GoalPositionY;
	/**
	 * Unit collision normal of the most recent wall hit, written by MoveBall.
	 */
	static float lastvecX;
	static float lastvecY;

	/**
	 * Set by CheckGoal or by the quit button. It stops physics updates and makes RenderInGame
	 * return to level select once the fade-out ends.
	 */
	static boolean LevelComplete;


	public void LoadLevel(int textureres)
	{

		// The first stream is decoded with inJustDecodeBounds, which only fills outWidth and
		// outHeight. A second stream is opened for the full decode because the first one has
		// already been read.
		InputStream is = MyApp.context.getResources().openRawResource(textureres);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeStream(is,null,opt);
		opt.inJustDecodeBounds = false;


		if(opt.outWidth > 512 || opt.outHeight > 512)
		{
			// If picture is too big, downsample it (could result in worse quality)
			if(MyApp.MemAvail < 35000000L)
				opt.inSampleSize = 2;
			if(MyApp.ScreenWidth/2 <= 160)
				opt.inSampleSize = 2;
		}

		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		InputStream is2 = MyApp.context.getResources().openRawResource(textureres);

		// ARGB_8888 gives four bytes per pixel, which the buffer size below and the offsets in
		// Scan and GetWall rely on.
		opt2.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try
		{
			bmp = BitmapFactory.decodeStream(is2, null, opt2);
		}
		finally
		{  
			try
			{
				is.close();
			}
			catch( IOException e )
			{
			} 
			try
			{
				is2.close();
			}
			catch( IOException e )
			{
			} 
		}


		// Allocates width*height*4 bytes; a 960x544 map needs 2088960. copyPixelsToBuffer writes
		// rows in order, so pixel (x, y) starts at byte (y*width + x)*4.
		Level = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
		bmp.copyPixelsToBuffer(Level);

		if(Level.hasArray())
			LevelBuffer = Level.array();

		bmp.recycle();
	}

	public void Scan(int x, int y)
	{
		// The row stride is fixed at 960 pixels, so the collision bitmap must be 960 wide. For x =
		// 10, y = 2 the offset is (2*960+10)*4 = 7720, and bytes offs, offs+1 and offs+2 are read
		// as red, green and blue.
		int offs = (y*960 + x)*4;
		boolean Delete = false;

		int r = LevelBuffer[offs] & 0x000000FF;
		int g = LevelBuffer[offs+1] & 0x000000FF;
		int b = LevelBuffer[offs+2] & 0x000000FF;

		// If green, we found the start position
		if(r == 0 && g == 255 && b == 0)
		{
			Delete = true;
			StartPositionX = x;
			StartPositionY = y;
		}

		// If blue, we found the goal
		if(r == 0 && g == 0 && b == 255)
		{
			Delete = true;
			GoalPositionX = x;
			GoalPositionY = y;
		}
		
		// If red, we found a hole
		if(r == 255 && g == 0 && b == 0)
		{
			Delete = true;
			// Every pure red pixel adds its own entry, so a red area of several pixels becomes
			// several holes.
			HolesX[NumHoles] = x;
			HolesY[NumHoles] = y;
			NumHoles++;
		}

		// Make color black to ignore other pixels easier
		if(Delete == true)
		{
			// Zeroing the colour also removes the marker from the wall test, since GetWall reads
			// the red byte and treats values above 128 as wall; a red hole marker would otherwise
			// block the ball.
			LevelBuffer[offs] = 0;
			LevelBuffer[offs+1] = 0;
			LevelBuffer[offs+2] = 0;
		}
	}

	public void MakeInGameButtons()
	{
		// During play no buttons are shown; the pause buttons appear only after a touch.
		MyApp.Buttons.RemoveAllButtons();
	}
	
	public void MakePauseButtons()
	{
		MyApp.Buttons.RemoveAllButtons();

		// Button ids 0 and 1 are the values InputInGame later reads from SelectedButton as resume
		// and quit.
		int x = 480;
		int y = 202;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_ResumeButton.ordinal(),Common.Textures.kTexture_ResumeButton.ordinal(),x,y,0);
		x = 480;
		y = 292;
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_QuitButton.ordinal(),Common.Textures.kTexture_QuitButton.ordinal(),x,y,1);
		MyApp.Paused = true;
		
		// Mute the ball sound while paused
		if(MyApp.ActiveBallStream != -1)
			MyApp.SoundEngine.setVolume(MyApp.ActiveBallStream,0.0f);

	}

	public void OnEnterInGame()
	{
		MyApp._state = Common.States.kState_InGame;
		MyApp.MyActivity.hideAd();

		// Load variables
		MyApp.LoadTexture(Common.Textures.kTexture_Ball.ordinal(),R.drawable.ball);
		MyApp.LoadTexture(Common.Textures.kTexture_Hole.ordinal(),R.drawable.hole);
		MyApp.LoadTexture(Common.Textures.kTexture_Goal.ordinal(),R.drawable.goal);
		MyApp.LoadTexture(Common.Textures.kTexture_ResumeButton.ordinal(),R.drawable.resumebutton);
		MyApp.LoadTexture(Common.Textures.kTexture_QuitButton.ordinal(),R.drawable.quitbutton);
		// Background and collision map come from the same CurrentLevel index. LoadLevel must
		// finish before the scan below reads LevelBuffer.
		MyApp.LoadTexture(Common.Textures.kTexture_Level.ordinal(),PicNames[MyApp.CurrentLevel]);
		
		LoadLevel(CollisionNames[MyApp.CurrentLevel]);

		// Levels 0-9, 10-19 and 20-29 each use their own looping roll sound. A stream is started
		// only while its id is -1, so later entries reuse the looping stream that OnLeaveInGame
		// muted rather than stopped.
		if(MyApp.CurrentLevel < 10)
		{
			if(MyApp.BallStream == -1)
			{
				MyApp.BallStream = MyApp.SoundEngine.playLoopedSound(Common.Sounds.kSound_BallRoll.ordinal());		
			}
		}
		else if(MyApp.CurrentLevel < 20)
		{
			if(MyApp.BallStream2 == -1)
			{
				MyApp.BallStream2 = MyApp.SoundEngine.playLoopedSound(Common.Sounds.kSound_BallRoll2.ordinal());		
			}
		}
		else if(MyApp.CurrentLevel < 30)
		{
			if(MyApp.BallStream3 == -1)
			{
				MyApp.BallStream3 = MyApp.SoundEngine.playLoopedSound(Common.Sounds.kSound_BallRoll3.ordinal());			
			}
		}

		// ActiveBallStream is the single stream whose pitch and volume RenderInGame adjusts and
		// that MakePauseButtons mutes.
		if(MyApp.CurrentLevel < 10)
			MyApp.ActiveBallStream = MyApp.BallStream;
		else if(MyApp.CurrentLevel < 20)
			MyApp.ActiveBallStream = MyApp.BallStream2;
		else if(MyApp.CurrentLevel < 30)
			MyApp.ActiveBallStream = MyApp.BallStream3;

		MyApp.StreamsStarted = true;
		
		LevelComplete = false;
		// These defaults are used when the map has no green pixel. NumHoles is reset before the
		// scan because Scan appends to it.
		StartPositionX = 50;
		StartPositionY = 50;
		NumHoles = 0;
		
		// Scan collision bitmap for start, goal and hole positions
		for(int y = 0; y < 544; y++)
			for(int x = 0; x < 960; x++)
				Scan(x,y);
		
		BallX = StartPositionX;
		BallY = StartPositionY;
		MyApp.TimeCount = 0;

		MyApp.Paused = false;
		MakeInGameButtons();
		MyApp.PressedMenu = -1;
		
		MyApp.FadeIn();
		// Resetting _lastTime keeps the loading time out of the first frame's dTime.
		MyApp._lastTime = System.nanoTime();
	}

	public void OnLeaveInGame()
	{
		MyApp.Buttons.RemoveAllButtons();
		MyApp.MyActivity.showAd();
		
		// Mute all ball sounds that have been started
		if(MyApp.BallStream != -1)
			MyApp.SoundEngine.setVolume(MyApp.BallStream,0.0f);	
		if(MyApp.BallStream2 != -1)
			MyApp.SoundEngine.setVolume(MyApp.BallStream2,0.0f);	
		if(MyApp.BallStream3 != -1)
			MyApp.SoundEngine.setVolume(MyApp.BallStream3,0.0f);	
		
		MyApp.DeleteTexture(Common.Textures.kTexture_Level.ordinal());
	}

	/**
	 * Returns the red byte of pixel (x, y), signed; callers mask it. A pixel outside the bitmap
	 * is no wall.
	 */
	public byte GetWall(int x, int y)
	{
		if(x < 0 || x >= 960 || y < 0 || y >= 544)
			return 0;
		return LevelBuffer[(y*960 + x)*4];
	}


	public void CheckHoles()
	{
		// Check for collisions with holes
		for(int i = 0; i < NumHoles; i++)
		{
			// A hole catches the ball when the centre distance is below 12 pixels; the ball then
			// returns to the start with zero velocity.
			float vx = BallX - HolesX[i];
			float vy = BallY - HolesY[i];

			float length2 = vx*vx + vy*vy;

			if(length2 > 0)
				length2 = (float) Math.sqrt(length2);

			if(length2 < 12)
			{
				BallX = StartPositionX;
				BallY = StartPositionY;
				MyApp.SoundEngine.playSound(Common.Sounds.kSound_LoseBall.ordinal());
				VelocityX = 0.0f;
				VelocityY = 0.0f;
			}
		}
	}

	public void CheckGoal()
	{
		// Check for collisions with goal
		float vx = BallX - GoalPositionX;
		float vy = BallY - GoalPositionY;

		float length2 = vx*vx + vy*vy;

		if(length2 > 0)
			length2 = (float) Math.sqrt(length2);

		// The goal radius is 16 pixels, looser than the 12 used for holes.
		if(length2 < 16)
		{
			// Play goal sound
			LevelComplete = true;
			MyApp.SoundEngine.playSound(Common.Sounds.kSound_GoalSound.ordinal());
			
			// Unlock the next level if there is one
			if(MyApp.CurrentLevel < 29)
			{
				if(MyApp.LevelLocked[MyApp.CurrentLevel+1] == 1)
					MyApp.LevelLocked[MyApp.CurrentLevel+1] = 0;
			}
			
			// Mark level as completed
			MyApp.LevelLocked[MyApp.CurrentLevel] = 2;
			
			// Save best level time
			if(MyApp.TimeCount < MyApp.BestLevelTime[MyApp.CurrentLevel])
				MyApp.BestLevelTime[MyApp.CurrentLevel] = MyApp.TimeCount;
			
			// Save game
			MyApp.MySaveGame.writeGame();
			
			// RenderInGame watches for the end of this fade-out to leave the level.
			MyApp.FadeOut();
		}
	}

	public void MoveBall(float xv, float yv)
	{
		float OrigBallX;
		float OrigBallY;

		// Each call keeps 98% of the old velocity and adds a tenth of the input. RenderInGame
		// passes accelerometer*dTime*20, so at dTime 0.016 an input of 1 adds 0.032 per substep.
		VelocityX = VelocityX*.98f + xv/10.0f;
		VelocityY = VelocityY*.98f + yv/10.0f;

		float length = VelocityX*VelocityX + VelocityY*VelocityY;
		if(length > 0)
			length = (float) Math.sqrt(length);
		
		// When length is 0 these divisions give NaN, but the guarded rescale below leaves the zero
		// velocity untouched.
		float nvx = VelocityX/length;
		float nvy = VelocityY/length;
		
		// Cap ball speed
		if(length > 3)
			length = 3;
		
		// Capping example: a velocity of (3, 4) has length 5 and direction (0.6, 0.8), and becomes
		// (1.8, 2.4).
		if(length > 0)
		{
			VelocityX = nvx*length;
			VelocityY = nvy*length;
		}

		// The position before the move is kept so that a wall hit can undo the step.
		OrigBallX = BallX;
		OrigBallY = BallY;

		// The edge checks clamp the centre to 16..944 and 16..528, keeping half of the 32-pixel
		// ball inside the 960x544 field, and flip the matching velocity component.
		BallX += VelocityX;
		BallY += VelocityY;

		// Make sure we do not go off screen
		if(BallX < 16)
		{
			VelocityX = -VelocityX;
			BallX = 16;
		}
		if(BallY < 16)
		{
			VelocityY = -VelocityY;
			BallY = 16;
		}
		if(BallX > 944)
		{
			VelocityX = -VelocityX;
			BallX = 944;
		}
		if(BallY > 528)
		{
			VelocityY = -VelocityY;
			BallY = 528;
		}

		// Check for collision
		boolean collide = false;

		float farthest = 0;
		float farthestvectorX = 0;
		float farthestvectorY = 0;
		float length2;
		float vx, vy;
		int ImageWidth = 32;
		int ImageHeight = 32;
		int c;
		
		int BallScreenPositionX = (int)BallX;
		int BallScreenPositionY = (int)BallY;

		int xx,yy;

		// Samples a 33x33 square centred on the ball. Only wall pixels (red byte above 128) at a
		// distance in (14, 16] from the centre count, which is a ring at the ball's rim, and the
		// farthest of them sets the collision direction.
		for(int y = 0; y <= ImageHeight; y++)
		{
			for(int x = 0; x <= ImageWidth; x++)
			{
				xx = x+BallScreenPositionX-ImageWidth/2;
				yy = y+BallScreenPositionY-ImageHeight/2;
				c = GetWall(xx,yy) & 0x000000FF;

				if(c > 128)
				{
					vx = x-ImageWidth/2;
					vy = y-ImageHeight/2;

					length2 = vx*vx + vy*vy;

					if(length2 > 0)
						length2 = (float) Math.sqrt(length2);

					if(length2 <= 16 && length2 > 14)
					{
						collide = true;
						if(length2 > farthest)
						{
							farthest = length2;
							farthestvectorX = vx;
							farthestvectorY = vy;
						}
					}
				}
			}
		}

		if(collide)
		{
			// The step is undone, then the ball moves one pixel away from the wall along the unit
			// vector. l2 is never 0 here because a hit needs a distance above 14.
			BallX = OrigBallX;
			BallY = OrigBallY;

			float l2 = farthestvectorX*farthestvectorX + farthestvectorY*farthestvectorY;

			if(l2 > 0)
				l2 = (float) Math.sqrt(l2);

			farthestvectorX /= l2;
			farthestvectorY /= l2;

			BallX -= farthestvectorX;
			BallY -= farthestvectorY;

			// Remember the last collision normal
			lastvecX = farthestvectorX;
			lastvecY = farthestvectorY;

			//Calc velocity reflection vector
			float z = VelocityX*farthestvectorX + VelocityY*farthestvectorY;

			// Reflects the velocity about the wall normal as v - 2n(v·n): with n = (1, 0) and v =
			// (2, 1), z = 2 and v becomes (-2, 1).
			VelocityX = VelocityX - 2*farthestvectorX*z;
			VelocityY = VelocityY - 2*farthestvectorY*z;

		}
	}

	public void RenderTimes()
	{
		String stringtext;
		int minutes;
		int seconds;
		int hundredths;

		// TimeCount is seconds as a float: 75.5 gives minutes 1, seconds 15 and hundredths 50,
		// shown as 1:15:50.
		minutes = (int) (MyApp.TimeCount/60) % 60;
		seconds = (int) MyApp.TimeCount % 60;
	    hundredths = (int) (MyApp.TimeCount*100) % 100;
	    stringtext = String.format("%d:%02d:%02d",minutes,seconds,hundredths); 
	    MyApp.GameFont.DrawString(440,14,stringtext,1.5f,12);
		
	    minutes = (int) (MyApp.BestLevelTime[MyApp.CurrentLevel]/60);
		seconds = (int) MyApp.BestLevelTime[MyApp.CurrentLevel] % 60;
	    hundredths = (int) (MyApp.BestLevelTime[MyApp.CurrentLevel]*100) % 100;
	    stringtext = String.format("Best - %d:%02d:%02d",minutes,seconds,hundredths);    
	    MyApp.GameFont.DrawString(676,14,stringtext,1.5f,12);
	}


	void RenderInGame()
	{
		float dTime;
		int i;
		
		long time; 
		time = System.nanoTime(); 
		
		// The nanoTime difference is converted to seconds; TimeCount only advances while not
		// paused.
		dTime = (time - MyApp._lastTime) / 1000000000.0f; 
		
		MyApp._lastTime = time;

		// Update total time
		if(MyApp.Paused == false)
			MyApp.TimeCount += dTime;
		
		// FadeFinished is consumed once. After a completed or quit level the state switches to
		// level select and this frame draws nothing more.
		if(MyApp.FadeFinished)
		{
			MyApp.FadeFinished = false;

			if(LevelComplete == true)
			{
				MyApp.SoundEngine.stop(Common.Sounds.kSound_GoalSound.ordinal());
				OnLeaveInGame();				
				MyApp.MyLevelSelectMenu.OnEnterLevelSelectMenu();
				return;
			}

			switch(MyApp.PressedMenu)
			{
				case 0:
					return;					
			}
		}		

		// Clamping after the time update still counts long stalls in TimeCount but limits the
		// physics step to 0.1 s.
		if(dTime > 0.1f)
			dTime = 0.1f;
		
		// Make sure pause is not on
		if(LevelComplete == false && MyApp.Paused == false)
		{
			// Update ball physics in 10 substeps
			for(i = 0; i < 10; i++)
				MoveBall(MyApp._accelerometer[0]*dTime*20,MyApp._accelerometer[1]*dTime*20);

			// Calc current ball speed
			float speed = VelocityX*VelocityX + VelocityY*VelocityY;
			// Speed is capped at 3, matching the cap in MoveBall. Pitch 1 + speed/2 would reach
			// 2.5 at top speed and is clamped to 2; volume is speed/2.
			if(speed > 0)
				speed = (float) Math.sqrt(speed);
			
			// Max speed is 3
			if(speed > 3)
				speed = 3;

			// Use velocity to change pitch of ball sound
			float Pitch = 1.0f+speed*.5f;

			// Make sure pitch is in acceptable range
			if(Pitch > 2.0f)	
				Pitch = 2.0f;
			if(Pitch < 0.5)
				Pitch = 0.5f;
			
			// Make sure sounds are active
			if(MyApp.ActiveBallStream != -1)
			{
				// Set pitch and volume
				MyApp.SoundEngine.setPitch(MyApp.ActiveBallStream,Pitch);
				MyApp.SoundEngine.setVolume(MyApp.ActiveBallStream,(speed*.5f));
			}

			// check to see if ball collides with anything
			CheckHoles();
			CheckGoal();
		}

		// Draw background texture
		MyApp.Mygl.glDisable(GL10.GL_BLEND);
		// The background is drawn with blending off. Blending is then turned on with
		// premultiplied-alpha factors for the sprites drawn over it.
		MyApp._textures[Common.Textures.kTexture_Level.ordinal()].drawInRect(0,0,960,544);
		MyApp.Mygl.glEnable(GL10.GL_BLEND);
		MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Render all holes in level
		for(i = 0; i < NumHoles; i++)
			MyApp._textures[Common.Textures.kTexture_Hole.ordinal()].drawAtPoint((int)HolesX[i],(int)HolesY[i]);

		// Render goal
		MyApp._textures[Common.Textures.kTexture_Goal.ordinal()].drawAtPoint((int)GoalPositionX,(int)GoalPositionY);
		
		// Render ball
		MyApp._textures[Common.Textures.kTexture_Ball.ordinal()].drawAtPoint((int)BallX,(int)BallY);
		
		RenderTimes();
		
		MyApp.Buttons.Update(dTime);
		MyApp.Buttons.Draw();

		MyApp.UpdateFade(dTime);
	}

	public void InputInGame(int positionx, int positiony)
	{	
		// Touches are ignored during fades. The first touch while unpaused creates the pause
		// buttons; SelectedButton then decides: 0 resumes, and 1 sets LevelComplete and fades out
		// so that RenderInGame leaves to level select.
		if(MyApp.Fading == false)
		{	
			if(MyApp.Paused == false)
				MakePauseButtons();
			
			MyApp.PressedMenu = MyApp.Buttons.SelectedButton;
			if(MyApp.PressedMenu == 0)
			{
				MyApp.Buttons.RemoveAllButtons();
				MyApp.Paused = false;
			}
			if(MyApp.PressedMenu == 1)
			{
				MyApp.Buttons.RemoveAllButtons();
				LevelComplete = true;
				
				MyApp.FadeOut();
				MyApp.Paused = false;
			}			
			// -1 means no button was pressed
			MyApp.Buttons.SelectedButton = -1;
		}
	}
}
