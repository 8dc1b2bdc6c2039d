/*
 * Opens a JMF capture device in a requested video format and turns its frames into AWT images.
 * setFormat builds the pipeline in a fixed order: a data source from the device locator, a format
 * set through a FormatControl, connect, processor creation, a wait until controllerUpdate reports
 * realization, start, then choice of the output push stream and of a converter for that stream's
 * format. getImage reads one buffer from the chosen stream and hands it to the inner
 * BufferToBufferedImage converter. Between requests, a Swing timer started by the constructor
 * calls pass every 10 ms to read and drop frames. close stops and closes the processor,
 * disconnects the source and stops that timer.
 */
package fr.telrenex.reactiveinput.system.video;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.io.IOException;

import javax.media.Buffer;
import javax.media.CaptureDeviceInfo;
import javax.media.Codec;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.NoProcessorException;
import javax.media.NotRealizedError;
import javax.media.PlugInManager;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableException;
import javax.media.control.FormatControl;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.DataSource;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;
import javax.swing.Timer;

/**
 * FrameGrabber gathers the camera images thanks to JMF
 */

public class FrameGrabber implements ControllerListener
{
    /**
     * Monitor shared by setFormat, which waits on it, and controllerUpdate, which notifies on it
     * when realization completes.
     */
    private Object stateLock=new Object();
    /**
     * Chosen in setFormat; set to null at the start of the stream search and left null when no
     * stream matches, so getImage and pass depend on a setup that succeeded.
     */
    private PushBufferStream camStream;
    private BufferToBufferedImage converter;
    private Processor deviceProc=null;
    private DataSource formattedSource=null;
    private CaptureDeviceInfo dev=null;
    private VideoFormat userFormat=null;
    private MediaLocator loc=null;
    /**
     * False from the start of each setFormat call, and true only after every step of it has
     * succeeded.
     */
    private boolean ready=false;
    private Timer syncTimer;

    /**
     * A null device fails at once. The pipeline is built through setFormat before the timer
     * starts, so a constructor that throws never starts the timer.
     */
    public FrameGrabber(CaptureDeviceInfo device,VideoFormat format) throws FrameGrabberException
    {
	if(device == null)
	    throw new FrameGrabberException("Null capture device !!! ");
	this.dev=device;
	setFormat(format);
	// The Swing timer fires on the event dispatch thread every 10 ms. A failed read is printed and
	// the timer keeps running.
	syncTimer=new javax.swing.Timer(10,new java.awt.event.ActionListener() {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		    try {
			pass();
		    } catch (FrameGrabberException ex) {
			ex.printStackTrace();
		    }
		}
	    });
	syncTimer.start();
    }
    /**
     * Can be called again to switch format. If a source already exists, close runs first, and
     * close also stops the sync timer.
     */
    public void setFormat(VideoFormat format) throws FrameGrabberException
    {
	// Cleared before anything can throw, so every failure path below leaves it false.
	ready=false;
	if(dev == null)
	    throw new FrameGrabberException("Null capture device !!! ");
	this.userFormat=format;
	if(userFormat == null)
	    throw new FrameGrabberException("Null capture format !!!");
	loc=dev.getLocator();

	if(loc==null)
	    throw new FrameGrabberException("Unable to get MediaLocator for device");

	if(formattedSource!=null)
	    this.close();
	formattedSource=null;
	try
	    {
		// Both failure exceptions become FrameGrabberException, and the original exception's
		// message is not passed on.
		formattedSource=Manager.createDataSource(loc);
	    }
	catch(IOException exc)
	    {
		throw new FrameGrabberException("IO Error creating dataSource");

	    }
	catch(NoDataSourceException exc)
	    {
		throw new FrameGrabberException("Unable to create dataSource");
	    }
	// Only a CaptureDevice exposes the format controls needed to impose userFormat before the
	// source is connected.
	if(! (formattedSource instanceof CaptureDevice))
	    {

		throw new FrameGrabberException("DataSource not a CaptureDevice");

	    }
	FormatControl[] formatControls=((CaptureDevice) formattedSource).getFormatControls();
	if(formatControls!=null&&formatControls.length!=0)
	    {
		Format set_fmt=null;
		// Tries the non-null controls in order and stops at the first whose setFormat returns a
		// non-null accepted format. A null from every control fails the setup.
		for (int i = 0; i < formatControls.length; i++) {
		    if (formatControls[i] == null)
			continue;
		    if ((set_fmt=formatControls[i].setFormat(userFormat)) != null)
			break;
		}
		if(set_fmt == null)
		    {
			throw new FrameGrabberException("Failed to set camera format");
		    }
		try
		    {
			// Connection happens only after a format has been accepted. With no controls at all,
			// the else branch throws instead.
			formattedSource.connect();
		    }
		catch(IOException exc)
		    {
			throw new FrameGrabberException("Unable to connect to DataSource");


		    }

	    }
	else
	    throw new FrameGrabberException("No FormatControl available");
	System.out.println("Data source created and format set");
	try {
	    deviceProc=Manager.createProcessor(formattedSource);
	}
	catch(IOException e)
	    {
		throw new FrameGrabberException("Unable to get Processor for device: " + e.getMessage());
	    }
	catch(NoProcessorException e)
	    {
		throw new FrameGrabberException("Unable to get Processor for device: " + e.getMessage());
	    }

	// The listener is registered before realize so that the RealizeCompleteEvent cannot arrive
	// unobserved.
	deviceProc.addControllerListener(this);
	deviceProc.realize();
	System.out.println("Realizing capture device");
	// The state is rechecked under the lock before waiting, so a realize that completes just before
	// is not missed, and after every wake-up, so extra notifications only cause another wait.
	// An interrupt aborts with an exception.
	while(deviceProc.getState()!=Controller.Realized)
	    {
		synchronized(stateLock)
		    {
			try
			    {
				if(deviceProc.getState()!=Controller.Realized)
				    stateLock.wait();
			    }
			catch(InterruptedException e)
			    {
				throw new FrameGrabberException("Failed to get to realized state");
			    }
		    }
	    }
	deviceProc.start();

	PushBufferDataSource bufferSource=null;
	try
	    {
		// getDataOutput throws NotRealizedError before realization, which the wait loop above
		// rules out. The cast raises ClassCastException if the output is not push-based.
		bufferSource=(PushBufferDataSource) deviceProc.getDataOutput();
	    }
	catch (NotRealizedError err)
	    {
		throw new FrameGrabberException("Processor not realized");
	    }

	// Takes the first output stream whose format matches the requested one. If none matches,
	// setFormat fails and ready stays false.
	PushBufferStream[] streams=bufferSource.getStreams();
	camStream=null;
	for(int i=0;i<streams.length;i++)
	    if(streams[i].getFormat().matches(userFormat))
		{
		    camStream=streams[i];
		    // The converter is built from the stream's own format rather than from userFormat,
		    // because that format carries the concrete values, such as size, that the converter
		    // reads.
		    VideoFormat matchingFormat=(VideoFormat) streams[i].getFormat();
		    converter = new BufferToBufferedImage(matchingFormat);
		    break;
		}
	if(camStream==null)
	    throw new FrameGrabberException("No output stream in the requested format");
	System.out.println("Capture device ready");
	ready=true;

    }
    /**
     * Reads one buffer from the stream and converts it. Returns null when the converter rejects
     * the buffer: wrong format, no data, end of media, a discarded buffer, or a failed conversion.
     */
    public Image getImage() throws FrameGrabberException
    {
	// A fresh Buffer on each call, so the data of earlier frames is not reused here.
	Buffer buf=new Buffer();
	try
	    {
		camStream.read(buf);
	    }
	catch (IOException e)
	    {
		throw new FrameGrabberException("Unable to capture frame from camera");
	    }
	return converter.createImage(buf);


    }
    /**
     * Performs the same read as getImage without converting, so the frame is dropped. The sync
     * timer calls it on every tick.
     */
    public void pass() throws FrameGrabberException
    {
	Buffer buf=new Buffer();
	try
	    {
		camStream.read(buf);
	    }
	catch (IOException e)
	    {
		throw new FrameGrabberException("Unable to capture frame from camera");
	    }

    }
    /**
     * Only RealizeCompleteEvent is handled. notifyAll wakes setFormat's wait, and the waiting loop
     * rechecks the processor state itself.
     */
    public void controllerUpdate(ControllerEvent event)
    {
	if(event instanceof RealizeCompleteEvent)
	    {
		System.out.println("Realize transition completed");
		synchronized(stateLock)
		    {
			stateLock.notifyAll();
		    }

	    }


    }
    /**
     * The processor is stopped and closed before the source is disconnected. The fields are not
     * cleared, so a second call acts on the same objects again.
     */
    public void close()
    {
	if(deviceProc!=null)
	    {
		deviceProc.stop();
		deviceProc.close();
	    }
	if(formattedSource!=null)
	    formattedSource.disconnect();
	syncTimer.stop();
    }
    /**
     * Converts buffers of one fixed YUV or RGB format into BufferedImages through a 32-bit
     * int-array RGB target. The buffer is used as it is when it already matches that target, and
     * goes through a JMF codec otherwise.
     */
    class BufferToBufferedImage
    {

	private VideoFormat format = null;
	private Codec converter = null;
	private RGBFormat prefFormat = null;
	private Buffer outputBuffer = null;

	private Dimension size = null;

	/**
	 * True when the source format already matches prefFormat. In that case no codec is searched
	 * for and outputBuffer is not allocated.
	 */
	private boolean converterNotRequired = false;

	public BufferToBufferedImage(VideoFormat format)
	{
	    // Any other format type leaves format and prefFormat null, so createImage returns null for
	    // every buffer.
	    if ( ((format instanceof YUVFormat) || (format instanceof RGBFormat)) == false)
		{
		    this.format = null;
		    converter = null;
		    return;
		}

	    this.format = format;
	    size = format.getSize();
	    // One 32-bit pixel per int, with pixel stride 1, unspecified masks and line stride, and
	    // flipped set false. The maximum length is width times height, for example 640x480 gives
	    // 307200 ints.
	    prefFormat = new RGBFormat(size, (size.width * size.height), Format.intArray, format.getFrameRate(),32,Format.NOT_SPECIFIED,Format.NOT_SPECIFIED,Format.NOT_SPECIFIED,1,Format.NOT_SPECIFIED,Format.FALSE,Format.NOT_SPECIFIED);
	    if (format.matches(prefFormat) == true)
		{
		    converterNotRequired = true;
		    return;
		}
	    // If no codec is found, converter stays null, and createImage then returns null for every
	    // buffer.
	    Codec tmp = findCodec(format, prefFormat);

	    if (tmp != null)
		converter = tmp;

	    outputBuffer = new Buffer();

	}

	/**
	 * PlugInManager lists codec class names for the format pair. Each is instantiated by
	 * reflection, and any that fail to load or cast are skipped. Returns the first codec that
	 * accepts the input, sets an output still matching the target, and opens without
	 * ResourceUnavailableException. Returns null if none does.
	 */
	private Codec findCodec(VideoFormat inputFormat, VideoFormat outputFormat)
	{
	    java.util.Vector list = PlugInManager.getPlugInList(inputFormat, outputFormat, PlugInManager.CODEC);
	    if( (list == null) || (list.size() == 0) )
		return null;

	    for(int i = 0; i < list.size(); i++)
		{
		    String className = (String)(list.elementAt(i));
		    Codec pic = null;

		    Class persistentClass = null;
		    try
			{
			    persistentClass = Class.forName(className);
			    if (persistentClass != null)
				pic = (Codec)persistentClass.newInstance();
			} catch (ClassNotFoundException e)
			{
			} catch (IllegalAccessException e)
			{
			} catch (InstantiationException e)
			{
			} catch (ClassCastException e) {
		    }

		    if (pic == null)
			continue;

		    // A null return means the codec rejects this input format.
		    Format fi = pic.setInputFormat(inputFormat);
		    if (fi == null)
			continue;

		    // check for supported output formats...
		    Format[] fo = pic.getSupportedOutputFormats(inputFormat);
		    if ((fo == null) || (fo.length == 0))
			continue;

		    for(int j = 0; j < fo.length; j++)
			{
			    // Only supported outputs that match the target are tried, and the format the codec
			    // actually sets must still match it.
			    if (fo[j].matches(outputFormat) == false)
				continue;
			    Format tmp = pic.setOutputFormat(fo[j]);

			    if (tmp != null)
				{
				    if (tmp.matches(outputFormat))
					{
					    try
						{
						    // The codec is returned already opened, ready for process calls.
						    pic.open();
						    return pic;
						}
					    catch (ResourceUnavailableException e)
						{
						}
					}
				}
			}
		}
	    return null;
	}


	/**
	 * Every rejection or failure gives null rather than an exception.
	 */
	public BufferedImage createImage(Buffer buffer)
	{
	    if( (buffer == null) || ((converter == null) && (converterNotRequired == false)) || (prefFormat == null) )
		return null;

	    // The buffer must be in the format this converter was built for. End-of-media and
	    // discarded buffers carry no frame.
	    if( (buffer.getFormat() == null) || (buffer.getFormat().matches(format) == false) || (buffer.getData() == null) || (buffer.isEOM()) || (buffer.isDiscard()))
		return null;

	    int[] data;
	    RGBFormat newFormat;

	    try
		{
		    //if the buftype matches the desired output format
		    if (converterNotRequired)
			{
			    data = (int[]) buffer.getData();
			    newFormat = (RGBFormat)buffer.getFormat();

			    // In this path the constructor returned before allocating outputBuffer, so the
			    // input buffer itself serves as the output.
			    outputBuffer = buffer;

			} else
			{
			    // The codec writes into outputBuffer. Any result other than BUFFER_PROCESSED_OK
			    // yields null.
			    int result = converter.process(buffer, outputBuffer);
			    if (result != Codec.BUFFER_PROCESSED_OK)
				return null;

			    data = (int[]) outputBuffer.getData();
			    newFormat = (RGBFormat)outputBuffer.getFormat();
			}

		} catch (Exception e)
		{
		    // A ClassCastException from data that is not an int array, or from a format that is
		    // not RGB, also ends here.
		    System.err.println("Exception " + e);
		    return null;
		}

	    // use the JMF helper if it can be loaded, otherwise build the image from the pixel data
	    BufferToBufferedImage helper = null;
	    try
		{
		    helper = (BufferToBufferedImage) Class.forName("com.sun.media.util.BufferToBufferedImage").newInstance();
		} catch (Exception e)
		{
		}

	    BufferedImage dest;
	    if (helper != null)
		dest = helper.createImage(outputBuffer);
	    else
		{
		    // The masks give each channel's bits within the int. For example, red mask 0xFF0000
		    // puts red in bits 16 to 23.
		    DirectColorModel colorModel = new DirectColorModel(32, newFormat.getRedMask(), newFormat.getGreenMask(), newFormat.getBlueMask());
		    dest = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		    // The raster wraps the int array with a sample model sized width by height, so data
		    // must hold at least width times height ints.
		    dest.setData(Raster.createRaster(colorModel.createCompatibleSampleModel(size.width, size.height), new DataBufferInt(data, data.length), new Point(0, 0)));
		}
	    return dest;
	}
    }
    /**
     * Performs the same checks and conversion as BufferToBufferedImage, but returns the packed int
     * pixels instead of an image.
     */
    class BufferToIntArray
    {
	private VideoFormat format = null;
	private Codec converter = null;
	private RGBFormat prefFormat = null;
	private Buffer outputBuffer = null;

	private Dimension size = null;

	private boolean converterNotRequired = false;

	public BufferToIntArray(VideoFormat format)
	{
	    

	    if ( ((format instanceof YUVFormat) || (format instanceof RGBFormat)) == false)
		{
		    this.format = null;
		    converter = null;
		    return;
		}

	    this.format = format;
	    size = format.getSize();
	    prefFormat = new RGBFormat(size, (size.width * size.height), Format.intArray, format.getFrameRate(),32,Format.NOT_SPECIFIED,Format.NOT_SPECIFIED,Format.NOT_SPECIFIED,1,Format.NOT_SPECIFIED,Format.FALSE,Format.NOT_SPECIFIED);
	    if (format.matches(prefFormat) == true)
		{
		    converterNotRequired = true;
		    return;
		}
	    Codec tmp = findCodec(format, prefFormat);

	    if (tmp != null)
		converter = tmp;

	    outputBuffer = new Buffer();

	}

	private Codec findCodec(VideoFormat inputFormat, VideoFormat outputFormat)
	{
	    java.util.Vector list = PlugInManager.getPlugInList(inputFormat, outputFormat, PlugInManager.CODEC);
	    if( (list == null) || (list.size() == 0) )
		return null;

	    for(int i = 0; i < list.size(); i++)
		{
		    String className = (String)(list.elementAt(i));
		    Codec pic = null;

		    Class persistentClass = null;
		    try
			{
			    persistentClass = Class.forName(className);
			    if (persistentClass != null)
				pic = (Codec)persistentClass.newInstance();
			} catch (ClassNotFoundException e)
			{
			} catch (IllegalAccessException e)
			{
			} catch (InstantiationException e)
			{
			} catch (ClassCastException e) {
		    }

		    if (pic == null)
			continue;

		    Format fi = pic.setInputFormat(inputFormat);
		    if (fi == null)
			continue;

		    // check for supported output formats...
		    Format[] fo = pic.getSupportedOutputFormats(inputFormat);
		    if ((fo == null) || (fo.length == 0))
			continue;

		    for(int j = 0; j < fo.length; j++)
			{
			    if (fo[j].matches(outputFormat) == false)
				continue;
			    Format tmp = pic.setOutputFormat(fo[j]);

			    if (tmp != null)
				{
				    if (tmp.matches(outputFormat))
					{
					    try
						{
						    pic.open();
						    return pic;
						}
					    catch (ResourceUnavailableException e)
						{
						}
					}
				}
			}
		}
	    return null;
	}


	public int[] createImage(Buffer buffer)
	{
	    if( (buffer == null) || ((converter == null) && (converterNotRequired == false)) || (prefFormat == null) )
		return null;

	    if( (buffer.getFormat() == null) || (buffer.getFormat().matches(format) == false) || (buffer.getData() == null) || (buffer.isEOM()) || (buffer.isDiscard()))
		return null;

	    try
		{
		    //if the buftype matches the desired output format
		    int[] data;
		    RGBFormat newFormat;

		    if (converterNotRequired)
			{
			    data = (int[]) buffer.getData();
			    newFormat = (RGBFormat)buffer.getFormat();

			    outputBuffer = buffer;

			} else
			{
			    int result = converter.process(buffer, outputBuffer);
			    if (result != Codec.BUFFER_PROCESSED_OK)
				return null;

			    data = (int[]) outputBuffer.getData();
			    newFormat = (RGBFormat)outputBuffer.getFormat();
			}

		    // One packed 32-bit pixel per element, laid out as prefFormat describes.
		    return data;


		} catch (Exception e)
		{
		    System.err.println("Exception " + e);
		    return null;
		}
	}

    }
}
