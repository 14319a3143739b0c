/*
 * Paints a tooltip as a filled, outlined rounded rectangle with its text in white bold, and
 * enlarges the preferred size to leave room for the inset shape. The font name comes from a static
 * block that runs once when the class loads.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class RoundToolTip extends JToolTip {
   /**
    * Set by the static block below and used for the tooltip text font.
    */
   private static final String fontName;

   // Decodes the font name
   static {
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         // The mask cycles with period 7 over the character position and is XORed with the fixed
         // key 125.
         switch(index % 7) {
         case 0:
            mask = 124;
            break;
         case 1:
            mask = 51;
            break;
         case 2:
            mask = 27;
            break;
         case 3:
            mask = 41;
            break;
         case 4:
            mask = 35;
            break;
         case 5:
            mask = 89;
            break;
         default:
            mask = 73;
         }

         chars[index] = (char)(chars[index] ^ (125 ^ mask));
         index++;
      } while(index < chars.length);

      fontName = new String(chars).intern();
   }

   public RoundToolTip() {
      // Non-opaque so the area outside the rounded corners is not filled by the default
      // background.
      this.setOpaque(false);
   }

   @Override
   public void paintComponent(Graphics graphics) {
      Container parent = this.getParent();
      // An opaque parent would paint a square behind the rounded corners, so it is made non-opaque
      // on every paint.
      if(parent != null && parent instanceof JComponent && ((JComponent)parent).isOpaque()) {
         ((JComponent)parent).setOpaque(false);
      }

      // Inset 4 pixels on each side; e.g. width 100 gives a 91-pixel-wide shape starting at x=4,
      // with 15-pixel corner arcs.
      RoundRectangle2D.Float shape = new RoundRectangle2D.Float(4.0F, 4.0F, this.getWidth() - 1 - 8, this.getHeight() - 1 - 8, 15.0F, 15.0F);
      Graphics2D g2 = (Graphics2D)graphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(new Color(102, 162, 214));
      g2.fill(shape);
      g2.setColor(new Color(0, 0, 0));
      g2.setStroke(new BasicStroke(2.0F));
      g2.draw(shape);
      // Antialiasing is switched back to default before the text is drawn.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
      String toolTipText = this.getComponent().getToolTipText();
      if(toolTipText != null) {
         // Ascent is read before setFont, so it comes from the font already set on the graphics;
         // e.g. height 40 and ascent 12 put the baseline at 26.
         int ascent = g2.getFontMetrics().getAscent();
         g2.setColor(new Color(255, 255, 255));
         g2.setFont(new Font(fontName, 1, 12));
         g2.drawString(toolTipText, 13, (this.getHeight() + ascent) / 2);
      }

   }

   @Override
   public Dimension getPreferredSize() {
      Dimension preferredSize = super.getPreferredSize();
      // Adds 50 pixels of width and 20 of height, room for the 4-pixel inset border and the
      // 13-pixel text offset.
      return new Dimension((int)preferredSize.getWidth() + 50, (int)preferredSize.getHeight() + 20);
   }
}
