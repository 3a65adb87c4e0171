/*
 * Runs the game loop on its own thread: each pass runs queued tasks, waits until drawing is
 * allowed, draws the scene only when it reports changes, then always updates it and sleeps to
 * about 33 ms per pass. Other threads change the loop's state only through the synchronized
 * methods, which notify the waiting loop.
 */
package app.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import app.gfx.SpriteRenderer;

import java.util.ArrayList;

public class GameRenderThread extends  Thread {
	private boolean stopped;
	private ArrayList<Runnable> pendingTasks;
	private SurfaceHolder holder;
	private Scene scene, renderScene;
	private boolean paused;
	private boolean suspended;
	
	public GameRenderThread(Scene scene, SurfaceHolder holder) {
		this.scene = this.renderScene = scene;
		this.holder = holder;
		this.pendingTasks = new ArrayList<>();
		this.stopped = false;
		this.paused = false;
		this.suspended = false;
	}
	
	public void postTask(Runnable task) {
		synchronized(this) {
			this.pendingTasks.add(task);
		}
	}
	
	public void pause() {
		synchronized(this) {
			this.paused = true;
			this.notify();
		}
	}
	
	public void unpause() {
		synchronized(this) {
			this.paused = false;
			this.notify();
		}
	}
	
	public void shutdown() {
		synchronized(this) {
			this.stopped = true;
			this.notify();
		}
		try {
			this.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void suspendLoop() {
		synchronized(this) {
			this.suspended = true;
		}
	}
	
	public void unsuspend() {
		synchronized(this) {
			this.suspended = false;
			this.notify();
		}
	}
	
	public void run() {
		while(!this.stopped) {
			// The empty block waits until no other thread holds the GameScene class lock before a
			// pass starts.
			synchronized(app.effect.GameScene.class) {
			}
			synchronized(this) {
				if (this.renderScene == null || this.renderScene != this.scene) {
					this.renderScene = this.scene;
				}
			}
			
			Canvas draw_canvas = null;
			
			// Tasks run in posting order on this thread while it holds its own lock, so postTask
			// callers block until the queue is drained.
			synchronized(this) {
				for (;;){
					int range = this.pendingTasks.size();
					Runnable task = null;
					if (range > 0) {
						task = this.pendingTasks.remove(0);
					}
					if(task == null)
						break;
					task.run();
				}
				
				//挂起或未就绪时等待
				while(!this.stopped && (this.suspended || !this.paused)) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if(this.stopped) {
					return;
				}
			
				draw_canvas = null;
			}
			
			synchronized(this.holder) {
				long before = System.currentTimeMillis();

				if(((app.effect.GameScene)renderScene).consumeDirty()) {
					try {
						draw_canvas = this.holder.lockCanvas(null);
						SpriteRenderer.canvas = draw_canvas;
						if(draw_canvas != null) {
							draw_canvas.drawColor(0xC8000000);
							this.renderScene.render(); //正常渲染
						}
					} finally {
						if(draw_canvas != null) {
							this.holder.unlockCanvasAndPost(draw_canvas);
						}
					}
				}
				//即使本帧未绘制也执行更新
				this.renderScene.update();

				long now = System.currentTimeMillis();
				long dt = now - before;
				// Paces the loop: a pass taking 10 ms sleeps 23 ms, while one taking over 33 ms
				// does not sleep at all.
				if (dt < 33) {
					try {
						Thread.sleep(33 - dt);
					} catch (InterruptedException ie) {

					}
				}
			}
		}
	}
}
