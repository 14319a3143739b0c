/*
 * Accepts every directory, plus any file whose exact, case-sensitive name ends with SUFFIX. SUFFIX
 * is built once when the class loads, by XOR-ing each character of an embedded literal with key 92
 * and a mask chosen by the character's position.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class SkipFilter implements FileFilter {
	private static final String SUFFIX;

	// Decodes the suffix when the class is loaded
	static
	{
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] target = chars;
		int key = 92;
		boolean checkEnd = length > 1;
		while (true)
		{
			if (!checkEnd)
			{
				int charKey = key;
				char[] buffer = target;
				int charIndex = index;
				while (true)
				{
					char current = buffer[charIndex];
					int mask;
					// Masks repeat every seven positions. At index 0 the character is XOR-ed with
					// 92 ^ 80 = 12.
					switch (index % 7)
					{
						case 0:
							mask = 80;
							break;
						case 1:
							mask = 80;
							break;
						case 2:
							mask = 90;
							break;
						case 3:
							mask = 68;
							break;
						case 4:
							mask = 14;
							break;
						case 5:
							mask = 73;
							break;
						default:
							mask = 82;
							break;
					}
					buffer[charIndex] = (char) (current ^ (charKey ^ mask));
					index++;
					// The key is the nonzero constant 92, so each pass of the inner loop handles
					// one character before the end check runs again.
					if (key != 0) {
						break;
					}
					charKey = key;
					buffer = target;
					charIndex = key;
				}
				checkEnd = true;
				continue;
			}
			if (limit <= index)
			{
				SUFFIX = new String(target).intern();
				break;
			}
			checkEnd = false;
		}
	}

	@Override
    public boolean accept(File d) {
        // Unlike a lower-casing filter, the name is compared as is, so "A.X" does not match a
        // lower-case suffix.
        return d.isDirectory() || d.getName().endsWith(SUFFIX);
    }
}
