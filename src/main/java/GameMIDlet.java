/*
 * Creates the game canvas once, then starts and stops its thread as the app resumes and pauses.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
	public Display display = null;
	private GameScreen canvas = null;

	public final void startApp() {
		display = Display.getDisplay(this);
		try {
			// The canvas persists across pause and resume; only its thread is restarted.
			if (this.canvas == null) {
				this.canvas = new GameScreen(this);
			}
			this.canvas.startThread();
			display.setCurrent(this.canvas);
		} catch (Exception e) {
			return;
		}
	}

	public final void pauseApp() {
		this.canvas.stopThread();
	}

	public final void destroyApp(boolean unconditional) {
		exitGame();
	}

	public final void exitGame() {
		notifyDestroyed();
	}
}
