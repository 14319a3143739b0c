/*
 * Moves one point-cloud entry in a background task. It picks a destination directory, which is the
 * given target or else the entry's own parent directory, renames the file there under its base
 * name plus a fixed suffix, and appends one line describing the outcome to a log file inside that
 * directory. Only entries whose type name starts with the E57RGBBW value and that are
 * LocalResourceItem instances get moved; every other entry only gets a log line. All messages and
 * file names come from the static strings table filled when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileMoveTask extends Task {

	/**
	 * Reading the static table here works because class initialization fills it before any
	 * instance is built.
	 */
	private final String title = strings[11];

    private FileEntry item;
	private Path target = null;


	/**
	 * Konstruktor
	 * @param item filen som skal flyttes
	 * @param target hvis null, brukes mappen til filen selv, ellers target
	 */
	public FileMoveTask(FileEntry item, ProgressBar progress, Path target) {
		super(progress);
		this.item = item;
		this.progressBar = progress;
        // The bar turns orange and shows its percentage text as soon as the task is created,
        // before it runs.
        this.progressBar.getProgressBar().setForeground(  Color.ORANGE );
		this.progressBar.getProgressBar().setStringPainted(true);
		this.target = target;

		PropertyMap map = new PropertyMap();
		// The handler gets a fresh, empty map; reportError prints only the item's name.
		setErrorHandler(() -> this.reportError(map));
	}

	@Override
	public Integer doInBackground() {
		Path _target;
		// A null target means the file stays in its current directory and only its name changes.
		if( target == null)
			_target = item.getFile().toPath().getParent();
        else
			_target = target;

		int progress = 0;
		//initial setting for the progress bar
		try {
			setProgress(0);
			// The entry is marked with state 1 before any check, so it keeps that state even when
			// it is skipped or the move fails.
			item.setState(1);
			// Type names are compared by prefix, so any type whose name begins with the E57RGBBW
			// value qualifies.
			if( item.getType().toString().startsWith(EntryValue.E57RGBBW.toString())  ) {
				if( item instanceof LocalResourceItem) {
					LocalResourceItem pointFile = (LocalResourceItem) item;
                    String name = pointFile.getBaseName() +  strings[7];
					Path final_target = _target.resolve(name);

					// File.renameTo reports failure by returning false rather than throwing, so a
					// failed move is recorded only in the log and still ends with progress 100.
					if( pointFile.getFile().renameTo(final_target.toFile())) {
						appendLog(pointFile.getName()+ strings[6] +name, _target);
					} else {
						appendLog(strings[2] +pointFile.getFile().getAbsolutePath() + strings[12] + pointFile.getBaseName(), _target);
					}			
				} else {
                    appendLog(strings[4] + item.getName(), _target);
				}
			} else {
				appendLog(strings[0] + item.getName(), _target);
			}
			progress = 100;
			setProgress(progress);
		} catch (Exception e) {
            // An exception skips the progress update, so the bar stays at 0 and only this log line
            // records the failure.
            appendLog(strings[9] + item.getName(), _target);
		}
		return null;
	}

	/**
	 * Skriver til log filen på disken
	 * @param line streng som skal logges til fil
	 * @param target brukes til å finne plass på disken som logfilen skal skrives til
	 */
	public void appendLog(String line, Path target)  {
		// The log lives in the destination directory, so each target directory gets its own log;
		// the writer opens it in append mode, adding to earlier lines instead of replacing them.
		Path path = target.resolve(strings[10]);
		try(FileWriter fw = new FileWriter(path.toFile(), true)) {
			PrintWriter out = new PrintWriter(fw);
			out.println(line);
			// Flushing pushes the line into the FileWriter before try-with-resources closes it,
			// because the PrintWriter itself is never closed.
			out.flush();
		} catch(IOException e ) {
			// Write failures are logged, not rethrown, so a log problem does not interrupt the
			// move.
			Log.logger.error(strings[1] + Log.stackTrace(e));
		}
	}

	private void logRecord(FileEntry item, String title, long timeTaken, PrintWriter out) {
		long sec = Calendar.getInstance().getTimeInMillis();
		long sec2 = timeTaken;
		// The time shown is now minus timeTaken minus 3,600,000 ms (one hour); for example, a
		// timeTaken of 60,000 gives a time 61 minutes before now.
		Date time = new Date(sec - sec2 -3600000);
		DateFormat tf = DateFormat.getTimeInstance();
		String tms = tf.format(time);


		Log.logger.info(strings[3] + tms + strings[8] + title);

		if( out !=  null) {
			out.println(tms + "\t");
			// The method closes the writer it was given, so the caller cannot write to it
			// afterwards.
			out.close();
		}
	}

	public void reportError( PropertyMap map) {
		System.err.println( strings[5] +  item.getName());
	}


    private static final String[] strings;

    // Dekoder de innebygde strengtabellene
    static {
        // Fills the 13-entry table by XOR-ing chunks of the source string with a seven-value key
        // cycle mixed with a per-chunk seed; the first chunk has a fixed length and each later
        // chunk's length is read from the character just before it.
        String[] tmp = new String[13];
        int i = 0;
        String str = "";
        int len = str.length();
        char c = (char) 24;
        int m = 83;
        int j = 0;
        boolean last = false;
        while(true) {
            char[] data = str.substring(j, j + c).toCharArray();
            int s = 0;
            do {
                int k;
                switch(s % 7) {
                    case 0:
                        k = 120;
                        break;
                    case 1:
                        k = 120;
                        break;
                    case 2:
                        k = 121;
                        break;
                    case 3:
                        k = 50;
                        break;
                    case 4:
                        k = 106;
                        break;
                    case 5:
                        k = 69;
                        break;
                    default:
                        k = 43;
                }
                data[s] ^= (char)(m ^ k);
                s++;
            } while(s < data.length);
            tmp[i++] = new String(data).intern();
            j += c;
            if(j < len) {
                c = str.charAt(j);
                j++;
                continue;
            }
            if(last)
                break;
            last = true;
            str = "";
            len = str.length();
            c = (char) 13;
            m = 44;
            j = 0;
        }
        strings = tmp;
    }

}
