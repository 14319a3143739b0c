/*
 * Enumerates every k-element subset of the numbers 1..n and stores each one as an int array, keyed
 * by its position in lexicographic order. The constructor computes the binomial count and then
 * runs the recursive generate, which fills the map and advances the shared index counter. The
 * getters only read the finished map. main builds the 8-choose-5 case and prints each combination,
 * using separators from the decoded text table.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Combinations {
	private int n;
	private int k;
	private int count;
	private int index;
	/**
	 * Keys run from 0 to count-1 and are assigned in the order generate reaches each complete
	 * combination.
	 */
	private Map<Integer, int[]> combinations;
	private static final String[] texts;

	static {
		// decodes the text table; the first part is 2 chars long, each further length is read from the data
		final String[] strings = new String[2];
		int counter = 0;
		String string = "";
		int length = string.length();
		int offset = -1;
		// Length of the part being decoded; each later length is read from the character that
		// follows a part.
		char i = 2;
		for (;;) {
			offset++;
			String substring = string.substring(offset, offset + i);
			char[] charArray = substring.toCharArray();
			int j = 0;
			int key = 32;
			do {
				int g;
				switch (j % 7) {
				case 0:
					g = 4;
					break;
				case 1:
					g = 89;
					break;
				case 2:
					g = 24;
					break;
				case 3:
					g = 26;
					break;
				case 4:
					g = 113;
					break;
				case 5:
					g = 85;
					break;
				default:
					g = 83;
					break;
				}
				// Each char is XORed with the key mixed with a value that repeats every seven
				// positions.
				charArray[j] = (char) (charArray[j] ^ (key ^ g));
				++j;
			} while (charArray.length > j);
			strings[counter++] = new String(charArray).intern();
			if ((offset += i) < length) {
				i = string.charAt(offset);
			} else {
				texts = strings;
				break;
			}
		}
	}

	public int getCount() {
		return count;
	}

	public int getN() {
		return n;
	}

	public int getK() {
		return k;
	}

	/*
	 * Returns the combination number given (starting with 0) as an integer array
	 * with each element of the array an item from 1...n.
	 */
	public int[] getCombination(int numberC) {
		// Numbers outside 0..count-1 give null, as HashMap.get does for a missing key.
		int[] result = combinations.get(numberC);
		return result;
	}

	public Collection<int[]> getAllCombinations() {
		// HashMap makes no promise that values come back in key order, so use getCombination with
		// 0..count-1 when order matters.
		return combinations.values();
	}

	public Combinations(int n, int k) {
		combinations = new HashMap<Integer, int[]>();
		this.n = n;
		this.k = k;
		count = 1;
		// Computes n choose k as a running product: for n=8, k=5 the count goes 8, 28, 56, 70, 56.
		// Each division is exact because a product of j consecutive integers is divisible by j!.
		for (int i = n; i > n - k; i--) {
			count *= i;
			count /= (n - i + 1);
		}

		index = 0;

		int[] combination = new int[k];
		int[] help = new int[n];

		for (int i = 0; i < n; i++) {
			help[i] = i;
		}

		generate(0, combination, help, n);
	}

	private void generate(int index, int[] combination, int[] available, int size) {
		// Prunes branches where too few items remain to fill the open slots.
		if (size < k - index) {
			return;
		}
		if (index == k) {
			int[] addItems = new int[k];
			// this.index is the running counter across all calls, separate from the depth
			// parameter index. Values are shifted to 1-based, so n=3, k=2 stores {1,2}, {1,3} and
			// {2,3} under keys 0, 1 and 2.
			combinations.put(this.index, addItems);
			for (int i = 0; i < k; i++) {
				addItems[i] = combination[i] + 1;
			}
			this.index++;
			return;
		}
		for (int i = 0; i < size; i++) {
			combination[index] = available[i];

			int[] remaining = new int[n];

			// Only items after the chosen one are passed on, so each combination is strictly
			// increasing and none is repeated.
			for (int j = i + 1; j < size; j++) {
				remaining[j - (i + 1)] = available[j];
			}
			generate(index + 1, combination, remaining, size - (i + 1));
		}
	}

	public static void main(String args[]) {
		int N = 8;
		int K = 5;

		Combinations combinations = new Combinations(N, K);

		for (int i = 0; i < combinations.getCount(); i++) {
			int[] helps = combinations.getCombination(i);

			System.out.print("");
			for (int j = 0; j < combinations.getK(); j++) {
				System.out.print(helps[j]);
				if (j < combinations.getK() - 1) {
					System.out.print(texts[0]);
				}
			}
			System.out.println(texts[1]);
		}

		System.out.println("\n");
	}
}
