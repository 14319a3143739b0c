/*
 * Draws a scrollable timeline beside a fixed-width left sidebar: a two-band header with major and
 * per-column labels, shaded grid columns, and the rows, ranges, items and selection that the
 * host's main controller paints onto the same Graphics2D. currentDate is the time at the left edge
 * of the time area, and headerModel.scale sets what one column stands for. getTimeOffset and
 * offsetToDate convert between times and pixel offsets for every drawing and mouse step.
 * paintLayers does both painting (readOnly true) and hit-testing: mouse handlers clear the
 * selection model, call it with readOnly false and no graphics, then read its selected and hovered
 * entries. Presses record a start point that drags use to move or resize the selected item or to
 * pan, and a control key reported through handleKey turns the next wheel step into a scale change.
 */
package unnamed;

import annot.Nullable;
import geometry.Point2;
import geometry.Point3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * Registers itself with the host's main controller in the constructor and receives model, item and
 * range events, most of which only repaint. The press, click, drag and release handlers share
 * selectionModel, selectionStart, selectionEnd, mouseDownPoint and dragOriginDate, so a drag works
 * from whatever the earlier handlers stored there.
 */
public class TimelinePanel extends JLayeredPane
implements EventSink, MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, KeyHandler, TimeRangeListener {

    // Input state

    protected final static boolean DEBUG = false;

    /**
     * Holds VK_CONTROL after handleKey sees the control key, and -1 otherwise. mouseWheelMoved
     * zooms only while it holds VK_CONTROL and sets it back to -1 after each zoom; no key-release
     * path clears it.
     */
    int pendingKeyCode = -1;

    /**
     * Start and end of the selected editable item, copied on click and on button release.
     * mouseDragged finds the resize handles from these copies and adds its time delta to them, so
     * each drag event works from the copied dates rather than adding to the previous event's
     * result.
     */
    Calendar selectionStart = Calendar.getInstance();
    Calendar selectionEnd = Calendar.getInstance();

    // View state
    protected HeaderModel headerModel = new HeaderModel(this, TimeScale.MONTHLY);
    protected final static int DEFAULT_TICKS = 12;
    protected final static int MAX_TICKS = 12;
    protected final static int MIN_TICKS = 12;

    /**
     * Column counts per scale; updateHeaderModel uses the same numbers as literals for
     * columnCount: 7 for HALF_DAY, 5 for WEEKLY and 12 for MONTHLY.
     */
    protected final static int HALF_DAY_TICKS = 7;
    protected final static int WEEK_TICKS     = 5;
    protected final static int YEAR_TICKS     = 12;
    protected final static int MONTH_TICKS    = 12;

    protected final int DAYS_PER_WEEK          = 7;
    protected final int MINUTES_PER_HOUR       = 60;
    protected final int SECONDS_PER_MINUTE     = 60;
    protected final int HOURS_PER_DAY          = 24;
    /**
     * WEEKDAY_COUNT sets the seven-day step of WEEKLY shifts and the wrap of weekday column
     * values. It is also the number of extra columns that paintHeader and paintGrid walk past
     * columnCount.
     */
    protected final int WEEKDAY_COUNT          = 7;
    protected final int MONTHS_PER_YEAR        = 12;
    protected final int WEEKS_PER_YEAR         = 52;

    /**
     * Static, so every panel shares it. It is the x of the left edge of the time area, subtracted
     * in every time-to-pixel conversion and in offsetToDate, so changing it moves every column,
     * line and hit zone.
     */
    public static int sidebarWidth = 400;
    public static int topBandHeight = 40;
    public static int subHeaderHeight = 40;

    /**
     * Computed once when the class loads: headerHeight copies topBandHeight, and bottomBandY is 40
     * + 40 = 80. Later changes to topBandHeight or subHeaderHeight do not move the header lines
     * unless these two are reassigned as well.
     */
    public static int headerHeight = topBandHeight;
    public static int bottomBandY = headerHeight + subHeaderHeight;

    /**
     * Row sizing for getPreferredHeight: each shown category adds itemBaseHeight, and each of its
     * children adds itemHeight.
     */
    public static int itemBaseHeight = 40;
    public static int itemHeight = 30;
    /**
     * Fixed at class load as (int)(0.8 * 30) = 24; assigning itemHeight later does not update it.
     */
    public static int itemTextOffset = (int)(0.8*itemHeight);
    
    /**
     * Time at x = sidebarWidth, the left edge of the time area, from which every offset is
     * measured. setDate, clicks, drags, scrolling and zoom all change this object in place instead
     * of replacing it.
     */
    Calendar currentDate = Calendar.getInstance();

    protected Color background = new Color(255,255,255);

    protected AffineTransform identityTransform = new AffineTransform();

    /**
     * Set by mousePressed in component pixels. mouseDragged uses its x for the handle hit test,
     * after subtracting sidebarWidth, and as the starting point of the time delta.
     */
    protected Point2 mouseDownPoint = new Point2();
    protected Point2 mouseUpPoint = new Point2();

    /**
     * Copy of currentDate taken at each press. Panning resets currentDate to it before shifting,
     * so each drag event applies the total drag distance once instead of adding to the shift from
     * the last event.
     */
    protected Calendar dragOriginDate = null;
    /**
     * Button of the last press as MouseEvent reports it; panning runs only when this is 1, which
     * is MouseEvent.BUTTON1.
     */
    protected int mouseButton;

    /**
     * Owner window. Its main controller receives the listener registration, the paint calls and
     * item changes. getPreferredHeight and paintHeader call it directly, so it must be non-null
     * once painting starts.
     */
    protected MainWindow3 host = null;

    /** What a window does with a document it has read: reload, reset, clear, refresh, redraw and update its views. */
    public static final DocumentFlags filterE = DocumentFlags.RELOAD, filterF = DocumentFlags.RESET,
            filterB = DocumentFlags.CLEAR, filterG = DocumentFlags.REFRESH, filterH = DocumentFlags.REDRAW,
            filterI = DocumentFlags.UPDATE;

    /**
     * Range drawn as two dashed vertical lines by paintLayers. setTimeRange sets both ends, and
     * clearTimeRange moves the end onto the start.
     */
    protected Calendar rangeStart = Calendar.getInstance();
    protected Calendar rangeEnd = Calendar.getInstance();
    /**
     * Handlers clear it, run a hit-test pass of paintLayers with it, then read selectedNode,
     * hoveredNode, hoveredGroup and hoveredLabel.
     */
    protected SelectionModel selectionModel = new SelectionModel();

    /**
     * Item a wheel zoom recentres on. It is set to the selected node on zoom and cleared by a
     * double click on empty space.
     */
    Node3 hoveredItem = null;

    /**
     * When set, its x and y shift the header, grid and crosshair drawing so those parts follow the
     * scrolled viewport.
     */
    Rectangle viewportBounds;

    protected JScrollPane scrollPane = null;
    /**
     * Created once in the constructor; setScrollPane moves this single instance from one viewport
     * to the next.
     */
    private ChangeListener viewportListener;

    public HeaderModel getHeaderModel() {
        return headerModel;
    }

    /**
     * Converts date into a pixel offset from startTime, where width pixels stand for one
     * scale.getSpanSeconds(startTime) span. Both times are cut to whole seconds, and the result is
     * truncated toward zero. For a 3600-second span and width 1200, a date 900 seconds after
     * startTime gives 900 / 3600 * 1200 = 300, and one 900 seconds before gives -300. A null date
     * returns -1, so sidebarWidth plus it lands one pixel left of the time area, and the callers'
     * >= sidebarWidth tests skip drawing.
     */
    public static int getTimeOffset(Calendar date,Calendar startTime, TimeScale scale,int width)  {
        if (date == null) {
            return -1;
        } else {
            return (int)(((double)((date.getTimeInMillis()/1000) - (startTime.getTimeInMillis()/1000))/scale.getSpanSeconds(startTime))*width);
        }
    }

    /**
     * Inverse of getTimeOffset, except that width is the whole component width and the sidebar is
     * removed here. With width 1600 the time area is 1200 pixels; for a 3600-second span, an
     * offset of 300 maps to 300 * 3600 / 1200 = 900 seconds after startTime. The delta is
     * truncated to whole seconds and the result is rebuilt from seconds, so its milliseconds are
     * zero. Callers differ in whether they subtract sidebarWidth from the offset first.
     */
    public static Calendar offsetToDate(double offset, Calendar startTime, TimeScale scale, int width) {
        int widthFull = width - sidebarWidth;
        double deltaTime = (offset*scale.getSpanSeconds(startTime)/widthFull);
        long startTimeInMillis = (startTime.getTimeInMillis()/1000) + (long)deltaTime;
        Calendar retVal = Calendar.getInstance();
        retVal.setTimeInMillis(startTimeInMillis*1000);
        return retVal;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    /**
     * Places inDate about half a screen from the left by calling ceilCalendar with minus half the
     * column count (integer division). With MONTHLY and 12 columns that is -6, which gives
     * midnight on the first day of the month six months before inDate.
     */
    public void setDate(Date inDate) {
        currentDate.setTime(inDate);
        Calendar newStartTime = ceilCalendar(currentDate, headerModel.scale, -headerModel.columnCount/2);
        currentDate.setTime(newStartTime.getTime());
    }

    public MainWindow3 getHost() {
        return host;
    }

    public TimeModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Registers with the controller before installing its own mouse, key and wheel listeners.
     * Component and focus events go to separate listener objects that are handed this panel. The
     * panel is made focusable so its key listener can receive key events, and the identity
     * transform is reset last.
     */
    public TimelinePanel(MainWindow3 inHost) {

        host = inHost;
        host.getMainController().addListener(this);
        this.setBackground(background);

        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.addMouseWheelListener(this);

        this.setFocusable(true);
        this.requestFocusInWindow();

        this.addComponentListener(
                new TimelineComponentListener(this)
                );

        this.addFocusListener(
                new TimelineFocusListener(this)
                );
        viewportListener = new TimelineViewportListener(this);
        identityTransform.setToIdentity();
    }

    /**
     * Detaches the change listener from the old viewport before attaching it to the new one, so a
     * replaced pane keeps no listener from this panel; passing null only detaches. mouseWheelMoved
     * forwards plain wheel events to scrollPane, so one must be set before the wheel is used
     * without control.
     */
    public void setScrollPane(JScrollPane inScroller) {
        if (scrollPane != null) {
            scrollPane.getViewport().removeChangeListener(viewportListener);
        }
        scrollPane = inScroller;

        if (scrollPane != null) {
            scrollPane.getViewport().addChangeListener(viewportListener);
        }
    }

    /**
     * Refreshes the preferred height from the category count first, so an enclosing scroll pane
     * can size to all rows. update then draws the timeline, and super.paint draws child components
     * on top.
     */
    @Override
    public void paint(Graphics g) {
        updatePreferredSize();
        update(g);
        super.paint(g);
    }

    /**
     * Fills the clip area with the background, shifts the origin by the clip's corner, and turns
     * on antialiasing and bicubic interpolation. It then runs the drawing pass of paintLayers with
     * the current mouse position.
     */
    @Override
    public void update(Graphics g) {
        Image offImage = null;

        Rectangle clipBounds = g.getClipBounds();
        Graphics offGraphics = g;

        offGraphics.setColor(getBackground());
        offGraphics.fillRect(0,0, clipBounds.width, clipBounds.height);
        offGraphics.setColor(getForeground());
        offGraphics.translate(-clipBounds.x, -clipBounds.y);
        Graphics2D g2d = (Graphics2D)offGraphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints. VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // getMousePosition(true) also reports the pointer when it is over child components and
        // returns null when it is outside; paintLayers then uses the origin.
        paintLayers(true, getMousePosition(true), g2d,  selectionModel);

        // clear any transform left behind by paintLayers
        g2d.setTransform(new AffineTransform());

        g.drawImage(offImage, clipBounds.x, clipBounds.y, this);
    }

    /**
     * Pointer position as a Point3, or null when the pointer is outside the panel.
     */
    protected Point3 getMousePoint() {
        Point mousePos = getMousePosition(true);
        if (mousePos != null) {
            return new Point3(mousePos.x, mousePos.y);
        } else {
            return null;
        }
    }

    /**
     * Keeps the current width and asks getPreferredHeight for the height, then revalidates so the
     * layout picks up a changed row count.
     */
    protected void updatePreferredSize() {
        setPreferredSize(new Dimension(getWidth(), getPreferredHeight()));
        this.revalidate();
    }

    /**
     * Shared by drawing and hit-testing. With readOnly true it paints grid, controller layers,
     * crosshair, range lines and header onto g2d; with readOnly false it skips the grid, overlay
     * lines and header, and g2d may be null. It logs and returns false at once unless tM is a
     * SelectionModel and Workspace2.getEnvironments() is null. Otherwise it calls the controller's
     * row, range, item and selection painters in that order and returns true if any of them
     * returned true.
     */
    protected boolean paintLayers(boolean readOnly, Point mP, Graphics2D g2d, TimeModel tM) {
        Environment[] environments = Workspace2.getEnvironments();
        if (!(tM instanceof SelectionModel) || environments != null) {
            Log.logger.error(STRINGS[54]);
            return false;
        }
        boolean layersChanged = false;
        // Refreshed before the controller calls so that the headerModel they receive matches
        // currentDate and the current scale.
        updateHeaderModel();
        Workspace2 dM = host != null ? host.getMainController() : null;
        if (dM != null) {
            int offsetX = 0, offsetY = 0;

            if (viewportBounds != null) {
                offsetX = viewportBounds.x;
                offsetY = viewportBounds.y;
            }

            Point3 mousePosition = null;
            if (mP != null) {
                mousePosition = new Point3(mP.x, mP.y);
            } else {
                // With no pointer the origin is used instead, so the controller calls always
                // receive a point.
                mousePosition = new Point3(0.0f, 0.0f);
            }
            // The pointer position is moved by the viewport origin before it goes to the
            // controller and the crosshair.
            mousePosition.add(new Point3(offsetX, offsetY));

            Color snapColor = new Color(100, 150, 0);
            Stroke boldStroke = new BasicStroke(1);
            Composite composite = (Composite)null;
            float dash1[] = {5.0f};
            Stroke dashed =
                new BasicStroke(1.0f,
                        BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);

            // Grid shading goes first so that rows, items and overlay lines draw over it.
            if (readOnly) {
                paintGrid(g2d, this.currentDate);

            }
            // All four calls run even after one reports a change; layersChanged only collects
            // their results.
            if (dM.paintRows(readOnly, mousePosition, g2d, this.currentDate, headerModel, MINUTES_PER_HOUR, getWidth())) {
                layersChanged = true;
            }
            if (dM.paintRanges(readOnly, mousePosition, g2d, this.currentDate, headerModel, MINUTES_PER_HOUR, getWidth())) {
                layersChanged = true;
            }
            if (dM.paintItems(readOnly, mousePosition, g2d, this.currentDate, headerModel, MINUTES_PER_HOUR, getWidth())) {
                layersChanged = true;
            }
            if (dM.paintSelection(readOnly, mousePosition, g2d, this.currentDate, headerModel, MINUTES_PER_HOUR, getWidth())) {
                layersChanged = true;
            }

            if (readOnly) {
                // crosshair through the mouse position
                if((int)mousePosition.x>=sidebarWidth) {
                    Icons.drawLine(g2d, new Point2(offsetX + (int)mousePosition.x, offsetY+bottomBandY),
                            new Point2(offsetX + (int)mousePosition.x, (int)mousePosition.y), snapColor, dashed, composite);
                    Icons.drawLine(g2d, new Point2(offsetX, (int)mousePosition.y),
                            new Point2(offsetX + (int)mousePosition.x,(int)mousePosition.y), snapColor, dashed, composite);
                }
                // Range lines use the time-area width. A range end before currentDate gives a
                // negative offset and is not drawn.
                int endX = sidebarWidth + getTimeOffset(rangeEnd, currentDate, headerModel.scale, getWidth() - sidebarWidth);
                if(endX>=sidebarWidth) {
                    Color endColor = new Color(0, 0, 255);

                    Icons.drawLine(g2d, new Point2(offsetX + endX, offsetY + bottomBandY),
                            new Point2(offsetX + endX ,getHeight()), endColor, dashed, composite);
                }
                int startX = sidebarWidth + getTimeOffset(rangeStart, currentDate, headerModel.scale, getWidth() - sidebarWidth);
                if(startX>=sidebarWidth) {
                    Color startColor = new Color(200, 100, 100);

                    Icons.drawLine(g2d, new Point2(offsetX + startX, offsetY + bottomBandY),
                            new Point2(offsetX + startX ,getHeight()), startColor, dashed, composite);
                }
            }
        }
        // The header is painted last so it covers rows and items that lie under the header bands.
        if (readOnly) {
            paintHeader(g2d, this.currentDate);

        }
        return layersChanged;
    }

    /**
     * Derives the header layout from currentDate and headerModel.scale: column width and count,
     * firstValue (the calendar field that numbers the first column), majorLabel for the current
     * coarser unit, nextMajorLabel for the following one, and majorColumn. A scale without a case,
     * such as YEAR, leaves the model as it was.
     */
    protected void updateHeaderModel() {
        Date currentDateDate = currentDate.getTime();

        // Get information about the date
        int month = currentDate.get(Calendar.MONTH);
        int second = currentDate.get(Calendar.SECOND);

        int minute = currentDate.get(Calendar.MINUTE);
        int hour = currentDate.get(Calendar.HOUR_OF_DAY);
        int year = currentDate.get(Calendar.YEAR);

        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        int weekday = currentDate.get(Calendar.DAY_OF_WEEK);

        int dayOfMonthMax = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH) ;
        int weekdayMin = currentDate.getActualMinimum(Calendar.DAY_OF_WEEK);

        int weekOfMonthMax = currentDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
        currentDate.get(Calendar.WEEK_OF_MONTH);
        int weekOfYear     = currentDate.get(Calendar.WEEK_OF_YEAR);

        int dayOfYearMax   = currentDate.getActualMaximum(Calendar.DAY_OF_YEAR);

        switch (headerModel.scale) {
            case SECONDLY:
                // Twelve columns with the width divided by 13; firstValue is the second, which
                // getColumnValue wraps at 60.
                headerModel.columnWidth = getWidth()/13;
                headerModel.columnCount = 12;
                headerModel.firstValue = second;
                headerModel.majorLabel = hour + STRINGS[17] + minute + STRINGS[18] +
                DateFormatter.format(currentDateDate, STRINGS[27]) + "";
                Date startDate = ceilCalendar(currentDate, TimeScale.HOURLY, 1).getTime();
                // The next label's minute wraps with % 60, so minute 59 becomes 0.
                headerModel.nextMajorLabel = hour + STRINGS[61] + ((minute + 1) % 60) + STRINGS[65] +
                DateFormatter.format(startDate, STRINGS[28]) + "";
                headerModel.majorColumn = headerModel.columnCount - 1;
                break;
            case MINUTLY:
                headerModel.columnWidth = getWidth()/13;
                headerModel.columnCount = 12;
                headerModel.firstValue = minute;
                headerModel.majorLabel = hour + STRINGS[31] +
                DateFormatter.format(currentDateDate, STRINGS[28]) + "";
                Date startDate1 = ceilCalendar(currentDate, TimeScale.HOURLY, 1).getTime();
                // The hour wraps with % 24, so hour 23 becomes 0.
                headerModel.nextMajorLabel = ((hour  + 1) % 24) + STRINGS[43] +
                DateFormatter.format(startDate1, STRINGS[28]) + "";
                headerModel.majorColumn = headerModel.columnCount - 1;
                break;
            case HOURLY:
                headerModel.columnWidth = getWidth()/13;
                headerModel.columnCount = 12;
                headerModel.firstValue = hour;
                headerModel.majorLabel =
                weekdayName(weekday) + " " + DateFormatter.format(
                        currentDate.getTime(), STRINGS[28]);
                // Calendar numbers Sunday as 1 and Saturday as 7, so the day after 7 wraps to 1.
                headerModel.nextMajorLabel = weekdayName(weekday + 1 == 8 ? 1 : weekday + 1) + " " +
                DateFormatter.format(ceilCalendar(currentDate, TimeScale.HALF_DAY, 1).getTime(), STRINGS[28]);
                headerModel.majorColumn = headerModel.columnCount - 1;
                break;
            case HALF_DAY:
                headerModel.columnWidth = getWidth()/7;
                headerModel.columnCount = 7;
                // firstValue is DAY_OF_WEEK, from 1 to 7; getColumnValue brings sums above 7 back
                // down by 7.
                headerModel.firstValue = weekday;
                headerModel.majorLabel = STRINGS[53] + weekOfYear + STRINGS[12] + year  + "";
                headerModel.nextMajorLabel = STRINGS[53] + (weekOfYear  + 1) + STRINGS[40] + year  + "";
                headerModel.majorColumn = 1;
                break;
            case WEEKLY:
                headerModel.columnWidth = getWidth()/5;
                headerModel.columnCount = 5;
                // firstValue is WEEK_OF_YEAR; getColumnValue wraps it modulo 52 and shows 0 as 52.
                headerModel.firstValue = weekOfYear;
                headerModel.majorLabel = monthName(month) + " " + year;
                // Calendar.MONTH is zero-based, so December (11) wraps to 0 and monthName receives
                // indices 0 to 11.
                headerModel.nextMajorLabel = monthName((month + 1) % 12) + " " + year;
                headerModel.majorColumn = 0;
                break;
            case MONTHLY:
                // dayWidth is pixels per day over the whole component width: 1600 / 365 ≈ 4.38, or
                // 1600 / 366 in a leap year.
                headerModel.dayWidth = (double)this.getWidth()/dayOfYearMax;
                headerModel.columnWidth = getWidth()/12;
                headerModel.columnCount = 12;
                headerModel.firstValue = month;
                headerModel.majorLabel = year  + "";
                headerModel.nextMajorLabel = (year + 1)  + "";
                headerModel.majorColumn = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Pixel width of one scale step from currentDate: the offset of currentDate shifted by one
     * unit minus its offset shifted by zero, with the sidebar terms cancelling. For MONTHLY this
     * depends on the current month's length; paintHeader uses it to centre labels and the HALF_DAY
     * midlines.
     */
    protected int getColumnWidth() {
        return sidebarWidth + getTimeOffset(shiftCalendar(currentDate, headerModel.scale, 1),
                currentDate, headerModel.scale, getWidth() - sidebarWidth) -
        sidebarWidth - getTimeOffset(shiftCalendar(currentDate, headerModel.scale, 0),
                currentDate, headerModel.scale, getWidth() - sidebarWidth);
    }

    /**
     * Draws the header in layers. First both bands across the whole width, then for each column a
     * boundary line and a label (plus a dashed midline on the HALF_DAY scale), then the boundary
     * of the next coarser unit with the current and next major labels on either side. The
     * sidebar's part of both bands is then painted again, the sidebar below the header is filled
     * white when the host does not overlay it, and the separator lines go on top. Always returns
     * true.
     */
    protected boolean paintHeader(Graphics2D g2d, Calendar startTime) {

        //Create a Hashtable of values
        Hashtable hashtable = new Hashtable();

        String fontName = STRINGS[4];
        hashtable.put(TextAttribute.FAMILY, fontName);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);

        AffineTransform identityTransform = new AffineTransform();
        identityTransform.setToIdentity();

        int offsetX = 0, offsetY = 0;

        if (viewportBounds != null) {
            offsetX = viewportBounds.x;
            offsetY = 2*viewportBounds.y;
        }

        Color fillColor = new Color(200,200,200);
        Color strokeColor = new Color(0,0,200);
        Stroke stroke = new BasicStroke(2);
        Stroke attachmentStroke = new BasicStroke(0);
        Composite c = (Composite)null;
        //draw header box
        Icons.drawRect(g2d,
                new Point2(0 + offsetX, 0 + offsetY),
                getWidth(), headerHeight,
                FillStyle.FILLED_AND_HEDGE, fillColor, strokeColor, stroke, attachmentStroke, c,
                null);
        //draw sub header box
        Color subHeaderFillColor = new Color(220,220,220);
        Icons.drawRect(g2d,new Point2(0 + offsetX, 0+ headerHeight + offsetY), getWidth(), bottomBandY - headerHeight, FillStyle.FILLED,
                subHeaderFillColor, null, null, null,
                c, null);
        Color dayBoundaryColor = new Color(0,0,200);
        Stroke dayBoundaryStroke = new BasicStroke(0);

        int offset = sidebarWidth;
        // One step's width from currentDate is used for every column, so months of other lengths
        // get the same label-centring width.
        int increment = getColumnWidth();
        // Walks WEEKDAY_COUNT columns beyond columnCount, which is 19 columns for MONTHLY (i from
        // 0 to 18), so boundaries continue past the last counted column.
        for (int i = 0; i < headerModel.columnCount + WEEKDAY_COUNT;) {
            // Each column starts at a unit boundary i units after the start of startTime's own
            // unit. With MONTHLY and startTime on the 15th, column 0 is the first of that month,
            // left of the time area, and column 1 is the first of the next month.
            Calendar columnTime = this.floorCalendar(startTime, headerModel.scale, i);
            int columnOffset = sidebarWidth + getTimeOffset(columnTime, startTime, headerModel.scale, getWidth() - sidebarWidth);
            offset = columnOffset;

            //draw sign post for hours
            if (headerModel.scale == TimeScale.HALF_DAY) {
                float halfDayDash[] = {5.0f};
                Stroke halfDayDashes =
                    new BasicStroke(1.0f,
                            BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, halfDayDash, 0.0f);

                Color whiteColor = new Color(200, 200, 200);
                // Midlines sit half a step to the right of the boundary and, like the boundary
                // lines, are skipped left of the sidebar edge.
                if(columnOffset>=sidebarWidth) {
                    Icons.drawLine(g2d, new Point2(offsetX + columnOffset + increment/2, offsetY + bottomBandY),
                            new Point2(offsetX + columnOffset + increment/2, offsetY + getHeight()), whiteColor, halfDayDashes, c);
                }
            }

            //Minor grid lines
            dayBoundaryColor = new Color(150,150,150);
            dayBoundaryStroke = new BasicStroke(1);
            
            //don't draw in the sidebar
            if(columnOffset>=sidebarWidth) {
                Icons.drawLine(g2d, new Point2(offsetX + columnOffset, offsetY + headerHeight),
                        new Point2(offsetX + columnOffset, offsetY + getHeight()), dayBoundaryColor, dayBoundaryStroke, c);
            }

            //column label in the sub header
            String headerText = "" + formatValue(getColumnValue(i));
            Color textColor = new Color(0,0,0);
            Color shadowColor = new Color(0,0,0);
            boolean hasShadow = false;
            Font font = new Font(STRINGS[51], 0, 18);

            float headerTextHeight = Icons.textHeight(g2d, headerText, font);
            float headerTextWidth = Icons.textWidth(g2d, headerText, font);

            Icons.drawText(g2d, headerText,
                    new Point2(offsetX + offset + 0.5*increment - 0.5*headerTextWidth, offsetY + bottomBandY - 0.5*subHeaderHeight + 0.5*headerTextHeight),
                    font, hasShadow, textColor, shadowColor, 1, 0, identityTransform);
            i++;
        }

        //headers
        TimeScale majorTimeScale = this.getCoarserScale(TimeScale.MONTHLY);

        // For MONTHLY the coarser scale is YEAR. ceilCalendar then sets month 12 of startTime's
        // year, which Calendar rolls to January 1 of the next year, so loX marks the year change.
        Calendar loCal = ceilCalendar(startTime, majorTimeScale, 1);
        int loX = sidebarWidth + getTimeOffset(loCal, startTime, headerModel.scale, getWidth() - sidebarWidth);

        // This line uses the grey colour and the 1-pixel stroke left over from the last column.
        Icons.drawLine(g2d, new Point2(offsetX + loX, offsetY + 0),
                new Point2(offsetX + loX, offsetY + headerHeight), dayBoundaryColor, dayBoundaryStroke, c);

        String headerText = headerModel.majorLabel;
        Color textColor = new Color(0,0,0);
        Color shadowColor = new Color(0,0,0);
        boolean hasShadow = false;
        String headerFontName = STRINGS[0];
        Font font = new Font(headerFontName, 0, 18);

        float headerTextHeight = Icons.textHeight(g2d, headerText, font);
        float headerTextWidth = Icons.textWidth(g2d, headerText, font);

        // The current major label is centred between the sidebar edge and loX, and the next one
        // between loX and the right edge.
        Icons.drawText(g2d, headerText,
                new Point2(offsetX + sidebarWidth + (loX - sidebarWidth)/2 - 0.5*headerTextWidth, offsetY + headerHeight/2 + 0.5*headerTextHeight),
                font, hasShadow, textColor, shadowColor, 1, 0, identityTransform);

        headerText = headerModel.nextMajorLabel;
        headerTextHeight = Icons.textHeight(g2d, headerText, font);
        headerTextWidth = Icons.textWidth(g2d, headerText, font);
        Icons.drawText(g2d, headerText,
                new Point2(offsetX + loX + (getWidth() - loX)/2 - 0.5*headerTextWidth, offsetY + headerHeight/2 + 0.5*headerTextHeight),
                font, hasShadow, textColor, shadowColor, 1, 0, identityTransform);

        //draw header box
        fillColor = new Color(200,200,200);
        strokeColor = new Color(0,0,200);
        stroke = new BasicStroke(2);
        // Repainting the sidebar's share of both bands hides the column labels and lines drawn
        // there.
        Icons.drawRect(g2d,
                new Point2(0 + offsetX, 0 + offsetY),
                sidebarWidth, headerHeight,
                FillStyle.FILLED_AND_HEDGE, fillColor, strokeColor, stroke, attachmentStroke, c,
                null);

        //draw sub header box
        subHeaderFillColor = new Color(220,220,220);
        Icons.drawRect(g2d,new Point2(0 + offsetX, 0+ headerHeight + offsetY), sidebarWidth, bottomBandY - headerHeight, FillStyle.FILLED,
                subHeaderFillColor, null, null, null,
                c, null);

        // Without an overlaid sidebar, the area under the header is painted white from bottomBandY
        // down, hiding grid shading and rows drawn beneath it.
        if (!host.isSidebarOverlaid()) {
            subHeaderFillColor = new Color(255,255,255);
            Icons.drawRect(g2d,new Point2(0.0, offsetY + bottomBandY), sidebarWidth, getHeight(),
                    FillStyle.FILLED, subHeaderFillColor, null, null, null,
                    c, null);

        }

        dayBoundaryColor = new Color(0,0,0);
        dayBoundaryStroke = new BasicStroke(1);
        // Separator lines are drawn last so nothing covers them: one under the top band, a 2-pixel
        // line under the sub band, and a 2-pixel line at the sidebar edge.
        Icons.drawLine(g2d,new Point2(offsetX, offsetY + headerHeight), new Point2(offsetX + getWidth(), offsetY + headerHeight),
                dayBoundaryColor, dayBoundaryStroke, c);
        Icons.drawLine(g2d,new Point2(offsetX, offsetY + bottomBandY), new Point2(offsetX + getWidth(), offsetY + bottomBandY),
                dayBoundaryColor, new BasicStroke(2), c);
        Icons.drawLine(g2d,new Point2(offsetX + sidebarWidth, offsetY), new Point2(offsetX + sidebarWidth, offsetY + getHeight()),
                dayBoundaryColor, new BasicStroke(2), c);

        if (!Environment.isValid()) {
            Environment[] tmp = new Environment[3];
            Workspace2.setEnvironments(tmp);
        }

        return true;
    }

    /**
     * Shades off-hours columns. When viewport bounds are set it first clears an area, then it
     * walks the same columns as paintHeader and hands each shaded one to paintColumn with the
     * previous and current boundary x. HALF_DAY shades Saturdays and Sundays (DAY_OF_WEEK 7 and
     * 1). HOURLY, MINUTLY and SECONDLY shade columns whose hour is 0 to 7 or 21 to 23. WEEKLY and
     * MONTHLY draw nothing here. Always returns true.
     */
    protected boolean paintGrid(Graphics2D g2d, Calendar startTime) {

        //Create a Hashtable of values
        Hashtable hashtable = new Hashtable();

        String fontName = STRINGS[48];
        hashtable.put(TextAttribute.FAMILY, fontName);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);

        AffineTransform identityTransform = new AffineTransform();
        identityTransform.setToIdentity();

        int offsetX = 0, offsetY = 0;

        if (viewportBounds != null) {
            offsetX = viewportBounds.x;
            offsetY = viewportBounds.y;

            g2d.clearRect(offsetX*2, offsetY*2, viewportBounds.width, viewportBounds.height);
        }

        Color fillColor = new Color(200,200,200);
        Color strokeColor = new Color(0,0,200);
        Stroke stroke = new BasicStroke(2);
        Stroke attachmentStroke = new BasicStroke(0);
        Composite c = (Composite)null;

        // Both start at the sidebar edge, so for column 0 the previous boundary is sidebarWidth.
        int secondaryOffset = TimelinePanel.sidebarWidth, offset = TimelinePanel.sidebarWidth;
        for (int i = 0; i < headerModel.columnCount + WEEKDAY_COUNT;) {
            Calendar columnTime = this.floorCalendar(startTime, headerModel.scale, i);
            int columnOffset = sidebarWidth + getTimeOffset(columnTime, startTime, headerModel.scale, getWidth() - sidebarWidth);
            secondaryOffset = offset;
            offset = columnOffset;

            boolean showColumn = true;

            // shade weekends
            if (headerModel.scale == TimeScale.HALF_DAY) {
                int weekDay = columnTime.get(Calendar.DAY_OF_WEEK);

                showColumn = (weekDay == 7 || weekDay == 1);
                if (showColumn) {
                    paintColumn(g2d, startTime, offsetY, fillColor, stroke, attachmentStroke, c, null, secondaryOffset, offset, i);
                }
            }

            // shade night hours
            if (headerModel.scale == TimeScale.HOURLY) {
                int hour = columnTime.get(Calendar.HOUR_OF_DAY);

                // Hours 0 through 7 and 21 through 23, both ends inclusive, are shaded.
                showColumn = ((hour >=0 && hour <= 7) || (hour >= 21 && hour <= 23));
                if (showColumn) {
                    paintColumn(g2d, startTime, offsetY, fillColor, stroke, attachmentStroke, c, null, secondaryOffset, offset, i);
                }
            }

            // Here the column's hour decides, so all columns within one hour get the same shading.
            if (headerModel.scale == TimeScale.MINUTLY || headerModel.scale == TimeScale.SECONDLY) {
                int hour = columnTime.get(Calendar.HOUR_OF_DAY);

                showColumn = ((hour >= 0 && hour <= 7) || (hour >= 21 && hour <= 23));
                if (showColumn) {
                    paintColumn(g2d, startTime, offsetY, fillColor, stroke, attachmentStroke, c, null, secondaryOffset, offset, i);
                }
            }
            i++;
        }

        return true;
    }

    /**
     * Fills one shaded column starting at offset, with a width of offset minus secondaryOffset,
     * and outlines it in grey. When that difference is zero or negative, as for column 0 whose
     * boundary is at or left of the sidebar edge, it fills from the sidebar edge to the next
     * column's boundary instead. For HALF_DAY with startTime at midnight, column 0 is at x = 400
     * and the previous boundary is also 400, so the width becomes x(next day) − 400. The rectangle
     * starts at headerHeight, and the header drawn later covers its top.
     */
    private void paintColumn(Graphics2D g2d, Calendar
            startTime, int offsetY, Paint paintColor,
            Stroke stroke, Stroke attachmentStroke,
            Composite c, Composite s, int secondaryOffset, int offset, int index) {

        Color whiteColor = new Color(200, 200, 200);

        int width;
        if (offset - secondaryOffset <= 0) {
            // no previous boundary to measure from: span from the sidebar to the next column
            Calendar secondaryTime = floorCalendar(startTime, headerModel.scale, index + 1);
            int nextOffset = sidebarWidth + getTimeOffset(secondaryTime, startTime, headerModel.scale, getWidth() - sidebarWidth);
            offset = sidebarWidth;
            width = nextOffset - sidebarWidth;
        } else {
            width = offset - secondaryOffset;
        }

        Icons.drawRect(g2d, new Point2(offset, offsetY + headerHeight), width, getHeight(), FillStyle.FILLED,
                paintColor, whiteColor, stroke, attachmentStroke, c,
                s);
    }

    /**
     * Steps one scale coarser than headerModel.scale, not than the argument: SECONDLY to MINUTLY,
     * and so on up through MONTHLY to YEAR, with YEAR staying YEAR. The argument is returned only
     * for a scale with no case.
     */
    protected TimeScale getCoarserScale(TimeScale finerScale) {
        TimeScale retVal = finerScale;

        switch (headerModel.scale) {
            case SECONDLY:
                retVal = TimeScale.MINUTLY; break;
            case MINUTLY:
                retVal = TimeScale.HOURLY; break;
            case HOURLY:
                retVal = TimeScale.HALF_DAY; break;
            case HALF_DAY:
                retVal = TimeScale.WEEKLY; break;
            case WEEKLY:
                retVal = TimeScale.MONTHLY; break;
            case MONTHLY:
                retVal = TimeScale.YEAR; break;
            case YEAR:
                retVal = TimeScale.YEAR; break;
            default:
                break;
        }
        return retVal;
    }

    /**
     * Steps one scale finer than headerModel.scale, returning the argument only for a scale with
     * no case. SECONDLY stays SECONDLY, so zooming in stops there.
     */
    protected TimeScale getFinerScale(TimeScale coarserScale) {
        TimeScale retVal = coarserScale;

        switch (headerModel.scale) {
            case SECONDLY:
                retVal = TimeScale.SECONDLY; break;
            case MINUTLY:
                retVal = TimeScale.SECONDLY; break;
            case HOURLY:
                retVal = TimeScale.MINUTLY; break;
            case HALF_DAY:
                retVal = TimeScale.HOURLY; break;
            case WEEKLY:
                retVal = TimeScale.HALF_DAY; break;
            case MONTHLY:
                retVal = TimeScale.WEEKLY; break;
            case YEAR:
                retVal = TimeScale.MONTHLY; break;
            default: break;
        }
        return retVal;
    }

    /**
     * Returns a new Calendar at d moved by i units of t and leaves d untouched. Fields are rebuilt
     * with Calendar.set, so out-of-range values roll over in the default lenient mode; for
     * example, month 11 plus 1 becomes January of the next year. HALF_DAY moves whole days and
     * WEEKLY seven days per step. The millisecond field is not set and keeps its value from
     * getInstance. A scale with no case gives null.
     */
    protected Calendar shiftCalendar(Calendar  d, TimeScale t, int i) {

        Calendar retVal = Calendar.getInstance();
        switch (t) {
            case YEAR:
                retVal.set(d.get(Calendar.YEAR) + i, d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
                break;
            case MONTHLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + i, d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
                break;
            case WEEKLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) + WEEKDAY_COUNT*i, d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
                break;
            case HALF_DAY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) + i, d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
                break;
            case HOURLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY) + i, d.get(Calendar.MINUTE), d.get(Calendar.SECOND));
                break;
            case MINUTLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE) + i, d.get(Calendar.SECOND));
                break;
            case SECONDLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND) + i);
                break;
            default:
                retVal = null;
                break;
        }
        return retVal;
    }

    /**
     * Truncates d to the start of its unit in t, then adds i units. YEAR gives January 1, MONTHLY
     * the first of the month, HALF_DAY midnight of the day, and HOURLY and MINUTLY the top of the
     * hour or minute; SECONDLY keeps the second and only adds i. Like shiftCalendar it returns a
     * new object, rolls over large values, and gives null for a scale without a case.
     */
    protected Calendar floorCalendar(Calendar  d, TimeScale t, int i) {
        Calendar retVal = Calendar.getInstance();
        switch (t) {
            case YEAR:
                retVal.set((d.get(Calendar.YEAR) + i), 0, 1, 0, 0, 0);
                break;
            case MONTHLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + i, 1, 0, 0, 0);
                break;
            case WEEKLY:
                int weekday = d.get(Calendar.DAY_OF_WEEK);

                // days since the start of the week (Monday)
                int offset = weekday == 1 ? 6 : weekday - 2;
                // Sunday (1) steps back 6 days, Monday (2) 0 days and Wednesday (4) 2 days; then i
                // whole weeks are added.
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) - offset + WEEKDAY_COUNT*i, 0, 0, 0);
                break;
            case HALF_DAY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) + i, 0, 0, 0);
                break;
            case HOURLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY) + i, 0, 0);
                break;
            case MINUTLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE) + i, 0);
                break;
            case SECONDLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND) + i);
                break;
            default:
                retVal = null;
                break;
        }
        return retVal;
    }

    /**
     * Works like floorCalendar, except that YEAR and WEEKLY ignore i and always go forward to the
     * next boundary. YEAR sets month 12, which rolls to January 1 of the next year, and WEEKLY
     * goes to the next Monday. The other scales truncate and add i just as floorCalendar does, so
     * with i of 0 MONTHLY returns the first of the current month, and a negative i, as setDate
     * passes, moves back.
     */
    public Calendar ceilCalendar(Calendar  d, TimeScale t, int i) {
        Calendar retVal = Calendar.getInstance();
        switch (t) {
            case YEAR:
                int diff = 12 - d.get(Calendar.MONTH);
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + diff, 1, 0, 0, 0);
                break;
            case MONTHLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + i, 1, 0, 0, 0);
                break;
            case WEEKLY:
                // days until the next Monday
                int val = 9 - d.get(Calendar.DAY_OF_WEEK);
                if (d.get(Calendar.DAY_OF_WEEK) == 1) {
                    val = 1;
                }

                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) + val, 0, 0, 0);
                break;
            case HALF_DAY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH) + i, 0, 0,
                        0);
                break;
            case HOURLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH),
                        d.get(Calendar.HOUR_OF_DAY) + i, 0, 0);
                break;
            case MINUTLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH),
                        d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE) + i, 0);
                break;
            case SECONDLY:
                retVal.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH),
                        d.get(Calendar.HOUR_OF_DAY), d.get(Calendar.MINUTE), d.get(Calendar.SECOND) + i);
                break;
            default:
                retVal = null;
                break;

        }
        return retVal;
    }

    /**
     * Moves d itself by i units of t, rebuilding it with Calendar.set so out-of-range values roll
     * over, then repaints. YEAR has no case and leaves the date as it was, though it still
     * repaints. Unlike shiftCalendar and floorCalendar, it changes its argument; callers pass
     * currentDate.
     */
    protected void shiftDate(Calendar d, TimeScale t, int i) {
        int year = d.get(Calendar.YEAR);
        int month = d.get(Calendar.MONTH);
        int date = d.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = d.get(Calendar.HOUR_OF_DAY);
        int minute = d.get(Calendar.MINUTE);
        int second = d.get(Calendar.SECOND);
        switch (t) {
            case MONTHLY:
                month += i;
                break;
            case WEEKLY:
                date += 7*i;
                break;
            case HALF_DAY:
                date += i;
                break;
            case HOURLY:
                hourOfDay += i;
                break;
            case MINUTLY:
                minute += i;
                break;
            case SECONDLY:
                second += i;
                break;
            default:
                break;
        }
        d.set(year, month, date,
                hourOfDay, minute, second);
        this.repaint();
    }

    /**
     * Adds up the two header bands and, for each category that is visible or shown because the
     * controller shows all, 40 for the category plus 30 per child. Two such categories with 3 and
     * 0 children give 80 + (40 + 90) + (40 + 0) = 250. A null controller gives only the 80-pixel
     * header, and a null child list counts as no children.
     */
    protected int getPreferredHeight() {
        int prefHeight = 0;
        prefHeight += topBandHeight;
        prefHeight += subHeaderHeight;
        Workspace2 dM = host.getMainController();
        if (dM == null) {
            return prefHeight;
        }

        Iterator it = dM.getCategories().iterator();
        while(it.hasNext()) {
            LabelNode categoryNode = (LabelNode)it.next();

            // The test comes down to isShowingAll() or isVisible().
            if (!dM.isShowingAll() && categoryNode.isVisible() || dM.isShowingAll()) {
                prefHeight += itemBaseHeight;
                ArrayList subCategories = categoryNode.getChildren();
                int categoryOffset = subCategories != null ? subCategories.size() : 0;
                prefHeight += categoryOffset*itemHeight;
            }
        }
        return prefHeight;
    }

    /**
     * Label number for the column that currentValue places after the first. Seconds and minutes
     * wrap at 60 and hours at 24, so on HOURLY a firstValue of 22 with index 3 shows (22 + 3) % 24
     * = 1. HALF_DAY subtracts seven once from sums above seven, WEEKLY wraps at 52 and shows 0 as
     * 52, and MONTHLY wraps at 12 to stay a zero-based month. Scales without a case get -1.
     */
    protected int getColumnValue(int currentValue) {

        int retVal = -1;
        switch (headerModel.scale) {
            case SECONDLY:
                retVal = (headerModel.firstValue + currentValue)%60; break;
            case MINUTLY:
                retVal = (headerModel.firstValue + currentValue)%60; break;
            case HOURLY:
                retVal = (headerModel.firstValue + currentValue)%24; break;
            case HALF_DAY:
                retVal = headerModel.firstValue + currentValue;
                if (retVal > WEEKDAY_COUNT) { retVal -= WEEKDAY_COUNT; }
                break;
            case WEEKLY:
                retVal = (headerModel.firstValue + currentValue)%WEEKS_PER_YEAR;
                if (retVal == 0) { retVal = WEEKS_PER_YEAR; }
                break;
            case MONTHLY:
                retVal = (headerModel.firstValue + currentValue)%MONTHS_PER_YEAR; break;
            default:
                break;
        }
        return retVal;
    }

    /**
     * Turns a column value into label text: plain numbers for SECONDLY and HOURLY, a number with a
     * table suffix for MINUTLY, a table prefix and number for WEEKLY, and names from weekdayName
     * or monthName for HALF_DAY and MONTHLY. Other scales give an empty string.
     */
    protected String formatValue(int currentValue) {
        String retVal = "";
        switch (headerModel.scale) {
            case SECONDLY:
                retVal += currentValue + ""; break;
            case MINUTLY:
                retVal += currentValue + STRINGS[56]; break;
            case HOURLY:
                retVal += currentValue + ""; break;
            case HALF_DAY:
                retVal = weekdayName(currentValue); break;
            case WEEKLY:
                retVal += STRINGS[11] + currentValue; break;
            case MONTHLY:
                retVal = monthName(currentValue); break;
            default:
                break;
        }
        return retVal;

    }

    /**
     * Maps a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, to its STRINGS
     * entry; any other value keeps the fallback STRINGS[8]. The tests are separate ifs, but only
     * one can match.
     */
    protected String weekdayName(int cV) {

        String retVal = STRINGS[8];
        if (cV == 2) {
            retVal = STRINGS[24];
        } if ( cV == 3) {
            retVal = STRINGS[29];
        } if (cV == 4) {
            retVal = STRINGS[36];
        } if (cV == 5) {
            retVal = STRINGS[42];
        } if (cV == 6) {
            retVal = STRINGS[58];
        } if (cV == 7) {
            retVal = STRINGS[62];
        } if (cV == 1) {
            retVal = STRINGS[57];
        }
        return retVal;
    }

    /**
     * Maps a zero-based Calendar.MONTH value from 0 to 11 to its STRINGS entry; any other value
     * keeps STRINGS[5].
     */
    protected String monthName(int cV) {

        String retVal = STRINGS[5];
        if (cV == 0) {
            retVal = STRINGS[32];
        } if ( cV == 1) {
            retVal = STRINGS[10];
        } if (cV == 2) {
            retVal = STRINGS[7];
        } if (cV == 3) {
            retVal = STRINGS[49];
        } if (cV == 4) {
            retVal = STRINGS[23];
        } if (cV == 5) {
            retVal = STRINGS[38];
        } if (cV == 6) {
            retVal = STRINGS[13];
        } if (cV == 7) {
            retVal = STRINGS[64];
        } if (cV == 8) {
            retVal = STRINGS[14];
        } if (cV == 9) {
            retVal = STRINGS[1];
        } if (cV == 10) {
            retVal = STRINGS[34];
        } if (cV == 11) {
            retVal = STRINGS[30];
        }
        return retVal;
    }

    @Override
    public void componentHidden(ComponentEvent arg0) {}
    @Override
    public void componentMoved(ComponentEvent arg0) {}
    @Override
    public void componentResized(ComponentEvent arg0) {}
    @Override
    public void componentShown(ComponentEvent arg0) {}

    /**
     * Key presses only trigger a repaint; the control state used for zooming arrives through
     * handleKey.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        e.getKeyCode();
        repaint();
    }

    @Override
    public void keyReleased (KeyEvent e) {
        e.getKeyCode();
        repaint();
    }

    @Override
    public void keyTyped (KeyEvent e) {
    }

    /**
     * Runs on every drag event and either edits the selected item or pans the view. It picks a
     * mode from where the press landed relative to the selected item's edges, converts the
     * pointer's travel since the press into a time delta, and applies it to the item's end, its
     * start or both. When no editing branch matches, a drag with the first button shifts
     * currentDate by whole scale units. Editing branches notify the controller and return without
     * repainting here.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        int dragDeltaX = (int)(e.getX() - mouseDownPoint.x);
        int dragDeltaY = (int)(e.getY() - mouseDownPoint.y);

        TimelinePanel container = this;

        String mouseMode = "";

        Node3 selectedItem = selectionModel.selectedNode;
        Calendar originalStartDate = Calendar.getInstance(), originalEndDate = Calendar.getInstance(),
        minDate = Calendar.getInstance(), latestDate = Calendar.getInstance(),
        originalParentStartDate = Calendar.getInstance(), originalParentEndDate = Calendar.getInstance();


        // Without a selection, these bounds stay as Calendars for the current time, so the clamp
        // below still has values to use.
        if (selectionModel.selectedNode != null) {
            originalStartDate = selectionModel.selectedNode.getStartDate();
            originalEndDate = selectionModel.selectedNode.getEndDate();
            minDate = selectionModel.selectedNode.getEarliestStart();
            latestDate = selectionModel.selectedNode.getLatestStart();
            originalParentStartDate = selectionModel.selectedNode.getParentStart();
            originalParentEndDate = selectionModel.selectedNode.getParentEnd();
        }

        if (selectedItem != null && (selectionModel.selectedNode == selectionModel.hoveredNode)) {//for dnd, must select block first
            if (selectedItem.isEditable()) {
                // Edge positions are offsets inside the time area, computed from the copied
                // selection dates; the press x is brought into the same frame by subtracting
                // sidebarWidth.
                int startX = getTimeOffset(selectionStart, currentDate, headerModel.scale, getWidth() - TimelinePanel.sidebarWidth);
                int endX = getTimeOffset(selectionEnd, currentDate, headerModel.scale, getWidth() - TimelinePanel.sidebarWidth);
                // A press within 2 pixels of the start or end counts as on that edge; with a start
                // at x 100, presses from 98 to 102 match. A press strictly between the two zones
                // sets STRINGS[3], the same mode as the end zone, and a press outside all three
                // leaves the mode empty.
                int diff = 2;
                int mouseDownXBarred = (int)mouseDownPoint.x - TimelinePanel.sidebarWidth;
                if (mouseDownXBarred >= (startX - diff) && mouseDownXBarred <= (startX + diff)) {
                    PrintStream out = System.out;
                    out.println(STRINGS[44]);
                    mouseMode = STRINGS[47];
                } else if (mouseDownXBarred >= (endX - diff) && mouseDownXBarred <= (endX + diff)) {
                    PrintStream out = System.out;
                    out.println(STRINGS[6]);
                    mouseMode = STRINGS[3];
                } else if(mouseDownXBarred > (startX + diff) && mouseDownXBarred < (endX - diff)) {
                    PrintStream out = System.out;
                    out.println(STRINGS[35]);
                    mouseMode  = STRINGS[3];
                }
            } else {

                // A non-editable selection shows an information dialog on every drag event and
                // leaves the mode empty.
                JOptionPane editFilterPane = new JOptionPane();
                JOptionPane.showMessageDialog(container.getHost(), STRINGS[9],
                        STRINGS[41],
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // A press anywhere but on the item that is both selected and hovered gives mode
            // STRINGS[2].
            mouseMode = STRINGS[2];
        }

        long deltaStartMillis = 0;
        long endMillis = 0;

        // Both x values go through offsetToDate the same way, so the sidebar cancels and only the
        // pointer's travel remains in deltaStartMillis; endMillis takes the item's duration.
        if (selectionModel.selectedNode != null) {
            Calendar startRangeBoundaryDate = offsetToDate(mouseDownPoint.x, container.currentDate, container.headerModel.scale,
                    container.getWidth());

            Calendar mouseDraggedDate = offsetToDate(e.getX(), container.currentDate, container.headerModel.scale, container.getWidth());

            deltaStartMillis = mouseDraggedDate.getTimeInMillis() - startRangeBoundaryDate.getTimeInMillis();

            endMillis = selectionModel.selectedNode.getDuration();
        }

        // Bounds for moving the whole item, all relative to selectionStart. moveDeltaMillis is at
        // least the distance from selectionStart to getEarliestStart, and at most the smaller of
        // parent start minus selectionStart and parent end minus the selection's end
        // (selectionStart plus the duration).
        long endMinDeltaMillis = originalParentStartDate.getTimeInMillis()
        - selectionStart.getTimeInMillis();
        long endMaxDeltaMillis = originalParentEndDate.getTimeInMillis() - (selectionStart.getTimeInMillis() + endMillis);

        // a moved item stays after its earliest start and inside its parent
        long moveDeltaMillis = Math.min(Math.max(deltaStartMillis,
                        minDate.getTimeInMillis()
                        - selectionStart.getTimeInMillis()),
                Math.min((endMinDeltaMillis),
                        (endMaxDeltaMillis)));

        // The end is kept at least 20 ms after the start. With start 10:00, selectionEnd 11:00 and
        // a delta of −90 minutes, 09:30 is not after 10:00, so the duration becomes 20 ms.
        if (mouseMode.equals(STRINGS[26])) {
            // drag the end, keeping it after the start
            if (selectionEnd.getTimeInMillis() + deltaStartMillis <= originalStartDate.getTimeInMillis()) {
                originalEndDate.setTimeInMillis(originalStartDate.getTimeInMillis() + 20);
            } else {
                originalEndDate.setTimeInMillis(selectionEnd.getTimeInMillis() + deltaStartMillis);
            }

            // The node gets its new length through setDuration, is marked changed and is passed to
            // the controller; returning skips panning and the repaint below.
            selectionModel.selectedNode.setDuration(originalEndDate.getTimeInMillis() - originalStartDate.getTimeInMillis());
            selectionModel.selectedNode.setChanged(true);
            host.getMainController().itemChanged((Checkable)selectionModel.selectedNode);
            return;
        } else if (mouseMode.equals(STRINGS[21])) {
            // drag the start, keeping it before the end
            if (selectionStart.getTimeInMillis() + deltaStartMillis >= originalEndDate.getTimeInMillis()) {
                // Mirror of the end case: a start at or past the end is placed 20 ms before it,
                // and the duration is then recomputed from both dates.
                originalStartDate.setTimeInMillis(originalEndDate.getTimeInMillis() - 20);
            } else {
                originalStartDate.setTimeInMillis(selectionStart.getTimeInMillis() + deltaStartMillis);
            }
            selectionModel.selectedNode.setDuration(originalEndDate.getTimeInMillis() - originalStartDate.getTimeInMillis());
            selectionModel.selectedNode.setChanged(true);

            host.getMainController().itemChanged((Checkable)selectionModel.selectedNode);
            return;
        } else if (mouseMode.equals(STRINGS[3])) {
            // move the whole item
            originalStartDate.setTimeInMillis(selectionStart.getTimeInMillis() + moveDeltaMillis);
            // The end follows the clamped start by the original duration, so a move never changes
            // the item's length.
            originalEndDate.setTimeInMillis(originalStartDate.getTimeInMillis() + endMillis);
            selectionModel.selectedNode.setChanged(true);
            host.getMainController().itemChanged((Checkable)selectionModel.selectedNode);
            return;
        }

        // Only a first-button drag pans. The drag distance is divided by one unit's width into
        // whole units, truncating toward zero: with 100-pixel units, a 250-pixel drag to the right
        // gives 2 and currentDate goes back two units, while 250 pixels to the left gives −2 and
        // it goes forward two.
        if (mouseButton == 1) {
            int dateOffset = dragDeltaX/headerModel.scale.getUnitWidth(dragOriginDate, getWidth() - sidebarWidth);
            Workspace2 dM = container.host != null ? container.host.getMainController() : null;

            if(dM != null) {

                // Restarting from dragOriginDate makes each event apply the total drag exactly
                // once; shiftDate then repaints.
                currentDate.setTime(dragOriginDate.getTime());
                shiftDate(currentDate, headerModel.scale, -dateOffset);
            }
        }
        repaint();
    }

    /**
     * Joins day, one-based month and year with no separator, so 12 March gives "12" then "3" then
     * the year.
     */
    protected String getDateString() {
        int month = currentDate.get(Calendar.MONTH) + 1;
        currentDate.get(Calendar.HOUR_OF_DAY);
        int year = currentDate.get(Calendar.YEAR);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);
        return "" + day + (month < 10 ? ""  : "") + month + "" + year;
    }

    protected String getHourString() {
        int hour = currentDate.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hour);
    }

    /**
     * Chooses what to describe under the pointer, in order of precedence: a hovered group
     * (summarised by a SummaryFormatter over this panel), then a hovered node, then a hovered
     * label. With a target it updates the tooltip at the local point; with none it clears the
     * target through setCursorPosition using screen coordinates. Both paths repaint.
     */
    public void handleMouseAt(Point localPoint, Point globalPoint) {
        float radius = 10;
        
        Renderable renderTarget = null;
        
        if (selectionModel.hoveredGroup != null) {
            renderTarget = new SummaryFormatter(this);
        } else if (selectionModel.hoveredNode != null) {
            renderTarget = selectionModel.hoveredNode;
        } else if (selectionModel.hoveredLabel != null) {
            renderTarget = selectionModel.hoveredLabel;
        }
    
        if (renderTarget != null) {
            TimelinePanel.this.setHoverTarget(localPoint, renderTarget);
        } else {
            TimelinePanel.this.setCursorPosition((float)globalPoint.x, (float)globalPoint.y);
        }
        this.repaint();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point localPoint = e.getPoint();

        Point globalPoint = e.getLocationOnScreen();
        selectionModel.clear();
        // paintLayers does none of its own drawing when readOnly is false, so a null Graphics2D is
        // passed for this hit-test pass.
        paintLayers(false, localPoint, null, getSelectionModel());
        handleMouseAt(localPoint, globalPoint);
    }
    /**
     * Last renderable shown as a tooltip. setHoverTarget rebuilds the tooltip only when a
     * different one arrives, and setCursorPosition resets it so the same target can be shown
     * again.
     */
    private Renderable hoverTarget;

    /**
     * The text is renderable.format() placed between fixed table entries and passed to showTooltip
     * as an ItemImage.
     */
    public void setHoverTarget(Point globalPos, Renderable renderable) {
        if (renderable != hoverTarget) {
            hoverTarget = renderable;
            String title = null;
            String format = STRINGS[59] + STRINGS[16];
            if (title != null) {
                format += STRINGS[46] + title + STRINGS[22];
            }
            format += renderable.format() + STRINGS[45];
            format += STRINGS[52];

            showTooltip(globalPos, new ItemImage(format));
        }
    }

    /**
     * A null message clears the hover target through setCursorPosition; otherwise an HTML-enabled
     * tooltip is shown at location, relative to this panel.
     */
    private void showTooltip(Point location, @Nullable Messages renderable) {
        if (renderable == null) {
            setCursorPosition(Float.MAX_VALUE, Float.MIN_VALUE);
            return;
        }

        TooltipBuilder tooltip = new TooltipBuilder().setHtml(true);
        tooltip.setContent(null, renderable);
        TooltipPopup.show(tooltip, this, location.x, location.y);
    }

    /**
     * Clearing hoverTarget makes the next setHoverTarget call show its tooltip even for the
     * previous target; Flags.moveTo then receives the coordinates.
     */
    public void setCursorPosition(float x, float y) {
        hoverTarget = null;
        Flags.moveTo(x, y);
    }

    /**
     * Selects with the first button and opens a context menu with the third. Each first clears the
     * selection model and runs a hit-test pass at the click point, carrying the click's button and
     * count. Clicking the item that is both selected and hovered copies its dates into
     * selectionStart and selectionEnd for later drags. Double clicks recentre the view on the
     * item's start or, on empty space, on the clicked time.
     */
    @Override
    public void mouseClicked(MouseEvent e){
        Point pt =  e.getPoint();

        System.out.println(STRINGS[19] + pt);
        TimelinePanel container = this;

        switch ( e.getButton() ) {
            case MouseEvent.BUTTON1: // select item under pointer
                selectionModel.clear();
                // Click delay, button and count are stored before the hit-test pass, which
                // receives this selection model.
                selectionModel.clickDelay = 500;
                selectionModel.button = e.getButton();
                selectionModel.clickCount = e.getClickCount();

                this.paintLayers(false, pt, null, getSelectionModel());
                if (selectionModel.selectedNode != null) {
                    if (selectionModel.selectedNode == selectionModel.hoveredNode) {
                        if (selectionModel.selectedNode.isEditable()) {
                            selectionStart.setTime(selectionModel.selectedNode.getStartDate().getTime());
                            selectionEnd.setTime(selectionModel.selectedNode.getEndDate().getTime());
                        }
                    }
                }
                if (selectionModel.selectedNode != null) {
                    // A double click on a selected item moves its start back half the column count
                    // with ceilCalendar, as setDate does.
                    if(selectionModel.clickCount == 2) {
                        currentDate.setTime(selectionModel.selectedNode.getStartDate().getTime());
                        Calendar newStartTime = ceilCalendar(currentDate, headerModel.scale, -headerModel.columnCount/2);
                        currentDate.setTime(newStartTime.getTime());    
                    }
                }
                

                // A selection left from the pass but not under the pointer is dropped.
                if (selectionModel.selectedNode != selectionModel.hoveredNode) {
                    selectionModel.selectedNode = null;
                }
                if (selectionModel.hoveredNode == null && selectionModel.hoveredLabel == null) {
                    selectionModel.selectedNode = null;
                    if(selectionModel.clickCount == 2) {
                        // centre the view on the clicked time
                        hoveredItem = null;
                        // Here the pointer x is reduced by sidebarWidth before offsetToDate, and
                        // shiftCalendar moves back half the columns without aligning to a unit
                        // boundary, unlike the item case.
                        Calendar clickTime = offsetToDate(pt.x - TimelinePanel.sidebarWidth, currentDate,  headerModel.scale, this.getWidth());
                        
                        currentDate.setTime(clickTime.getTime());
                        Calendar newStartTime = shiftCalendar(currentDate, headerModel.scale, -headerModel.columnCount/2);
                        currentDate.setTime(newStartTime.getTime());
                    }
                }

                repaint();
                break;
            case MouseEvent.BUTTON3:
                selectionModel.clear();
                selectionModel.clickDelay = 500;
                selectionModel.button = e.getButton();
                selectionModel.clickCount = e.getClickCount();
                this.paintLayers(false, pt, null, getSelectionModel());
                // Only an item that is both selected and hovered gets a menu; a non-editable one
                // gets an information dialog instead.
                if (selectionModel.selectedNode != null && selectionModel.selectedNode == selectionModel.hoveredNode) {
                    if (selectionModel.selectedNode.isEditable()) {
                        new PopupContext(selectionModel.selectedNode, e, container).show();

                    } else {

                        JOptionPane itemSelectionWarningPane = new JOptionPane();
                        JOptionPane.showMessageDialog(container.getHost(), STRINGS[37],
                                STRINGS[20],
                                JOptionPane.INFORMATION_MESSAGE);

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {

        // handleKey is registered with the application registry while the pointer is over the
        // panel and removed again when it leaves.
        AppRegistry.getInstance().addKeyHandler(this);
    }

    @Override
    public void mouseExited(MouseEvent e) {

        AppRegistry.getInstance().removeKeyHandler(this);
    }

    /**
     * Records what mouseDragged needs before any drag event: the press point, a copy of
     * currentDate to pan from, and the button.
     */
    @Override
    public void mousePressed(MouseEvent e){
        int x = e.getX();  //location of mouse press -- used by  drag event
        int y = e.getY();

        mouseDownPoint.x = x;
        mouseDownPoint.y = y;
        dragOriginDate = Calendar.getInstance();
        dragOriginDate.setTime(currentDate.getTime());
        mouseButton = e.getButton();
    }

    /**
     * On a first-button release the selection model is cleared. If a selected editable node is
     * still set, selectionStart and selectionEnd are refreshed from its dates, so the next drag
     * measures from where the item now sits.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        Point2 newPoint = new Point2(e.getX(), e.getY());
        switch ( e.getButton() ) {
            case MouseEvent.BUTTON1:
                selectionModel.clear();
                selectionModel.button = e.getButton();
                if (selectionModel.selectedNode != null) {
                    if (selectionModel.selectedNode.isEditable()) {
                        selectionStart.setTime(selectionModel.selectedNode.getStartDate().getTime());
                        selectionEnd.setTime(selectionModel.selectedNode.getEndDate().getTime());
                        mouseUpPoint = newPoint;
                    }
                }
                repaint();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a button with the given label, tooltip and click action.
     */
    private static JButton createButton(String title, String tip, ActionListener action) {
        JButton button = new JButton(title);
        button.setToolTipText(tip);
        button.addActionListener(action);

        return button;
    }

    private static boolean alwaysTrue()
    {
        return true;
    }

    /**
     * Moves the view one unit earlier. shiftDate already repaints, and the result is always true.
     */
    public boolean scrollBack() {
        shiftDate(currentDate, headerModel.scale, -1);
        repaint();
        return true;
    }

    /**
     * Moves the view one unit later, with the same repaint and result as scrollBack.
     */
    public boolean scrollForward() {
        shiftDate(currentDate, headerModel.scale, 1);
        repaint();
        return true;
    }

    /**
     * Open, close, save and revert events only print a table entry to standard output.
     */
    @Override
    public void modelOpened(ChangeEvent2 changeEvent) {
        System.out.println(STRINGS[15]);
    }

    @Override
    public void modelClosed(ChangeEvent2 changeEvent) {
        System.out.println(STRINGS[60]);
    }

    @Override
    public void modelSaved(ChangeEvent2 changeEvent) {
        System.out.println(STRINGS[39]);
    }

    /**
     * Item and selection changes from the controller only trigger a repaint; the next paint asks
     * the controller to draw the current items.
     */
    @Override
    public void itemsChanged(ChangeEvent2 changeEvent) {

        this.repaint();
    }

    @Override
    public void itemMoved(ChangeEvent2 changeEvent) {
        this.repaint();
    }

    @Override
    public void itemResized(ChangeEvent2 changeEvent) {
        this.repaint();
    }

    @Override
    public void itemRenamed(ChangeEvent2 changeEvent) {
        this.repaint();
    }

    @Override
    public void selectionChanged(ChangeEvent2 changeEvent) {
        this.repaint();
    }

    /**
     * Records only the control key, for mouseWheelMoved, and always reports the key as handled.
     * The pending code is cleared after a zoom, not when the key is released.
     */
    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        boolean retVal = true;
        int i = keyEvent.getKeyCode();
        switch (i) {
            case KeyEvent.VK_CONTROL:
                pendingKeyCode = KeyEvent.VK_CONTROL;
                break;
            default:
                break;
        }

        return retVal;
    }

    @Override
    public void modelReverted(ChangeEvent2 changeEvent) {
        System.out.println(STRINGS[50]);
    }

    /**
     * Filter, sort, layout, style, zoom, focus and reset events, like the undo, redo, clipboard,
     * import, export and print events below, have empty bodies.
     */
    @Override
    public void filterChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void sortChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void layoutChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void styleChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void zoomChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void focusChanged(ChangeEvent2 changeEvent) {

    }

    @Override
    public void viewReset(ChangeEvent2 changeEvent) {

    }

    /**
     * Stores the range ends in milliseconds for the dashed range lines, repaints, and always
     * returns false.
     */
    @Override
    public boolean setTimeRange(long startRange, long endRange) {
        this.rangeStart.setTimeInMillis(startRange);
        this.rangeEnd.setTimeInMillis(endRange);
        this.repaint();
        return false;
    }

    /**
     * Collapses the range by moving its end onto its start, so both lines share one x; it does not
     * repaint.
     */
    @Override
    public boolean clearTimeRange() {
        this.rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
        return false;
    }

    @Override
    public void undoPerformed(ChangeEvent2 changeEvent) {

    }

    @Override
    public void redoPerformed(ChangeEvent2 changeEvent) {

    }

    @Override
    public void copyPerformed(ChangeEvent2 changeEvent) {

    }

    @Override
    public void pastePerformed(ChangeEvent2 changeEvent) {

    }

    /**
     * Adding a listener and rangeReplaced have empty bodies; range state changes only through
     * setTimeRange and clearTimeRange.
     */
    @Override
    public void addRangeListener(TimeRangeListener newListener) {

    }

    @Override
    public void rangeReplaced(TimeRange oldRange, TimeRange newRange) {

    }

    @Override
    public void importFinished(ChangeEvent2 changeEvent) {

    }

    @Override
    public void exportFinished(ChangeEvent2 changeEvent) {

    }

    @Override
    public void printFinished(ChangeEvent2 changeEvent) {

    }

    /**
     * With control pending, each wheel event moves one scale step whatever its rotation: negative
     * rotation goes coarser but never past MONTHLY, and positive rotation goes finer down to
     * SECONDLY. After the header model is rebuilt, the view is recentred on the selected or last
     * zoomed item if there is one; otherwise it stays centred on the same time.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // without the control key the wheel scrolls the enclosing pane
        if (pendingKeyCode != KeyEvent.VK_CONTROL) {
            // The event's source is switched to the scroll pane before dispatch so the pane
            // handles it as its own event.
            e.setSource(scrollPane);
            scrollPane.dispatchEvent(e);
            return;
        }

        TimeScale lastTimeScale = headerModel.scale;
        int wheelRotation = e.getWheelRotation();

        if (wheelRotation < 0) {
            String rotateCommandText = STRINGS[63] + (-wheelRotation) + STRINGS[33];
            TimeScale newLevel = getCoarserScale(headerModel.scale);
            // getCoarserScale turns MONTHLY into YEAR, for which updateHeaderModel has no layout,
            // so MONTHLY is kept.
            if (TimeScale.YEAR == newLevel) {
                newLevel = TimeScale.MONTHLY;
            }
            headerModel.scale = newLevel;
        } else {
            String rotateCommandText = STRINGS[25] + wheelRotation + STRINGS[55];
            TimeScale newLevel = getFinerScale(headerModel.scale);
            headerModel.scale = newLevel;
        }

        updateHeaderModel();

        // The selected item becomes the zoom anchor and stays so for later zooms until a double
        // click on empty space clears it.
        Node3 selectedItem = selectionModel.selectedNode;
        if (selectedItem != null) {
            hoveredItem = selectedItem;
        }

        if (hoveredItem != null) {
            currentDate.setTime(hoveredItem.getStartDate().getTime());
            // The anchor's start is moved back half the new scale's column count.
            Calendar newStartTime = shiftCalendar(currentDate, headerModel.scale, -headerModel.columnCount/2);
            currentDate.setTime(newStartTime.getTime());
            repaint();
        } else {
            // keep the centre of the view in place while the scale changes
            Calendar srtsDate = offsetToDate(this.getWidth() - sidebarWidth, currentDate, lastTimeScale,this.getWidth());
            // An offset equal to the full time-area width maps to exactly one span, so srtsDate is
            // one old span and endDate one new span after currentDate.
            Calendar endDate = offsetToDate(this.getWidth() - sidebarWidth, currentDate, headerModel.scale,this.getWidth());
            long deltaSrtsMillis = (srtsDate.getTimeInMillis() - currentDate.getTimeInMillis());
            // Going from a 12-hour to a 24-hour span gives (24 − 12) / 2 = 6 hours, so currentDate
            // moves 6 hours earlier. The old midpoint, start plus 6 hours, is then the middle of
            // the new view, which runs from start minus 6 hours for 24 hours.
            long deltaCenterMillis = (endDate.getTimeInMillis() - currentDate.getTimeInMillis() - deltaSrtsMillis) / 2;

            currentDate.setTimeInMillis(currentDate.getTimeInMillis() - deltaCenterMillis);
            this.repaint();
        }
        // Each zoom needs a new control-key report through handleKey.
        pendingKeyCode = -1;
    }

    /**
     * Table of 66 text entries, read by index for labels, font names, dialog text and log lines;
     * the static initializer below fills it once.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[66];
        // Next free slot in the table; entries are stored in the order they are read.
        int count = 0;
        // two packed blocks; every entry is prefixed by its length and XOR-masked
        String packed = "";
        int packedLength = packed.length();
        // The first block begins with a length of 10 and a key of 126; the second block uses 4 and
        // 26.
        int entryLength = 10;
        int key = 126;
        boolean lastBlock = false;
        // pos starts at -1 because the loop increments it first. After each entry pos lands on the
        // next length character, which that increment then steps past.
        int pos = -1;
        while (true) {
            pos++;
            // Takes entryLength characters starting just after the length character.
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's position within the
                // entry and is combined with the block key before being applied.
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal entries share one String instance.
            strings[count++] = new String(chars).intern();
            // While the block has more characters, the one at pos gives the next entry's length.
            if ((pos += entryLength) < packedLength) {
                entryLength = packed.charAt(pos);
                continue;
            }
            // When the first block runs out, the state is reset for the second; when the second
            // runs out, the loop ends.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            entryLength = 4;
            key = 26;
            pos = -1;
        }
        STRINGS = strings;
    }

}
