package com.SelteRa.TheLabyrinthLite;

/**
 * Enums shared by the screens. The code indexes textures and sounds by ordinal().
 */
public class Common {
	public enum Textures { kTexture_MenuBack, kTexture_LevelButton, kTexture_LevelButtonCheck, kTexture_Lock, kTexture_CalibrateButton, kTexture_BuyButton, kTexture_Ball, kTexture_Hole, kTexture_Goal, kTexture_ResumeButton, kTexture_QuitButton, kTexture_Level }

	public enum States { kState_LevelSelectMenu, kState_InGame, kState_CalibrateMenu }

	public enum Sounds { kSound_MenuClick, kSound_BallRoll, kSound_BallRoll2, kSound_BallRoll3, kSound_LoseBall, kSound_GoalSound }
}
