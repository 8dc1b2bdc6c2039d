/*
 * Runs the machine's ticks over and over on a maximum-priority thread while `run` stays true. When
 * the machine has a nonzero frequency, each loop sleeps for whatever is left of the tick period.
 * With `withAnalysis` set, it also records processing and sleep times in two-slot arrays through
 * updateAnalysis and prints the statistics when the loop ends.
 */
package fr.telrenex.reactiveinput;

import fr.telrenex.utils.GeneralTimer;

import java.util.Arrays;

class ReactiveThread extends Thread {
	//
	// PROPERTIES
	//

	ReactiveMachine machine;
	/**
	 * Volatile so that a false written by another thread is seen by the loop; run() sets it true
	 * itself, so clearing it before start has no effect.
	 */
	volatile boolean run = false;
	boolean withAnalysis = false;
	/**
	 * Each analysis array has two slots: index 0 holds tick processing time and index 1 holds
	 * sleep time.
	 */
	private final long[] analysis_count;
	private final long[] analysis_time;
	private final long[] analysis_mintime;
	private final long[] analysis_maxtime;
	private final GeneralTimer timer = new GeneralTimer();

	//
	// CONSTRUCTORS
	//

	ReactiveThread(ReactiveMachine machine) {
		super("Reactive Thread");
		this.machine = machine;
		setPriority(Thread.MAX_PRIORITY);
		analysis_count = new long[2];
		analysis_time = new long[2];
		analysis_mintime = new long[2];
		analysis_maxtime = new long[2];
		Arrays.fill(analysis_count, 0);
		Arrays.fill(analysis_time, 0);
		// Starting high and low means the first sample replaces both the minimum and the maximum.
		Arrays.fill(analysis_mintime, Integer.MAX_VALUE);
		Arrays.fill(analysis_maxtime, -1);
	}

	//
	// METHODS
	//

	/**
	 * Run program loop, without performance analysis
	 */
	public void run() {
		// Read only once here, so it must be set before the thread starts.
		if (withAnalysis)
			runWithAnalysis();
		else {
			run = true;
			int sleepingTime;
			if (machine.getFrequency() != 0) {
				// Period in ms, for example 50 Hz gives 20.0, so a 7 ms tick sleeps 13 ms; the int
				// cast truncates, so at 30 Hz a 5 ms tick sleeps 28. A tick longer than the period
				// skips the sleep.
				double firingPeriod = (1.0 / machine.getFrequency() * 1000);
				long cycleTime;
				while (run) {
					timer.reset();
					machine.runOneTick();
					cycleTime = timer.getIntTime();
					sleepingTime = (int) (firingPeriod - cycleTime);
					if (sleepingTime > 0) {
						try {
							Thread.sleep(sleepingTime);
						} catch (InterruptedException e) {
							// An interrupt during sleep ends the thread and leaves `run` true.
							return;
						}
					}
				}
			} else
				while (run) {
					// With a frequency of zero, ticks run back to back without pacing.
					machine.runOneTick();
				}
		}
	}

	/**
	 * Run program loop, with performance analysis
	 */
	public void runWithAnalysis() {
		run = true;
		long tick_time;
		int sleepingTime;
		long cycleTime;
		long total_count = 0;
		long startTime = System.currentTimeMillis();
		double totalTime;
		if (machine.getFrequency() == 0)
			while (run) {
				machine.runOneTickWithAnalysis();
				total_count++;
			}
		else {
			double firingPeriod = (1.0 / machine.getFrequency() * 1000);
			while (run) {
				timer.reset();

				machine.runOneTickWithAnalysis();
				total_count++;
				tick_time = timer.getIntTime();

				// Reset after the tick so that cycleTime measures only the sleep.
				timer.reset();
				sleepingTime = (int) (firingPeriod - tick_time);
				if (sleepingTime > 0) {
					try {
						Thread.sleep(sleepingTime);
					} catch (InterruptedException e) {
						// Uses break rather than return so the statistics are still printed.
						break;
					}
				}
				cycleTime = timer.getIntTime();

				// index 0: processing, index 1: waiting
				updateAnalysis(0, tick_time);
				updateAnalysis(1, cycleTime);
			}
		}

		// Converted to seconds for the mean frequency, for example 500 ticks over 10 s gives 50
		// Hz. At frequency zero updateAnalysis is never called, so the per-phase lines show the
		// initial values.
		totalTime = System.currentTimeMillis() - startTime;
		totalTime /= 1000;
		// print analysis
		System.out.println();
		System.out.println("STATS FOR REACTIVE THREAD");
		System.out.print(machine.getAnalysisResults());
		System.out
		.println("-----------------------------------------------------------------------");
		System.out
		.println("Processing: total "
				+ analysis_time[0]
								+ " ms  (min "
				+ analysis_mintime[0]
						+ " ms - max "
				+ analysis_maxtime[0]
						+ " ms - average "
						+ MyUtil
						.round1(((double) analysis_time[0])
								/ analysis_count[0])
								+ " ms) * "
								+ analysis_count[0]
										+ " iterations");
		System.out.println("Waiting: total "
				+ analysis_time[1] + " ms  (min "
				+ analysis_mintime[1] + " ms - max "
				+ analysis_maxtime[1]
						+ " ms - average "
						+ MyUtil.round1(((double) analysis_time[1])
								/ analysis_count[1]) + " ms) * "
								+ analysis_count[1] + " iterations");
		System.out.println("Mean frequency: "
				+ (int) (total_count / totalTime) + " Hz");
		System.out.println();
	}

	/**
	 * Update analysis
	 * 
	 * @param analysisType
	 *          index of the measure (0: processing, 1: waiting)
	 * @param time
	 *          measured time in ms
	 */
	private void updateAnalysis(int analysisType, long time) {
		analysis_count[analysisType]++;
		analysis_time[analysisType] += time;
		if (time < analysis_mintime[analysisType])
			analysis_mintime[analysisType] = time;
		if (time > analysis_maxtime[analysisType])
			analysis_maxtime[analysisType] = time;
	}
}
