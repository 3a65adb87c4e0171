/*
 * Plays one background music track at a time from raw resources. play swaps in a fresh MediaPlayer
 * and loads it on a background thread through run, whose synchronous prepare triggers onPrepared,
 * which starts playback; prepared records whether the current player can simply be resumed.
 */
package app.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,
		Runnable, MediaPlayer.OnPreparedListener {
	private Context context;
	private MediaPlayer player;
	private boolean prepared;
	private int resourceId;
	AssetFileDescriptor descriptor;

	public MusicPlayer(Context context) {
		this.context = context;
		this.createPlayer();
	}

	/**
	 * The second argument sets looping. The same id only resumes playback, once prepared; while it
	 * is still loading, onPrepared starts it. A new id replaces the player and loads on a
	 * background thread.
	 */
	public void play(int resourceId, boolean loop) {
		synchronized (this) {
			if (this.resourceId == resourceId) {
				if (this.prepared && !this.player.isPlaying())
					this.player.start();
				return;
			}

			// Whether or not it was playing, the old player is released and a fresh one is built
			// for the new track.
			if (this.player.isPlaying()) {
				this.player.stop();
				this.player.reset();
			}

			this.player.release();
			this.player = null;
			this.createPlayer();

			this.resourceId = resourceId;
			this.player.reset();
			this.player.setLooping(loop);
			this.prepared = false;
			new Thread(this).start();
		}
	}

	public void pause() {
		if (this.player.isPlaying())
			this.player.pause();
	}

	public void createPlayer() {
		this.prepared = false;

		this.player = new MediaPlayer();
		this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.player.setOnCompletionListener(this);
		this.player.setOnPreparedListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer p) {
		// With prepared cleared, a later play with the same id returns without starting anything.
		this.prepared = false;
	}

	@Override
	public void onPrepared(MediaPlayer p) {
		this.prepared = true;
		this.player.start();
	}

	@Override
	public void run() {
		Thread.yield();

		try {
			this.descriptor = context.getResources()
					.openRawResourceFd(this.resourceId);
			this.player.setDataSource(this.descriptor.getFileDescriptor(),
					this.descriptor.getStartOffset(),
					this.descriptor.getLength());
			this.player.prepare();
			this.descriptor.close();
		} catch (Exception _ex) {
			try {
				this.descriptor.close();
			} catch (Exception e) {
			}
		}
	}
}
