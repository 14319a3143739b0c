/*
 * Accepts a file when it is a directory or its lower-cased name ends with a suffix that the static
 * initializer builds once when the class loads and then shares across every filter instance.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class SuffixFileFilterOne implements FileFilter {
	private static final String suffix;
	
	// decodes the stored suffix
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			// The key cycles every seven positions, so position 7 reuses the key for position 0.
			switch ( i % 7 ) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 13;
					break;
			}
			// Each char is XORed with the constant and the position's key, so position 0 uses 11 ^
			// 66 = 73.
			chars[i] = (char) (chars[i] ^ (11 ^ mask));
			i++;
		}
		while ( i < chars.length );
		suffix = new String( chars ).intern();
	}
	
	@Override
	public boolean accept(
			File f )
	{
		// Directories pass regardless of name.
		if ( f.isDirectory() )
			return true;
		// Lower-casing uses the default locale.
		if ( f.getName().toLowerCase().endsWith( suffix )) {
			return true;
		}
		return false;
	}
}
