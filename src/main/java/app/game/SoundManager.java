package app.game;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private int lastSoundId;
	private Context context;
	private SoundPool soundPool;
	private HashMap soundIds;
	private AudioManager audioManager;

	public SoundManager(Context context) {
		this.context = context;
		// At most 8 sounds play at once.
		this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);

		this.soundIds = new HashMap();
		this.audioManager = ((AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE));
	}

	/**
	 * Sounds are cached by resource id, so each resource is loaded into the pool only once.
	 */
	public void load(int resourceId) {
		synchronized (this) {
			this.lastSoundId = resourceId;
			if (!soundIds.containsKey(resourceId)) {
				this.soundIds
						.put(this.lastSoundId,
								this.soundPool.load(this.context, resourceId, 1));
			}
		}
	}

	/**
	 * loop is passed to SoundPool as the loop count. An unknown id is loaded first, then
	 * played; SoundPool loads asynchronously, so that first play may be silent.
	 */
	public void play(int resourceId, int loop) {
		if (this.soundIds.containsKey(resourceId)) {
			int poolId = ((Integer) this.soundIds.get(resourceId)).intValue();
			float volume = (float) this.audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			this.soundPool.play(poolId, volume, volume, 1, loop, 1.0F);
		} else {
			this.load(resourceId);
			this.play(resourceId, loop);
		}
	}
}
