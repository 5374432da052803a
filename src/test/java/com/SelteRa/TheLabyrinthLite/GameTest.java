/*
 * Runs the whole game under Robolectric through Device. Each test launches the activity and feeds
 * it input: taps arrive as scaled touch-down events and tilt as accelerometer readings through the
 * shadow sensor manager. It steps frames of 0.05 s, then checks MyApp's static state, the button
 * list and which clips the sound pool played. Coordinates are in the game's 960x544 space.
 */
package com.SelteRa.TheLabyrinthLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;


import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	MainActivity activity;
	SensorManager sensors;

	@Before
	public void start()
	{
		// Resets the statics the tests read to a fresh launch's values: only level 0 open, every
		// best time 5999 s, no calibration, no tilt, no ball speed.
		Arrays.fill(MyApp.LevelLocked, 1);
		MyApp.LevelLocked[0] = 0;
		Arrays.fill(MyApp.BestLevelTime, 5999);
		Arrays.fill(MyApp.Calibration, 0);
		Arrays.fill(MyApp._accelerometer, 0);
		InGame.VelocityX = InGame.VelocityY = 0;
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer, onResume registers no listener, and tilt would reach nothing.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Device.Start();
		// Twenty frames of 0.05 s make one second, enough for the half-second fade-in to end.
		frames(20);
	}

	void frames(int n)
	{
		for(int i = 0; i < n; i++)
			Device.Frame(activity, 0.05f);
	}

	void tap(int x, int y)
	{
		View view = activity.GLView;
		// Converts the 960x544 point to view pixels, the inverse of onTouchEvent's scaling. The 30
		// frames (1.5 s) then let a half-second fade-out and the next screen's fade-in both
		// finish.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x*view.getWidth()/960f, y*view.getHeight()/544f, 0));
		frames(30);
	}

	void tilt(float right, float down)
	{
		// In landscape the device's x axis runs down the screen and its y axis right, so the
		// values are {down, right, 0}, matching onSensorChanged.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {down, right, 0}).setTimestamp(1).build());
	}

	boolean played(int resId)
	{
		return shadowOf(MyApp.SoundEngine.Pool).wasResourcePlayed(resId);
	}

	void play()
	{
		// The test expects (146, 116) to be the first level's button.
		tap(146, 116);
		assertEquals(Common.States.kState_InGame, MyApp._state);
	}

	void finish()
	{
		// Puts the ball on the goal at (714, 272); one frame lets the game see it.
		InGame.BallX = 714;
		InGame.BallY = 272;
		frames(1);
	}

	int texture(int id)
	{
		// Button entries are {texture, pressedTexture, x, y, id}. This returns the normal texture
		// of the button with that id, or -1 if there is none.
		for(int b[] : MyApp.Buttons.List)
			if(b[4] == id)
				return b[0];
		return -1;
	}

	@Test
	public void launchShowsLevelSelect() throws Exception
	{
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Twelve buttons: ten levels (ids 0 to 9), calibrate (600) and buy (601).
		assertEquals(12, MyApp.Buttons.List.size());
		assertEquals(Common.Textures.kTexture_LevelButton.ordinal(), texture(0));
		for(int level = 1; level < 10; level++)
			assertEquals(Common.Textures.kTexture_Lock.ordinal(), texture(level));
		assertEquals(Common.Textures.kTexture_CalibrateButton.ordinal(), texture(600));
		assertEquals(Common.Textures.kTexture_BuyButton.ordinal(), texture(601));
	}

	@Test
	public void openLevelStartsAndLockedLevelDoesNothing()
	{
		tap(220, 116);
		// A locked level starts no fade and plays no click.
		assertFalse(MyApp.Fading);
		assertFalse(played(R.raw.menuclick));
		play();
		assertTrue(played(R.raw.menuclick));
		assertEquals(0, MyApp.CurrentLevel);
	}

	@Test
	public void ballRollsWithTiltAndHoleSendsItBack()
	{
		play();
		assertEquals(64, InGame.StartPositionX, 0);
		assertEquals(64, InGame.StartPositionY, 0);
		assertEquals(714, InGame.GoalPositionX, 0);
		assertEquals(1, InGame.NumHoles);
		assertEquals(418, InGame.HolesX[0], 0);
		assertEquals(160, InGame.HolesY[0], 0);
		tilt(5, 0);
		frames(5);
		// The ball starts at x = 64, so five frames of rightward tilt must carry it past 80.
		assertTrue(InGame.BallX > 80);
		assertTrue(played(R.raw.ballroll));
		assertTrue(MyApp.TimeCount > 0);
		tilt(0, 0);
		InGame.VelocityX = InGame.VelocityY = 0;
		// The ball is placed still on the only hole; it must return to the start, y = 64.
		InGame.BallX = 418;
		InGame.BallY = 160;
		frames(1);
		assertEquals(64, InGame.BallY, 1);
		assertTrue(played(R.raw.loseball));
	}

	@Test
	public void goalCompletesLevelAndUnlocksNext()
	{
		play();
		finish();
		assertTrue(played(R.raw.goal));
		assertEquals(2, MyApp.LevelLocked[0]);
		assertEquals(0, MyApp.LevelLocked[1]);
		// On a first finish, this run's TimeCount replaces the default best time of 5999.
		assertEquals(MyApp.TimeCount, MyApp.BestLevelTime[0], 0);
		frames(20);
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
		assertEquals(Common.Textures.kTexture_LevelButtonCheck.ordinal(), texture(0));
		assertEquals(Common.Textures.kTexture_LevelButton.ordinal(), texture(1));
	}

	@Test
	public void pauseStopsClockAndQuitDoesNotSave()
	{
		float volume[] = {1};
		// Swaps in a sound engine whose setVolume records into volume[0] only while MyApp.Paused
		// is set.
		MyApp.SoundEngine = new SoundManager(activity) { public void setVolume(int stream, float v) { if(MyApp.Paused) volume[0] = v; } };
		MyApp.PressedMenu = 10;
		MyApp.FadeFinished = true;
		frames(30);
		tap(10, 10);
		assertEquals(0, volume[0], 0);
		// On the pause screen, (480, 292) is expected to quit and (480, 202) to resume.
		tap(480, 292);
		play();
		tap(10, 10);
		assertTrue(MyApp.Paused);
		float time = MyApp.TimeCount;
		frames(5);
		// The clock must not run while paused.
		assertEquals(time, MyApp.TimeCount, 0);
		tap(480, 202);
		assertFalse(MyApp.Paused);
		assertTrue(MyApp.TimeCount > time);
		tap(10, 10);
		tap(480, 292);
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
		// No level was finished and no calibration was made, so after the quit no save file may
		// exist.
		assertFalse(new java.io.File(activity.getFilesDir(), SaveGame.FileName).exists());
	}

	@Test
	public void calibrationMakesPresentTiltLevelAndIsSaved()
	{
		tilt(3, 4);
		// The reading is 3 right and 4 down. Calibrating adds it to Calibration, which becomes (3,
		// 4), so the same tilt later reads as (0, 0) and the ball stays at (64, 64).
		tap(480, 380);
		assertEquals(Common.States.kState_CalibrateMenu, MyApp._state);
		tap(10, 10);
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
		tilt(3, 4);
		play();
		assertEquals(64, InGame.BallX, 0);
		assertEquals(64, InGame.BallY, 0);
		Arrays.fill(MyApp.Calibration, 0);
		// A new launch runs onCreate, which reads the save file back.
		Device.Start();
		assertEquals(3, MyApp.Calibration[0], 0);
		assertEquals(4, MyApp.Calibration[1], 0);
	}

	@Test
	public void buyOpensStorePage()
	{
		tap(480, 280);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.fullversion", intent.getDataString());
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
	}

	@Test
	public void progressSurvivesRestart()
	{
		play();
		finish();
		float best = MyApp.BestLevelTime[0];
		Arrays.fill(MyApp.LevelLocked, 1);
		Arrays.fill(MyApp.BestLevelTime, 5999);
		// Start runs onCreate again, whose readGame must restore the cleared progress.
		Device.Start();
		assertEquals(2, MyApp.LevelLocked[0]);
		assertEquals(0, MyApp.LevelLocked[1]);
		assertEquals(best, MyApp.BestLevelTime[0], 0);
	}

	@Test
	public void bannerHidesWhilePlaying()
	{
		assertEquals(View.VISIBLE, activity.Ad.getVisibility());
		play();
		assertEquals(View.GONE, activity.Ad.getVisibility());
		finish();
		frames(20);
		// The banner must return once the finished level fades back to the level select.
		assertEquals(View.VISIBLE, activity.Ad.getVisibility());
	}

	@Test
	public void wallReflectsBallAndSpeedIsCapped()
	{
		play();
		InGame.BallX = 41;
		InGame.BallY = 200;
		// The ball starts at x = 41 moving at -3; it must come back to x = 42 with VelocityX 2.94,
		// the speed reversed and cut by 2%.
		InGame.VelocityX = -3;
		InGame.VelocityY = 0;
		MyApp.MyInGame.MoveBall(0, 0);
		assertEquals(42, InGame.BallX, 0);
		assertEquals(2.94, InGame.VelocityX, 0.001);
		InGame.BallX = 300;
		InGame.VelocityX = InGame.VelocityY = 0;
		// A tilt of (300, 400) has length 500. The velocity must come out as (1.8, 2.4), which has
		// length 3 and points the same way.
		MyApp.MyInGame.MoveBall(300, 400);
		assertEquals(1.8, InGame.VelocityX, 0.001);
		assertEquals(2.4, InGame.VelocityY, 0.001);
		// Near the bottom edge the ball must stay at or above y = 528.
		InGame.BallY = 527;
		MyApp.MyInGame.MoveBall(0, 0);
		assertTrue(InGame.BallY <= 528);
	}

	@Test
	public void goalKeepsCompletedNextLevelAndBetterTime()
	{
		// With level 1 already completed and a 0.5 s best, a finish must neither reopen the next
		// level nor replace the better time.
		MyApp.LevelLocked[1] = 2;
		MyApp.BestLevelTime[0] = 0.5f;
		play();
		finish();
		assertEquals(2, MyApp.LevelLocked[1]);
		assertEquals(0.5f, MyApp.BestLevelTime[0], 0);
	}

	@Test
	public void tapOnNoButtonDoesNothing()
	{
		// (10, 10) lies on no button of the level select.
		tap(10, 10);
		assertEquals(-1, MyApp.PressedMenu);
		assertFalse(MyApp.Fading);
		assertEquals(Common.States.kState_LevelSelectMenu, MyApp._state);
	}
}
