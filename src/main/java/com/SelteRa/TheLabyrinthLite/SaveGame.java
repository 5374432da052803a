/*
 * Progress and calibration go to a fixed binary record: for each of the 30 levels an int lock
 * state and a float best time, then the two calibration floats. writeGame and readGame walk this
 * record in the same order, so the two must change together. Any IOException is ignored.
 */
package com.SelteRa.TheLabyrinthLite;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Keeps the progress (LevelLocked, BestLevelTime) and the calibration in the app's private file.
 */
public class SaveGame {
	static final String FileName = "savegame";

	public void writeGame()
	{
		try
		{
			DataOutputStream out = new DataOutputStream(MyApp.context.openFileOutput(FileName, Context.MODE_PRIVATE));
			for(int i = 0; i < 30; i++)
			{
				out.writeInt(MyApp.LevelLocked[i]);
				out.writeFloat(MyApp.BestLevelTime[i]);
			}
			// The calibration comes after the level table, at byte offset 240 (30 levels of 4 + 4
			// bytes).
			out.writeFloat(MyApp.Calibration[0]);
			out.writeFloat(MyApp.Calibration[1]);
			out.close();
		}
		catch(IOException e)
		{
		}
	}

	/** Leaves the defaults when nothing was saved. */
	public void readGame()
	{
		try
		{
			DataInputStream in = new DataInputStream(MyApp.context.openFileInput(FileName));
			for(int i = 0; i < 30; i++)
			{
				MyApp.LevelLocked[i] = in.readInt();
				MyApp.BestLevelTime[i] = in.readFloat();
			}
			MyApp.Calibration[0] = in.readFloat();
			MyApp.Calibration[1] = in.readFloat();
			in.close();
		}
		catch(IOException e)
		{
		}
	}
}
