package com.SelteRa.TheLabyrinthLite;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the device, which Robolectric does not have: its OpenGL ES driver (a GL10 whose
 * glGenTextures hands out fresh names and whose other calls do nothing) and its GL thread, which
 * hands MyApp the surface and the frames. The start: mvn -q test -Dtest=Device
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
	static int Names;
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
		if(method.getName().equals("glGenTextures"))
			for(int i = 0; i < (int) args[0]; i++)
				((int[]) args[1])[(int) args[2] + i] = ++Names;
		return null;
	});

	/** Creates the launcher activity and gives its renderer the surface. */
	public static MainActivity Start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.Renderer.onSurfaceCreated(GL, null);
		activity.Renderer.onSurfaceChanged(GL, 960, 544);
		return activity;
	}

	/** Draws one frame as if dTime seconds had passed since the last. */
	public static void Frame(MainActivity activity, float dTime)
	{
		MyApp._lastTime = System.nanoTime() - (long) (dTime*1e9);
		activity.Renderer.onDrawFrame(GL);
	}

	@Test
	public void start()
	{
		MainActivity activity = Start();
		for(int i = 0; i < 30; i++)
			Frame(activity, 0.05f);
		System.out.println("Screen: " + MyApp._state);
		for(int b[] : MyApp.Buttons.List)
			System.out.println("Button " + b[4] + " at " + b[2] + "," + b[3]);
	}
}
