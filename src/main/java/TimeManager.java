/*
 * A Swing timer window that counts up or down in one-second steps on a background thread, shows
 * the time as text and as two hands on an oval dial, and plays a sound when a countdown reaches
 * zero. Button clicks in actionPerformed set the direction and start a new thread running run(),
 * which changes the shared min and sec fields each second. The inner panel reads those same fields
 * whenever it repaints. The stop button ends the loop by setting the stopped flag and interrupting
 * the sleeping thread.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*TimeManager
 *version 1.0
 */
public class TimeManager extends JFrame implements ActionListener, Runnable {
	private static final long serialVersionUID = 0L;

	public static void main(String[] args) {
		TimeManager frame = new TimeManager();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		frame.setLocationRelativeTo(null); // 画面中央に移動
	}

	private double min = 0.0; // 分
	private double sec = 0.0; // 秒

	private boolean reverse = false; // 増加か減少か
	private boolean stopped = false; // 停止しているか

	private Thread thisThread;

	/**
	 * Loaded once in the constructor, either from finish.wav in the working directory or from the
	 * classpath resource infinish.wav.
	 */
	AudioClip finish;
	JComboBox timeList = new JComboBox();
	/**
	 * Index i of timeList maps to timeListNum[i] minutes, so this table and the items added in the
	 * constructor must keep the same length and order; picking "90分" (index 15) gives 90.
	 */
	int[] timeListNum = { 0, 1, 3, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55,
			60, 90, 120, 180 };

	JButton set = new JButton("セット");
	JLabel time = new JLabel("0分0秒");
	JButton increase = new JButton("増加");
	JButton decrease = new JButton("減少");
	JButton stop = new JButton("中止");

	public TimeManager() {
		setTitle("TimeManager version 1.0");
		setSize(300, 400);
		try {
			String dir = System.getProperty("user.dir") + File.separator;
			File file = new File(dir + "finish.wav");
			// An external file takes precedence; the bundled resource is used when it is absent or
			// its URL cannot be formed.
			if (file.exists()) {
				finish = Applet.newAudioClip(file.toURL());
			} else {
				finish = Applet.newAudioClip(getClass().getResource(
						"infinish.wav"));
			}
		} catch (MalformedURLException e) {
			finish = Applet.newAudioClip(getClass().getResource("infinish.wav"));
		}
		timeList.addItem("0分");
		timeList.addItem("1分");
		timeList.addItem("3分");
		timeList.addItem("5分");
		timeList.addItem("10分");
		timeList.addItem("15分");
		timeList.addItem("20分");
		timeList.addItem("25分");
		timeList.addItem("30分");
		timeList.addItem("35分");
		timeList.addItem("40分");
		timeList.addItem("45分");
		timeList.addItem("50分");
		timeList.addItem("55分");
		timeList.addItem("60分");
		timeList.addItem("90分");
		timeList.addItem("120分");
		timeList.addItem("180分");
		JPanel setPanel = new JPanel();
		setPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setPanel.add(timeList);
		setPanel.add(set);

		ClockPanel clockPanel = new ClockPanel();
		clockPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Timer"));
		clockPanel.setBackground(Color.WHITE);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		buttonPanel.add(time);
		buttonPanel.add(increase);
		buttonPanel.add(decrease);
		buttonPanel.add(stop);

		Container cp = getContentPane();
		cp.add(setPanel, BorderLayout.NORTH);
		cp.add(clockPanel, BorderLayout.CENTER);
		cp.add(buttonPanel, BorderLayout.SOUTH);

		set.addActionListener(this);
		increase.addActionListener(this);
		decrease.addActionListener(this);
		stop.addActionListener(this);
		// Stop stays disabled until a run starts.
		stop.setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == increase) {
			reverse = false;
			enableButtons(true);
			startAction();
		} else if (e.getSource() == decrease) {
			reverse = true;
			enableButtons(true);
			startAction();
		} else if (e.getSource() == stop) {
			// The flag is set before the interrupt, so the loop ends whether the thread is
			// sleeping or between checks.
			setStopped(true);
			thisThread.interrupt();
			enableButtons(false);
		} else if (e.getSource() == set) {
			// Only loads the start time; counting begins with increase or decrease.
			min = timeListNum[timeList.getSelectedIndex()];
			sec = 0;
			time.setText((int) min + "分" + (int) sec + "秒");
			repaint();
		}
	}

	private void startAction() {
		// A fresh Thread is needed for each start because a finished Thread cannot be started
		// again.
		thisThread = new Thread(this);
		setStopped(false);
		thisThread.start();
	}

	private void enableButtons(boolean running) {
		set.setEnabled(!running);
		increase.setEnabled(!running);
		decrease.setEnabled(!running);
		stop.setEnabled(running);
	}

	private void setStopped(boolean flag) {
		stopped = flag;
	}

	private boolean isStopped() {
		return stopped;
	}

	public void run() {
		while (!isStopped()) {
			if (reverse) {
				// Counting down borrows from minutes, so 1:00 becomes 0:59; at 0:00 neither branch
				// changes anything.
				if (sec > 0) {
					sec--;
				} else if (min > 0) {
					min--;
					sec = 59;
				}
			} else {
				sec++;
				// Counting up carries into minutes, so 0:59 becomes 1:00.
				if (sec >= 60) {
					min++;
					sec = 0;
				}
			}
			time.setText((int) min + "分" + (int) sec + "秒");
			repaint();
			// Only a countdown can reach 0:00 here; pressing decrease at 0:00 stops on the first
			// pass and plays the sound at once.
			if (min == 0 && sec == 0) {
				setStopped(true);
				enableButtons(false);
				finish.play();
				this.toFront();
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// This is where the stop button's interrupt lands while the thread sleeps.
					setStopped(true);
				}
			}
		}
	}

	class ClockPanel extends JPanel {
		private static final long serialVersionUID = 0L;
		static final int SPACE = 20;

		double centerX;
		double centerY;
		double radiusX;
		double radiusY;
		double minAngle;
		double secAngle;

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			centerX = this.getWidth() / 2;
			centerY = this.getHeight() / 2;
			// The radii leave a SPACE margin on every side, so the dial is an oval that follows
			// the panel's shape.
			radiusX = centerX - SPACE;
			radiusY = centerY - SPACE;
			Graphics2D g2 = (Graphics2D) g;

			Ellipse2D circle = new Ellipse2D.Double(SPACE, SPACE, radiusX * 2,
					radiusY * 2);
			g2.draw(circle);

			// Zero points straight up (90 degrees) and larger values turn clockwise; 15 minutes
			// gives 90 - 90 = 0, pointing right. The minute hand repeats every 60 minutes.
			minAngle = Math.toRadians(90 - 360 * min / 60);
			drawArm(g2, minAngle, 0.6 * radiusX, 0.6 * radiusY, centerX,
					centerY);
			secAngle = Math.toRadians(90 - 360 * sec / 60);
			drawArm(g2, secAngle, 0.8 * radiusX, 0.8 * radiusY, centerX,
					centerY);
		}

		private void drawArm(Graphics2D g2, double angle, double lengthX,
				double lengthY, double startX, double startY) {
			Point2D center = new Point2D.Double(startX, startY);
			// The sine term is subtracted because screen y grows downward.
			Point2D end = new Point2D.Double(startX + lengthX * Math.cos(angle),
					startY - lengthY * Math.sin(angle));

			g2.draw(new Line2D.Double(center, end));
		}
	}
}
