/*
 * Frame callback: init receives the video format, process receives frame data.
 */
package fr.telrenex.reactiveinput.system.video;

import javax.media.format.VideoFormat;

public interface FrameProcessor
{
    public boolean init(VideoFormat format);

    public void process(Object buffer);
}
