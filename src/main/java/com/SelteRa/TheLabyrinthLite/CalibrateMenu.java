package com.SelteRa.TheLabyrinthLite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Calibrate screen: a tap takes the device's present tilt as level, saves it and goes back to the
 * level select.
 */
public class CalibrateMenu {

	public void OnEnterCalibrateMenu()
	{
		MyApp._state = Common.States.kState_CalibrateMenu;

		MyApp.LoadTexture(Common.Textures.kTexture_MenuBack.ordinal(),R.drawable.menuback);

		MyApp.PressedMenu = -1;
		MyApp.FadeIn();
		MyApp._lastTime = System.nanoTime();
	}

	public void OnLeaveCalibrateMenu()
	{
		MyApp.DeleteTexture(Common.Textures.kTexture_MenuBack.ordinal());
	}

	void RenderCalibrateMenu()
	{
		long time = System.nanoTime();
		float dTime = (time - MyApp._lastTime) / 1000000000.0f;
		MyApp._lastTime = time;

		if(MyApp.FadeFinished)
		{
			MyApp.FadeFinished = false;
			OnLeaveCalibrateMenu();
			MyApp.MyLevelSelectMenu.OnEnterLevelSelectMenu();
			return;
		}

		MyApp.Mygl.glDisable(GL10.GL_BLEND);
		MyApp._textures[Common.Textures.kTexture_MenuBack.ordinal()].drawInRect(0,0,960,544);
		MyApp.Mygl.glEnable(GL10.GL_BLEND);

		MyApp.GameFont.DrawString(270,260,"Hold the device as you play and tap",1.5f,12);

		MyApp.UpdateFade(dTime);
	}

	public void InputCalibrateMenu(int positionx, int positiony)
	{
		if(MyApp.Fading == false)
		{
			// The present reading is already measured from the calibration, so adding it makes it level.
			MyApp.Calibration[0] += MyApp._accelerometer[0];
			MyApp.Calibration[1] += MyApp._accelerometer[1];
			MyApp.MySaveGame.writeGame();
			MyApp.FadeOut();
		}
	}
}
