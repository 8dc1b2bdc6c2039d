/*
 * Plays an audio clip picked either from a sound file or, as a fallback, from a numbered built-in
 * sound. open releases any previous clip and stream, loads the new stream and builds a Clip from
 * it. update then reads the three boolean inputs: stop takes priority over play, and send emits
 * the current stream object on the 'sound' output. close stops and releases the clip and the
 * stream. The clip must be built by open before play or stop have any effect.
 */
package fr.telrenex.reactiveinput.devices;

import fr.telrenex.reactiveinput.AbstractDevice;
import fr.telrenex.reactiveinput.In;
import fr.telrenex.reactiveinput.OpenContext;
import fr.telrenex.reactiveinput.Out;
import fr.telrenex.reactiveinput.Processor;
import fr.telrenex.utils.Loader;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

/**
 * Plays an audio clip. Inputs: play starts playback, stop stops and rewinds it,
 * send emits the current sound stream on the 'sound' output (supports .au and .wav).
 */
public class DAudioFeedback extends AbstractDevice {
    In play = addIn("play", In.TBOOLEAN);
    In stop = addIn("stop", In.TBOOLEAN);
    In send = addIn("send", In.TBOOLEAN);
    Out s_out = addOut("sound", 5);
    private SoundEnum soundname = new SoundEnum(1);
    private Clip clip = null;
    private AudioInputStream currentStream = null;
    private File soundFile = null;
    /**
     * Read by playClip to choose between looping continuously and playing once.
     */
    private boolean loop = false;

    /**
     * Creates a default DAudioFeedback
     */
    public DAudioFeedback() {
        super("audio");
    }

    /**
     * @return always true
     */
    public boolean hasExternalOutput() {
        return true;
    }

    /**
     * Set the default sound in case no sound file is set.
     *
     * @param soundname
     */
    public void setSound(SoundEnum soundname) {
        this.soundname = soundname;
    }

    /**
     * @return default sound in case no sound file is set
     */
    public SoundEnum getSound() {
        return soundname;
    }

    public void setSoundFile(File f) {
        soundFile = f;
    }

    public File getSoundFile() {
        return soundFile;
    }

    /**
     * @return if the clip is looped
     */
    public boolean getLoop() {
        return loop;
    }

    /**
     * @param loop set to true to loop playback
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Wake up the device
     */
    @Override
    public Processor open(OpenContext context) {
        // A null from super.open means the device cannot open, so the clip and stream from the
        // last open are left untouched.
        Processor p = super.open(context);
        if (p == null)
            return null;

        // Releases the line from a previous open so that reopening does not keep the old clip
        // alive.
        if (clip != null && clip.isOpen()) {
            if (clip.isRunning())
                clip.stop();
            clip.close();
        }

        if (currentStream != null) {
            try {
                // A failure while closing is ignored, because the stream is dropped right after
                // anyway.
                currentStream.close();
            } catch (Exception e) {
            }
        }

        currentStream = null;

        // An existing sound file takes precedence; if it cannot be read, a message is printed and
        // the built-in sound is used instead.
        if (soundFile != null && soundFile.exists()) {
            try {
                currentStream = AudioSystem.getAudioInputStream(soundFile);
            } catch (Exception e) {
                System.out.println("        Unable to load sound file: " + soundFile.getName());
                currentStream = null;
            }
        } else {
            currentStream = null;
        }

        // Reached both when no file is set and when the file failed to load.
        if (currentStream == null && soundname != null)
            currentStream = getStream(soundname.getValue());

        if (currentStream != null) {
            // getClip returns null for an unsupported format or a failed open; a null clip makes
            // playClip and stopClip return without doing anything.
            clip = getClip(currentStream);
            if (clip != null) {
                // The "projector" sound loops only over frames 10000 to 11000, while every other
                // sound loops over the whole clip (an end of -1 means the last frame in the Clip
                // API).
                if (soundname != null && soundname.getStringValue().equals("projector"))
                    clip.setLoopPoints(10000, 11000);
                else
                    clip.setLoopPoints(0, -1);
            }
        } else clip = null;
        return p;
    }

    /**
     * Sleep the device
     */
    public void close() {
        if (clip != null && clip.isOpen()) {
            if (clip.isRunning())
                clip.stop();
            clip.close();
        }

        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Update internal values according to Ins.
     */
    public void update() {
        // An input with no signal counts as false, so only slots that fired this cycle act.
        boolean _play = (play.hasSignal() ? play.getBooleanValue() : false);
        boolean _stop = (stop.hasSignal() ? stop.getBooleanValue() : false);
        boolean _send = (send.hasSignal() ? send.getBooleanValue() : false);
        // Sending does not depend on play or stop, and nothing is sent while no stream is loaded.
        if (_send) {
            if (currentStream != null) {
                s_out.setObjectValue(currentStream);
            }
        }

        // When stop and play both fire in one cycle, stop wins and rewinds, and play is ignored.
        if (_stop) {
            stopClip(true);
        } else if (_play) {
            playClip();
        }
    }

    /**
     * Play a clip
     */
    private void playClip() {
        if (clip == null || !clip.isOpen()) {
            return;
        }
        if (clip.isRunning())
            clip.stop();
        // Without this, a clip stopped partway through would resume from where it stopped instead
        // of replaying.
        clip.setFramePosition(0);   // Must always rewind!
        if (loop)
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        else
            clip.start();
    }

    /**
     * Stop the clip
     */
    private void stopClip(boolean rewind) {
        if (clip == null || !clip.isOpen())
            return;

        if (clip.isRunning())
            clip.stop();
        // When rewind is false the position is kept, so a later start would resume from there.
        if (rewind)
            clip.setFramePosition(0);
    }

    private Clip getClip(AudioInputStream source) {
        // Asks the mixer for a Clip line that matches the stream's format; if no such line is
        // supported, no clip is created.
        DataLine.Info info = new DataLine.Info(Clip.class,
                source.getFormat());
        if (!AudioSystem.isLineSupported(info)) {
            System.out.println("Unsupported audio format.");
            return null;
        }
        try {
            Clip clip = (Clip) AudioSystem.getLine(info);
            clip.open(source);
            return clip;
        } catch (Exception e) {
            // Failing to get or open the line prints the trace and yields no clip.
            e.printStackTrace();
        }
        return null;
    }

    private AudioInputStream getStream(int sound) {
        // Only values 1 to 10 map to a sound; -1, 0, any other value and any exception while
        // loading all yield null.
        if (sound == -1) {
            return null;
        }
        try {
            switch (sound) {
                case 0:
                    return null;
                case 1:
                    return Loader.loadSound("boing.wav");
                case 2:
                    return Loader.loadSound("click.wav");
                case 3:
                    return Loader.loadSound("projector.wav");
                case 4:
                    return Loader.loadSound("movieend.wav");
                case 5:
                    return Loader.loadSound("paper1.wav");
                case 6:
                    return Loader.loadSound("paper2.wav");
                case 7:
                    return Loader.loadSound("bip1.wav");
                case 8:
                    return Loader.loadSound("bip2.wav");
                case 9:
                    return Loader.loadSound("bip3.wav");
                case 10:
                    return Loader.loadSound("Audio.au");
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
