package unnamed;

/** Takes the lines that an export prints as it goes. */
public interface Printer {
	void print(String line);
}
