package com.SelteRa.TheLabyrinthLite;

import java.util.ArrayList;

/**
 * The buttons of the screen that is up, each centred on its point and as large as its texture.
 */
public class GameButtons {
	/** Id of the button under the last tap, -1 for none. */
	public int SelectedButton = -1;

	// Each button is {texture, pressedTexture, x, y, id}.
	ArrayList<int[]> List = new ArrayList<int[]>();
	int Pressed = -1;
	float PressedTime;

	public void CreateButton(int texture, int pressedTexture, int x, int y, int id)
	{
		List.add(new int[] {texture, pressedTexture, x, y, id});
	}

	public void RemoveAllButtons()
	{
		List.clear();
	}

	/** Sets SelectedButton from the tap's point and shows that button pressed for a moment. */
	public void Touch(int x, int y)
	{
		SelectedButton = -1;
		for(int b[] : List)
		{
			Texture2D t = MyApp._textures[b[0]];
			if(Math.abs(x - b[2]) <= t.Width/2 && Math.abs(y - b[3]) <= t.Height/2)
				SelectedButton = b[4];
		}
		Pressed = SelectedButton;
		PressedTime = 0.2f;
	}

	public void Update(float dTime)
	{
		PressedTime -= dTime;
	}

	public void Draw()
	{
		for(int b[] : List)
			MyApp._textures[b[4] == Pressed && PressedTime > 0 ? b[1] : b[0]].drawAtPoint(b[2], b[3]);
	}
}
