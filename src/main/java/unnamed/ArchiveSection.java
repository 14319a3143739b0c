package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

/**
 * A section within a {@link FileSource}.
 * Holds references to every relevant {@link ByteBuffer}.
 */
class ArchiveSection {
	long end;
	final long offset;
	final long length;
	final int entryCount;
	final int[] sizes;
	final ByteBuffer[] buffers;
	final FileSource source;

	/**
	 * Open the section at the given offset of the provided file source
	 * @param index The file source holding this section
	 * @param offset The offset where to find the section
	 * @throws IOException if an I/O error occurs or the section header does not match
	 */
	public ArchiveSection(final FileSource index, final long offset) throws IOException {
		source = index;
		this.offset = offset;

		try(final SeekableInputStream fin = new SeekableInputStream(new FileInputStream(index.file), index.blockSize)) {
			final byte[] bytes = new byte[6];

			fin.seek(offset);
			fin.read(bytes);
			final ByteBuffer buff = ByteBuffer.wrap(bytes).order(ArchiveUtil.BYTE_ORDER);

			final int version = buff.get();
			buff.get();
			final ShortBuffer ibuff = buff.asShortBuffer();
			entryCount = Short.toUnsignedInt(ibuff.get()) + 1;

			end = OffsetCalc.sectionEnd(offset, entryCount, index.blockSize);
			length = end - offset;
			final int count = ibuff.get();

			if(version != 1)
				throw new IOException(keys[1]);
			if(count != index.header.entryCount())
				throw new IOException(keys[0]);

			sizes = new int[count];
			buffers = new ByteBuffer[count];
			final byte[] sizes = new byte[2 * count];
			final int dataLength = entryCount - 6 - 2 * count;
			if(dataLength < 0)
				throw new IOException();
			final byte[] data = new byte[dataLength];

			int i = 0;
			fin.read(sizes);
			fin.read(data);

			final ShortBuffer sbuff = ByteBuffer.wrap(sizes).order(ArchiveUtil.BYTE_ORDER).asShortBuffer();

			for(int off = 0; i < count; i++) {
				final int size = Short.toUnsignedInt(sbuff.get());
				this.sizes[i] = size;
				try {
					buffers[i] = ByteBuffer.wrap(data, off, size).slice().order(ArchiveUtil.BYTE_ORDER);
				} catch (IndexOutOfBoundsException e) {
					Log.LOGGER.debug(Log.describe(e));
				}
				off += size;
			}
		}
	}

	/**
	 * Release the {@link ByteBuffer} of the entry at index {@code i} and fetch it
	 * @param i The index of the entry in this section
	 * @return The buffer that was released
	 */
	public ByteBuffer takeBuffer(int i) throws FileNotFoundException, IOException {
		ByteBuffer buff = buffers[i];
		buffers[i] = null;
		return buff;
	}

    private static final String[] keys = decodeKeys();

        /**
         * Decode the XOR-encoded string table; every chunk after the first is prefixed by its length
         */
        private static String[] decodeKeys() {
                int strCount = 0;

                final String encrypted = "";
                char delim = '\u001d';
                int pos = -1;

                final String[] result = new String[2];

                final int mask = 40;
                while (true) {

                        pos++;
                        final char[] chars = encrypted.substring(pos, pos + delim).toCharArray();

                        int i = 0;
                        do {
                                final int rotating;
                                switch (i % 7) {
                                case 0: rotating = 103; break;
                                case 1: rotating = 26; break;
                                case 2: rotating = 99; break;
                                case 3: rotating = 127; break;
                                case 4: rotating = 93; break;
                                case 5: rotating = 5; break;
                                default: rotating = 10; break;
                                }
                                chars[i] = (char) (chars[i] ^ (mask ^ rotating));
                                i++;
                        } while (i < chars.length);

                        result[strCount++] = new String(chars).intern();
                        pos += delim;
                        if (pos >= encrypted.length())
                                return result;
                        delim = encrypted.charAt(pos);
                }
        }
}
