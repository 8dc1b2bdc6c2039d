package fr.telrenex.reactiveinput.system.video;

import fr.telrenex.utils.color.ColorUtils;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;

/**
 * Internal utility for creating an int[] array from a JMF Buffer
 * The goal is to create an AWT-compatible 8bit depth RGB color data stream 
 * from the RawBuffer
 * 
 */
public class BufferToIntArray {
  
  /**
   * Video format being used.
   */
  Format format = null;
  
  /**
   * Wheither video format is packed
   */
  boolean PACKED;
  /**
   * Bits mask for extracting Red value from a pixel, if PACKED mode is on
   */
  int RED_MASK;
  /**
   * Bits mask for extracting Green value from a pixel, if PACKED mode is on
   */
  int GREEN_MASK;
  /**
   * Bits mask for extracting Blue value from a pixel, if PACKED mode is on
   */
  int BLUE_MASK;
  /**
   * Bits shifting value for extracting Red value from a pixel, if PACKED mode is on.
   */
  int RED_SHIFT;
  /**
   * Bits shifting value for extracting Green value from a pixel, if PACKED mode is on.
   */
  int GREEN_SHIFT;
  /**
   * Bits shifting value for extracting Blue value from a pixel, if PACKED mode is on;
   */
  int BLUE_SHIFT;
  
  /**
   * Byte index for extracting Red value from a pixel, if PACKED mode is off.
   */
  int RED_INDEX;
  /**
   * Byte index for extracting Green value from a pixel, if PACKED mode is off.
   */
  int GREEN_INDEX;
  /**
   * Byte index for extracting Blue value from a pixel, if PACKED mode is off.
   */
  int BLUE_INDEX;
  
  /**
   * The number of values (shades) for each R, G and B colors.
   */
  int PIXEL_VALUES;
  
  /** 
   * wheither video flow is flipped around X-axis
   * TODO : manage multiple axis
   */
  boolean FLIPPED;
 
  /**
   * The number of bytes used by span lines.
   */
  int LINE_SIZE;

  
  /**
   * Width of frames
   */
  int width;
  /**
   * Height of frames
   */
  int height;
  
 
  /**
   * Slot 0 holds the frame width and pixels start at slot 1, so a 320x240 frame needs 76801 ints.
   * The same array is refilled and returned on every conversion.
   */
  int[] result;
  /**
   * Reused ARGB scratch buffer: slot 0 is alpha, and slots 1 to 3 are red, green and blue.
   */
  int[] color = new int[4];
  
  public BufferToIntArray(VideoFormat format) {
    init(format);
  }
 
  /**
   * Prepare the converter for working with a new VideoFormat.
   * @param format The new Video Format
   */
  public boolean init(VideoFormat format) {
    if ((format == null) || !(format instanceof RGBFormat)) {
      System.err.println("Can't create processor: VideoFormat is not instance of RGBFormat.");
      return false;
    } else {
      this.format = format;
      RGBFormat rgbFormat = (RGBFormat) format;
      
      //Video format processing
      int pixStride = rgbFormat.getPixelStride();
      // A stride of 1 means each array element holds a whole pixel, and channels are read through
      // the bit masks.
      if (pixStride == 1) {
        PACKED = true;
        RED_MASK = rgbFormat.getRedMask();
        RED_SHIFT = getShift(RED_MASK);
        GREEN_MASK = rgbFormat.getGreenMask();
        GREEN_SHIFT = getShift(GREEN_MASK);
        BLUE_MASK = rgbFormat.getBlueMask();
        BLUE_SHIFT = getShift(BLUE_MASK);
      } else if (pixStride == 3) {
        PACKED = false;
        // With a stride of 3 the masks are 1-based byte positions within the pixel, so subtracting
        // one gives the offset.
        RED_INDEX = rgbFormat.getRedMask() - 1;
        GREEN_INDEX = rgbFormat.getGreenMask() - 1;
        BLUE_INDEX = rgbFormat.getBlueMask() - 1;
      } else {
        System.err.println("Can't create processor: VideoFormat's pixelStride is not 1 or 3.");
        return false;
      }
      // 24 bits gives 256 shades, which need no scaling; otherwise to8bits scales each channel by
      // the shades of its mask.
      PIXEL_VALUES = (int) Math.pow(2, rgbFormat.getBitsPerPixel() / 3);
      FLIPPED = rgbFormat.getFlipped() == Format.TRUE;
      LINE_SIZE = rgbFormat.getLineStride();
    }
    // TODO : should be correctly set on the line (above) by rgbFormat.getLineStride()
    init(format.getSize().width,format.getSize().height);
    return true;
  }
  
  public void init(int width, int height) {
      this.width = width;
      this.height = height;
      result = new int[(width * height)+1];
  }
  
  /**
   * Return the number of bits to shift for getting a color from packed bits 
   * @param mask
   * @return the number of bits to shift.
   */
  protected static int getShift(int mask) {
    // A zero mask would make the loop below run forever.
    if(mask == 0) return 0;
    int ret = 0;
    // Counts trailing zero bits, so a mask of 0xF800 gives 11.
    while ( (mask & (int) Math.pow(2, ret)) == 0 ) {
      ret++;
    }
    return ret;
  }
  
  
  
  public int[] createImage(Buffer buf) {
    int[] vData = null;
    
    Object data = buf.getData();
    
    // Any data that is not short[] or int[] is cast to byte[].
    if ( data instanceof short[] ) {
      vData = convert((short[]) data);
    } else if ( data instanceof int[] ) {
      vData = convert((int[]) data);
    } else {
      vData = convert((byte[]) data);
    }
    
    return vData;
  }
  
  
  /**
   * Convert a short[] data block to a int[] data block.
   * @param data
   * @return an int [] array
   */
  private int[] convert(short[] data) {
    result[0] = width;
    // Alpha is fixed opaque because getPixelRGB only fills slots 1 to 3.
    color[0] = 255;
    for(int i=0; i<result.length-1; i++) {
      getPixelRGB(data,i,color);
      to8bits(color);
      result[i+1] = ColorUtils.packARGB(color);
    }
    return result;
  }
  
  private int[] convert(int[] data) {
    result[0] = width;
    color[0] = 255;
    for(int i=0; i<result.length-1; i++) {
      getPixelRGB(data,i,color);
      to8bits(color);
      result[i+1] = ColorUtils.packARGB(color);
    }
    return result;
  }
  
  private int[] convert(byte[] data) {
    result[0] = width;
    color[0] = 255;
    for(int i=0; i<result.length-1; i++) {
      getPixelRGB(data,i,color);
      to8bits(color);
      result[i+1] = ColorUtils.packARGB(color);
    }
    return result;
  }
  
  
   
 /*
   * Following are a set of ONLY intra methods
   * 
   */
  
  /**
   * Set an int array with the pixel's ARGB value
   * @param data
   * @param index
   * @param rgbaValues
   */
  private void getPixelRGB(byte[] data, int index, int[] rgbaValues) {
    if (FLIPPED) {
      // Reads rows bottom-up: with width 4 and height 3, index 1 (row 0, column 1) maps to 9.
      index = (height - index / width - 1) * width + index % width;
    }
    
    if (PACKED){
      rgbaValues[1] = unsign(data[index]) & RED_MASK;
      rgbaValues[1] >>= RED_SHIFT;
      rgbaValues[2] = unsign(data[index]) & GREEN_MASK;
      rgbaValues[2] >>= GREEN_SHIFT;
      rgbaValues[3] = unsign(data[index]) & BLUE_MASK;
      rgbaValues[3] >>= BLUE_SHIFT;
    } else {
      rgbaValues[1] = unsign(data[index * 3 + RED_INDEX]);
      rgbaValues[2] = unsign(data[index * 3 + GREEN_INDEX]);
      rgbaValues[3] = unsign(data[index * 3 + BLUE_INDEX]);
    }
  }
  
  private void getPixelRGB(short[] data, int index, int[] rgbaValues) {
    if (FLIPPED) {
      index = (height - index / width - 1) * width + index % width;
    }
    
    if (PACKED){
      rgbaValues[1] = data[index] & RED_MASK;
      rgbaValues[1] >>= RED_SHIFT;
      rgbaValues[2] = data[index] & GREEN_MASK;
      rgbaValues[2] >>= GREEN_SHIFT;
      rgbaValues[3] = data[index] & BLUE_MASK;
      rgbaValues[3] >>= BLUE_SHIFT;
    } else {
      rgbaValues[1] = data[index * 3 + RED_INDEX];
      rgbaValues[2] = data[index * 3 + GREEN_INDEX];
      rgbaValues[3] = data[index * 3 + BLUE_INDEX];
    }
  }
  
  // int[] frames are packed: one int per pixel.
  private void getPixelRGB(int[] data, int index, int[] rgbaValues) {
    if (FLIPPED) {
      index = (height - index / width - 1) * width + index % width;
    }
    
    rgbaValues[1] = data[index] & RED_MASK;
    rgbaValues[1] >>>= RED_SHIFT;
    rgbaValues[2] = data[index] & GREEN_MASK;
    rgbaValues[2] >>>= GREEN_SHIFT;
    rgbaValues[3] = data[index] & BLUE_MASK;
    rgbaValues[3] >>>= BLUE_SHIFT;
  }
  
  private int unsign(byte b) {
    // Maps -1 to 255 so bytes read as 0 to 255.
    return (b >= 0) ? b : 0x100+b;
  }
  private void to8bits(int[] rgbaValues) {
    // Channels that already use 256 shades need no scaling.
    if(PIXEL_VALUES == 256) return;
    // Stretches values to the 0-255 range by each channel's shades, so a 5-bit value of 31 becomes
    // 31*256/32 = 248 and a 6-bit green of 63 becomes 63*256/64 = 252.
    rgbaValues[1] = (rgbaValues[1]*256) / ((RED_MASK >>> RED_SHIFT) + 1);
    rgbaValues[2] = (rgbaValues[2]*256) / ((GREEN_MASK >>> GREEN_SHIFT) + 1);
    rgbaValues[3] = (rgbaValues[3]*256) / ((BLUE_MASK >>> BLUE_SHIFT) + 1);
  }
}
