/*
 * Reports progress to the logger and standard output without a graphical view. It draws a console
 * bar from setProgress, keeps key-value records in an optional ItemInfo, and measures elapsed time
 * from the last restart. The constructors chain down to the four-argument one, which logs the
 * optional title and headers and then starts the clock. Whether an ItemInfo exists is fixed at
 * construction, and it decides how record, printStatus and finish behave. Text fragments come from
 * a static string table filled when the class loads.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class AbstractProgressReporter implements ProgressLog
{

	/**
	 * Null when constructed with hasOutput false; hasOutput checks this before record and finish
	 * use it.
	 */
	@Nullable
	protected final ItemInfo output;

	/**
	 * Set by restart in milliseconds since the epoch; getElapsed subtracts it from the current
	 * time.
	 */
	protected long startTime;

	/**
	 * Last value accepted by setProgress, kept between 0 and 100.
	 */
	float progress;

	protected StringBuilder buffer;

    public AbstractProgressReporter() {
		this(false);
	}

    public AbstractProgressReporter(boolean hasOutput) {
		this(hasOutput, null);

	}

    public AbstractProgressReporter(boolean hasOutput, @Nullable String title) {
		this(hasOutput, title, null);
	}

    public AbstractProgressReporter(boolean hasOutput, @Nullable String title,
			@Nullable String headers) {
		this.buffer = new StringBuilder();
		this.output = hasOutput ? new ItemInfo() : null;
		if (title!=null)
			Log2.logger.info(messages[2], title);
		if (!CollectionUtils.isEmpty(headers))
			Log2.logger.info(headers);

		// Runs after the title and header logging. Because restart is final, a subclass cannot
		// change what this constructor call does.
		restart();
	}

	@Override
	public void report(@Nullable String message)
	{
		if (!Env.isQuiet()) Log2.logger.info(message);
	}

    @Override
    public void record(String key, String value)
    {
        // With an ItemInfo, the pair is stored and logged only in verbose mode; without one, it is
        // always logged.
        if (hasOutput())
        {
            this.output.put(key, value);
            if (!ClickHandler.isVerbose()) return;
        }

        Log2.logger.info(messages[4], key, value);
    }

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public void setPrefix(String p) {
    }

	@Override
	public void log(String s) {
		Log2.logger.info(s);
	}

	@Override
	public void setColumns(String[] columns) {
    }

	@Override
	public void setHeaders(String[] headers) {
    }

	@Override
	public void clear() {
    }

	@Override
	public void printStatus() {
		if (hasOnePrint())
			System.out.print(messages[1] + getOutput().format());
	}

	@Override
	public void finish() {
		// Flushing is skipped when there is no ItemInfo.
		if (hasOutput())
			output.flush();
	}

	private boolean hasOutput() {
		return output!=null;
	}

    /** Sets the progress, capped at 100, and prints the bar; returns false for negative input. */
    @Override
    public boolean setProgress(Float p) {
		// The negated comparison rejects negatives and also NaN, since any comparison with NaN is
		// false. A null argument throws NullPointerException on unboxing.
		if (!(p >= 0)) { return false; }
		// For example, 150 becomes 100, which fills the bar and ends the line.
		progress = Math.min(100f, p);
		printProgress(progress, 100);
		return true;
    }

	public static void printProgress(float comp, int total) {
		boolean b = ClickHandler.isCompact();
		int barLen = 50;
		// Number of the 50 cells to fill, truncated; for example, comp 40 of total 100 gives 20
		// cells.
		int doneLen = (int) ((double) comp/total*barLen);
		StringBuilder sb = new StringBuilder();
		sb.append(messages[3]);
		for (int i = 0; i < barLen; i++) {
			if (i<doneLen) {
				sb.append("");
				// In compact mode filled cells get no extra space after them.
				if (!b)
					sb.append(" ");
			}
			else sb.append(" ");
		}
		// The percentage is truncated to an int, so 40 of 100 prints 40.
		sb.append(messages[0]).append((int) ((double) comp/total*100) + "").append("");
		System.out.print(sb.toString());
		// Ends the line only at exactly full progress, so partial bars are printed without a
		// newline.
		if (comp==total) System.out.println();
	}

    @Override
    public float getProgress() {
		return progress;
	}

    @Override
    @Nullable
    public ItemInfo getOutput() {
		return output;
	}

    @Override
    public Component createView(ItemState state) {
		return null;
	}

	@Override
	public AbstractButton getButton() {
		return null;
	}

	@Override
	public final void restart()
	{
		startTime = System.currentTimeMillis();
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

	@Override
	public ReportHandler getHandler() {
		return null;
	}

	@Override
	public List<String> getLines() {
		return null;
	}
	
	@Override
	public ReportPanel getPanel() {
		return null;
	}
	
	@Override
	public void setTitle(String string) {
    }

    @Override
    public void setIndent(int indent) {
    }
	
	/**
	 * Five strings, indexed 0 to 4 by the logging and printing calls above.
	 */
	private static final String[] messages;

	// Decodes the string table; each entry is stored XOR-encoded and preceded by its length.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 2;
		int index = -1;
		outer:
		while (true) {
			int key = 5;
			String part = encoded.substring(++index, index + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int pos = 0;
				do {
					int mask;
					// The mask cycles through seven values by character position and is combined
					// with the current key.
					switch (pos % 7) {
						case 0:
							mask = 41;
							break;
						case 1:
							mask = 27;
							break;
						case 2:
							mask = 30;
							break;
						case 3:
							mask = 53;
							break;
						case 4:
							mask = 43;
							break;
						case 5:
							mask = 58;
							break;
						default:
							mask = 107;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				} while (++pos < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
					case 0:
						decoded[count++] = value;
						// The character after each segment gives the length of the next one; the
						// table is published once the input runs out.
						if ((index += partLength) < length) {
							partLength = encoded.charAt(index);
							break;
						}
						messages = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((index += partLength) < length) {
							partLength = encoded.charAt(index);
							continue outer;
						}
						// When the first source is used up, reading moves to a second source with
						// key 9 and a first segment length of 12.
						encoded = "";
						length = encoded.length();
						partLength = 12;
						index = -1;
						break;
				}
				key = 9;
				part = encoded.substring(++index, index + partLength);
				mode = 0;
			}
		}
	}
	

}
