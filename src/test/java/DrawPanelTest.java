/*
 * Exercises DrawPanel on the same recording: the lane bookkeeping, and a replay driven by calling
 * KickerTask by hand, with mouse releases switching between paused and running. The panel's timer
 * already exists once the panel is built, so every test cancels it afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class DrawPanelTest {
	DrawPanel panel = new DrawPanel("200903011812", 8);
	JFrame frame;

	@After
	public void close() {
		panel.timer.cancel();
		if (frame != null)
			frame.dispose();
	}

	void click() {
		// Sends a single-click mouse release at (10, 10) directly to the panel.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false));
	}

	@Test
	public void lanesAreKeptReusedAndRunOut() {
		DrawPanel.Lanes lanes = panel.new Lanes();
		Data.Record a = panel.data.new Record("a", "0,1,5");
		Data.Record b = panel.data.new Record("b", "2,3,9");
		Data.Record c = panel.data.new Record("c", "6,7");
		DrawPanel.Lanes.LaneInfo laneA = lanes.getLane(a, 0);
		assertEquals(0, laneA.laneNumber);
		// Record a still holds lane 0 at slot 2, so b gets the next lane.
		assertEquals(1, lanes.getLane(b, 2).laneNumber);
		assertSame(laneA, lanes.getLane(a, 5));
		// Record a's last slot is 5, so at slot 6 c takes lane 0 again, and that lane's generation
		// goes up by one.
		DrawPanel.Lanes.LaneInfo laneC = lanes.getLane(c, 6);
		assertEquals(0, laneC.laneNumber);
		assertEquals(1, laneC.generation);

		lanes = panel.new Lanes();
		// Each of these records spans slots 0 to 400, so all MAX_LANES lanes stay taken and c gets
		// no lane.
		for (int i = 0; i < DrawPanel.Lanes.MAX_LANES; i++)
			lanes.getLane(panel.data.new Record("d" + i, "0,400"), 0);
		assertNull(lanes.getLane(c, 6));
	}

	@Test
	public void replaysToTheLastStationAndStartsOverOnAClick() throws Exception {
		frame = new JFrame();
		frame.getContentPane().add(panel);
		frame.setSize(DrawPanel.PANEL_SIZE, DrawPanel.PANEL_SIZE);
		frame.setVisible(true);
		// Waits up to 100 × 50 ms for the first image before taking over the ticks.
		for (int i = 0; i < 100 && panel.image == null; i++)
			Thread.sleep(50);
		panel.timer.cancel();
		TimerTask kicker = panel.new KickerTask();

		// The replay begins paused, so the first tick stays at slot 0 until a click starts it.
		kicker.run();
		assertEquals(0, panel.headSlot);
		click();
		kicker.run();
		assertEquals(1, panel.headSlot);
		click();
		assertTrue(panel.paused);
		kicker.run();
		assertEquals(1, panel.headSlot);
		click();

		int station = 0;
		while (!panel.finished) {
			kicker.run();
			// Each tick moves at most one station forward.
			assertTrue(panel.currentStation - station <= 1);
			station = panel.currentStation;
		}
		// The replay ends at slot 348, the last found slot, and pauses there.
		assertEquals(348, panel.headSlot);
		assertEquals(29, panel.currentStation);
		assertEquals(panel.endTime, panel.currentTime);
		assertTrue(panel.paused);

		click();
		assertFalse(panel.finished);
		assertEquals(0, panel.headSlot);
		assertEquals(0, panel.currentStation);
		// A reset leaves the replay paused, so another click is needed before it moves.
		click();
		kicker.run();
		assertEquals(1, panel.headSlot);
	}
}
