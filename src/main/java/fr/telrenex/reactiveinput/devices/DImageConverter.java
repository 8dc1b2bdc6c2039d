package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

/**
 * A device for conversion to and from the different format used to 
 * represent images.
 */
public class DImageConverter extends DImageProcessingDevice {

    Out imgOut = addOut("image",5);
    
    private Class<?> inputClass         = null;
    private Class<?> outputClass        = null;
    private ImageClassesEnum inputType  = new ImageClassesEnum(0);
    private ImageClassesEnum outputType = new ImageClassesEnum(1);

    public DImageConverter() {
	super("imageConverter");
    }

    public ImageProcessing createThread() {
	return new ImageConverterThread();
    }

    public ImageClassesEnum getInputType() {
	return inputType;
    }
    
    public void setInputType(ImageClassesEnum inputType) {
	this.inputType = inputType;
    }
    
    public ImageClassesEnum getOutputType() {
	return outputType;
    }
    
    public void setOutputType(ImageClassesEnum outputType) {
	this.outputType = outputType;
    }

  public Processor open(OpenContext context){
      Processor d = super.open(context);
      if (d==null) return null;
      inputClass = null;
      outputClass = null;
      // Class names are resolved again at each open. A null, empty or unloadable name leaves the
      // class null, and then processData returns null for every frame.
      String sInClass = inputType.indexToClassName(inputType.getValue());
      String sOutClass = outputType.indexToClassName(outputType.getValue());
      if (sInClass!=null && !sInClass.equals(""))
	  try {
	      inputClass = Class.forName(sInClass);
	  } catch (Exception e) {inputClass = null;}
      else inputClass = null;
      if (sOutClass!=null && !sOutClass.equals(""))
	  try {
	      outputClass = Class.forName(sOutClass);
	  } catch (Exception e) {outputClass = null;}
      else outputClass = null;
      return d;
    }

  /** We need the same type of data for input and output, so no preparation of data */
  public Object prepareProcessData(Object source) {return source;}

  /**
   * We set out image.
   */
  public void processReceived(Object data) {
      // A null result means no conversion was made, and the previous image stays on the slot.
      if (data!=null) imgOut.setObjectValue(data);
  }

  class ImageConverterThread extends ImageProcessing {

      public boolean init() {
	  return true;
      }

      public Object processData(Object data) {
	  // The data must be an instance of the input class. If it is already assignable to the output
	  // class, it is passed on unchanged.
	  if (data!=null && inputClass!=null && inputClass.isAssignableFrom(data.getClass()) && outputClass!=null) {
	      if (outputClass.isAssignableFrom(data.getClass()))
		  return data;
	      Object ret = convertImage(inputClass,outputClass,data);
	      if (ret!=null)
		  return ret;
	  }
	  return null;
      }

      private Object convertImage(Class inClass, Class outClass, Object data) {
	  // "[I" is the JVM name of int[]. Any pair of types not listed here gives null.
	  if (inClass.getName().equals("[I") && outClass.getName().equals("java.awt.Image"))
	      return intARGBToImage(data);
	  else if (inClass.getName().equals("[I") && outClass.getName().equals("javax.swing.ImageIcon"))
	      return intARGBToImageIcon(data);
	  else if (inClass.getName().equals("[I") && outClass.getName().equals("java.awt.image.BufferedImage"))
	      return intARGBToBufferedImage(data);
	  else if (inClass.getName().equals("java.awt.Image") && outClass.getName().equals("javax.swing.ImageIcon"))
	      return imageToImageIcon(data);
	  else if (inClass.getName().equals("java.awt.Image") && outClass.getName().equals("java.awt.image.BufferedImage"))
	      return imageToBufferedImage(data);
	  else if (inClass.getName().equals("javax.swing.ImageIcon") && outClass.getName().equals("java.awt.Image"))
	      return imageIconToImage(data);
	  else if (inClass.getName().equals("javax.swing.ImageIcon") && outClass.getName().equals("java.awt.image.BufferedImage"))
	      return imageIconToBufferedImage(data);
	  else if (inClass.getName().equals("java.awt.image.BufferedImage") && outClass.getName().equals("java.awt.Image"))
	      return data;
	  else if (inClass.getName().equals("java.awt.image.BufferedImage") && outClass.getName().equals("javax.swing.ImageIcon"))
	      return imageToImageIcon(data);
	  else
	      return null;
      }

    // The first int holds the image width, the pixels follow
    private BufferedImage intARGBToBufferedImage(Object data) {
	// Layout is the width first, then row-major ARGB pixels. For example, {2, p1..p6} gives a 2x3
	// image. Trailing pixels that do not fill a row are ignored, and a width of 0 throws an
	// ArithmeticException.
	int pixels[] = (int[])data;
	int width = pixels[0];
	int height = (pixels.length-1) / width;
	BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
	      // Offset 1 skips the width header, and the scan length equals the width.
	      img.setRGB(0,0,width,height,pixels,1,width);
	return img;
      }

    private ImageIcon intARGBToImageIcon(Object data) {
	return imageToImageIcon(intARGBToImage(data));
      }

    private Image intARGBToImage(Object data) {
	int pixels[] = (int[])data;
	int width = pixels[0];
	int height = (pixels.length-1) / width;
	// Offset 1 skips the width header, and the scan length equals the width.
	MemoryImageSource mis = new MemoryImageSource(width,height,pixels,1,width);
	return Toolkit.getDefaultToolkit().createImage(mis);
      }

    private ImageIcon imageToImageIcon(Object data) {
	return new ImageIcon((Image)data);
      }

      private BufferedImage imageIconToBufferedImage(Object data) {
	  return imageToBufferedImage(((ImageIcon)data).getImage());
      }

      private BufferedImage imageToBufferedImage(Object data) {
	  // An image that is already a BufferedImage is returned without copying.
	  if (BufferedImage.class.isAssignableFrom(data.getClass()))
	      return (BufferedImage)data;
	Image image = (Image)data;
    // Check if image has alpha
    boolean alpha = hasAlpha(image);
 
 	BufferedImage bImage = null;
    // Create a buffered image with a format that's compatible with the screen
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    try {
      // Determine the type of transparency of the new buffered image
      int transparency = Transparency.OPAQUE;
      if (alpha)
        transparency = Transparency.BITMASK;
 
      // Create the buffered image
      GraphicsDevice gs = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gs.getDefaultConfiguration();
      bImage = gc.createCompatibleImage(
        image.getWidth(null), image.getHeight(null), transparency);
    } catch (HeadlessException e) {
      // The system does not have a screen
    }
 
    // Reached when there is no screen (headless). A plain RGB or ARGB image is used instead.
    if (bImage == null) {
      // Create a buffered image using the default color model
      int type = BufferedImage.TYPE_INT_RGB;
      if (alpha)
        type = BufferedImage.TYPE_INT_ARGB;
      bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
    }
 
    // Copy image to buffered image
    Graphics g = bImage.createGraphics();
 
    // Paint the image onto the buffered image
    g.drawImage(image, 0, 0, null);
    g.dispose();
 
    return bImage;
  }

      private Image imageIconToImage(Object data) {
	  return ((ImageIcon)data).getImage();
      }

    // This method returns true if the specified image has transparent pixels
  private boolean hasAlpha(Image image) {
    // If buffered image, the color model is readily available
    if (image instanceof BufferedImage) {
      BufferedImage bimage = (BufferedImage)image;
      return bimage.getColorModel().hasAlpha();
    }
 
    // Use a pixel grabber to retrieve the image's color model;
    // grabbing a single pixel is usually sufficient
     PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) {
    }
 
    // Get the image's color model
    ColorModel cm = pg.getColorModel();
    return cm.hasAlpha();
  }
  } //class ImageConverterThread
}
