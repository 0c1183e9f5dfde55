/*
 * Animates device detections as arcs around a ring: a timer advances the head slot at the given
 * frame rate, and each step redraws an offscreen image that paintComponent copies to the screen.
 * Each slot spans a fixed angle clockwise from the top, and each device is drawn at the radius of
 * a lane that Lanes assigns once and keeps. Clicks toggle pausing, and after the last slot a click
 * reloads the data and starts over paused.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

class DrawPanel extends JPanel {
	Data data;
	String filename;
	int fps;
	Dimension panelSize = null;
	Image image = null;
	Timer timer = new Timer();
	Lanes lanes;

	int tailSlot, headSlot, lastSlot;
	volatile boolean paused, finished;
	long startTime, endTime, currentTime;
	int currentStation, lastStationSlot;

	/**
	 * 720 degrees over 348 slots: 174 slots make one full turn, so the 170-slot window in nextStep
	 * covers just under a turn.
	 */
	static final double
		SLOT_DEGREE = 720.0 / 348,
		MIN_RADIUS = 170,
		LANE_INTERVAL = 5;

	DrawPanel(String filename, int fps) {
		super();
		this.filename = filename;
		this.fps = fps;
		init();
		timer.scheduleAtFixedRate(new KickerTask(), 0, 1000/fps);
		addMouseListener(new MouseClickListener());
	}

	/**
	 * Fixed pool of concentric lanes; a lane is reused, with its generation bumped, once its
	 * occupant's last detection slot is before a new device's first segment.
	 */
	class Lanes {
		static final int MAX_LANES = 100;

		Data.Record[] occupancy;
		int[] generation;

		Lanes() {
			occupancy = new Data.Record[MAX_LANES];
			generation = new int[MAX_LANES];
		}

		class LaneInfo {
			int laneNumber, generation;
			LaneInfo(int laneNumber, int generation) {
				this.laneNumber = laneNumber;
				this.generation = generation;
			}
		}
		Map<Data.Record, LaneInfo> devices = new HashMap<Data.Record, LaneInfo>();

		/**
		 * @return {laneNumber, generation} pair
		 */
		LaneInfo getLane(Data.Record device, int startSlot) {
			if (devices.get(device) == null) {
				int i;
				for (i = 0; i < occupancy.length; i++) {
					if (occupancy[i] == null) {
						occupancy[i] = device;
						generation[i] = 0;
						LaneInfo info = new LaneInfo(i, generation[i]);
						devices.put(device, info);
						return info;
					}
					List<Integer> l = occupancy[i].foundSlots;
					if (l.get(l.size() - 1) < startSlot) {
						occupancy[i] = device;
						generation[i]++;
						LaneInfo info = new LaneInfo(i, generation[i]);
						devices.put(device, info);
						return info;
					}
				}
				return null;
			} else {
				return devices.get(device);
			}
		}
	}

	void init() {
		paused = true;
		finished = false;
		lanes = new Lanes();

		tailSlot = 0;
		headSlot = 0;

		try {
			data = new Data(filename);
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		// The last slot to play is the first slot of the last device record; times come from the
		// first and last stations.
		lastSlot = data.foundDevices.get(data.foundDevices.size()-1).foundSlots.get(0);
		startTime = data.stations.get(0).time;
		endTime = data.stations.get(data.stations.size()-1).time;
		currentTime = startTime;
		currentStation = 0;
		lastStationSlot = 0;
	}

	synchronized void nextStep() {
		headSlot++;
		// Window of 170 slots ending at headSlot, clamped at 0.
		tailSlot = headSlot - 169;
		if (tailSlot < 0)
			tailSlot = 0;
		// Linear interpolation of time by slot: with start 0, end 3480 and lastSlot 348, headSlot
		// 174 gives 1740. The station index advances at most once per step.
		currentTime = (int)(startTime + (double)(endTime - startTime) / lastSlot * headSlot);
		if (data.stations.get(currentStation+1).time <= currentTime) {
			currentStation++;
			lastStationSlot = headSlot;
		}				

		draw();
		repaint();
	}

	class KickerTask extends TimerTask {
		public void run() {
			if (paused) return;
			if (headSlot < lastSlot) {
				nextStep();
			} else {
				paused = true;
				finished = true;
			}
		}
	}

	class MouseClickListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			if (finished) {
				init();
				draw();
				repaint();
			} else {
				paused = !paused;
			}
		}
	}

	public synchronized void paintComponent(Graphics g) {
		// The offscreen image is created on first paint with the panel's size at that moment.
		if (image == null) {
			panelSize = getSize();
			image = createImage(panelSize.width, panelSize.height);
			draw();
		}
		g.drawImage(image, 0, 0, this);
	}

	static final BasicStroke STROKE = new BasicStroke(3.0f);
	static final Color[] colorTable = { new Color(80, 80, 80), new Color(190, 45, 44) };
	static final Color YAMANOTE_COLOR = new Color(154, 205, 50);
	static final int PANEL_SIZE = 640;
	static final BasicStroke YAMANOTE_STROKE = new BasicStroke(20.0f);
	static final double YAMANOTE_PADDING = 24;
	static final Font CLOCK_FONT = new Font("Arial", Font.BOLD, 32);
	static final DateFormat dFormat = new SimpleDateFormat("HH:mm");
	static final BasicStroke STATION_STROKE = new BasicStroke(38.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	static final BasicStroke STATION_STROKE_2 = new BasicStroke(30.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	static final Font STATION_FONT = new Font("Arial", Font.BOLD, 18);

	private void draw() {
		Graphics2D g2 = (Graphics2D)image.getGraphics();
		
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2.setBackground(Color.WHITE);
		g2.clearRect(0, 0, panelSize.width, panelSize.height);

		// draw paths
		for (Data.Record r : data.foundDevices) {
			List<Data.Record.Segment> l = r.getNextSegments(tailSlot, headSlot);
			for (Data.Record.Segment s : l) {
				Lanes.LaneInfo lane = lanes.getLane(r, s.startSlot);
				if (lane == null) continue;
				// Lane 0 sits at radius 170 and each further lane 5 pixels out; the bounding box
				// uses the width for both axes, centring on the panel's horizontal middle.
				double radius = MIN_RADIUS + LANE_INTERVAL * lane.laneNumber;
				double m1 = panelSize.width / 2.0 - radius;
				double m2 = radius * 2;
				// Starts at 90 degrees (top) minus the slot's angle; the negative extent sweeps
				// clockwise over the segment's inclusive slot count.
				double r1 = 90 - SLOT_DEGREE * s.startSlot;
				double r2 = - SLOT_DEGREE * (s.endSlot - s.startSlot + 1);
				g2.setStroke(STROKE);
				// Even generations are grey, odd ones red, so a reused lane's new device differs
				// in colour from the previous one.
				g2.setPaint(colorTable[lane.generation%colorTable.length]);
				g2.draw(new Arc2D.Double(m1, m1, m2, m2, r1, r2, Arc2D.OPEN));
			}
		}

		// draw clock
		g2.setFont(CLOCK_FONT);
		g2.setPaint(YAMANOTE_COLOR);
		// currentTime is in seconds; Date wants milliseconds.
		String timeString = dFormat.format(new Date(currentTime*1000));
		g2.drawString(timeString, panelSize.width / 2 - 38, panelSize.width / 2 + 10);

		// draw circle
		g2.setPaint(YAMANOTE_COLOR);
		double mm1 = panelSize.width/2.0 - MIN_RADIUS + YAMANOTE_PADDING;
		double mm2 = MIN_RADIUS * 2 - YAMANOTE_PADDING * 2;
		g2.setStroke(YAMANOTE_STROKE);
		g2.draw(new Ellipse2D.Double(mm1, mm1, mm2, mm2));

		// draw station
		double r = 90 - lastStationSlot * SLOT_DEGREE;
		g2.setPaint(YAMANOTE_COLOR);
		g2.setStroke(STATION_STROKE);
		// A near-zero arc with round caps renders as a dot: green, then a smaller white dot on
		// top, gives a ring marking the station's position.
		g2.draw(new Arc2D.Double(mm1, mm1, mm2, mm2, r, 0.01, Arc2D.OPEN));
		g2.setPaint(Color.WHITE);
		g2.setStroke(STATION_STROKE_2);
		g2.draw(new Arc2D.Double(mm1, mm1, mm2, mm2, r, 0.01, Arc2D.OPEN));

		g2.setPaint(YAMANOTE_COLOR);
		g2.setFont(STATION_FONT);
		g2.drawString(data.stations.get(currentStation).name, panelSize.width/2 - 38, panelSize.width/2 + 30);
		g2.dispose();
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new DrawPanel("200903011812", YamanoteBluethApplet.DEFAULT_FPS));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(0,0,PANEL_SIZE,PANEL_SIZE);
		frame.setTitle("YamanoteBlueth");
		frame.setVisible(true);
	}
}
