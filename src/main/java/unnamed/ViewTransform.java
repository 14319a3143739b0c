/*
 * Turns a view transform into a ViewElement by writing the transform's columns, zoom and three
 * tilt values into the element's value map as number strings. Six key strings are built once in a
 * static initializer and then indexed by the constructor and buildContent.
 */
package unnamed;

public class ViewTransform extends BaseView {

	private static final String[] strings;
	public double zoom,tiltX,tiltY,tiltZ;

	static {

		String[] decrypted = new String[6];
		int decryptedCounter = 0;

		String encrypted = "";
		int encryptedLen = "".length();
		int strLength = 6;
		int keyBase = 35;
		boolean secondPart = false;
		int chunkIndex = -1;
		// every chunk is preceded by its length; the second part uses another key
		while (true) {
			chunkIndex++;
			char[] key = encrypted.substring(chunkIndex, chunkIndex + strLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 60;
					break;
				}
				// Each character is XORed with keyBase combined with one of seven masks, chosen by
				// the character's position modulo seven.
				key[i] = (char) (key[i] ^ (keyBase ^ mask));
				i++;
			} while (i < key.length);
			String curChars = new String(key).intern();
			decrypted[decryptedCounter++] = curChars;
			// chunkIndex moves past the chunk onto its length character. When the first source
			// runs out, decoding restarts at index zero with chunks of 8. The loop ends after the
			// second source runs out.
			if ((chunkIndex += strLength) < encryptedLen) {
				strLength = encrypted.charAt(chunkIndex);
			} else if (!secondPart) {
				encrypted = "";
				encryptedLen = "".length();
				strLength = 8;
				keyBase = 20;
				secondPart = true;
				chunkIndex = -1;
			} else {
				break;
			}
		}
		strings = decrypted;

	}
	
	public ViewTransform() {
		super(strings[1]);
	}
	
	@Override
	protected BranchItem buildContent(boolean alFlattened, AppContext2 ctx,
			ExportContext exports, boolean canFlatten, boolean useLow) {
		ViewElement ret = new ViewElement(ctx,exports);
		ret.setTitle(options,false);

		ValueMap map = ret.getValues();
		map.put("",transform.m00+" "+transform.m10+" "+transform.m20);
		map.put("",transform.m01+" "+transform.m11+" "+transform.m21);
		// The translation column of the transform, as three space-separated numbers.
		map.put(strings[0],transform.m03+" "+transform.m13+" "+transform.m23);
		map.put(strings[4],String.valueOf(zoom));
		map.put(strings[3],String.valueOf(tiltX));
		map.put(strings[5],String.valueOf(tiltY));
		map.put(strings[2],String.valueOf(tiltZ));

    ret.addProperties(viewport,false);
    
    ret.addLayer(label);
    ViewHelper.apply(ret, viewport);
		// finish is called only when the caller allows flattening. Otherwise the element is
		// returned unfinished.
		if(canFlatten) ret.finish();
		
		return ret;
	}
	
}
