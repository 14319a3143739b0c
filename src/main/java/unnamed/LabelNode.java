/*
 * Lays out, paints and describes one labelled row in a vertically stacked tree of Node3 items.
 * placeChildren must run before paint or paintGuides, because both draw at the offset it stores
 * and paint sizes its background band from the same row height and gap. paint fills the band,
 * draws a top line and the text, then recurses into each child and reports whether anything was
 * painted; paintGuides draws only the line and recurses. All display text comes from a static
 * table built once when the class loads.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.Point2;
import geometry.Point3;

public class LabelNode extends Node3 implements Renderable {
    /**
     * Kept apart from the inherited text field; paint and describe read text, never this field.
     */
    private String label = "";

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    LabelNode() {
        super();
    }

    LabelNode(String text) {
        super();
        this.text = text;
    }

    LabelNode(
        String[] baseNodes,
        String text,
        ArrayList<String> baseArrowFrom, String oid,
        String weight,
        String record,
        Calendar createDate, Calendar startDate, Calendar endDate,
        Calendar archiveDate, Calendar accrualDate, Calendar dueDate,
        String completedDate, String modifiedDate) {
        // The weight is passed on through string concatenation, so a null weight reaches the
        // superclass as the string "null".
        super(
            baseNodes, text, baseArrowFrom, oid, "" + weight, record, createDate,
            startDate, endDate, archiveDate, accrualDate, dueDate,
            completedDate, modifiedDate);
    }

    /**
     * Stores y as this row's offset, then places the first child one rowHeight below it and each
     * later child one rowGap further down. For example, y 100, rowHeight 30, rowGap 10 and three
     * children give child offsets 130, 140 and 150. Always returns true.
     */
    @Override
    public boolean placeChildren(int y) {
        offset = y;
        y += this.getLayout().rowHeight;

        for (Node3 node : this.children) {
            node.placeChildren(y);

            y += this.getLayout().rowGap;
        }

        return true;
    }

    @Override
    public boolean paint(
        boolean paint, Point3 scroll, Graphics2D g, Calendar now,
        RenderContext ctx, HitTest hit, int paperWidth) {
        // Skips the node and all its children only when it is both invisible and disabled; either
        // flag alone keeps painting going.
        if (!this.visibility.isVisible() && !this.enabled) {
            return false;
        }else {
            boolean paintedAny = false;
            Color lightGray = new Color(100, 100, 100);
            Stroke dash = null;
            BasicStroke borderStroke = new BasicStroke((float)0.5);
            Composite composite = null;
            Composite transparentComposite = null;
            AffineTransform tx = new AffineTransform();
            tx.setToIdentity();
            
            int rowHeight = this.getLayout().rowHeight;
            int rowGap = this.getLayout().rowGap;
            int indent = this.getLayout().indent;
            Color white = new Color(255, 255, 255);
            
            // Fill label row
            if (
                Icons.fillBand(
                    paint, scroll, g, new Point2(0, this.offset), 
                    indent, rowHeight + rowGap * this.children.size(),
                    FillStyle.FILLED, white, lightGray,
                    dash, borderStroke, composite, transparentComposite)) {
                // The band spans the row plus one rowGap per child, matching placeChildren: 30 +
                // 10 * 3 = 60 pixels in that example. fillBand receives the paint flag and runs in
                // both modes, and a true result makes this node the hit target.
                paintedAny = true;
                hit.target = this;
            }

            // Draw top row line
            if (paint) {
                Icons.drawLine(
                    g, new Point2(0, this.offset), new Point2(paperWidth, this.offset),
                    lightGray, borderStroke, transparentComposite);
            }
            
            // Display label text
            String label = this.text + "";
            // Line and text are drawn only when paint is true. The empty-string concatenation
            // above turns a null text into "null" before it is measured.
            if (paint) {
                String  fontName = strings[6];
                int     fontStyle = Font.PLAIN;
                int     fontSize = 16;
                Font font = new Font(fontName, fontStyle, fontSize);
                float h = Icons.measureText(g, label, font);

                // The y coordinate is the row's vertical middle plus half the measured value; for
                // example, offset 100, rowHeight 30 and a measurement of 12 give 121.
                Icons.drawText(
                    g, label, new Point2(0, this.offset + (0.5 * rowHeight) + (0.5 * h)),
                    font, false, new Color(0, 0, 0),
                    new Color(0, 0, 0), (float)2.0, (float)0, tx);
            }
            
            // Draw child nodes
            for (Node3 node : this.children) {
                // Children paint after the band, so they draw over it. paintedAny becomes true if
                // any child reports painting, even when this node's own band did not.
                if (node.paint(paint, scroll, g, now, ctx, hit, paperWidth)) {
                    paintedAny = true;
                }
            }
            return paintedAny;
        }
    }

    /**
     * Draws only the full-width top line, with no fill or text, then recurses. The result comes
     * from the children alone, so a node without children returns false even though it drew its
     * line.
     */
    @Override
    public boolean paintGuides(
        boolean paint, Point3 scroll, Graphics2D g, Calendar now,
        RenderContext ctx, HitTest hit, int paperWidth) {
        if (!this.visibility.isVisible() && !this.enabled) {
            return false;
        }else {
            boolean paintedAny = false;
            Color lightGray = new Color(100, 100, 100);
            Stroke dash = null;
            BasicStroke borderStroke = new BasicStroke((float)0.5);
            Composite transparentComposite = AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, (float)0.3);
            Composite composite = null;

            
            AffineTransform tx = new AffineTransform();
            tx.setToIdentity();
            
            
            int rowHeight = this.getLayout().rowHeight;
            int rowGap = this.getLayout().rowGap;
            int indent = this.getLayout().indent;
            
            // Draw top row line
            if (paint) {
                Icons.drawLine(
                    g, new Point2(0, this.offset), new Point2(paperWidth, this.offset),
                    lightGray, borderStroke, composite);
            }
            
            // Draw child nodes
            for (Node3 node : this.children) {
                if (node.paintGuides(paint, scroll, g, now, ctx, hit, paperWidth)) {
                    paintedAny = true;
                }
            }
            return paintedAny;
        }
    }

    @Override
    public boolean validate(BranchItem validateOwner) {
        for (Node3 node : this.children) {
            // Stops at the first child that fails and returns true when there are no children.
            // Each child is cast to Checkable, so a child of another type throws
            // ClassCastException.
            if (!((Checkable) node).validate(validateOwner)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String describe() {
        String baseDescription = this.text;
        baseDescription = strings[12] + baseDescription + strings[13] + strings[10];
        // Start and end dates use two separate patterns from the table, and both getStartDate and
        // getEndDate must return non-null calendars here.
        String startDate = DateFormatter.format(this.getStartDate().getTime(),strings[7]);
        String endDate = DateFormatter.format(this.getEndDate().getTime(),strings[2]);
        baseDescription += strings[5] + startDate + strings[1] + endDate + strings[9];
        
        baseDescription += strings[0] + this.getWeight() + strings[3];
        
        // Notes are appended only when the list exists and has at least one entry; each note is
        // wrapped by the same pair of table strings.
        if (this.notes != null && this.notes.size() > 0) {
            baseDescription += strings[4];
            for (final String note : this.getNotes()) {
                baseDescription += strings[11] + note + strings[3];
            }
        }
        
        return baseDescription;
    }
    
    @Override
    public String getKind() {
        // Every instance returns the same fixed table entry.
        return strings[8];
    }
    
    /**
     * Fourteen entries used by paint, describe and getKind, filled in index order by the block
     * below.
     */
    private static final String[] strings =
        new String[14];
    
    // Decodes the string table from two encoded blocks of length-prefixed segments.
    static {
        int count = 0;
        String value = "";
        int length = value.length();
        int segmentLength = 25;
        int start = -1;
        int key = 20;
        boolean lastBlock = false;
        while (true) {
            // Incrementing start skips the length character that precedes each segment, or moves
            // from -1 to 0 for the first segment.
            start++;
            char[] chars = value.substring(start, (start + segmentLength)).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every seven positions and is combined with the block's key
                // before each character is XORed.
                switch (i % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[i] ^= (char) (key ^ mask);
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // After a segment, start points at the next length character, whose char value gives
            // the following segment's length. When a block runs out, the second block is loaded
            // once, and running out again ends the loop.
            if ((start += segmentLength) < length) {
                segmentLength = value.charAt(start);
                continue;
            }
            if (lastBlock) {
                break;
            }
            value = "";
            length = value.length();
            segmentLength = 24;
            start = -1;
            key = 87;
            lastBlock = true;
        }
    }
}
