package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The text field of a {@link BoundSpinner}: shows the value with its unit and takes the value typed; the digit the
 * caret stands after tells the step of the spinner's arrows.
 */
public class BoundEditor extends JTextField {

	private final BoundSpinner spinner;

	/** @param host the component whose font the field takes */
	public BoundEditor(final BoundSpinner spinner, final JComponent host) {
		this.spinner = spinner;
		setFont(host.getFont());
		setHorizontalAlignment(RIGHT);
		addActionListener(e -> applyText());
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(final FocusEvent e) {
				spinner.editing = true;
			}

			@Override
			public void focusLost(final FocusEvent e) {
				applyText();
				spinner.editing = false;
			}
		});
	}

	private static Locale locale() {
		return LocaleBus.getCurrentLocale();
	}

	/** @return the end of the number in the text (the unit follows it) */
	private int numberEnd(final String text) {
		final int space = text.indexOf(' ');
		return space < 0 ? text.length() : space;
	}

	private int separator(final String text) {
		final int end = numberEnd(text);
		final int sep = text.indexOf(DecimalFormatSymbols.getInstance(locale()).getDecimalSeparator());
		return sep < 0 || sep > end ? end : sep;
	}

	/** @return the power of ten of the digit left of the caret: 0 for units, 1 for tens, -1 for tenths ... */
	public int getDigitOffset() {
		final String text = getText();
		final int sep = separator(text);
		final int caret = Math.min(getCaretPosition(), numberEnd(text));
		int digits = 0;
		if (caret <= sep) {
			for (int i = caret; i < sep; i++) {
				digits += Character.isDigit(text.charAt(i)) ? 1 : 0;
			}
			return digits;
		}
		for (int i = sep + 1; i < caret; i++) {
			digits += Character.isDigit(text.charAt(i)) ? 1 : 0;
		}
		return -digits;
	}

	/**
	 * Puts the caret at the digit of the given power of ten.
	 *
	 * @param side above 0 puts it right of the digit, else left of it
	 */
	public void moveCaret(final int offset, final int side) {
		final String text = getText();
		final int sep = separator(text);
		int pos = sep;
		int digits = 0;
		if (offset >= 0) {
			while (digits < offset && pos > 0) {
				pos--;
				digits += Character.isDigit(text.charAt(pos)) ? 1 : 0;
			}
		} else {
			pos = Math.min(sep + 1, text.length());
			while (digits < -offset && pos < numberEnd(text)) {
				digits += Character.isDigit(text.charAt(pos)) ? 1 : 0;
				pos++;
			}
		}
		if (side <= 0 && pos > 0) {
			pos--;
		}
		setCaretPosition(Math.max(0, Math.min(pos, text.length())));
	}

	/** Shows the spinner's value. */
	public void syncText() {
		final Threshold<Monitor> value = spinner.getCurrentValue();
		setText(value == null ? "" : value.format(3, locale()));
	}

	/** Gives the spinner the value typed, in the unit of its value; shows the value again if the text holds none. */
	public void applyText() {
		final Threshold<Monitor> value = spinner.getCurrentValue();
		final String text = getText();
		try {
			final Number n = NumberFormat.getNumberInstance(locale()).parse(text.substring(0, numberEnd(text)).trim());
			if (value != null && n.doubleValue() != value.doubleValue()) {
				spinner.setValue(new Threshold<>(value.getUnit(), n.doubleValue()));
				return;
			}
		} catch (final ParseException e) {
			// not a number: show the value again
		}
		syncText();
	}
}
