/*
 * JUnit tests that drive a TimeManager window through its fields: a preset list, set, increase,
 * decrease and stop buttons, and a time label. Each test gets a fresh visible frame and checks the
 * label text and which buttons are enabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeManagerTest {
	private TimeManager frame;

	@Before
	public void open() {
		frame = new TimeManager();
		frame.setVisible(true);
	}

	@After
	public void close() {
		// Stops any count still running before the window is disposed.
		frame.stop.doClick();
		frame.dispose();
	}

	// 表示が reading になり、ボタンが running の状態になるまで待つ
	private void waitFor(String reading, boolean running) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about five seconds), then asserts anyway, so a
		// timeout fails showing the current text.
		for (int i = 0; i < 100 && !(frame.time.getText().equals(reading)
				&& frame.stop.isEnabled() == running); i++) {
			Thread.sleep(50);
		}
		assertEquals(reading, frame.time.getText());
		// While running, only stop is enabled; when idle, only stop is disabled.
		assertEquals(!running, frame.set.isEnabled());
		assertEquals(!running, frame.increase.isEnabled());
		assertEquals(!running, frame.decrease.isEnabled());
		assertEquals(running, frame.stop.isEnabled());
	}

	@Test
	public void setShowsPreset() {
		frame.timeList.setSelectedIndex(frame.timeList.getItemCount() - 1);
		frame.set.doClick();
		assertEquals("180分0秒", frame.time.getText());
	}

	@Test
	public void increaseThenStopHolds() throws InterruptedException {
		waitFor("0分0秒", false);
		frame.increase.doClick();
		waitFor("0分1秒", true);
		waitFor("0分2秒", true);
		frame.stop.doClick();
		waitFor("0分2秒", false);
		// Waits 1.5 s so that a count still ticking after stop would change the reading.
		Thread.sleep(1500);
		waitFor("0分2秒", false);
	}

	@Test
	public void decreaseEndsAtZeroOneStepASecond() throws InterruptedException {
		frame.decrease.doClick();
		waitFor("0分0秒", false);
		frame.increase.doClick();
		waitFor("0分3秒", true);
		frame.stop.doClick();
		Thread.sleep(100);
		long start = System.currentTimeMillis();
		frame.decrease.doClick();
		waitFor("0分0秒", false);
		// Counting down from 3 to 0 takes several one-second ticks, so under 1.5 s means the steps
		// came too fast.
		assertTrue(System.currentTimeMillis() - start >= 1500);
	}

	@Test
	public void clockShowsMinuteHand() {
		frame.timeList.setSelectedItem("15分");
		frame.set.doClick();
		Component panel = ((BorderLayout) frame.getContentPane().getLayout())
				.getLayoutComponent(BorderLayout.CENTER);
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		int x = panel.getWidth() / 2, y = panel.getHeight() / 2, d = panel.getWidth() / 5;
		// Only the blue channel is read; with the 15-minute preset, the point a fifth of the width
		// right of centre must be dark and the mirrored left point light.
		assertTrue((image.getRGB(x + d, y) & 0xff) < 128);
		assertTrue((image.getRGB(x - d, y) & 0xff) >= 128);
	}
}
