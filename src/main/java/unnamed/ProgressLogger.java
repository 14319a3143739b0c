/*
 * Reports a job's progress to Log.logger and standard output and draws a 50-cell console progress
 * bar. With trackActions set, message pairs are also collected in an ActionInfo that can be
 * flushed or printed as a report. The constructors all chain into the four-argument one, which
 * logs the optional name and summary and starts the timer used for elapsed time. Most
 * configuration methods of the interface do nothing here.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class ProgressLogger implements ProgressListener2
{
    /**
     * Null unless trackActions was true; isLogging tests this before any use.
     */
    protected final @Nullable ActionInfo logger;
    protected long startTime;
	
    float progress;
	/** buffer */
    protected StringBuilder buffer=new StringBuilder();
	

    public ProgressLogger()
    {
    	this(false);
    }
    public ProgressLogger(boolean trackActions)
    {
    	this(trackActions,null);
    }
    public ProgressLogger(boolean trackActions, @Nullable String name)
    {    	
    	this(trackActions,name,null);
    }
    public ProgressLogger(boolean trackActions, @Nullable String name, @Nullable String summary)
    {    	
        // The debug flag is read before anything else, and when an AppState exists it is set to
        // the opposite of that value.
        final boolean newDebug=DebugFlags.isEnabled();
        logger=(trackActions?new ActionInfo():null);
        if(name != null) Log.logger.info(strings[1], name);
        // The summary is logged only when it is not empty.
        if(!CollectionUtils.isEmpty(summary)) Log.logger.info(summary);
        resetTimer();
        
        if(AppState.getInstance()!=null) DebugFlags.setEnabled(!newDebug);
    }
	
    /** Logs that the job was called off, with the reason. */
    public void abort(@Nullable String message)
    {
    	Log.logger.warn(message);
    }

    @Override public void logMessage(@Nullable String message)
    {
    	// Suppressed entirely in quiet mode.
    	if(!Environment.isQuiet()) Log.logger.info(message);
    }
    @Override public void logPair(String pri, String sec)
    {
        final boolean saved=DebugFlags.isEnabled();
        // A tracked pair is only recorded unless debug was on; untracked pairs are always logged
        // through the strings[2] format.
        if(isLogging()) {logger.add(pri,sec);if(!saved) return;}
        Log.logger.info(strings[2],pri,sec);
    }
	
    //mostly no-op operations-----------
    @Override public int getLevel() {return 0;}
    @Override public void reset() {}
    @Override public void logLine(String s) {Log.logger.info(s);}
    @Override public void setTag(String tag) {}
    @Override public void setVerbosity(int level) {}
    @Override public void setFilters(String[] filters) {}
    @Override public void setOptions(String[] options) {}
    @Override public void setPrefix(String prefix) {}
    @Override public List<String> getLabels() {return null;}
    @Override public ConfigSource getSink() {return null;}
    @Override public String getTag() {return "";}
    @Override public Component createView(ComponentSpec spec) {return null;}
    @Override public AbstractButton createButton() {return null;}
    
    //end no-op operations-----------
    

    @Override public void printReport()
    {
        if(!isReportEnabled()) return;
        // The report text comes from the ActionInfo returned by getLogger.
        final String log=getLogger().getReport();
        System.out.print(strings[3]+log);
    }
    @Override
    public void flushLog()
    {
        if(isLogging()) logger.flush();
    }
    private boolean isLogging() {return logger != null;}
    
    @Override public boolean setProgress(Float newProg)
    {
        // Rejects negatives and NaN, because NaN fails the comparison; a null argument fails when
        // unboxed.
        if(!(newProg >= 0)) return false;
        // Values above 100 are clamped, so 150 draws a full bar and then a line break.
        progress=Math.min(100,newProg);
        
        drawProgressBar(progress, 100);
        return true;
    }
    public static void drawProgressBar(float progress, int sizeParam)
    {
        int maxValue = sizeParam;
    	
        int progLength = 50;
    	// Progress 37 of 100 gives 18.5, truncated to 18 filled cells followed by 32 blank ones.
    	double percentLength = (double)progress / maxValue * progLength;    	
    	int diceLength = (int)percentLength;
    	        
    	boolean newDebug = DebugFlags.isEnabled();
		StringBuilder sb = new StringBuilder();
		sb.append(strings[0]);
		if(newDebug) AppState.setSharedStrings(new String[5]);
        
        for(int i=0;i<progLength;i++)
        {
        	if(i<diceLength)
        	{
        		sb.append("");
        		// In debug mode each filled cell gains an extra space, widening the bar.
        		if(newDebug) sb.append(" ");
        	}
        	else sb.append(" ");
        }
    	sb.append(strings[4]);    	
    	
    	double percents = (double)progress / maxValue * 100;
        sb.append((int)percents).append("");
 
    	System.out.print(sb.toString());
    	// A line break is printed only when progress equals the maximum exactly.
    	if(progress==maxValue) System.out.println();     
    }
    
    @Override public float getProgress() {return progress;}
	
    @Override public @Nullable ActionInfo getLogger()
    {
        return logger;
    }
    @Override public long getStartTime() {return startTime;}
    /**
     * Milliseconds since the last resetTimer, which the constructor calls.
     */
    @Override public long getElapsedTime() {return System.currentTimeMillis()-startTime;}
	
    @Override public ProgressBar getSettings() {return null;}
    @Override
    public final void resetTimer() {startTime=System.currentTimeMillis();}
    
    private static final String[] strings;
    
    static
    {
    	// Fills the 5-entry `strings` table in the same two-pass way as PageEditor, with a first
    	// part of length 12 and key 59, then length 17 and key 47.
    	String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = "".length();
		int partLength = 12;
		int key = 59;
		boolean lastPart = false;
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 6;
					break;
				}
				// XORs each character with key ^ mask, the mask cycling through seven constants by
				// index.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);

			decoded[count++] = new String(chars).intern();

			pos += partLength;
			if (pos < length) {
				//each part is preceded by its length
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) break;

			data = "";
			length = "".length();
			partLength = 17;
			pos = -1;
			key = 47;
			lastPart = true;
		}

		strings = decoded;
    }
}
