/*
 * Tests copy the watcher, input recorder and image devices from the root folder into a Probe, wire
 * the probe's source outs to them, and check their windows, files and sink values. The watcher is
 * read back from its window: showing flushes the AWT queue and finds the first visible window of a
 * class, and dialogTexts gathers that window's label texts in tree order. The image devices answer
 * from their own thread, so tickUntil keeps ticking until the sink has the values. Each test's
 * configuration is closed after it.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.devices.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The watcher, the input recorder and the image devices, copied from the root folder into a
 * Configuration.
 */
public class WatcherRecorderImageTest {
	final Probe p = new Probe();

	@After
	public void close() {
		p.conf.close();
	}

	/** Ticks until the sink got n values; the image devices answer from their own thread. */
	private void tickUntil(Probe.Sink sink, int n) throws Exception {
		// At most 400 ticks 5 ms apart, stopping early once n values arrived; it does not fail by
		// itself, the caller's get or assertion does.
		for (int i = 0; i < 400 && sink.got.size() < n; i++) {
			p.tick();
			Thread.sleep(5);
		}
	}

	/**
	 * Preorder: a component is added before its children, so labels come out in the order they sit
	 * in the window.
	 */
	private static void collect(Component c, Class type, List found) {
		if (type.isInstance(c))
			found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	/**
	 * Returns null when no window of that type is showing; collect then finds nothing and
	 * dialogTexts gives an empty list.
	 */
	private static Window showing(Class type) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	private static List dialogTexts() throws Exception {
		Vector labels = new Vector();
		collect(showing(JWatcherDialog.class), JLabel.class, labels);
		Vector texts = new Vector();
		for (Object l : labels)
			texts.add(((JLabel) l).getText());
		return texts;
	}

	/** The watcher does not override init: the first tick reaches it through the default one. */
	@Test
	public void watcherShowsAProductOfValuesPresentOnlyAtTheStart() throws Exception {
		// Two sums with no inputs put out only their default values, 3.5 and 4, at the start; the
		// product is 3.5 × 4 = 14.0.
		DSum a = (DSum) p.add("sum"), b = (DSum) p.add("sum");
		a.setDefaultValue(3.5);
		b.setDefaultValue(4);
		DMul mul = (DMul) p.add("mul");
		p.connect(a.out, mul.in1);
		p.connect(b.out, mul.in2);
		DWatcher watcher = (DWatcher) p.add("watcher");
		p.connect(mul.out, watcher.ins[0]);
		p.start();
		// Checked right after start with no tick, so the value came from init alone; labels come
		// in pairs, out name then value.
		assertEquals(Arrays.asList("mul.out", "14.0"), dialogTexts());
	}

	@Test
	public void watcherShowsChangingValuesInItsDialogAndGraph() throws Exception {
		DWatcher watcher = (DWatcher) p.add("watcher");
		p.connect(p.source.d, watcher.ins[0]);
		p.connect(p.source.s, watcher.ins[1]);
		// After two inputs are connected the watcher reports three slots.
		assertEquals(3, watcher.getNumSlots());
		p.start();
		p.source.d.setDoubleValue(2.5);
		p.source.s.setStringValue("hello");
		p.tick();
		assertEquals(Arrays.asList("source.d", "2.5", "source.s", "hello"), dialogTexts());

		// The display is changed while closed, and the next start opens the graph in place of the
		// dialog.
		p.conf.close();
		watcher.setDisplay(new WatcherDisplayEnum(1));
		p.start();
		// The graph lays itself out in the AWT thread before the values come.
		Window graph = showing(JWatcherGraph.class);
		// Twenty ticks cycle d through 0, 1, 2, 3, 4 four times, so the curve has something to
		// draw.
		for (int i = 0; i < 20; i++) {
			p.source.d.setDoubleValue(i % 5);
			p.tick();
		}
		BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The window is painted off screen; pixels past 60,60 with blue above 200 and red below
		// 100 are counted as the first input's curve.
		graph.paint(image.getGraphics());
		int blue = 0;
		for (int x = 60; x < image.getWidth(); x++)
			for (int y = 60; y < image.getHeight(); y++)
				if (new Color(image.getRGB(x, y)).getBlue() > 200 && new Color(image.getRGB(x, y)).getRed() < 100)
					blue++;
		assertTrue("the first input's curve", blue > 50);
	}

	@Test
	public void watcherShowsItsLastInputWhenAllAreConnected() throws Exception {
		DWatcher watcher = (DWatcher) p.add("watcher");
		// Every slot but the last takes d and the last takes s, so the dialog's final label pair
		// must be the last slot's.
		for (int i = 0; i < watcher.MAX_SLOTS - 1; i++)
			p.connect(p.source.d, watcher.ins[i]);
		p.connect(p.source.s, watcher.ins[watcher.MAX_SLOTS - 1]);
		p.start();
		p.source.s.setStringValue("last");
		p.tick();
		List texts = dialogTexts();
		assertEquals(Arrays.asList("source.s", "last"), texts.subList(texts.size() - 2, texts.size()));
	}

	@Test
	public void recorderPassesInputsAndWritesTheTicksRecorded() throws Exception {
		DInputRecorder recorder = (DInputRecorder) p.add("inputRecorder");
		// with no file set, open makes one in the working directory
		DInputRecorder byDefault = (DInputRecorder) p.add("inputRecorder");
		File file = File.createTempFile("test", ".rec");
		file.deleteOnExit();
		recorder.setFile(file);
		for (DInputRecorder r : new DInputRecorder[] { recorder, byDefault }) {
			// The same three outs go to both recorders, so their two files must match line for
			// line.
			p.connect(p.source.d, r.ins[0]);
			p.connect(p.source.i, r.getIns()[0]);
			p.connect(p.source.b, r.getIns()[1]);
		}
		Probe.Sink sink = p.sink(recorder.outs[0]);
		p.start();
		byDefault.getFile().deleteOnExit();
		p.source.b.setBooleanValue(true);
		// Tick 1: b true, i 10, d 0.5; tick 2: b true, i 20, d 1.0; tick 3: b false, i 30, d 1.5.
		// The sink gets all three d values, but the files hold only the lines of ticks 1 and 2, as
		// d@10=0.5 and d@20=1.0.
		for (int t = 1; t <= 3; t++) {
			if (t == 3)
				p.source.b.setBooleanValue(false);
			p.source.i.setIntValue(10 * t);
			p.source.d.setDoubleValue(t / 2.0);
			p.tick();
		}
		assertEquals(Arrays.asList(0.5, 1.0, 1.5), sink.got);
		// Closing before the files are read lets the recorders finish writing them.
		p.conf.close();
		List lines = Arrays.asList("1", "d:double\tin2:any", "d@10=0.5", "d@20=1.0");
		assertEquals(lines, Files.readAllLines(file.toPath()));
		assertEquals(lines, Files.readAllLines(byDefault.getFile().toPath()));
	}

	@Test
	public void recorderSlotsGrowAgainAfterShrinking() {
		DInputRecorder recorder = (DInputRecorder) p.add("inputRecorder");
		// Growing from 2 back to 4 must give 4 slots, with the fourth named in4.
		recorder.setNumSlots(5);
		recorder.setNumSlots(2);
		recorder.setNumSlots(4);
		assertEquals(4, recorder.getNumSlots());
		assertEquals("in4", recorder.getInNames()[3]);
	}

	@Test
	public void converterTurnsPixelsIntoAnIconAndTheIconOrThePixelsIntoABufferedImage() throws Exception {
		DImageConverter toIcon = (DImageConverter) p.add("imageConverter");
		// toIcon takes the source's object; toBuffered takes toIcon's output; pixelsToBuffered
		// takes the object directly. Both paths must end in the same image.
		toIcon.setOutputType(new ImageClassesEnum(2));
		DImageConverter toBuffered = (DImageConverter) p.add("imageConverter");
		toBuffered.setInputType(new ImageClassesEnum(2));
		toBuffered.setOutputType(new ImageClassesEnum(3));
		DImageConverter pixelsToBuffered = (DImageConverter) p.add("imageConverter");
		pixelsToBuffered.setOutputType(new ImageClassesEnum(3));
		p.connect(p.source.o, toIcon.getIns()[0]);
		p.connect(toIcon.getOuts()[0], toBuffered.getIns()[0]);
		p.connect(p.source.o, pixelsToBuffered.getIns()[0]);
		Probe.Sink sink = p.sink(toBuffered.getOuts()[0]);
		Probe.Sink direct = p.sink(pixelsToBuffered.getOuts()[0]);
		p.start();
		// The first element is the width, then the pixels row by row: 2 then four pixels make a
		// 2×2 image, compared against elements 1 to 4.
		int[] pixels = { 2, 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };
		p.source.o.setObjectValue(pixels);
		tickUntil(sink, 1);
		tickUntil(direct, 1);
		for (Object got : new Object[] { sink.got.get(0), direct.got.get(0) }) {
			BufferedImage image = (BufferedImage) got;
			assertEquals(2, image.getWidth());
			assertArrayEquals(Arrays.copyOfRange(pixels, 1, 5), image.getRGB(0, 0, 2, 2, null, 0, 2));
		}
	}

	@Test
	public void colorFilterKeepsPixelsInRangeAndGivesTheirBarycentre() throws Exception {
		DColorFilter filter = (DColorFilter) p.add("colorFilter");
		p.connect(p.source.o, filter.getIns()[0]);
		Probe.Sink image = p.sink(filter.getOuts()[0]);
		Probe.Sink x = p.sink(filter.getOuts()[1]);
		Probe.Sink y = p.sink(filter.getOuts()[2]);
		p.start();
		int red = 0xffc86464, blue = 0xff6464c8;
		// Width 3 and six pixels give 3×2: row 0 is blue, red, blue; row 1 is blue, blue, red.
		// Kept pixels stay, others become 0; the reds at 1,0 and 2,1 give barycentre x = (1 + 2) /
		// 2 = 1.5 and y = (0 + 1) / 2 = 0.5.
		p.source.o.setObjectValue(new int[] { 3, blue, red, blue, blue, blue, red });
		tickUntil(image, 1);
		assertArrayEquals(new int[] { 3, 0, red, 0, 0, 0, red }, (int[]) image.got.get(0));
		assertEquals(Arrays.asList(1.5), x.got);
		assertEquals(Arrays.asList(0.5), y.got);
	}
}
