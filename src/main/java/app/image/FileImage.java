package app.image;

import annot.NotNull;

public class FileImage extends WindowStateListener<PathKeyListener> {

    @NotNull private final FileRef file;

    protected FileImage(final FileRef aFile) {
        this(PathKeyListener.class, aFile );
    }

    protected FileImage( final Class<PathKeyListener> aType, final FileRef aFile) {
        super(aType, ResizeListener.DEFAULT);
        file = aFile;
    }

    protected static FileImage create( final FileRef source ) { return new FileImage( source ); }

    @Override
    protected PathKeyListener loadImage() {
        return new PathKeyListener(file);
    }

    @Override
    protected <G> boolean isSameSource( final WindowStateListener<G> other ) {
        boolean equals = false;
        if(other instanceof FileImage) {
            final FileImage oi = (FileImage) other;
            equals = file.equals( oi.file );
        }
        return equals;
    }

    @Override
    public long getByteSize( final boolean raster ) {
        final PathKeyListener i = getBufferedImage();
        return i == null ? 0L : i.byteSize( raster );
    }

    @Override
    public String toString() {
        return messages[1] + super.toString() + messages[0] + file.getLocation().toString();
    }

    @Override
    public boolean exists(final boolean lock) {
        return file.getFilePath().toFile().exists();
    }

    @Override
    public SourceType getSourceType() { return SourceType.FILE; }

    @Override
    public Location getSource() { return file.getLocation(); }

    @Override
    void dispose() {
        final PathKeyListener i = getBufferedImage();
        if ( i != null ) i.release();
        super.dispose();
    }

    private static final String[] messages;
    // Decodes the message table from length-prefixed segments.
    static {
        final String[] strings = new String[2];
        int index = 0;
        final String blob = "";
        final int blobLength = "".length();
        char segmentLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (96 ^ mask));
                j++;
            } while (j < chars.length);
            strings[index++] = new String(chars).intern();
            if ((pos += segmentLength) >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }

        messages = strings;
    }
}
