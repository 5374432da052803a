package com.SelteRa.TheLabyrinthLite;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The launcher: shows the game's GLSurfaceView, with MyApp as its renderer, and feeds it taps and
 * the accelerometer.
 */
public class MainActivity extends Activity implements SensorEventListener {
	GLSurfaceView GLView;
	MyApp Renderer;
	TextView Ad;
	SensorManager Sensors;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApp.context = this;
		MyApp.MyActivity = this;

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memory);
		MyApp.MemAvail = memory.availMem;

		// A new sound pool has none of the old streams.
		MyApp.SoundEngine = new SoundManager(this);
		MyApp.BallStream = MyApp.BallStream2 = MyApp.BallStream3 = MyApp.ActiveBallStream = -1;
		MyApp.MySaveGame = new SaveGame();
		MyApp.MySaveGame.readGame();

		GLView = new GLSurfaceView(this);
		GLView.setRenderer(Renderer = new MyApp());

		// Placeholder for the ad service's banner, which is not part of this build: a plain view
		// that shows where the ad stands.
		Ad = new TextView(this);
		Ad.setText("Ad");
		Ad.setGravity(Gravity.CENTER);
		Ad.setTextColor(Color.BLACK);
		Ad.setBackgroundColor(Color.LTGRAY);

		FrameLayout layout = new FrameLayout(this);
		layout.addView(GLView);
		layout.addView(Ad, new FrameLayout.LayoutParams(320, 50, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);

		Sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		GLView.onResume();
		Sensor accelerometer = Sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if(accelerometer != null)
			Sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GLView.onPause();
		Sensors.unregisterListener(this);
	}

	public void hideAd()
	{
		runOnUiThread(() -> Ad.setVisibility(View.GONE));
	}

	public void showAd()
	{
		runOnUiThread(() -> Ad.setVisibility(View.VISIBLE));
	}

	/** Leaves each touch-down, scaled to 960x544, for the next frame. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			MyApp.Tap = new Point((int)(event.getX()*960/GLView.getWidth()), (int)(event.getY()*544/GLView.getHeight()));
		return true;
	}

	/** In landscape the device's y axis runs right on the screen and its x axis down. */
	public void onSensorChanged(SensorEvent event)
	{
		MyApp._accelerometer[0] = event.values[1] - MyApp.Calibration[0];
		MyApp._accelerometer[1] = event.values[0] - MyApp.Calibration[1];
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
