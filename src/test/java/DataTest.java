/*
 * Checks that Data loads the recording named "200903011812" into stations and found devices, and
 * that Record.getNextSegments returns the runs of consecutive found slots that lie inside a
 * window. The runs helper prints each segment as "start-end", so a whole result can be compared as
 * one string.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataTest {
	Data data;

	public DataTest() throws Exception {
		data = new Data("200903011812");
	}

	static String runs(List<Data.Record.Segment> segments) {
		List<String> ret = new ArrayList<String>();
		for (Data.Record.Segment s : segments)
			ret.add(s.startSlot + "-" + s.endSlot);
		return String.join(" ", ret);
	}

	@Test
	public void loadsTheShippedRecording() {
		assertEquals(30, data.stations.size());
		assertEquals(1235898720L, data.stations.get(0).time);
		assertEquals("Tokyo", data.stations.get(0).name);
		// The last of the 30 stations is stamped 3480 later than the first.
		assertEquals(1235898720L + 3480, data.stations.get(29).time);
		assertEquals("Tokyo", data.stations.get(29).name);
		assertEquals(30, data.foundDevices.size());
		Data.Record eighth = data.foundDevices.get(8);
		assertEquals("EF:64:92:D6:A9:79", eighth.id);
		assertEquals(37, eighth.foundSlots.size());
		// The last device was found in slot 348 only.
		assertEquals(List.of(348), data.foundDevices.get(29).foundSlots);
		// Only runs that lie within slots 45 to 100 are listed.
		assertEquals("45-47 52-58 70-75 90-98", runs(eighth.getNextSegments(45, 100)));
	}

	@Test
	public void getNextSegmentsKeepsRunsWithinTheWindow() {
		// Slot 9 lies past the window end of 8, so only the run 3-5 is returned.
		assertEquals("3-5", runs(data.new Record("x", "3,4,5,9").getNextSegments(0, 8)));
		// a run that starts before the tail is cut there
		assertEquals("4-5", runs(data.new Record("x", "3,4,5,9").getNextSegments(4, 8)));
	}

	@Test
	public void getNextSegmentsMovesOnWithTheWindow() {
		Data.Record r = data.new Record("x", "1,2,5,6,7,12,13,20");
		assertEquals("1-2 5-6", runs(r.getNextSegments(0, 6)));
		// The run 5-7 is cut to 6-7 at the window start, and slot 20 lies past 14.
		assertEquals("6-7 12-13", runs(r.getNextSegments(6, 14)));
		// A lone slot still forms a run, with equal start and end.
		assertEquals("20-20", runs(r.getNextSegments(15, 30)));
	}
}
