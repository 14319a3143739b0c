/*
 * Collects Document2 entries from a folder and sorts them into category lists and totals.
 * showFolder sets a status label and starts a LibraryScanTask with this loader and its songs list.
 * scanDirectory walks a folder tree through FileFinder.FILTER, adding one entry per file and
 * reporting progress to an optional callback. classify works from whatever songs holds when it is
 * called. It clears and refills the category lists and overwrites the totals in the stats object,
 * which getStats exposes to callers.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class LibraryLoader {
    /**
     * Set to a fresh empty list by the constructor. If setSongs(null) is called, classify returns
     * at once and leaves the previous categories in place.
     */
    List<Document2> songs = null;
    private List<Document2> pending = new ArrayList<>();
    /**
     * Rebuilt by classify. Every entry lands in exactly one of unique or duplicates, and in
     * exactly one of playable or unplayable. It may also land in promoted, featured or existing.
     */
    List<Document2> unique = new ArrayList<>();
    List<Document2> duplicates = new ArrayList<>();
    private List<Document2> playable = new ArrayList<>();
    List<Document2> unplayable = new ArrayList<>();
    List<Document2> promoted = new ArrayList<>();
    List<Document2> featured = new ArrayList<>();
    List<Document2> orphans = new ArrayList<>();
    List<Document2> existing = new ArrayList<>();
    public int count = 0;
    private File directory = null;
    JLabel statusLabel = null;
    ProgressBar settings = null;
    /**
     * Shared object; classify resets its total and existingSize and then accumulates into them.
     */
    final LibraryStats stats;
    /**
     * Six decoded strings, used by scanDirectory and showFolder for the skipped folder word, the
     * log prefix, status texts and font names.
     */
    private static final String[] STRINGS;

    // Decodes the string table when the class is loaded
    static {
        // Decodes two embedded literals in turn. Each literal is split into runs whose length is
        // the character just before the run. Each run is XOR-decoded and stored in the next slot.
        // The first literal uses key 49, the second key 75, and STRINGS is assigned only when the
        // second is used up.
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = ':';
        int position = -1;
        outer:
        while (true) {
            int key = 49;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] target = chars;
                int chunkKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(target).intern();
                            // Phase -1 marks the first literal: when it runs out, decoding
                            // switches to the second rather than finishing. Phase 0 marks the
                            // second literal, whose end publishes the table.
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    chunkLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            key = 75;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = chunkKey;
                    char[] buffer = target;
                    int charIndex = index;
                    while (true) {
                        char current = buffer[charIndex];
                        int mask;
                        // With key 49, index 0 uses mask 59, so the first character of a run is
                        // XOR-ed with 49 ^ 59 = 10.
                        switch (index % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 62;
                                break;
                            case 4:
                                mask = 67;
                                break;
                            case 5:
                                mask = 62;
                                break;
                            default:
                                mask = 19;
                                break;
                        }
                        buffer[charIndex] = (char) (current ^ (charKey ^ mask));
                        index++;
                        // The key is always 49 or 75, so each pass handles one character and then
                        // returns to the end check.
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = chunkKey;
                        buffer = target;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }

    public List<Document2> getSongs() {
        return this.songs;
    }

    /**
     * Replaces the list by reference. A task already started by showFolder was given the previous
     * list as its own argument.
     */
    public void setSongs(List<Document2> songs) {
        this.songs = songs;
    }

    public LibraryLoader(LibraryStats stats, File directory, JLabel statusLabel, ProgressBar settings) {
        this.stats = stats;
        this.directory = directory;
        this.statusLabel = statusLabel;
        this.settings = settings;
        this.songs = new ArrayList<>();
    }

    // Recursively collect Document entries without performing any GUI work.
    // Reports progress via the optional consumer (progress, count).
    final List<Document2> scanDirectory(File file, List<Document2> songFiles, BiConsumer<Float, Integer> progressConsumer) {
        // Filling in a no-op callback and a new list lets the recursive calls below pass both on
        // unchanged, so every level appends to the same list.
        if (progressConsumer == null) progressConsumer = (p, c) -> { };
        if (songFiles == null) songFiles = new ArrayList<>();

        // listFiles gives null when the path is not a readable directory. Then total stays 0, the
        // loop is skipped and the list comes back unchanged.
        File[] files = file.listFiles(FileFinder.FILTER);
        // Progress is per directory and counts subdirectories as well as files. For example, with
        // four entries where the third is a file, that file reports 3/4 = 0.75. Calls for
        // subfolders report their own fractions, so the value can drop.
        int total = (files != null) ? files.length : 0;
        int processed = 0;

        if (files != null) {
            for (File ok : files) {
                    processed++;

                    if (ok.isDirectory()) {
                        // A subdirectory whose lower-cased name contains STRINGS[3] is skipped,
                        // together with everything beneath it.
                        if (!ok.getName().toLowerCase().contains(STRINGS[3])) {
                            scanDirectory(ok, songFiles, progressConsumer);
                        }
                    } else {
                        // Found a leaf file in this directory
                        var entry = new Document2(
                                ok.toPath(),
                                null
                        );
                        songFiles.add(entry);
                        System.out.println(STRINGS[4] + songFiles.size());

                        // Report progress on worker thread only (no GUI interaction here)
                        float progress = total > 0 ? ((float) processed / (float) total) : 0.0f;
                        // The second argument is the running count across all directories scanned
                        // so far, not just this one.
                        progressConsumer.accept(progress, songFiles.size());
                    }
        }
        }
        return songFiles;
    }

    // Starts a background scan of the chosen directory
    public void showFolder(File selectedFile) {
        // The "working" look is set first; the branch below overwrites it when no scan can start.
        statusLabel.setText(STRINGS[0]);
        statusLabel.setFont(new Font(STRINGS[5], Font.BOLD, 12));
        statusLabel.setForeground(Color.ORANGE);

        // A null selection or a plain file starts no task and leaves STRINGS[2] in red.
        if (selectedFile != null && selectedFile.isDirectory()) {
            new LibraryScanTask(this, this.songs, selectedFile).execute();
        } else {
            statusLabel.setText(STRINGS[2]);
            statusLabel.setFont(new Font(STRINGS[1], Font.BOLD, 12));
            statusLabel.setForeground(Color.RED);
        }

    }

    public void classify() {
        // Classify into calculated sets

        if (this.songs == null) {
            return;
        }
        // Everything is cleared before the loop, so repeated calls rebuild the lists rather than
        // append to them.
        this.count = 0;
        // Clear sets first
        this.unique.clear();
        this.duplicates.clear();
        this.playable.clear();
        this.unplayable.clear();
        this.promoted.clear();
        this.featured.clear();
        this.orphans.clear();
        this.existing.clear();

        // reset stats
        this.stats.total = 0L;
        this.stats.existingSize = 0;

        for (Document2 d : this.songs) {
            // Duplicates when the negated X equals Z, unique otherwise
            if (-d.getLocation().getX() == d.getLocation().getZ()) {
                this.duplicates.add(d);
            } else {
                this.unique.add(d);
            }

            // Playable
            if (d.isPlayable()) {
                this.playable.add(d);
            } else {
                this.unplayable.add(d);
            }

            // Promoted and Featured
            if (d.hasFlag(DocumentFlag.PROMOTED)) {
                this.promoted.add(d);
            }
            if (d.hasFlag(DocumentFlag.FEATURED)) {
                this.featured.add(d);
            }

            // Accumulate the counted value of every entry
            this.stats.total += d.countOf(new DocumentFlag[]{DocumentFlag.COUNTED});

            // Collect entries whose file exists and add up their sizes
            String path = d.getFolderPath(null); // folder path
            String fileName = d.getFileName();

            if (path != null && fileName != null) {
                // The name is appended with no separator, so the file is found only when the
                // folder path already ends with one.
                var fullFile = new File(path + fileName);
                if (fullFile.exists()) {
                    this.existing.add(d);
                    // Sums File.length, in bytes, of the entries whose file exists.
                    this.stats.existingSize += fullFile.length();
                }
            }
        }
    }

    /**
     * Returns the loader's own stats object, so a later classify changes what the caller sees.
     */
    static LibraryStats getStats(LibraryLoader loader) {
        return loader.stats;
    }

}
