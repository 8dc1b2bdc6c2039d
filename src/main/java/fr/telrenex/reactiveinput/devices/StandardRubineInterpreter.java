package fr.telrenex.reactiveinput.devices;

import edu.berkeley.guir.lib.satin.event.SingleStrokeEvent;
import edu.berkeley.guir.lib.satin.stroke.TimedPolygon2D;
import edu.berkeley.guir.lib.satin.stroke.TimedStroke;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Rubine's single-stroke gesture classifier: 13 features per stroke, linear evaluation functions
 * built from the per-class means and the inverted common covariance matrix, trained from a
 * gesture set file. A stroke is rejected when the estimated probability of its best class is under
 * the confidence, or when it lies too far (Mahalanobis distance) from that class.
 * <p>Gesture set file (text): a line "gesture GROUP NAME" starts a gesture; each following line
 * is one example stroke, its points as "x,y,t" (pixels, milliseconds) separated by spaces. Lines
 * starting with '#' and blank lines are skipped. The file is read from the file system, or else
 * from the class path at the same relative path.
 */
public class StandardRubineInterpreter {
	static final int F = 13;

	private DGestureCommand device;
	private double confidence = 0.0;
	private final Vector groups = new Vector();
	private final Vector names = new Vector();
	private double[][] means;	// per class
	private double[][] weights;	// per class: w0, then one per feature
	private double[][] inverse;	// inverted common covariance

	public StandardRubineInterpreter(String gestureSetPath) {
		Vector examples = new Vector();	// per class, a Vector of feature vectors
		try {
			File file = new File(gestureSetPath);
			InputStream in = file.exists() ? new FileInputStream(file)
					: getClass().getResourceAsStream("/" + gestureSetPath.replace(File.separatorChar, '/'));
			if (in == null)
				throw new IOException("not found");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				StringTokenizer tokens = new StringTokenizer(line, " \t");
				if (line.startsWith("gesture ")) {
					tokens.nextToken();
					groups.add(tokens.nextToken());
					names.add(tokens.nextToken());
					examples.add(new Vector());
					continue;
				}
				TimedStroke stroke = new TimedStroke();
				while (tokens.hasMoreTokens()) {
					String[] p = tokens.nextToken().split(",");
					stroke.addPoint(new Point2D.Double(Double.parseDouble(p[0]),
							Double.parseDouble(p[1])), Long.parseLong(p[2]));
				}
				double[] f = features(stroke);
				if (f != null)
					((Vector) examples.lastElement()).add(f);
			}
			reader.close();
		} catch (Exception e) {
			System.err.println("Gesture set " + gestureSetPath + " not read: " + e);
			groups.clear();
			names.clear();
			examples.clear();
		}
		train(examples);
	}

	public void installGestureDevice(DGestureCommand device) {
		this.device = device;
	}

	/**
	 * @param confidence the least probability of the best class for a stroke to be recognized
	 */
	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	/**
	 * Classifies the stroke and writes the group and name of its gesture on the device, then its
	 * strokes; a rejected stroke gives "unrecognized".
	 */
	public void handleSingleStroke(SingleStrokeEvent event) {
		int c = classify(event.getStroke());
		if (c < 0) {
			device.group.setStringValue(DGestureCommand.unrecognizedCommand);
			device.command.setStringValue(DGestureCommand.unrecognizedCommand);
		} else {
			device.group.setStringValue((String) groups.get(c));
			device.command.setStringValue((String) names.get(c));
			device.sendStrokes();
		}
	}

	/**
	 * @return the index of the stroke's gesture, or -1 when rejected
	 */
	int classify(TimedStroke stroke) {
		double[] f = features(stroke);
		if (f == null || weights.length == 0)
			return -1;
		double[] v = new double[weights.length];
		int best = 0;
		for (int c = 0; c < v.length; c++) {
			v[c] = weights[c][0];
			for (int j = 0; j < F; j++)
				v[c] += weights[c][j + 1] * f[j];
			if (v[c] > v[best])
				best = c;
		}
		double sum = 0;
		for (int c = 0; c < v.length; c++)
			sum += Math.exp(v[c] - v[best]);
		if (1 / sum < confidence)
			return -1;
		double distance = 0;
		for (int j = 0; j < F; j++)
			for (int k = 0; k < F; k++)
				distance += inverse[j][k] * (f[j] - means[best][j]) * (f[k] - means[best][k]);
		return distance > F * F / 2.0 ? -1 : best;
	}

	/**
	 * Per-class means, common covariance and its inverse, and the weights of the evaluation
	 * functions.
	 */
	private void train(Vector examples) {
		int classes = examples.size(), count = 0;
		means = new double[classes][F];
		double[][] covariance = new double[F][F];
		for (int c = 0; c < classes; c++) {
			Vector e = (Vector) examples.get(c);
			for (int i = 0; i < e.size(); i++)
				for (int j = 0; j < F; j++)
					means[c][j] += ((double[]) e.get(i))[j] / e.size();
			for (int i = 0; i < e.size(); i++) {
				double[] f = (double[]) e.get(i);
				for (int j = 0; j < F; j++)
					for (int k = 0; k < F; k++)
						covariance[j][k] += (f[j] - means[c][j]) * (f[k] - means[c][k]);
			}
			count += e.size();
		}
		for (int j = 0; j < F; j++)
			for (int k = 0; k < F; k++)
				covariance[j][k] /= count - classes;
		inverse = invert(covariance);
		weights = new double[classes][F + 1];
		for (int c = 0; c < classes; c++)
			for (int j = 0; j < F; j++) {
				for (int i = 0; i < F; i++)
					weights[c][j + 1] += inverse[i][j] * means[c][i];
				weights[c][0] -= weights[c][j + 1] * means[c][j] / 2;
			}
	}

	/**
	 * Gauss-Jordan elimination with partial pivoting.
	 */
	private static double[][] invert(double[][] m) {
		int n = m.length;
		double[][] a = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(m[i], 0, a[i], 0, n);
			a[i][n + i] = 1;
		}
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int r = col + 1; r < n; r++)
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
					pivot = r;
			double[] t = a[col];
			a[col] = a[pivot];
			a[pivot] = t;
			double p = a[col][col];
			for (int k = 0; k < 2 * n; k++)
				a[col][k] /= p;
			for (int r = 0; r < n; r++)
				if (r != col) {
					double factor = a[r][col];
					for (int k = 0; k < 2 * n; k++)
						a[r][k] -= factor * a[col][k];
				}
		}
		double[][] result = new double[n][n];
		for (int i = 0; i < n; i++)
			System.arraycopy(a[i], n, result[i], 0, n);
		return result;
	}

	/**
	 * Rubine's 13 features, after dropping the points within 3 pixels of the last one kept.
	 *
	 * @return the features, or null for a stroke of fewer than 3 points
	 */
	static double[] features(TimedStroke stroke) {
		TimedPolygon2D polygon = stroke.getPolygon2D(0);
		int n = polygon.xpoints.length;
		double[] x = new double[n], y = new double[n];
		long[] t = new long[n];
		int p = 0;
		for (int i = 0; i < n; i++)
			if (p == 0 || Math.hypot(polygon.xpoints[i] - x[p - 1], polygon.ypoints[i] - y[p - 1]) > 3) {
				x[p] = polygon.xpoints[i];
				y[p] = polygon.ypoints[i];
				t[p++] = stroke.getTime(i);
			}
		if (p < 3)
			return null;
		double[] f = new double[F];
		double d = Math.hypot(x[2] - x[0], y[2] - y[0]);
		f[0] = (x[2] - x[0]) / d;
		f[1] = (y[2] - y[0]) / d;
		double minX = x[0], maxX = x[0], minY = y[0], maxY = y[0];
		for (int i = 1; i < p; i++) {
			minX = Math.min(minX, x[i]);
			maxX = Math.max(maxX, x[i]);
			minY = Math.min(minY, y[i]);
			maxY = Math.max(maxY, y[i]);
		}
		f[2] = Math.hypot(maxX - minX, maxY - minY);
		f[3] = Math.atan2(maxY - minY, maxX - minX);
		f[4] = Math.hypot(x[p - 1] - x[0], y[p - 1] - y[0]);
		if (f[4] > 0) {
			f[5] = (x[p - 1] - x[0]) / f[4];
			f[6] = (y[p - 1] - y[0]) / f[4];
		}
		for (int i = 1; i < p; i++) {
			double dx = x[i] - x[i - 1], dy = y[i] - y[i - 1];
			f[7] += Math.hypot(dx, dy);
			if (i > 1) {
				double px = x[i - 1] - x[i - 2], py = y[i - 1] - y[i - 2];
				double angle = Math.atan2(dx * py - px * dy, dx * px + dy * py);
				f[8] += angle;
				f[9] += Math.abs(angle);
				f[10] += angle * angle;
			}
			long dt = t[i] - t[i - 1];
			if (dt > 0)
				f[11] = Math.max(f[11], (dx * dx + dy * dy) / (dt * dt));
		}
		f[12] = t[p - 1] - t[0];
		return f;
	}
}
