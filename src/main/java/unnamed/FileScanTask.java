/*
 * Runs a directory scan off the Event Dispatch Thread and reports on it through the owning
 * FileScanner2's panel and label. doInBackground publishes one message, which makes process show
 * and activate the progress panel. It then marks the owner as scanning and calls owner.scan with a
 * progress callback. When the scan ends, done hides the panel, hands the results to the owner,
 * colours the status label by whether anything was found, rebuilds the owner's entryMap from the
 * results and clears the scanning flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

public class FileScanTask extends SwingWorker<Object, String> {
	private File file;
	private List<FileEntry3> results = null;
	final FileScanner2 owner;

	/**
	 * newParent is the directory that doInBackground later scans.
	 */
	public FileScanTask(FileScanner2 pFileScanner, List _item, File newParent) {
		super();
		owner = pFileScanner;
		file = newParent;
	}

	@Override
	protected Object doInBackground() throws Exception {
		publish(new String[]{strings[2]});
		// The flag is set before the scan starts and cleared only at the end of done, so the owner
		// sees a scan as running for that whole span.
		this.owner.scanning = true;
		// The list is kept in a field because done reads it from there instead of calling get().
		this.results = this.owner.scan(this.file, null, this::updateProgress);
		return this.results;
	}

	@Override
	protected void process(List<String> chunks) {
		// The published chunk only triggers this call; its content is ignored, and the panel is
		// shown on the Event Dispatch Thread.
		System.out.println(strings[3]);
		this.owner.progressPanel.setVisible(true);
		this.owner.progressPanel.setActive(true);
	}

	private void updateProgress(Float progress, Integer count) {
		// The scan reports progress as a fraction; for example, 0.42 becomes 42.0 for the panel.
		float value = (float) (progress * 100.0);

		// Amount of progress made.
		this.owner.progressPanel.setValue(value);
		this.owner.statusLabel.setText(count + strings[1]);
	}

	/**
	 * SwingWorker: Executed in the Event Dispatch Thread after finished.
	 */
	protected void done() {
		this.owner.progressPanel.setVisible(false);
		this.owner.showResults(this.results);
		// A non-empty result shows its size in bold dark green; an empty one shows a fixed message
		// in bold red.
		if (!results.isEmpty()) {
			owner.statusLabel.setText(results.size() + strings[6]);
			owner.statusLabel.setFont(new java.awt.Font(strings[5], Font.BOLD, 12));
			owner.statusLabel.setForeground(new Color(0, 120, 0));
		} else {
			owner.statusLabel.setText(strings[4]);
			owner.statusLabel.setFont(new java.awt.Font(strings[0], Font.BOLD, 12));
			owner.statusLabel.setForeground(Color.RED);
		}

		if (this.owner.entryMap != null)
			this.owner.entryMap = null;
		// The map is rebuilt from scratch for every scan, with each entry stored under its own
		// key, so it holds only the latest results.
		this.owner.entryMap = new PropertyMap();
		for (FileEntry3 entry : this.results) {
			this.owner.entryMap.put(entry.getKey(), entry);
		}
		// Clearing the flag last means the owner counts as scanning until entryMap is ready.
		this.owner.scanning = false;
	}


    private static final String[] strings;

    // Decodes the embedded string tables
    static {
        // Fills the 7-entry table by XOR-ing chunks of the source string with a seven-value key
        // cycle mixed with a per-chunk seed; the first chunk is 6 characters and each later
        // chunk's length is read from the character before it.
        String[] tmp = new String[7];
        int i = 0;
        String str = "";
        int len = str.length();
        char c = (char) 6;
        int m = 27;
        int j = 0;
        boolean last = false;
        while(true) {
            char[] data = str.substring(j, j + c).toCharArray();
            int s = 0;
            do {
                int k;
                switch(s % 7) {
                    case 0:
                        k = 73;
                        break;
                    case 1:
                        k = 12;
                        break;
                    case 2:
                        k = 23;
                        break;
                    case 3:
                        k = 68;
                        break;
                    case 4:
                        k = 118;
                        break;
                    case 5:
                        k = 67;
                        break;
                    default:
                        k = 78;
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
            c = (char) 6;
            m = 120;
            j = 0;
        }
        strings = tmp;
    }

}
