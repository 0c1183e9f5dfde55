/*
 * Loads a run's device and station tables from classpath text files, then lets callers slice each
 * device's detection slots into runs of consecutive slots within a moving window. Cursor fields in
 * each Record persist between getNextSegments calls, so the window may only move forward.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

class Data {
	List<Record> foundDevices;
	List<Station> stations;

	class Record {
		String id;
		List<Integer> foundSlots;

		Record(String id, String list) {
			this.id = id;
			this.foundSlots = new ArrayList<Integer>();
			Scanner sc = new Scanner(list).useDelimiter(",");
			while (sc.hasNext())
				foundSlots.add(sc.nextInt());
		}
		/**
		 * Forward-only cursors: getNextSegments never moves them back, so later calls must not
		 * pass smaller slots.
		 */
		int headIndex = 0;
		int tailIndex = 0;
		/**
		 * Groups consecutive slots between the cursors into segments, keeping only runs that lie
		 * wholly inside tailSlot..headSlot. Example: slots 3,4,5,9,10 with window 0..6 stop
		 * headIndex at slot 9, emit (3,5) and drop the run starting at 9, since 9 exceeds 6.
		 */
		List<Segment> getNextSegments(int tailSlot, int headSlot) {
			List<Segment> ret = new ArrayList<Segment>();
			// first, check tail
			while (tailIndex < foundSlots.size() - 1 && foundSlots.get(tailIndex) < tailSlot) {
				tailIndex++;
			}
			while (headIndex < foundSlots.size() - 1 && foundSlots.get(headIndex) < headSlot) {
				headIndex++;
			}
			int start = -1, prev = -1;
			for (int i = tailIndex; i <= headIndex; i++) {
				int slot = foundSlots.get(i);
				if (i == tailIndex)
					start = slot;
				else {
					prev = foundSlots.get(i-1);
					if (prev != slot - 1) {
						if (tailSlot <= start && prev <= headSlot)
							ret.add(new Segment(start, prev));
						start = slot;
					}
				}
			}
			prev = foundSlots.get(headIndex);
			if (tailSlot <= start && prev <= headSlot)
				ret.add(new Segment(start, prev));
			return ret;
		}
		class Segment {
			int startSlot, endSlot;
			Segment(int startSlot, int endSlot) {
				this.startSlot = startSlot;
				this.endSlot = endSlot;
			}
		}
	}

	class Station {
		long time;
		String name;
		Station(long time, String name) {
			this.time = time;
			this.name = name;
		}
	}

	Data(String filename) throws IOException {
		InputStream is;
		Scanner sc;
		
		// foundDevice
		is = Data.class.getResourceAsStream("YamanoteBlueth-" + filename + ".txt");
		sc = new Scanner(is);
		foundDevices = new ArrayList<Record>();
		while (sc.hasNextLine()) {
			// Whitespace-separated columns: the second is the device id and the fifth its
			// comma-separated slot list; the rest are skipped.
			String line = sc.nextLine();
			Scanner sc2 = new Scanner(line);
			sc2.next();
			String id = sc2.next();
			sc2.next();
			sc2.next();
			String list = sc2.next();
			foundDevices.add(new Record(id, list));
		}
		sc.close();

		// station
		is = Data.class.getResourceAsStream("station-" + filename + ".txt");
		sc = new Scanner(is);
		stations = new ArrayList<Station>();
		while (sc.hasNextLine()) {
			String line = sc.nextLine();
			Scanner sc2 = new Scanner(line);
			stations.add(new Station(sc2.nextLong(), sc2.next()));
		}
		sc.close();
	}

	public static void main(String[] args) throws Exception {
		Data d = new Data("200903011812");
		List<Record.Segment> s = d.foundDevices.get(8).getNextSegments(45, 100);
		for (Record.Segment x : s)
			System.out.printf("(%d-%d) ", x.startSlot, x.endSlot);
	}
}
