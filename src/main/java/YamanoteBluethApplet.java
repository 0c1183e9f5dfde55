/*
 * Applet wrapper that embeds a DrawPanel at the fps applet parameter, or the default when it is
 * absent or not a number, and cancels the panel's timer on destroy.
 */
import java.applet.Applet;
import java.awt.BorderLayout;

public class YamanoteBluethApplet extends Applet {
	public static final int DEFAULT_FPS = 8;
	DrawPanel p;
	public void init() {
		int fps = DEFAULT_FPS;
		String fpsString = getParameter("fps");
		try {
			fps = Integer.parseInt(fpsString);
		} catch (NullPointerException e) {
			// do nothing
		} catch (NumberFormatException e) {
			// do nothing
		}
		p = new DrawPanel("200903011812", fps);
		setLayout(new BorderLayout());
		add(p, "Center");
	}
	public void destroy() {
		p.timer.cancel();
	}
}
