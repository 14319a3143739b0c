package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/** Records sound from a source (the sound input of that name) into a WAVE file. */
public class Recorder {

	private static final AudioFormat FORMAT = new AudioFormat(44100f, 16, 1, true, false);

	private Object source;
	private String sourceName;
	private final ProgressCallback progress;
	private TargetDataLine line;
	private Thread writer;
	private File outputFile;

	public Recorder(CaptureSource source, ProgressCallback progress) {
		this.progress = progress;
		setSource(source);
	}

	public Recorder(AudioSource source, ProgressCallback progress) {
		this.progress = progress;
		setSource(source);
	}

	public Object getSource() {
		return source;
	}

	public void setSource(CaptureSource source) {
		this.source = source;
		this.sourceName = source == null ? null : source.getName();
	}

	public void setSource(AudioSource source) {
		this.source = source;
		this.sourceName = source == null ? null : source.getName();
	}

	public File getOutputFile() {
		return outputFile;
	}

	/** Starts recording into the file; false when no sound input can be opened. */
	public boolean start(Path path) {
		if (line != null) {
			return false;
		}
		try {
			line = openLine();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			Log.logger.error("No sound input " + sourceName + ": " + e.getMessage());
			line = null;
			return false;
		}
		outputFile = path.toFile();
		line.start();
		final TargetDataLine target = line;
		writer = new Thread(() -> {
			try (AudioInputStream in = new AudioInputStream(target)) {
				AudioSystem.write(in, AudioFileFormat.Type.WAVE, outputFile);
			} catch (IOException e) {
				Log.logger.error("Cannot write " + outputFile + ": " + e.getMessage());
			}
		}, "recorder");
		writer.start();
		report(null, outputFile.getName());
		return true;
	}

	/** Stops the recording and finishes the file; true when a file was written. */
	public boolean stop() {
		if (line == null) {
			return false;
		}
		line.stop();
		line.close();
		line = null;
		try {
			writer.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		report(1f, outputFile.getName());
		return outputFile.isFile();
	}

	private void report(Float fraction, String message) {
		if (progress != null) {
			progress.accept(fraction, message);
		}
	}

	/** The input line of the mixer named like the source, else the default input. */
	private TargetDataLine openLine() throws LineUnavailableException {
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, FORMAT);
		TargetDataLine target = null;
		for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
			Mixer mixer = AudioSystem.getMixer(mixerInfo);
			if (mixerInfo.getName().equals(sourceName) && mixer.isLineSupported(info)) {
				target = (TargetDataLine) mixer.getLine(info);
			}
		}
		if (target == null) {
			target = (TargetDataLine) AudioSystem.getLine(info);
		}
		target.open(FORMAT);
		return target;
	}
}
