package app.gfx;

import app.effect.MineScene;

public final class Helpers {

	public static void spawnParticle(float size, float divisor, float top, byte kind, float x) {
		// Float division, so a zero divisor yields infinity or NaN instead of throwing.
		MineScene.spawnCoin(kind, x, (size / divisor) + top);
	}

	public static StringBuilder builder(String text) {
		return new StringBuilder().append(text);
	}
}
