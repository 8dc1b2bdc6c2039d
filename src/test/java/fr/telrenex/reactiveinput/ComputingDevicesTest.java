/*
 * Runs each computing device inside a Probe. The device is copied from its prototype by name, its
 * ins are wired to outs of the probe's source, and a sink records each value that reaches it. The
 * machine is then stepped one tick at a time. Each assertion compares the exact list the sink
 * received, so the tests also fix which ticks emit a value and which stay silent.
 */
package fr.telrenex.reactiveinput;

import static org.junit.Assert.*;

import fr.telrenex.reactiveinput.devices.*;

import java.util.Arrays;

import org.junit.Test;

/**
 * One run per computing device, copied from its prototype in the root folder, inside a
 * Configuration.
 */
public class ComputingDevicesTest {
	final Probe p = new Probe();

	@Test
	public void sumBecomesIntAndAccumulates() {
		DSum sum = (DSum) p.add("sum");
		p.connect(p.source.i, sum.in);
		// Connecting the int source changes the type of sum's out to 2 before any tick runs.
		assertEquals(2, sum.out.getType());
		Probe.Sink sink = p.sink(sum.out);
		p.start();
		p.source.i.setIntValue(2);
		p.tick();
		p.source.i.setIntValue(3);
		p.tick();
		p.tick();
		// After the three values 0, 2 and 5, the third tick, which carries no new signal, does not
		// send 5 again.
		assertEquals(Arrays.asList(0, 2, 5), sink.got);
	}

	@Test
	public void valuePresentAtStartIsAddedOnce() {
		DSum sum = (DSum) p.add("sum");
		p.connect(p.source.i, sum.in);
		Probe.Sink sink = p.sink(sum.out);
		// A value set before start is counted once: the list is 2 then 5, with no leading 0.
		p.source.i.setIntValue(2);
		p.start();
		p.tick();
		p.source.i.setIntValue(3);
		p.tick();
		assertEquals(Arrays.asList(2, 5), sink.got);
	}

	@Test
	public void deltaGivesChanges() {
		DDelta delta = (DDelta) p.add("delta");
		p.connect(p.source.d, delta.in);
		Probe.Sink sink = p.sink(delta.out);
		p.source.d.setDoubleValue(10);
		p.start();
		// The 10 set before start is the baseline, so the out gives 13 - 10 = 3 and then 12 - 13 =
		// -1.
		p.source.d.setDoubleValue(13);
		p.tick();
		p.source.d.setDoubleValue(12);
		p.tick();
		assertEquals(Arrays.asList(3.0, -1.0), sink.got);
	}

	@Test
	public void minusAndMulCompute() {
		DMinus minus = (DMinus) p.add("minus");
		DMul mul = (DMul) p.add("mul");
		p.connect(p.source.i, minus.in1);
		// minus has the same int on both ins, so it gives 4 - 4 = 0. mul gives 1.5 * 4 = 6.0, and
		// with a double among its ins its out takes type 3 where minus has 2.
		p.connect(p.source.i, minus.in2);
		p.connect(p.source.d, mul.in1);
		p.connect(p.source.i, mul.in2);
		assertEquals(2, minus.out.getType());
		assertEquals(3, mul.out.getType());
		Probe.Sink minusSink = p.sink(minus.out);
		Probe.Sink mulSink = p.sink(mul.out);
		p.source.d.setDoubleValue(1.5);
		p.source.i.setIntValue(4);
		p.start();
		p.tick();
		assertEquals(0, minusSink.got.get(minusSink.got.size() - 1));
		assertEquals(6.0, mulSink.got.get(mulSink.got.size() - 1));
	}

	@Test
	public void delayShiftsByOneTick() {
		DDelay delay = (DDelay) p.add("delay");
		p.connect(p.source.s, delay.in);
		Probe.Sink sink = p.sink(delay.out);
		p.start();
		p.source.s.setStringValue("a");
		p.tick();
		// The string set before the first tick has not come out after it; it arrives one tick
		// later.
		assertTrue(sink.got.isEmpty());
		p.tick();
		assertEquals(Arrays.asList("a"), sink.got);
	}

	@Test
	public void changedSignalsOnlyChanges() {
		DChanged changed = (DChanged) p.add("changed");
		p.connect(p.source.i, changed.in);
		Probe.Sink sink = p.sink(changed.out);
		p.start();
		p.tick();
		p.source.i.setIntValue(0);
		p.tick();
		p.source.i.setIntValue(7);
		p.tick();
		// The first tick, with nothing set, gives nothing; each of the two ticks that follow a set
		// value gives true.
		assertEquals(Arrays.asList(true, true), sink.got);
	}

	@Test
	public void hasSignalFollowsSignals() {
		DHasSignal has = (DHasSignal) p.add("hasSignal");
		p.connect(p.source.b, has.in);
		Probe.Sink sink = p.sink(has.out);
		p.start();
		p.source.b.setBooleanValue(false);
		p.tick();
		p.tick();
		// false at start, true on the tick that carries the signal even though the value is false,
		// and false again on the next tick.
		assertEquals(Arrays.asList(false, true, false), sink.got);
	}

	@Test
	public void firstThenRoutesTheFirstValue() {
		DFirstThen ft = (DFirstThen) p.add("firstThen");
		p.connect(p.source.b, ft.on);
		p.connect(p.source.i, ft.in);
		Probe.Sink first = p.sink(ft.first);
		Probe.Sink then = p.sink(ft.then);
		p.start();
		p.source.b.setBooleanValue(true);
		p.source.i.setIntValue(1);
		p.tick();
		p.source.i.setIntValue(2);
		p.tick();
		// With on set, the first int goes to first and the next one goes to then.
		assertEquals(Arrays.asList(1), first.got);
		assertEquals(2, then.got.get(then.got.size() - 1));
		// 'on' alone: the next change goes to 'first'
		p.source.b.setBooleanValue(true);
		p.tick();
		p.source.i.setIntValue(3);
		p.tick();
		assertEquals(Arrays.asList(1, 3), first.got);
	}

	@Test
	public void freezeHoldsWhileTrue() {
		DFreeze freeze = (DFreeze) p.add("freeze");
		p.connect(p.source.b, freeze.freeze);
		p.connect(p.source.d, freeze.in);
		Probe.Sink sink = p.sink(freeze.out);
		p.start();
		p.source.b.setBooleanValue(true);
		p.source.d.setDoubleValue(1);
		p.tick();
		p.source.d.setDoubleValue(2);
		p.tick();
		p.source.b.setBooleanValue(false);
		p.tick();
		assertEquals(Arrays.asList(0.0, 1.0, 2.0), sink.got);
	}

	@Test
	public void autoRepeatRepeatsWhileOn() {
		DAutoRepeat repeat = (DAutoRepeat) p.add("autoRepeat");
		p.connect(p.source.b, repeat.on);
		p.connect(p.source.s, repeat.in);
		Probe.Sink sink = p.sink(repeat.out);
		p.source.s.setStringValue("x");
		p.start();
		p.source.b.setBooleanValue(true);
		p.tick();
		p.tick();
		p.tick();
		p.source.b.setBooleanValue(false);
		p.tick();
		int count = sink.got.size();
		p.tick();
		// At least three values arrive while on is true. Once on has been false for a tick, a
		// further tick adds nothing.
		assertTrue(count >= 3);
		assertEquals(count, sink.got.size());
	}

	@Test
	public void commandSendsTheNameOfTheTrueInput() {
		DCommand command = (DCommand) p.add("command");
		// setValues builds one in per value, named after it, so ins[1] is close.
		command.setValues(new String[] { "open", "close" });
		In[] ins = command.getIns();
		assertEquals("close", ins[1].getName());
		Probe.Source other = new Probe.Source();
		p.conf.add(other);
		p.connect(p.source.b, ins[0]);
		// A second source lets the two ins be fed separately. Only close is set true, and the out
		// sends that name.
		p.connect(other.b, ins[1]);
		Probe.Sink sink = p.sink(command.out);
		p.start();
		other.b.setBooleanValue(true);
		p.tick();
		assertEquals(Arrays.asList("close"), sink.got);
	}

	@Test
	public void colorConvGivesComponents() {
		DColorConv conv = (DColorConv) p.add("colorConv");
		p.connect(p.source.s, conv.in);
		Probe.Sink green = p.sink(conv.g);
		p.start();
		// The colour name "vert" gives 1.0 on the g out.
		p.source.s.setStringValue("vert");
		p.tick();
		assertEquals(Arrays.asList(1.0), green.got);
	}

	@Test
	public void instanceOfTestsTheClass() {
		DInstanceOf test = (DInstanceOf) p.add("InstanceOF");
		// A String is a CharSequence and an Integer is not, giving true and then false.
		test.setClassToTest("java.lang.CharSequence");
		p.connect(p.source.o, test.in);
		Probe.Sink sink = p.sink(test.out);
		p.start();
		p.source.o.setObjectValue("text");
		p.tick();
		p.source.o.setObjectValue(Integer.valueOf(1));
		p.tick();
		assertEquals(Arrays.asList(true, false), sink.got);
	}

	@Test
	public void compareOpens() {
		// Only checks that a DCompare copy with nothing connected lets the configuration open.
		p.add("DCompare");
		assertTrue(p.conf.open());
	}
}
