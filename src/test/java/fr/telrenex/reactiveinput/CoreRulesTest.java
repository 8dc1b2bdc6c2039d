/*
 * Checks the dataflow core, using either a Probe or a bare Configuration. A set value is a signal
 * for one tick while the value stays readable, and values cross a whole chain within one tick
 * whatever order the devices were added in. Type changes spread downstream through mutation and
 * revert on disconnect, and a device with an unconnected required in stays closed. Mismatched
 * types are refused, copies keep their properties and prototype, and default descriptor scripts
 * parse back and match the right device.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.descriptor.DDDeclare;
import fr.telrenex.reactiveinput.descriptor.DescriptorUtilities;
import fr.telrenex.reactiveinput.descriptor.DeviceDescriptor;
import fr.telrenex.reactiveinput.devices.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the devices rest on: signals, dataflow order, mutation, openability, connection types,
 * copies and descriptors.
 */
public class CoreRulesTest {
	final Probe p = new Probe();

	@Test
	public void signalsLastOneTickAndValuesPersist() {
		Probe.Sink sink = p.sink(p.source.i);
		p.start();
		p.source.i.setIntValue(4);
		p.tick();
		p.tick();
		assertEquals(Arrays.asList(4), sink.got);
		assertEquals(4, sink.in.getIntValue());
		assertEquals(4.0, sink.in.getDoubleValue(), 0);
		// A second argument of false sets the value without a signal, so the sink records nothing
		// new.
		p.source.i.setIntValue(4, false);
		p.tick();
		assertEquals(1, sink.got.size());
	}

	@Test
	public void valuesReachDownstreamInTheSameTick() {
		// Devices are added sink first and source last, against the flow, yet the single tick
		// below still carries 2.0 through both sums to the sink.
		Configuration conf = new Configuration(null);
		Probe.Sink sink = new Probe.Sink();
		DSum second = new DSum();
		DSum first = new DSum();
		Probe.Source source = new Probe.Source();
		conf.add(sink);
		conf.add(second);
		conf.add(first);
		conf.add(source);
		conf.connect(second.out, sink.in);
		conf.connect(first.out, second.in);
		conf.connect(source.d, first.in);
		conf.open();
		conf.getMachine().init();
		source.d.setDoubleValue(2);
		conf.getMachine().runOneTick();
		assertEquals(Arrays.asList(0.0, 2.0), sink.got);
	}

	@Test
	public void mutationFollowsConnectionsDownstream() {
		DSum sum = (DSum) p.add("sum");
		DDelay delay = (DDelay) p.add("delay");
		p.connect(sum.out, delay.in);
		// With nothing on sum's in, delay's out has type 3. An int in turns sum's out and delay's
		// out to 2, and disconnecting brings delay back to 3.
		assertEquals(3, delay.out.getType());
		p.connect(p.source.i, sum.in);
		assertEquals(2, sum.out.getType());
		assertEquals(2, delay.out.getType());
		p.conf.disconnect(sum.in);
		assertEquals(3, delay.out.getType());
	}

	@Test
	public void aRequiredInputLeftUnconnectedKeepsTheDeviceClosed() {
		DFreeze freeze = (DFreeze) p.add("freeze");
		p.connect(p.source.d, freeze.in);
		Probe.Sink sink = p.sink(freeze.out);
		// open reports false and freeze keeps the error. A tick then leaves the sink empty even
		// though the double in was set.
		assertFalse(p.conf.open());
		assertNotNull(freeze.getLastError());
		p.conf.getMachine().init();
		p.source.d.setDoubleValue(1);
		p.conf.getMachine().runOneTick();
		assertTrue(sink.got.isEmpty());
	}

	@Test
	public void connectionsWhoseTypesDoNotFitAreRefused() {
		DSum sum = (DSum) p.add("sum");
		// A string into sum's in and a double into its reset are both refused and leave the in
		// unconnected. An int is accepted and becomes the first entry of the source's connected
		// ins.
		assertFalse(p.conf.connect(p.source.s, sum.in));
		assertFalse(sum.in.isConnected());
		assertFalse(p.conf.connect(p.source.d, sum.reset));
		assertTrue(p.conf.connect(p.source.i, sum.in));
		assertEquals(sum.in, p.source.i.getConnected()[0]);
	}

	@Test
	public void copiesKeepPropertiesAndPrototype() {
		DSum sum = (DSum) p.add("sum");
		sum.setDefaultValue(2.5);
		// The copy keeps the property value and shares the prototype, which is a different object
		// from the device it was copied from.
		DSum copy = (DSum) sum.copy();
		assertEquals(2.5, copy.getDefaultValue(), 0);
		assertEquals("sum", copy.getName());
		assertEquals(DeviceUtilities.getPrototype(sum), DeviceUtilities.getPrototype(copy));
		assertNotSame(sum, DeviceUtilities.getPrototype(sum));
		assertEquals(Arrays.asList("defaultValue"), Arrays.asList(DeviceUtilities.getProperties(sum)));
		assertTrue(DeviceUtilities.setGenericPropertyValue(copy, "defaultValue", "4.0"));
		assertEquals("4.0", DeviceUtilities.getGenericPropertyValue(copy, "defaultValue"));
	}

	@Test
	public void defaultSignaturesPrintAndMatchTheirPrototype() {
		DSum sum = (DSum) p.add("sum");
		Device delta = p.add("delta");
		DeviceFolder folder = DeviceUtilities.getFolders(DeviceUtilities.getPrototype(sum))[0];
		// The default signature of the first folder holding sum's prototype, printed as a script
		// behind an alias, names both folder and class. Parsed back, it matches sum and not delta.
		String script = "s: " + DescriptorUtilities.getScript(DescriptorUtilities.getDefaultSignature(folder, sum));
		assertTrue(script, script.contains("folder=Utils") && script.contains("class=DSum"));
		DeviceDescriptor[] parsed = DescriptorUtilities.createDDDeclares(script);
		assertEquals("s", ((DDDeclare) parsed[0]).getAlias());
		assertTrue(parsed[0].contains(sum));
		assertFalse(parsed[0].contains(delta));
		// sum matches one in named in plus one boolean in, but not two boolean ins, since reset is
		// its only boolean in.
		assertTrue(DescriptorUtilities.createDD("ins {a: name=in; b: type=boolean}").contains(sum));
		assertFalse(DescriptorUtilities.createDD("ins {a: type=boolean; b: type=boolean}").contains(sum));
	}
}
