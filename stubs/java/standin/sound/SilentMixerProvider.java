/*
 * Stand-in for a sound card, where Java Sound has no audio line (registered in
 * META-INF/services/javax.sound.sampled.spi.MixerProvider). Its one mixer opens clips and source
 * data lines of any PCM format and discards what they play, keeping time as a card would: a clip
 * runs for its length (or loops) and a line takes its data at the format's frame rate. It shows
 * no mixer where another provider has a real source line.
 */
package standin.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {
	private static Boolean realLine;
	private static final SilentMixer mixer = new SilentMixer();
	private static final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Silent sound card events");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * @return true when a mixer of another provider has a source data line
	 */
	public static synchronized boolean realLineExists() {
		if (realLine == null) {
			realLine = Boolean.FALSE;
			Line.Info source = new Line.Info(SourceDataLine.class);
			for (Iterator i = ServiceLoader.load(MixerProvider.class).iterator(); i.hasNext();) {
				MixerProvider provider = (MixerProvider) i.next();
				if (provider instanceof SilentMixerProvider)
					continue;
				Mixer.Info[] infos = provider.getMixerInfo();
				for (int m = 0; m < infos.length; m++)
					if (provider.getMixer(infos[m]).isLineSupported(source))
						realLine = Boolean.TRUE;
			}
		}
		return realLine.booleanValue();
	}

	public Mixer.Info[] getMixerInfo() {
		return realLineExists() ? new Mixer.Info[0] : new Mixer.Info[] { mixer.getMixerInfo() };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (!realLineExists() && (info == null || info.equals(mixer.getMixerInfo())))
			return mixer;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}

	/**
	 * The card: source lines only, any number of them.
	 */
	static class SilentMixer implements Mixer {
		private static final Mixer.Info info = new Mixer.Info("Silent sound card", "stand-in",
				"Accepts and discards audio", "1.0") {};
		private static final AudioFormat.Encoding[] encodings = { AudioFormat.Encoding.PCM_SIGNED,
				AudioFormat.Encoding.PCM_UNSIGNED };
		private final Line.Info[] sources;
		final Vector open = new Vector();

		SilentMixer() {
			AudioFormat[] formats = new AudioFormat[4];
			for (int i = 0; i < 4; i++)
				formats[i] = new AudioFormat(encodings[i / 2], AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, i % 2 == 0);
			sources = new Line.Info[] { new DataLine.Info(SourceDataLine.class, formats, 32, AudioSystem.NOT_SPECIFIED),
					new DataLine.Info(Clip.class, formats, 32, AudioSystem.NOT_SPECIFIED) };
		}

		public Mixer.Info getMixerInfo() { return info; }
		public Line.Info[] getSourceLineInfo() { return sources; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info i) { return new Line.Info[0]; }
		public int getMaxLines(Line.Info i) { return isLineSupported(i) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return (Line[]) open.toArray(new Line[0]); }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
		public void unsynchronize(Line[] lines) {}
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

		public Line.Info[] getSourceLineInfo(Line.Info wanted) {
			Vector found = new Vector();
			for (int i = 0; i < sources.length; i++)
				if (wanted.matches(sources[i]))
					found.add(sources[i]);
			return (Line.Info[]) found.toArray(new Line.Info[found.size()]);
		}

		public boolean isLineSupported(Line.Info wanted) {
			return getSourceLineInfo(wanted).length > 0;
		}

		public Line getLine(Line.Info wanted) throws LineUnavailableException {
			Line.Info[] found = getSourceLineInfo(wanted);
			if (found.length == 0)
				throw new IllegalArgumentException("Line not supported: " + wanted);
			AudioFormat format = null;
			if (wanted instanceof DataLine.Info && ((DataLine.Info) wanted).getFormats().length > 0)
				format = ((DataLine.Info) wanted).getFormats()[0];
			if (Clip.class.isAssignableFrom(wanted.getLineClass()))
				return new SilentClip(this, sources[1], format);
			return new SilentLine(this, sources[0], format);
		}

		// the mixer as a line: always open
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() {}
		public void close() {}
		public boolean isOpen() { return true; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException("no control " + control); }
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}

	/**
	 * A source data line: write takes the data at the frame rate, a buffer ahead, and drops it.
	 */
	static class SilentLine implements SourceDataLine {
		final SilentMixer mixer;
		final Line.Info info;
		AudioFormat format;
		int bufferSize;
		boolean running;
		/** the position (frames) when the line last started or stopped */
		long position;
		long startNanos;
		long written;
		final Vector listeners = new Vector();

		SilentLine(SilentMixer mixer, Line.Info info, AudioFormat format) {
			this.mixer = mixer;
			this.info = info;
			this.format = format;
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (isOpen())
				return;
			if (format == null || format.getFrameRate() <= 0 || format.getFrameSize() <= 0)
				throw new IllegalArgumentException("Unsupported format: " + format);
			this.format = format;
			this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() / 2 * format.getFrameSize();
			position = written = 0;
			mixer.open.add(this);
			fire(LineEvent.Type.OPEN);
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		public void open() throws LineUnavailableException {
			open(format);
		}

		/**
		 * Java Sound rejects a length that is not a whole number of frames and blocks until the
		 * bytes fit in the buffer; this line takes any length, counts only its whole frames,
		 * sleeps once for the frames beyond one buffer ahead of the play position, and always
		 * returns len.
		 */
		public int write(byte[] b, int off, int len) {
			long ahead;
			synchronized (this) {
				written += len / format.getFrameSize();
				ahead = written - bufferSize / format.getFrameSize() - getLongFramePosition();
			}
			if (ahead > 0)
				try {
					Thread.sleep((long) (ahead * 1000 / format.getFrameRate()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			return len;
		}

		public void start() {
			synchronized (this) {
				if (running)
					return;
				running = true;
				startNanos = System.nanoTime();
			}
			fire(LineEvent.Type.START);
		}

		public void stop() {
			synchronized (this) {
				position = getLongFramePosition();
				if (!running)
					return;
				running = false;
			}
			fire(LineEvent.Type.STOP);
		}

		public void close() {
			if (!isOpen())
				return;
			stop();
			mixer.open.remove(this);
			fire(LineEvent.Type.CLOSE);
		}

		/**
		 * Tells the listeners on the card's event thread, as Java Sound does.
		 */
		void fire(LineEvent.Type type) {
			final LineEvent event = new LineEvent(this, type, getLongFramePosition());
			final Object[] all = listeners.toArray();
			events.execute(new Runnable() {
				public void run() {
					for (int i = 0; i < all.length; i++)
						((LineListener) all[i]).update(event);
				}
			});
		}

		/**
		 * @return the frames played so far: when all that was written is played, the line waits
		 */
		public synchronized long getLongFramePosition() {
			if (!running)
				return position;
			long at = position + played();
			if (at <= written)
				return at;
			position = written;
			startNanos = System.nanoTime();
			return position;
		}

		long played() {
			return (long) ((System.nanoTime() - startNanos) * (double) format.getFrameRate() / 1e9);
		}

		public void drain() {
			// A stopped line returns here at once, whereas Java Sound's drain on a stopped line
			// that still holds data blocks until the line is started and its data is played.
			while (isRunning() && getLongFramePosition() < written)
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
		}

		public synchronized void flush() { position = written = getLongFramePosition(); }
		public boolean isOpen() { return mixer.open.contains(this); }
		public boolean isRunning() { return running; }
		public boolean isActive() { return isRunning(); }
		public AudioFormat getFormat() { return format; }
		public int getBufferSize() { return bufferSize; }
		public int available() { return bufferSize - (int) (written - getLongFramePosition()) * format.getFrameSize(); }
		public int getFramePosition() { return (int) getLongFramePosition(); }
		public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
		public Line.Info getLineInfo() { return info; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException("no control " + control); }
		public void addLineListener(LineListener listener) { listeners.add(listener); }
		public void removeLineListener(LineListener listener) { listeners.remove(listener); }
	}

	/**
	 * A clip: holds its data, plays it in time from its position, through its loop points as
	 * many times as asked, and stops at its end.
	 */
	static class SilentClip extends SilentLine implements Clip {
		int frames;
		int loopStart;
		int loopEnd = -1;
		/** loops still to play from the last start, Clip.LOOP_CONTINUOUSLY for ever */
		int loops;

		SilentClip(SilentMixer mixer, Line.Info info, AudioFormat format) {
			super(mixer, info, format);
		}

		public void open(AudioFormat format, byte[] data, int offset, int size) throws LineUnavailableException {
			open(format, size);
			frames = size / format.getFrameSize();
			written = frames;
			loopStart = 0;
			loopEnd = frames - 1;
		}

		public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = stream.read(buffer)) > 0;)
				data.write(buffer, 0, n);
			open(stream.getFormat(), data.toByteArray(), 0, data.size());
		}

		public void loop(int count) {
			synchronized (this) {
				if (running || position >= frames)
					return;
				loops = count;
			}
			super.start();
		}

		public void start() {
			loop(0);
		}

		public void stop() {
			super.stop();
			loops = 0;
		}

		public synchronized long getLongFramePosition() {
			if (!running)
				return position;
			long at = position + played();
			long loopLength = loopEnd + 1 - loopStart;
			if (loops != 0 && position <= loopEnd && at > loopEnd) {
				long done = (at - loopEnd - 1) / loopLength;
				if (loops == LOOP_CONTINUOUSLY || done < loops)
					return loopStart + (at - loopEnd - 1) % loopLength;
				at -= loops * loopLength;
			}
			if (at >= frames) {
				position = frames;
				// Reaching the end stops the clip without sending a STOP event to its listeners,
				// unlike Java Sound, which sends STOP when a line ceases playing.
				running = false;
				return position;
			}
			return at;
		}

		public synchronized void setFramePosition(int frame) {
			position = Math.max(0, Math.min(frame, frames));
			startNanos = System.nanoTime();
		}

		public void setLoopPoints(int start, int end) {
			if (end == -1)
				end = frames - 1;
			if (start < 0 || end >= frames || start > end)
				throw new IllegalArgumentException("Invalid loop points " + start + ", " + end);
			loopStart = start;
			loopEnd = end;
		}

		public void setMicrosecondPosition(long microseconds) {
			setFramePosition((int) (microseconds * format.getFrameRate() / 1e6));
		}

		public int getFrameLength() { return isOpen() ? frames : AudioSystem.NOT_SPECIFIED; }
		public long getMicrosecondLength() { return (long) (frames * 1e6 / format.getFrameRate()); }
	}
}
