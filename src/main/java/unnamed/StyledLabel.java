/*
 * Renders label text as a vector shape built from a TextLayout outline. It can be sheared, stroked
 * with an outline color and filled per style. showText and its wrappers set colors, a padded line
 * border, an outline stroke and a bolder font in one call, and can schedule a RevealTask on a
 * java.util.Timer. paintComponent draws the background, the border, the outline and then the fill.
 * Every style setter triggers repaint, and startAnimation and stopAnimation manage a single
 * AnimationThread reference.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A label that paints its text as an outlined, optionally sheared
 * and gradient-filled shape.
 */
public class StyledLabel
		extends JLabel {

	//*** Label fields ***
	Font	font	= null;

	/**
	 * Keeps the font as the base for showText, which derives its own font from this one instead of
	 * from getFont().
	 */
	public void setStyledFont(final Font font) {
		this.font = font;
		this.setFont(font);
	}


	public Font getStyledFont() {
		return this.font;
	}


	Color baseColor;

	public void setBaseColor(final Color color) {
		this.baseColor = color;
	}


	public Color getBaseColor() {
		return this.baseColor;
	}


	Color		shadowColor;
	String		lastText;
	/**
	 * In paintComponent only GRADIENT and STRIKE have their own case; every other value, including
	 * OUTLINE and SHADOW, takes the default foreground fill.
	 */
	public static final int STYLE_PLAIN		= 0;
	public static final int STYLE_GRADIENT	= 1;
	public static final int STYLE_OUTLINE	= 2;
	public static final int STYLE_SHADOW	= 3;
	public static final int STYLE_STRIKE	= 4;
	protected int			style;
	/**
	 * Horizontal shear factor passed to AffineTransform.getShearInstance when the text outline is
	 * built; 0.0 leaves the glyphs upright.
	 */
	protected double		shear;
	protected Color			outlineColor;
	protected Stroke		stroke;
	protected GradientPaint	gradient;
	protected Image			image;

	protected Thread		animator;
	protected boolean		animating;
	protected int			duration;
	protected int			step;

	/**
	 * At most one Timer is kept. scheduleHide cancels the previous one before creating a new one.
	 */
	private Timer			timer;


	/**
	 * Filled once, at class initialization, and indexed by the constructors for UIManager color
	 * keys.
	 */
	private static final String[] strings = decodeStrings();


	// decodes the string table used by this class
	private static String[] decodeStrings() {
		// Reads the data in length-prefixed chunks. It XORs each char with key ^ mask(index),
		// interns the result into the next slot, and then reads the next chunk length from the
		// char after the chunk. The first block's end starts a second block with its own key and
		// chunk length, and the second block's end returns the array.
		final String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 37;
		boolean lastBlock = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
			} else if (lastBlock) {
				return decoded;
			} else {
				data = "";
				length = data.length();
				chunkLength = '\u0010';
				position = -1;
				key = 113;
				lastBlock = true;
			}
		}
	}


	/**
	 * Cycles through seven values by index % 7, so the per-char mask repeats every seven
	 * characters.
	 */
	private static int mask(final int index) {
		switch (index % 7) {
		case 0:
			return 82;
		case 1:
			return 12;
		case 2:
			return 21;
		case 3:
			return 45;
		case 4:
			return 24;
		case 5:
			return 33;
		default:
			return 11;
		}
	}

	//
	// Constructors
	//

	public StyledLabel() {
		super();
		// Text constructors take colors from table entries 2 and 0; the icon constructor uses
		// entries 3 and 1.
		this.baseColor = UIManager.getColor(strings[2]);
		this.shadowColor = UIManager.getColor(strings[0]);
		this.lastText = null;
		this.style = STYLE_PLAIN;
		this.shear = 0.0;
		this.animating = false;
	}


	public StyledLabel(final String text) {
		super(text);
		this.baseColor = UIManager.getColor(strings[2]);
		this.shadowColor = UIManager.getColor(strings[0]);
		this.lastText = null;
		this.style = STYLE_PLAIN;
		this.shear = 0.0;
		this.animating = false;
	}


	public StyledLabel(final String text, final int alignment) {
		super(text, alignment);
		this.baseColor = UIManager.getColor(strings[2]);
		this.shadowColor = UIManager.getColor(strings[0]);
		this.lastText = null;
		this.style = STYLE_PLAIN;
		this.shear = 0.0;
		this.animating = false;
	}


	public StyledLabel(final ImageIcon icon) {
		super(icon);
		this.baseColor = UIManager.getColor(strings[3]);
		this.shadowColor = UIManager.getColor(strings[1]);
		this.lastText = null;
		this.style = STYLE_PLAIN;
		this.shear = 0.0;
		this.animating = false;
	}


	public void showValue(final TextSource value) {
		showText(value.toString(), 0, null, null, null, null);
	}


	public void showValueWithLimit(final TextSource value, final int timeoutSec, final TextSource last) {
		showText(value.toString(), timeoutSec, last == null ? null : last.toString(), null, null, null);
	}


	/** Prints string(pane) setting foreground and back */
	public void showStyledValue(
			final @NotNull TextSource value,
			final int timeoutSec,
			final @Nullable TextSource lastText,
			final Color foreground,
			final Color backgr)
	{
		showText(value.toString(), timeoutSec, lastText == null ? null : lastText.toString(), foreground, backgr, null);
	}


	/** Prints string(pane) setting foreground and back */
	@Deprecated
	public void showText(
			final String text,
			final int timeoutSec,
			String lastText,
			Color foreground,
			Color backgr,
			final Color outline)
	{
		// An explicit lastText argument always replaces the stored one. Otherwise the current text
		// is stored only when StyleSupport.state() returns null.
		final String v = StyleSupport.state();
		if (lastText != null) {
			this.lastText = lastText;
		} else {
			lastText = getText();
			if (v == null) {
				this.lastText = lastText;
			}
		}

		// An empty stored value is replaced by the local lastText, which is either the argument or
		// the text shown before this call.
		if (CollectionUtils.isEmpty(this.lastText)) {
			this.lastText = lastText;
		}
		// When only one color is given, the other is derived with ButtonStyler.contrastColor. When
		// neither is given, the foreground falls back to baseColor and no background is set.
		if (foreground != null && backgr == null) {
			backgr = ButtonStyler.contrastColor(foreground);
		} else if (foreground == null && backgr != null) {
			foreground = ButtonStyler.contrastColor(backgr);
		}
		setForeground(foreground != null ? foreground : this.baseColor);

		// The same 5-pixel padding wraps both sides of a black line, so each edge is inset 5 + 1 +
		// 5 = 11 pixels.
		final EmptyBorder padding = new EmptyBorder(5, 5, 5, 5);
		final CompoundBorder lineBorder = new CompoundBorder(new LineBorder(Color.black), padding);
		setBorder(new CompoundBorder(padding, lineBorder));

		if (backgr != null) {
			setBackground(backgr);
			setOpaque(true);
			if (v == null) {
				setOpaque(false);
			}
		} else {
			setOpaque(false);
		}

		// A null outline clears both the stroke and the outline color, so paintComponent draws no
		// outline; a non-null one draws it 5 pixels wide.
		setStroke(outline != null ?
						new BasicStroke(5f) :
						null);

		setOutlineColor(outline);

		setText(text != null ? text : "");

		// The font is rebuilt from the stored styled font, so it stays one point above it however
		// often this runs (size 12 gives bold 13). setStyledFont must be called first, because
		// this.font starts null.
		setFont(new Font(this.font.getFontName(), Font.BOLD, this.font.getSize() + 1));
		setVisible(true);
		// A timeout of zero or less schedules nothing, and any Timer already scheduled keeps
		// running.
		if (timeoutSec > 0) {
			scheduleHide(timeoutSec);
		}
	}


	private void scheduleHide(final int timeoutSec) {
		if (this.timer != null) {
			this.timer.cancel();
		}

		this.timer = new Timer();
		final RevealTask task = new RevealTask(this, this);
		// The long literal keeps the millisecond delay from overflowing int. The task runs on the
		// Timer's own background thread, not on the Swing event thread.
		this.timer.schedule(task, timeoutSec * 1000L);
	}


	// Particular style setters/getters
	public void setStyle(final int style) {
		this.style = style;
		repaint();
	}


	public int getStyle() {
		return this.style;
	}


	public void setShear(final double shear) {
		this.shear = shear;
		repaint();
	}


	public double getShear() {
		return this.shear;
	}


	public void setOutlineColor(final Color color) {
		this.outlineColor = color;
		repaint();
	}


	public Color getOutlineColor() {
		return this.outlineColor;
	}


	public void setStroke(final Stroke stroke) {
		this.stroke = stroke;
		repaint();
	}


	public Stroke getStroke() {
		return this.stroke;
	}


	public void setGradient(final GradientPaint gradient) {
		this.gradient = gradient;
		repaint();
	}


	public GradientPaint getGradient() {
		return this.gradient;
	}


	public void setImage(final Image image) {
		this.image = image;
		repaint();
	}


	public Image getImage() {
		return this.image;
	}

	//*** Animation methods ***


	public void startAnimation(final int duration) {
		// The call is ignored while an animator reference exists. stopAnimation clears it without
		// interrupting the thread, which allows a new start.
		if (this.animator != null) {
			return;
		}
		// ... kickstart the engine
		this.duration = duration;
		this.step = 0;
		this.animating = true;
		this.animator = new AnimationThread(this);
		this.animator.start();
	}


	public void stopAnimation() {
		this.animating = false;
		this.animator = null;
	}


	@Override
	public void paintComponent(final Graphics g) {
		final String v = StyleSupport.state();
		final Dimension itsSize = getSize();
		final Insets itsInsets = getInsets();
		final int x = itsInsets.left;
		final int y = itsInsets.top;
		// The content box comes from the insets: a 200 by 40 label with the 11-pixel showText
		// border gives x 11, y 11, w 178 and h 18.
		final int w = itsSize.width - itsInsets.left - itsInsets.right;
		final int h = itsSize.height - itsInsets.top - itsInsets.bottom;

		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, itsSize.width, itsSize.height);
		}

		// The border is painted here too, so a border set by showText appears under the text
		// shape.
		paintBorder(g);

		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		final FontRenderContext frc = g2.getFontRenderContext();

		// An empty text leaves only the background and the border painted.
		if (getText().equals("")) {
			return;
		}

		final TextLayout tl = new TextLayout(getText(), getFont(), frc);
		final AffineTransform transform = AffineTransform.getShearInstance(this.shear, 0.0);
		final Shape outline = tl.getOutline(transform);
		final Rectangle bounds = outline.getBounds();
		// The default shifts the shape so its left bounds edge sits at x. This applies to LEFT and
		// to any alignment value not listed below.
		float stringX = x - bounds.x;

		switch (getHorizontalAlignment()) {
		case SwingConstants.CENTER:
			// Integer centering: w 178 and a shape width 100 give 11 + 39 = 50. When
			// StyleSupport.state() returns null, the right-aligned position is used instead.
			stringX = x + ((w - bounds.width) / 2);
			if (v == null) {
				stringX = x + (w - bounds.width);
			}
			break;
		case SwingConstants.RIGHT:
			stringX = x + (w - bounds.width);
			break;
		case SwingConstants.LEFT:
			; // done - let it be
		}

		// The baseline is the vertical middle plus a quarter of the ascent: y 11, h 18 and ascent
		// 12 give 11 + 9 + 3 = 23.
		final float stringY = y + (h / 2) + (tl.getAscent() / 4.0f);
		final AffineTransform at
			= AffineTransform.getTranslateInstance(stringX, stringY);
		final Shape let = at.createTransformedShape(outline);

		// The outline is drawn before the fill, so the fill covers the inner half of the stroke.
		// The stroke stays set on g2 for the rest of this paint.
		if (this.outlineColor != null) {
			g2.setColor(this.outlineColor);
			if (this.stroke != null) {
				g2.setStroke(this.stroke);
			}
			g2.draw(let);
		}

		switch (this.style) {
		case STYLE_GRADIENT:
			// With no gradient and a non-null state nothing is filled, and only the outline shows.
			// With a null state the gradient fill is covered by the foreground color.
			if (this.gradient != null || v == null) {
				g2.setPaint(this.gradient);
				g2.fill(let);
				if (v == null) {
					g2.setColor(getForeground());
					g2.fill(let);
					g2.setColor(getForeground());
					g2.fill(let);
				}
			}
			break;
		case STYLE_STRIKE:
			// Strike is filled exactly like the default case: a foreground fill of the shape, with
			// no extra line drawn.
			g2.setColor(getForeground());
			g2.fill(let);

			if (v == null) {
				g2.setColor(getForeground());
				g2.fill(let);
			}
			break;
		default:
			g2.setColor(getForeground());
			g2.fill(let);
		}
	}

}
