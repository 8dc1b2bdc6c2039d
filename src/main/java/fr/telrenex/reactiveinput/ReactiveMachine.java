package fr.telrenex.reactiveinput;

/**
 * Runs the processors of an opened configuration in dataflow order, tick by tick, on a
 * ReactiveThread.
 */
public class ReactiveMachine {
	private final Device[] devices;
	private final Processor[] processors;
	private final long[] times;
	private final long[] counts;
	private double frequency = 50;
	private ReactiveThread thread;

	/**
	 * @param devices the opened devices in dataflow order
	 * @param processors their processors, index for index
	 */
	ReactiveMachine(Device[] devices, Processor[] processors) {
		this.devices = devices;
		this.processors = processors;
		times = new long[devices.length];
		counts = new long[devices.length];
	}

	/**
	 * @return ticks per second, 0 for back to back
	 */
	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	/**
	 * Calls init on every processor, in dataflow order. Init is the first tick: the signals it
	 * saw are cleared when it ends.
	 */
	public synchronized void init() {
		for (int i = 0; i < processors.length; i++)
			processors[i].init();
		endTick();
	}

	private boolean needsUpdate(int index) {
		if (devices[index].hasExternalInput())
			return true;
		In[] ins = devices[index].getIns();
		for (int i = 0; i < ins.length; i++)
			if (ins[i].hasSignal())
				return true;
		return false;
	}

	/**
	 * Signals last one tick: they are cleared once every processor has run.
	 */
	private void endTick() {
		for (int i = 0; i < devices.length; i++) {
			Out[] outs = devices[i].getOuts();
			for (int j = 0; j < outs.length; j++)
				outs[j].clearSignal();
		}
	}

	public synchronized void runOneTick() {
		for (int i = 0; i < processors.length; i++)
			if (needsUpdate(i))
				processors[i].update();
		endTick();
	}

	/**
	 * Runs one tick, timing each processor.
	 */
	public synchronized void runOneTickWithAnalysis() {
		for (int i = 0; i < processors.length; i++)
			if (needsUpdate(i)) {
				long start = System.nanoTime();
				processors[i].update();
				times[i] += System.nanoTime() - start;
				counts[i]++;
			}
		endTick();
	}

	public synchronized String getAnalysisResults() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < devices.length; i++)
			result.append(devices[i].getName() + ": " + counts[i] + " updates, "
					+ MyUtil.round1(times[i] / 1e6) + " ms\n");
		return result.toString();
	}

	/**
	 * Inits the processors and starts the thread.
	 */
	public void start(boolean withAnalysis) {
		init();
		thread = new ReactiveThread(this);
		thread.withAnalysis = withAnalysis;
		thread.start();
	}

	/**
	 * Ends the thread and waits for it.
	 */
	public void stop() {
		ReactiveThread t = thread;
		thread = null;
		if (t == null)
			return;
		t.run = false;
		if (t == Thread.currentThread())
			return;
		try {
			while (t.isAlive()) {
				t.run = false;
				t.interrupt();
				t.join(100);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return the opened devices, in dataflow order
	 */
	public Device[] getDevices() {
		return devices.clone();
	}

	public boolean isRunning() {
		return thread != null;
	}
}
