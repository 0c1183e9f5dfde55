/*
 * Checks that YamanoteBluethApplet.init reads the "fps" applet parameter and passes it to the
 * DrawPanel it adds as its first component. A value that is not a number falls back to
 * DEFAULT_FPS.
 */
import static org.junit.Assert.assertEquals;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

public class YamanoteBluethAppletTest {
	static int fpsOfPanel(String fps) {
		YamanoteBluethApplet applet = new YamanoteBluethApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// Only "fps" has a value here, and every other parameter is null.
			public String getParameter(String name) { return name.equals("fps") ? fps : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		DrawPanel panel = (DrawPanel)applet.getComponent(0);
		// Stops the panel's timer so that it does not keep running after the check.
		panel.timer.cancel();
		return panel.fps;
	}

	@Test
	public void initHandsTheFpsParameterToItsPanel() {
		assertEquals(20, fpsOfPanel("20"));
		assertEquals(YamanoteBluethApplet.DEFAULT_FPS, fpsOfPanel("fast"));
	}
}
