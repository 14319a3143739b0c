/*
 * Loads an image through a shared entry cache keyed by the source's key. Every entry lookup goes
 * through getKey, so two instances with equal keys share one cache entry. loadImage, getWidth2 and
 * getHeight2 pass this object to acquire as a client, and detach later removes it. When no bitmap
 * is loaded, width and height come from a probe stream and are stored in size. Load failures mark
 * the entry and this image as not loaded.
 */
package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import annot.NotNull;
import annot.Nullable;
import unnamed.Attribute;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.Log;

class ResourceImage extends AbstractImage implements EntryClient<ResourceData> {

    @NotNull final ImageSource source;
    /**
     * Cached probe result that both getWidth2 and getHeight2 fill and read, so one probe can
     * answer both.
     */
    private Dimension size;

    ResourceImage(@NotNull final ImageSource aSource, @Nullable final Category category, @NotNull final EntryCache cache) {
        super(category, cache);
        // A null source fails here at construction, not later at the first getKey call.
        source = Objects.requireNonNull(aSource, messages[10]);
    }

    ResourceKey<?> getKey() { return source.key; }

    @Override
    @NotNull
    public ImageSource getSource() { return source; }

    @Override
    public void setLoaded(boolean loaded) {
        // The shared cache entry is updated before this object's own state.
        getEntry().markLoaded(loaded);
        super.setLoaded(loaded);
    }

    @Nullable
    protected CacheEntry peekEntry() {
        // Used by detach so that a missing entry means there is nothing to detach; this lookup may
        // return null, unlike getEntry.
        return ((EntryCache) entryCache).peek(getKey());
    }

    @NotNull
    protected CacheEntry getEntry() {
        return ((EntryCache) entryCache).get(getKey());
    }


    @Override
    protected BufferedImage loadImage() throws IOException {
        final ResourceData entry = getEntry().acquire( this ).getData();
        final Attribute att = entry.getFormatAttribute();
        final ImageFormat format = ImageFormat.fromAttribute(att);
        // An unknown format is logged and gives a null image without an exception, unlike the
        // failures below.
        if ( format == ImageFormat.UNKNOWN ) {
            Log.logger.error(messages[11] + att.toString() + messages[9] + ResourceImage.this);
            setLoaded(false);
            return null;
        }
        try (final InputStream imageIn = entry.openStream()) {
            final BufferedImage anImage = ImageLoader.read(imageIn, format , getLoadOptions(), getSource().getOrigin());
            // A null result is only logged and is still returned to the caller.
            if ( anImage == null ) {
                Log.logger.error( messages[3] + getKey().toString() );
            }

            return anImage;

        } catch (final OutOfMemoryError e) {
            Log.logger.error(messages[1] + ResourceImage.this);
            setLoaded(false);
            throw new IOException(messages[13], e);
        } catch (final Exception e) {
            Log.logger.error(messages[5] + ResourceImage.this);
            Log.logger.error(Log.stackTrace(e));
            setLoaded(false);
            throw new IOException(messages[2], e);
        }
    }

    @Override
    public boolean isComplete() {
        final ResourceKey<?> key = getKey();
        return key.getInfo().isDone();
    }


    @Override
    public boolean exists(final boolean force) {
        // The contains check is used only for the debug log; the result always comes from refresh.
        if ( force ) {
            final boolean exist = entryCache.contains(getKey());
            if ( exist ) Log.logger.debug( messages[12] );
        }

        return getEntry().refresh( force );
    }

    @Override
    public SourceType getSourceType() { return getEntry().sourceType(); }

    @Override
    public Path getPath() {
        // Only file-backed entries can give a Path; any other source type gives null.
        if ( getSourceType() == SourceType.FILE ) {
            return CollectionUtils.convert(getEntry().getDescriptor().getTarget(), Path.class);
        } else {
            return null;
        }
    }

    @Override
    public long getByteSize(final boolean raster) {
        if (hasImage()) {
            final DataBuffer buff = getBufferedImage().getRaster().getDataBuffer();
            // The cast to long comes before the multiplication to avoid int overflow. For example,
            // 1000 elements of 32-bit ints give 1000 * 32 / 8 = 4000 bytes.
            return (long) buff.getSize() * DataBuffer.getDataTypeSize(buff.getDataType()) / 8L;
        } else {
            return 0L;
        }
    }

    @Override
    protected <G> boolean isSameSource( final WindowStateListener<G> other ) {
        boolean equals = false;
        // The instanceof check also accepts subclasses such as FutureImage, and the keys alone
        // decide the match.
        if(other instanceof ResourceImage) {
            final ResourceImage oi = (ResourceImage) other;
            equals = getKey().equals( oi.getKey() );
        }
        return equals;
    }

    @Override
    protected void detach() {
        final CacheEntry cache = peekEntry();
        if ( cache != null ) {
            cache.removeClient(this);
        }
    }


    @Override
    public String toString() {
        // The first table entry is a format pattern that takes the parent's text and then the
        // source's text.
        return String.format( messages[0], super.toString(), getSource().toString() );
    }


    @Override
    public int getWidth2() {
        if ( getBufferedImage() != null ) return getBufferedImage().getWidth();
        // A size probed earlier is kept even when its width was 0, so later calls return 0 from it
        // without probing again.
        if ( size != null ) return size.width;
        try {
            final ResourceData entry = getEntry().acquire( this ).getData();
            if ( entry == null )  return 0;
            else {
                final ImageFormat format = ImageFormat.fromAttribute(getEntry().getAttribute());
                // A NullPointerException along this path is caught below together with I/O errors,
                // and both lead to a return value of 0.
                size = ImageLoader.readSize(entry.openProbeStream(), format );
                if ( size.width != 0 ) return size.width;
            }
        } catch ( final NullPointerException | IOException e ) {
            Log.logger.debug( messages[4] + this );
            Log.logger.debug( Log.stackTrace(e) );
        }

        Log.logger.debug( messages[8] + this );
        return  0;
    }


    @Override
    public int getHeight2() {
        if ( getBufferedImage() != null ) return getBufferedImage().getHeight();
        // Reuses the size probed by getWidth2 when that method ran first.
        if ( size != null ) return size.height;
        final ResourceData entry = getEntry().acquire( this ).getData();
        if ( entry != null ) {
            // The probe stream is closed by try-with-resources, even when reading the size fails.
            try ( final InputStream imageIn = entry.openProbeStream() ) {
                size = ImageLoader.readSize(imageIn, ImageFormat.fromAttribute(getEntry().getAttribute()));
                if (size.height != 0) return size.height;
            } catch (final NullPointerException | IOException e) {
                Log.logger.debug(messages[7] + this);
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        Log.logger.debug( messages[6] );
        return 0;
    }

    @Override
    public boolean isSameImage(final WindowStateListener<? extends ResourceData> other) {
        // An image that is not active never matches, whatever the other image is.
        return isActive()
                && other != null
                && other.getSource().equals( getKey() );
    }

    private static final String[] messages;
    // Decodes the message table from two encoded blobs, each made of length-prefixed segments.
    static {
        final String[] strings = new String[14];
        int index = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\u0017';
        int pos = -1;
        int key = 87;
        boolean lastBlob = false;
        while (true) {
            pos++;
            final char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[index++] = new String(chars).intern();
            if ((pos += segmentLength) < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u0017';
            pos = -1;
            key = 64;
            lastBlob = true;
        }

        messages = strings;
    }
}
