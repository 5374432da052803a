/*
 * Shows the level select screen: buttons for the first ten levels, drawn as open, locked or
 * completed from MyApp.LevelLocked, plus calibrate and buy buttons. InputLevelSelectMenu records a
 * tap in MyApp.PressedMenu and starts a fade-out. When the fade finishes, RenderLevelSelectMenu
 * acts on the choice by entering the chosen level, opening the calibrate menu, or opening a store
 * page.
 */
package com.SelteRa.TheLabyrinthLite;

import android.content.Intent;
import android.net.Uri;

import javax.microedition.khronos.opengles.GL10;

public class LevelSelectMenu {

	public void MakeLevelSelectButtons()
	{
		MyApp.Buttons.RemoveAllButtons();
		
		// Create calibrate and buy buttons
		int x = 480;
		int y = 380;
		// Ids 600 and 601 sit above the level ids 0 to 9, so RenderLevelSelectMenu can tell them
		// apart with its below-100 test.
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_CalibrateButton.ordinal(),Common.Textures.kTexture_CalibrateButton.ordinal(),x,y,600);
		
		y = 280;	
		MyApp.Buttons.CreateButton(Common.Textures.kTexture_BuyButton.ordinal(),Common.Textures.kTexture_BuyButton.ordinal(),x,y,601);

		for(int y1 = 0; y1 < 1; y1++)
		{
			for(int x1 = 0; x1 < 10; x1++)
			{
				// Only one row of ten is built. Index 3 (x1 = 3) is centred at x = 130+222+16 =
				// 368, y = 116.
				x = 130+x1*74+16;
				y = 100+y1*74+16;
				
				int Level = y1*10 + x1;

				// A LevelLocked value other than 0, 1 or 2 creates no button for that level.
				if(MyApp.LevelLocked[Level] == 0)
					MyApp.Buttons.CreateButton(Common.Textures.kTexture_LevelButton.ordinal(),Common.Textures.kTexture_LevelButton.ordinal(),x,y,Level);
				else if(MyApp.LevelLocked[Level] == 1)
					MyApp.Buttons.CreateButton(Common.Textures.kTexture_Lock.ordinal(),Common.Textures.kTexture_Lock.ordinal(),x,y,Level);
				else if(MyApp.LevelLocked[Level] == 2)
					MyApp.Buttons.CreateButton(Common.Textures.kTexture_LevelButtonCheck.ordinal(),Common.Textures.kTexture_LevelButtonCheck.ordinal(),x,y,Level);
			}
		}
	}

	public void OnEnterLevelSelectMenu()
	{
		MyApp._state = Common.States.kState_LevelSelectMenu;

		MyApp.LoadTexture(Common.Textures.kTexture_MenuBack.ordinal(),R.drawable.menuback);
		MyApp.LoadTexture(Common.Textures.kTexture_LevelButton.ordinal(),R.drawable.levelbutton);
		MyApp.LoadTexture(Common.Textures.kTexture_LevelButtonCheck.ordinal(),R.drawable.levelbuttoncheck);
		MyApp.LoadTexture(Common.Textures.kTexture_Lock.ordinal(),R.drawable.lock);
		MyApp.LoadTexture(Common.Textures.kTexture_CalibrateButton.ordinal(),R.drawable.calibratebutton);
		
		MyApp.LoadTexture(Common.Textures.kTexture_BuyButton.ordinal(),R.drawable.buybutton);
		
		
		MakeLevelSelectButtons();
		// Clearing PressedMenu keeps a value left from the previous screen from matching a level
		// or menu id below.
		MyApp.PressedMenu = -1;
		MyApp.FadeIn();
		MyApp._lastTime = System.nanoTime();
	}

	public void OnLeaveLevelSelectMenu()
	{
		MyApp.Buttons.RemoveAllButtons();

		MyApp.DeleteTexture(Common.Textures.kTexture_MenuBack.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_LevelButton.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_LevelButtonCheck.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_Lock.ordinal());	
		MyApp.DeleteTexture(Common.Textures.kTexture_CalibrateButton.ordinal());
		MyApp.DeleteTexture(Common.Textures.kTexture_BuyButton.ordinal());
	}

	void RenderLevelSelectMenu()
	{
		int x;
		int y;

		long time; 
		time = System.nanoTime(); 
		float dTime = (time - MyApp._lastTime) / 1000000000.0f; 
		MyApp._lastTime = time;
		
		if(MyApp.FadeFinished)
		{
			MyApp.FadeFinished = false;

			// Values 0 to 99 are level indices. CurrentLevel must be set before OnEnterInGame,
			// which reads it to pick the textures.
			if(MyApp.PressedMenu < 100 && MyApp.PressedMenu >= 0)
			{
				MyApp.CurrentLevel = MyApp.PressedMenu;
				OnLeaveLevelSelectMenu();
				MyApp.MyInGame.OnEnterInGame();
				return;
			}
			
			switch(MyApp.PressedMenu)
			{
				case 600:
					OnLeaveLevelSelectMenu();
					MyApp.MyCalibrateMenu.OnEnterCalibrateMenu();
					return;
				case 601:
				        // Any playing music is stopped and released before the store page opens
				        // through an ACTION_VIEW intent. Unlike the other cases, rendering
				        // continues in this frame.
				        if (MyApp.mediaPlayer != null) 
				        {
				            MyApp.mediaPlayer.stop();
				            MyApp.mediaPlayer.release();
				            MyApp.mediaPlayer = null;
				        }	

					    Uri uriUrl = Uri.parse("market://details?id=com.example.fullversion");
					    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					    MyApp.context.startActivity(launchBrowser);				
					break;			
			}
		}		

		MyApp.Mygl.glDisable(GL10.GL_BLEND);
		MyApp._textures[Common.Textures.kTexture_MenuBack.ordinal()].drawInRect(0,0,960,544);
		MyApp.Mygl.glEnable(GL10.GL_BLEND);
		MyApp.Mygl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		MyApp.Buttons.Update(dTime);
		MyApp.Buttons.Draw();

		for(int y2 = 0; y2 < 1; y2++)
		{
			for(int x2 = 0; x2 < 10; x2++)
			{
				x = 130+x2*74;
				y = 100+y2*74;
				int Level = y2*10 + x2;
 
				if(MyApp.LevelLocked[Level] != 1)
				{
					String stringtext;
					
					int len;
					// Numbers are drawn for every level that is not locked. For the label "10",
					// len 2 shifts the text 12 pixels left of x+21, so it starts at x+9.
					stringtext = String.format("%d",Level+1);
					len = stringtext.length();
					MyApp.GameFont.DrawString(x+21-((len/2)*12),y+17,stringtext,1.5f,12);
				}
			}
		}

		MyApp.UpdateFade(dTime);
	}

	public void InputLevelSelectMenu(int positionx, int positiony)
	{
		if(MyApp.Fading == false)
		{	
			MyApp.PressedMenu = MyApp.Buttons.SelectedButton;
			
			// Check for calibrate menu
			if(MyApp.PressedMenu == 600)
			{
				MyApp.FadeOut();
			}
			else if(MyApp.PressedMenu == 601)
			{
				// buy 
				
				MyApp.FadeOut();
				return;
			}
			else
			{
				// A tap on a locked level neither clicks nor fades, so it is never acted on.
				if(MyApp.PressedMenu != -1)
				{
					if(MyApp.LevelLocked[MyApp.PressedMenu] != 1)
					{
						MyApp.SoundEngine.playSound(Common.Sounds.kSound_MenuClick.ordinal());
						MyApp.FadeOut();
					}
				}
				MyApp.Buttons.SelectedButton = -1;
			}
		}
	}

}
