package app.gfx;

import app.effect.MineScene;

public final class Helpers {

	public static void spawnParticle(float paramFloat1, float paramFloat2, float paramFloat3, byte paramByte, float paramFloat4) {
		// Float division, so a zero paramFloat2 yields infinity or NaN instead of throwing.
		MineScene.spawnItem(paramByte, paramFloat4, (paramFloat1 / paramFloat2) + paramFloat3);
	}

	public static StringBuilder builder(String paramString) {
		StringBuilder localStringBuilder = new StringBuilder();
		return localStringBuilder.append(paramString);
	}
}
