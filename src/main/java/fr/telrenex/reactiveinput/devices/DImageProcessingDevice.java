package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Processor;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * A device that hands the images it receives to a processing thread. Each image is prepared on
 * the AWT thread, processed on the device's thread (a newer image replaces one still waiting),
 * and its result received on the AWT thread in the next tick, so the outputs signal in a tick.
 */
public abstract class DImageProcessingDevice extends AbstractDevice {
	In imgIn = addIn("image", 5, true);
	private ImageProcessing thread;

	public DImageProcessingDevice(String name) {
		super(name);
	}

	/**
	 * @return the thread that will process the images
	 */
	public abstract ImageProcessing createThread();

	/**
	 * Called in the AWT thread with the received image.
	 *
	 * @return the data handed to the processing thread
	 */
	public abstract Object prepareProcessData(Object source);

	/**
	 * Called in the AWT thread with a processing result.
	 */
	public abstract void processReceived(Object data);

	/**
	 * Results come from the processing thread.
	 */
	public boolean hasExternalInput() {
		return true;
	}

	/**
	 * Starts a new processing thread, once its init succeeded.
	 */
	public Processor open(OpenContext context) {
		Processor p = super.open(context);
		if (p == null)
			return null;
		endThread();
		ImageProcessing t = createThread();
		if (!t.init()) {
			setLastError("The image processing could not start.");
			return null;
		}
		thread = t;
		t.start();
		return p;
	}

	/**
	 * Ends the processing thread.
	 */
	public void close() {
		endThread();
	}

	private void endThread() {
		ImageProcessing t = thread;
		thread = null;
		if (t != null)
			t.end();
	}

	public void update() {
		ImageProcessing t = thread;
		if (t == null)
			return;
		if (imgIn.hasSignal() && imgIn.getObjectValue() != null)
			t.give(inAWT(true, imgIn.getObjectValue()));
		Object[] result = t.take();
		if (result != null)
			inAWT(false, result[0]);
	}

	/**
	 * Runs prepareProcessData or processReceived in the AWT thread and waits for it.
	 */
	private Object inAWT(final boolean prepare, final Object data) {
		final Object[] ret = new Object[1];
		Runnable r = new Runnable() {
			public void run() {
				if (prepare)
					ret[0] = prepareProcessData(data);
				else
					processReceived(data);
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		}
		return ret[0];
	}

	/**
	 * The thread that processes the images of its device, the latest first.
	 */
	public abstract class ImageProcessing extends Thread {
		private Object waiting;
		private Object[] result;
		private boolean run = true;

		public ImageProcessing() {
			super("Image processing of " + DImageProcessingDevice.this.getName());
			setDaemon(true);
		}

		/**
		 * @return false when the processing cannot start
		 */
		public abstract boolean init();

		/**
		 * @return the result of processing the data
		 */
		public abstract Object processData(Object data);

		/**
		 * Drops the data waiting and the result not yet received.
		 */
		public synchronized void reset() {
			waiting = null;
			result = null;
		}

		synchronized void give(Object data) {
			waiting = data;
			notifyAll();
		}

		/**
		 * @return {the result} of the last processing, once, or null
		 */
		synchronized Object[] take() {
			Object[] r = result;
			result = null;
			return r;
		}

		/**
		 * Stops the thread, waits for it, and resets.
		 */
		void end() {
			synchronized (this) {
				run = false;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reset();
		}

		public void run() {
			while (true) {
				Object data;
				synchronized (this) {
					while (run && waiting == null)
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					if (!run)
						return;
					data = waiting;
					waiting = null;
				}
				Object r = processData(data);
				synchronized (this) {
					result = new Object[] { r };
				}
			}
		}
	}
}
