package fr.telrenex.reactiveinput.system.video;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.format.RGBFormat;
import javax.media.format.VideoFormat;

/**
 * The <code>PostAccessCodec</code> hands each RGB frame to a
 * {@link FrameProcessor}, either as the whole <code>Buffer</code> or as its
 * raw short or byte array, depending on the callback data type.
 */
public class  PostAccessCodec extends PreAccessCodec {
    private FrameProcessor proc;
    public static final int BUFFER = 0;
    public static final int SHORT_OR_BYTE_ARRAY = 1;
   

    private int mode=BUFFER;

    /**
     * Only RGB input is accepted. init runs here with vf; a null processor makes accessFrame do
     * nothing.
     */
    public PostAccessCodec(VideoFormat vf, FrameProcessor fp) {
        supportedIns = new Format[] { new RGBFormat() };
	 proc=fp;
	 if(fp!=null)
	     proc.init(vf);
    }
    public PostAccessCodec(VideoFormat vf, FrameProcessor fp, int type) {
        supportedIns = new Format[] { new RGBFormat() };
	 proc=fp;
	 if(fp!=null)
	     proc.init(vf);
	 setCallbackDataType(type);
    }
	public int getCallbackDataType()
		{
			return mode;
		}
	/**
	 * Values other than BUFFER and SHORT_OR_BYTE_ARRAY are ignored, leaving the mode unchanged.
	 */
	public void setCallbackDataType(int type)
		{
		    if(type== BUFFER ||type ==  SHORT_OR_BYTE_ARRAY)
			mode=type;
		}
	@Override
	void accessFrame(Buffer inBuf) {
		if(proc!=null)
			switch(mode)
				{
				case BUFFER: 
				    proc.process(inBuf);
				    break;
				// Data that is not short[] is cast to byte[]; any other array type fails that
				// cast.
				case SHORT_OR_BYTE_ARRAY:
					if(inBuf.getData() instanceof short[])
						proc.process(inBuf.getData());
					else 
						proc.process(((byte[])inBuf.getData()));
					break;
				}
	}

}
