/*
 * Writes configurations to .ic files and reads them back. One test saves a small chain of devices,
 * loads it into a Probe's configuration, and checks aliases, properties, prototypes, links and
 * computed values. The other loads a hand-written file that names an unknown class and unknown
 * slots. It checks that load reports failure while keeping what it could build, and that a missing
 * file changes nothing.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.devices.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving a configuration to a .ic file and loading it into a fresh one.
 */
public class ConfigurationFileTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSavedConfigurationLoadsAndComputesTheSame() throws Exception {
		Configuration saved = new Configuration(null);
		DSum sum = new DSum();
		sum.setDefaultValue(3);
		DDelay delay = new DDelay();
		DChanged changed = new DChanged();
		saved.add(changed);
		saved.add(delay);
		// Devices are added changed, delay, sum, yet after loading devices[0] is the sum,
		// devices[1] the delay and devices[2] the changed.
		saved.add(sum);
		saved.connect(delay.out, changed.in);
		saved.connect(sum.out, delay.in);
		File file = folder.newFile("test.ic");
		saved.save(file);

		Probe p = new Probe();
		assertTrue(p.conf.load(file));
		Device[] devices = p.conf.getDevices();
		assertEquals(3, devices.length);
		sum = (DSum) devices[0];
		delay = (DDelay) devices[1];
		assertEquals("sum1", p.conf.getAlias(sum));
		assertEquals(3.0, sum.getDefaultValue(), 0);
		// The loaded sum keeps its saved default of 3, while its prototype still holds 0.
		assertEquals(0.0, ((DSum) DeviceUtilities.getPrototype(sum)).getDefaultValue(), 0);
		assertSame(delay.out, ((DChanged) devices[2]).in.getConnected());
		p.conf.add(p.source);
		p.connect(p.source.i, sum.in);
		assertEquals(2, delay.out.getType());
		Probe.Sink sink = p.sink(delay.out);
		p.start();
		p.source.i.setIntValue(2);
		p.tick();
		p.tick();
		// The default 3 comes out first, then 3 + 2 = 5, each shifted one tick by the delay.
		assertEquals(Arrays.asList(3, 5), sink.got);
	}

	@Test
	public void unknownDevicesAndSlotsAreSkipped() throws Exception {
		File file = folder.newFile("hand.ic");
		// x names DNothing, so only c and s are built. None of the three connections is made, as
		// the asserts below check: s.nothing names no slot, x has no device, and s.reset is left
		// unconnected.
		Files.write(file.toPath(), ("devices {\n  c: and {folder=Utils; class=DCommand; properties {values=[go, stop]}};\n"
				+ "  x: and {folder=Utils; class=DNothing};\n  s: and {class=DSum};\n}\n"
				+ "connections {\n  s.reset = c.command;\n  s.in = x.out;\n  c.stop = s.nothing;\n}\n").getBytes());
		Configuration conf = new Configuration(null);
		// load returns false, yet keeps both devices it could build, including c's values
		// property, which gives it two ins.
		assertFalse(conf.load(file));
		Device[] devices = conf.getDevices();
		assertEquals(2, devices.length);
		assertEquals(Arrays.asList(new String[] { "go", "stop" }), Arrays.asList(((DCommand) devices[0]).getValues()));
		assertEquals(2, devices[0].getIns().length);
		assertFalse(((DSum) devices[1]).reset.isConnected());
		assertFalse(((DSum) devices[1]).in.isConnected());
		// A missing file also gives false and leaves the devices already loaded in place.
		assertFalse(conf.load(new File(folder.getRoot(), "missing.ic")));
		assertArrayEquals(devices, conf.getDevices());
	}
}
