package app.game;

/**
 * What the engine runs: GameRenderThread calls render() and update() once a frame.
 */
public interface Scene {
	public void a();

	public void b();

	public void render();

	public void update();
}
