package com.SelteRa.TheLabyrinthLite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sounds, one res/raw clip for each Common.Sounds entry, played through a SoundPool.
 * Sounds are Common.Sounds ordinals.
 */
public class SoundManager {
	static final int Clips[] = { R.raw.menuclick, R.raw.ballroll, R.raw.ballroll2, R.raw.ballroll3, R.raw.loseball, R.raw.goal };

	SoundPool Pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	int SoundIds[] = new int[Clips.length];
	// The last stream of each sound, for stop.
	int Streams[] = new int[Clips.length];

	public SoundManager(Context context)
	{
		for(int i = 0; i < Clips.length; i++)
			SoundIds[i] = Pool.load(context, Clips[i], 1);
	}

	public void playSound(int sound)
	{
		Streams[sound] = Pool.play(SoundIds[sound], 1, 1, 1, 0, 1);
	}

	public int playLoopedSound(int sound)
	{
		return Streams[sound] = Pool.play(SoundIds[sound], 1, 1, 1, -1, 1);
	}

	public void stop(int sound)
	{
		Pool.stop(Streams[sound]);
	}

	public void setVolume(int stream, float volume)
	{
		Pool.setVolume(stream, volume, volume);
	}

	public void setPitch(int stream, float rate)
	{
		Pool.setRate(stream, rate);
	}
}
