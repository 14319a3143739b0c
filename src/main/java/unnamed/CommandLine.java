/*
 * Turns command-line arguments into four paths, a threshold, a scale and flags, then validates
 * them before work starts. parseArgs walks the arguments once, routing options to fields and path
 * values through setPath. Afterwards it hands unclaimed arguments to whichever path slots are
 * still open, and on any error it prints a message and returns null. execute must run on a parsed
 * instance: it checks the input and output paths, re-prompting in interactive mode, fills a
 * default threshold, classifies entries through OptionHelper and asks for confirmation. Option
 * names and messages are looked up in the string table built by the static initializer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class CommandLine
{
	/**
	 * The four path keys, in the order that free arguments fill them.
	 */
	private static final String keyPathOne;
	private static final String keyPathTwo;
	private static final String keyPathThree;
	private static final String keyPathFour;
	/**
	 * Table of 69 entries, read by fixed index throughout the class and filled once in the static
	 * initializer.
	 */
	private static final String[] strings;
	public double scale;
	public boolean verbose;
	/**
	 * Entries OptionHelper.classify accepted, plus the rejected ones when forced; null until
	 * execute reaches classification.
	 */
	List<OptionHelper> items;
	/**
	 * Set when the threshold option's value matches a particular word instead of a number;
	 * threshold then stays unset, execute assigns no default and rejected entries are kept.
	 */
	boolean forced;
	/**
	 * When false, execute returns INVALID instead of prompting for a bad path and skips the final
	 * confirmation.
	 */
	boolean interactive;
	Path tempPath;
	Path cachePath;
	Path outputPath;
	Path inputPath;
	double threshold;
	/**
	 * Threshold that execute assigns when none was parsed and forced is off.
	 */
	static final double HALF_PI_NEGATIVE = -Math.PI / 2.0;

	public boolean hasThreshold()
	{
		return !Double.isNaN(this.threshold);
	}

	/**
	 * Prints the assignment, then stores path in the slot named by key. Two of the keys require
	 * that the path already exist. All four reject a second assignment, but the new path is
	 * written before the duplicate check throws, so the slot then holds the later value. An
	 * unrecognized key also throws.
	 */
	public void setPath(String key, Path path, PrintStream out) throws IllegalArgumentException
	{
		boolean exists = path.toFile().exists();
		out.println(MessageFormat.format(strings[36], new Object[] { key, (Object)path }));

		if (key.equals(strings[6]))
		{
			if (!exists)
			{
				throw new IllegalArgumentException(strings[40] + path);
			}

			Path x = this.inputPath;
			this.inputPath = path;
			if (!CollectionUtils.isNull(x))
			{
				throw new IllegalArgumentException(strings[39] + path + strings[12] + key + strings[61] + x);
			}
		}
		else if (key.equals(strings[51]))
		{
			if (!exists)
			{
				throw new IllegalArgumentException(strings[18] + path);
			}
			Path x = this.outputPath;
			this.outputPath = path;
			if (!CollectionUtils.isNull(x))
			{
				throw new IllegalArgumentException(strings[39] + path + strings[12] + key + strings[61] + x);
			}
		}
		else if (key.equals(strings[43]))
		{
			Path x = this.cachePath;
			this.cachePath = path;
			if (!CollectionUtils.isNull(x))
			{
				throw new IllegalArgumentException(strings[39] + path + strings[12] + key + strings[61] + x);
			}
		}
		else if (key.equals(strings[26]))
		{
			Path x = this.tempPath;
			this.tempPath = path;
			if (!CollectionUtils.isNull(x))
			{
				throw new IllegalArgumentException(strings[39] + path + strings[12] + key + strings[61] + x);
			}
		}
		else
		{
			throw new IllegalArgumentException(strings[37] + key);
		}
	}

	public static CommandLine parseArgs(String[] args, PrintStream out)
	{
		List arguments = CollectionUtils.asList(args);

		CommandLine result = new CommandLine();

		// Path keys not yet claimed by an option; entries are removed both by value and from the
		// front.
		List searchingForPath = new LinkedList(CollectionUtils.asList(new String[] { keyPathOne, keyPathTwo, keyPathThree, keyPathFour }));

		List freeArguments = new LinkedList();
		String argument = "";
		try
		{
			Iterator i = arguments.iterator();
			while (i.hasNext())
			{
				argument = (String)i.next();
				// Option matching ignores case; free arguments keep their original spelling.
				String option = argument.toLowerCase();
				if (option.equals(strings[8]) || option.equals(strings[60]))
				{
					result.verbose = true;
				}
				else if (option.equals(strings[68]))
				{
					result.scale = ColorParser.parseOrDefault((String)i.next(), Double.valueOf(result.scale)).doubleValue();
				}
				else if (option.equals(strings[46]) || option.equals(strings[28]) || option.equals(strings[59]))
				{
					// A missing value makes next() throw NoSuchElementException, which is reported
					// below.
					String argumentValue = (String)i.next();
					// Only an earlier numeric threshold triggers this error; after the forcing
					// word, threshold is still NaN, so a later value is accepted.
					if (result.hasThreshold())
					{
						throw new IllegalArgumentException(strings[32] + argumentValue + strings[53] + result.threshold);
					}
					out.println(strings[16] + argumentValue);
					if (argumentValue.equalsIgnoreCase(strings[21]))
					{
						result.forced = true;
					}
					else
					{
						result.threshold = ColorParser.parseDouble(argumentValue).doubleValue();
					}
				}
				else if (option.equals(strings[15]) || option.equals(strings[17]) || option.equals(strings[24]))
				{
					result.setPath(keyPathOne, Paths.get((String)i.next(), new String[0]), out);
					// Removing the key keeps free arguments out of this slot; repeating the option
					// still reaches setPath and fails there.
					searchingForPath.remove(keyPathOne);
				}
				else if (option.equals(strings[23]) || option.equals(strings[22]) || option.equals(strings[67]))
				{
					result.setPath(keyPathTwo, Paths.get((String)i.next(), new String[0]), out);
					searchingForPath.remove(keyPathTwo);
				}
				else if (option.equals(strings[52]) || option.equals(strings[34]) || option.equals(strings[66]))
				{
					result.setPath(keyPathThree, Paths.get((String)i.next(), new String[0]), out);
					searchingForPath.remove(keyPathThree);
				}
				else if (option.equals(strings[2]) || option.equals(strings[9]) || option.equals(strings[42]) || option.equals(strings[20]))
				{
					result.setPath(keyPathFour, Paths.get((String)i.next(), new String[0]), out);
					searchingForPath.remove(keyPathFour);
				}
				else if (option.equals(strings[1]) || option.equals(strings[35]) || option.equals(strings[38]) || option.equals(strings[31]))
				{
					// No option in this parser sets interactive back to true.
					result.interactive = false;
				}
				else
				{
					freeArguments.add(argument);
				}
			}

			// Arguments without an option fill the path slots that are still open, in order
			Iterator freeIterator = freeArguments.iterator();
			while (freeIterator.hasNext())
			{
				String argumentValue = (String)freeIterator.next();
				if (CollectionUtils.isEmpty(searchingForPath))
					throw new IllegalArgumentException(strings[62] + argumentValue + strings[44]);
				// Example: if only keyPathTwo was given by option, free arguments go to
				// keyPathOne, keyPathThree and keyPathFour in turn, and a fourth one throws above.
				result.setPath((String)searchingForPath.remove(0), Paths.get(argumentValue, new String[0]), out);
			}
			return result;
		}
		catch (NoSuchElementException ex)
		{
			// argument still holds the option whose value was missing, because it is assigned
			// before the value is read.
			out.println(strings[58] + argument + strings[63]);
			return null;
		}
		catch (IllegalArgumentException ex)
		{
			out.println(ex.getMessage());
			return null;
		}
	}


	/**
	 * Input and output paths must exist. In interactive mode each bad one is asked for again until
	 * it exists; otherwise the run ends with INVALID. A read error at a prompt or at confirmation
	 * also gives INVALID. Cache and temp paths are only reported.
	 */
	public Outcome execute(PrintStream out, InputStream in)
	{
		out.println(strings[30]);
		boolean validInput;
		boolean validOutput;
		try
		{
			while (true)
			{
				validInput = checkPath(out, this.inputPath, strings[13]);

				if (!validInput)
				{
					if (!this.interactive)
					{
						break;
					}
					out.println(strings[29]);
					this.inputPath = Paths.get(ProcessRunner.readLine(in).replaceAll("", ""), new String[0]);
				}

				// In interactive mode an invalid answer loops back to check the newly entered
				// path.
				if ((!this.interactive) || (validInput))
				{
					break;
				}
			}

			do
			{
				validOutput = checkPath(out, this.outputPath, strings[56]);

				if (!validOutput)
				{
					if (!this.interactive)
					{
						break;
					}

					out.println(strings[47]);
					this.outputPath = Paths.get(ProcessRunner.readLine(in).replaceAll("", ""), new String[0]);
				}

				if ((!this.interactive) || (validOutput))
				{
					break;
				}
			}
			while (true);
		}
		catch (IOException ex)
		{
			return Outcome.INVALID;
		}

		if ((!validOutput) || (!validInput)) {
			return Outcome.INVALID;
		}
		checkPath(out, this.cachePath, strings[11]);

		checkPath(out, this.tempPath, strings[0]);
		// With no threshold, normal mode substitutes -π/2 while forced mode leaves it NaN.
		if (!hasThreshold())
		{
			out.println();
			out.print(strings[55]);
			if (!this.forced)
			{
				out.println(strings[19]);
				this.threshold = HALF_PI_NEGATIVE;
			}
			else
			{
				out.println(strings[49]);
			}
			out.println();
		}
		out.println(strings[4]);
		Map<Boolean, List<OptionHelper>> classifiedWords = OptionHelper.classify(this);
		// computeIfAbsent makes both lists non-null even when classify produced no entries for one
		// side.
		this.items = classifiedWords.computeIfAbsent(Boolean.valueOf(true), key -> new ArrayList<>());
		List<OptionHelper> ignored = classifiedWords.computeIfAbsent(Boolean.valueOf(false), key -> new ArrayList<>());
		// The total counts accepted and rejected entries together, e.g. 5 accepted and 2 rejected
		// prints 7.
		out.printf(strings[41], new Object[] { Integer.valueOf(this.items.size() + ignored.size()) });
		if (CollectionUtils.isEmpty(ignored))
		{
			out.println(strings[64]);
		}
		else if (this.forced) {
			out.println(ignored.size() + strings[48]);

			this.items.addAll(ignored);
		}
		else
		{
			int count = ignored.size();
			out.println(count + strings[54]);
			// Rejected entries stay out of items, and their names are printed as one joined line.
			out.println((String)ignored.parallelStream().map(OptionHelper::getColor).map(ImageFile::getName).collect(Collectors.joining(strings[3], strings[10], "")));
		}

		out.println();
		Object mayExecute;
		try
		{
			// Non-interactive runs skip the question and count as confirmed; true is passed as the
			// prompt's default.
			mayExecute = Boolean.valueOf((!this.interactive) || (ProcessRunner.confirm(strings[14], Boolean.valueOf(true), out, in)));
		}
		catch (IOException ex)
		{
			return Outcome.INVALID;
		}
		if (!((Boolean)mayExecute).booleanValue())
		{
			return Outcome.ABORTED;
		}

		return Outcome.OK;
	}

	/**
	 * Always prints one status line; returns true only for a non-null path that exists, and gives
	 * false with different messages for null and missing paths.
	 */
	private boolean checkPath(PrintStream out, Path p, String name)
	{
		if (CollectionUtils.isNull(p)) {
			out.println(strings[33] + name + "");
			return false;
		}
		if (p.toFile().exists()) {
			out.println(strings[25] + name + strings[65] + p);
			return true;
		}
		out.println(strings[5] + name + strings[50] + p);
		return false;
	}

	public CommandLine()
	{
		// NaN marks the threshold as unset, which is exactly what hasThreshold tests.
		this.threshold = (0.0D / 0.0D);

		this.inputPath = null;
		this.outputPath = null;
		this.cachePath = null;
		this.tempPath = null;
		this.interactive = true;
		this.verbose = false;
		this.forced = false;
		this.scale = 0.5D;
	}

	/**
	 * Fills the table from packed parts. Each part's length is read from the character just before
	 * it, apart from a fixed length for the first part, and each decoded part is interned into the
	 * next slot. When the first source runs out, a second one is processed with its own key and
	 * first length, and then the loop ends. The path keys are taken from fixed positions
	 * afterwards.
	 */
	static
	{
		String[] decoded = new String[69];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 19;
		int offset = -1;
		int key = 110;
		boolean lastPart = false;
		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			// Each character is XORed with the part key and a repeating seven-value table
			do
			{
				int mask;
				switch (position % 7)
				{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 113;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength)
			{
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = 7;
			offset = -1;
			key = 105;
			lastPart = true;
		}
		strings = decoded;
		keyPathThree = strings[7];
		keyPathFour = strings[45];
		keyPathTwo = strings[27];
		keyPathOne = strings[57];
	}
}
