package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.utils.color.ColorUtils;

import java.awt.Color;
import java.util.Vector;

/**
 * A filter that acceps only pixels of a specific color range. It uses the HSV space for processing.
 * You can specify transparent or black as output.
 * This device also finds the pixel position barycenter of the image and sends it out onto slots p.x and p.y.
 */
public class DColorFilter extends DImageProcessingDevice {
    In calibrate = addIn("calibrate", In.TBOOLEAN);
    Out imgOut = addOut("image", 5);
    Out barX = addOut("p.x", Out.TDOUBLE);
    Out barY = addOut("p.y", Out.TDOUBLE);

    /**
     * Hue bounds may go below 0 or above 1 because h-1 and h+1 are also tested. For example,
     * -0.1..0.2 accepts hues 0.9 to 1 and 0 to 0.2.
     */
    double hueMin = -0.1;
    double hueMax = 0.2;
    double satMin = 0.1;
    double satMax = 0.8;
    double lumMin = 0.2;
    double lumMax = 1;

    boolean colorCalibrationMode = false;
    Vector<float[]> calibColors = new Vector<float[]>();

    boolean transparency = true; // black if false

    /**
     * Alpha 255, so non-matching pixels are opaque when transparency is off.
     */
    static final int PACKED_BLACK = ColorUtils.packARGB(new int[]{255, 0, 0, 0});

    public DColorFilter() {
        super("colorFilter");
    }

    /**
     * Starts or stops the color calibration mode id calibrate signal is received
     */
    public void update() {
        if (calibrate.hasSignal()) {
            if (calibrate.getBooleanValue()) {
                startColorCalibration();
            } else {
                stopColorCalibration();
            }
        }
        super.update();
    }

    /**
     * Starts color calibration mode. Draw a square in the center of camera feed to
     * perform the color adjustment
     */
    public synchronized void startColorCalibration() {
        colorCalibrationMode = true;
        calibColors.clear();
    }

    /**
     * Rebuilds the bounds from every sample taken since calibration started, so the first sample
     * replaces the defaults. Each hue is shifted by ±1 toward the midpoint of the current range,
     * which keeps a range that crosses 0 contiguous.
     */
    public synchronized void addCalibrationColor(float[] hsb) {
        calibColors.add(hsb);
        int s = calibColors.size();
        float h;
        for (int i = 0; i < s; i++) {
            float[] c = calibColors.elementAt(i);
            h = getClosestHueFrom((float) (hueMin + hueMax) / 2.f, c[0]);
            if (i == 0 || h < hueMin) hueMin = h;
            if (i == 0 || h > hueMax) hueMax = h;
            if (i == 0 || c[1] < satMin) satMin = c[1];
            if (i == 0 || c[1] > satMax) satMax = c[1];
            if (i == 0 || c[2] < lumMin) lumMin = c[2];
            if (i == 0 || c[2] > lumMax) lumMax = c[2];
        }
        // Margins are added after the loop, from the raw samples, so they do not pile up across
        // calls. Hue gets no margin. Saturation and brightness are clamped to [0, 1].
        satMin = Math.max(0, satMin - 0.1);
        satMax = Math.min(1, satMax + 0.1);
        lumMin = Math.max(0, lumMin - 0.1);
        lumMax = Math.min(1, lumMax + 0.1);
    }

    public void stopColorCalibration() {
        colorCalibrationMode = false;
    }

    /**
     * Creates a Filter processing thread
     */
    public ImageProcessing createThread() {
        return new ProcessingThread();
    }

    /**
     * Ensure output as been received (called in the AWT event thread).
     *
     * @param data processing result
     */
    public void processReceived(Object data) {
        // Sends output values
        if (data != null) {
            // data is {image, barycenter} from processData. A null barycenter leaves p.x and p.y
            // at their previous values.
            Object[] dd = (Object[]) data;
            imgOut.setObjectValue(dd[0]);
            double[] bar = (double[]) dd[1];
            if (bar != null) {
                barX.setDoubleValue(bar[0]);
                barY.setDoubleValue(bar[1]);
            }
        }
    }

    /**
     * Prepare for processing (called in the AWT event thread).<br>
     * Returns the data unchanged.
     *
     * @param data processing source
     */
    public Object prepareProcessData(Object data) {
        return data;
    }

    /**
     * Solves the hue bounded space problem.
     * The algorithm consists in finding, among h - 1, h and h + 1, the closest hue to H.
     *
     * @param H reference hue (input)
     * @param h color to process (input)
     */
    static float getClosestHueFrom(float H, float h) {
        // Example: H = 0.05 and h = 0.95 give h - 1 = -0.05, at distance 0.1, which is returned.
        // When two distances are equal, h + 1 is returned.
        float h1 = h - 1, h2 = h, h3 = h + 1;
        float d1 = Math.abs(H - h1);
        float d2 = Math.abs(H - h2);
        float d3 = Math.abs(H - h3);
        if (d1 < d2 && d1 < d3) return h1;
        else if (d2 < d1 && d2 < d3) return h2;
        return h3;
    }

    /**
     * Draws a simple rectangle with arms around the pixel at index p.
     */
    static void drawRectangle(int[] img, int imgStride, int p, int size, int arm, int color) {
        // p must be at least size + arm pixels from each border, or the writes leave the array or
        // wrap onto neighbouring rows. The top and bottom edges span 2*size+1 pixels, and the side
        // loop skips the corners.
        for (int i = -size; i <= size; i++) {
            img[p - imgStride * size + i] = color;
            img[p + imgStride * size + i] = color;
        }
        for (int i = -size + 1; i <= size - 1; i++) {
            img[p - size + imgStride * i] = color;
            img[p + size + imgStride * i] = color;
        }

        // Horizontal arms extend out from the left and right sides.
        for (int i = 1; i <= arm; i++) {
            img[p - size - i] = color;
            img[p + size + i] = color;
        }
        // Vertical arms extend out from the top and bottom sides.
        for (int i = 1; i <= arm; i++) {
            img[p - imgStride * (i + size)] = color;
            img[p + imgStride * (i + size)] = color;
        }
    }

    /**
     * @return true id black areas of filtered image are transparent
     */
    public boolean getTransparency() {
        return transparency;
    }

    /**
     * @param t set to true to make black areas of filtered area transparent.
     */
    public void setTransparency(boolean t) {
        transparency = t;
    }

    /**
     * @return min color hue
     */
    public double getHueMin() {
        return hueMin;
    }

    /**
     * @param hueMin filter minimum hue (between 0 and 1)
     */
    public void setHueMin(double hueMin) {
        this.hueMin = hueMin;
    }

    /**
     * @return max color hue
     */
    public double getHueMax() {
        return hueMax;
    }

    /**
     * @param hueMax filter maximum hue (between 0 and 1)
     */
    public void setHueMax(double hueMax) {
        this.hueMax = hueMax;
    }

    /**
     * @return min color saturation
     */
    public double getSatMin() {
        return satMin;
    }

    /**
     * @param satMin filter minimum saturation (between 0 and 1)
     */
    public void setSatMin(double satMin) {
        this.satMin = satMin;
    }

    /**
     * @return max color saturation
     */
    public double getSatMax() {
        return satMax;
    }

    /**
     * @param satMax filter maximum saturation (between 0 and 1)
     */
    public void setSatMax(double satMax) {
        this.satMax = satMax;
    }

    /**
     * @return min color brightness
     */
    public double getBrightMin() {
        return lumMin;
    }

    /**
     * @param lumMin filter minimum brightness (between 0 and 1)
     */
    public void setBrightMin(double lumMin) {
        this.lumMin = lumMin;
    }

    /**
     * @return max color brightness
     */
    public double getBrightMax() {
        return lumMax;
    }

    /**
     * @param lumMax filter maximum brightness (between 0 and 1)
     */
    public void setBrightMax(double lumMax) {
        this.lumMax = lumMax;
    }

    class ProcessingThread extends ImageProcessing {
        int width = -1, height = -1;
        int[] destPixels; // result image, with first int being the width

        /**
         * Releases the buffers
         */
        public void reset() {
            // A width of -1 makes the next frame reallocate buffers for its own size.
            super.reset();
            width = height = -1;
            destPixels = null;
        }

        /**
         * Nothing
         */
        public boolean init() {
            return true;
        }

        private void initBuffers(int w, int h) {
            // alloc buffers
            destPixels = new int[w * h + 1];
            // The output keeps the source layout: the width at index 0, then the pixels.
            destPixels[0] = w;
        }

        /**
         * Returns {destPixels, barycenter_position} from the source pixels.
         * Barycenter will be null if no pixel matched or in calibration mode.
         *
         * @param data source pixels to process. First element = width.
         */
        public Object processData(Object data) {
            int[] srcPixels = (int[]) data;

            // Buffers are sized from the first frame only. A frame of a different size needs reset
            // to be called first.
            if (width == -1) {
                width = srcPixels[0];
                // Example: 641 ints with width 32 give height (641 - 1) / 32 = 20.
                height = (srcPixels.length - 1) / width;
                initBuffers(width, height);
            }

            // image processing
            double color_sum_x, color_sum_y, color_cnt; // position bar center
            color_sum_x = color_sum_y = color_cnt = 0;
            int[] out = new int[4]; // ARGB
            float[] outHSB = new float[3]; // HSB
            // Index 0 holds the width, so pixel i lies at column (i - 1) % width and row (i - 1) /
            // width.
            for (int i = 1; i < destPixels.length; i++) {
                ColorUtils.getARGB(srcPixels[i], out);
                Color.RGBtoHSB(out[1], out[2], out[3], outHSB);
                boolean h = (outHSB[0] >= hueMin && outHSB[0] <= hueMax)
                        || (outHSB[0] - 1 >= hueMin && outHSB[0] - 1 <= hueMax)
                        || (outHSB[0] + 1 >= hueMin && outHSB[0] + 1 <= hueMax); // circular nature of hue is kept
                boolean s = (outHSB[1] >= satMin && outHSB[1] <= satMax);
                boolean l = (outHSB[2] >= lumMin && outHSB[2] <= lumMax);

                if (h && s && l) {
                    destPixels[i] = srcPixels[i];
                    // position bar center
                    color_sum_y += (i - 1) / width;
                    // Row uses integer division. With width 320, index 641 is row 2, column 0.
                    color_sum_x += (i - 1) % width;
                    color_cnt += 1;
                } else {
                    if (transparency) destPixels[i] = 0; // transparent (0,0,0,0)
                    else destPixels[i] = PACKED_BLACK; // opaque black (A=255)
                }
            }

            // draw calibration rectangle if needed
            if (colorCalibrationMode) {
                // Each frame in calibration mode adds one sample from the source, so the range
                // keeps widening while the mode lasts. The rectangle is drawn on the output only.
                int p = height / 2 * width + width / 2;
                drawRectangle(destPixels, width, p, 2, 14, PACKED_BLACK);

                // use the center pixel color for calibration
                ColorUtils.getARGB(srcPixels[p], out);
                Color.RGBtoHSB(out[1], out[2], out[3], outHSB);
                addCalibrationColor(outHSB);
            }

            // return output image
            if (color_cnt > 0 && !colorCalibrationMode)
                return new Object[]{destPixels, new double[]{color_sum_x / color_cnt, color_sum_y / color_cnt}};
            else
                return new Object[]{destPixels, null};
        }
    }
}
