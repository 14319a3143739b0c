/*
 * Edits a 3D point with three unbounded float spinners inside a titled border, plus an optional
 * icon toggle button. Each spinner's model, built by createSpinnerModel, sends every change to
 * onSpinnerChanged. That method reads all three spinners into a new Point3d through getValue and
 * passes it to each registered Consumer. setValue writes the coordinates back into the spinners,
 * so one call can notify listeners up to three times. Layout constraints and texts are looked up
 * by index in the static strings table, which the static initializer fills before any instance
 * exists.
 */
package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.Point3d;

public class Vector3Editor extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Increment used by every spinner model; the static block sets it to 0.5, so one arrow click
     * moves a coordinate from 1.0 to 1.5.
     */
    private static float step;

    /**
     * Filled once in the static block and read only by fixed index, so entry order matters to
     * every caller.
     */
    private static final String[] strings;

    // Decrypts the string table used by this class and sets the spinner step
    static
    {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\r';
        int position = -1;
        int key = 14;
        boolean secondPart = false;
        while (true)
        {
            position++;
            // Each pass takes chunkLength characters after position; the character that follows a
            // chunk holds the length of the next one.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                // Each character is XORed with the table key combined with one of seven masks,
                // chosen by the character's index within its chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interning lets identical entries share one String instance.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // After the first table runs out, the loop restarts once with the second table's own
            // key and first chunk length, then stops.
            if (secondPart)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            position = -1;
            key = 65;
            secondPart = true;
        }
        strings = decoded;
        step = 0.5F;
    }

    private String title = "";

    /**
     * Adds 5 pixels of left padding to each axis label through a CompoundBorder.
     */
    private EmptyBorder emptyBorder = new EmptyBorder(0, 5, 0, 0);
    /**
     * A single border instance is kept; applyTitle only changes its text and reinstalls it.
     */
    private TitledBorder titledBorder = new TitledBorder(null, strings[10], TitledBorder.LEADING,
            TitledBorder.TOP, null, null);
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner zSpinner;
    private JToggleButton toggleButton;
    private JPanel spinnerPanel;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners during a
     * notification; the change applies from the next event.
     */
    private final List<Consumer<Point3d>> listeners = new CopyOnWriteArrayList<>();

    public Vector3Editor(String title, boolean showToggle)
    {
        AccessToken[] reusedChecked = Checks.getTokens();
        applyTitle(title);
        setLayout(new MigLayout(strings[18], strings[17], ""));

        spinnerPanel = new JPanel();
        spinnerPanel.setLayout(new MigLayout(strings[1], strings[14], strings[15]));
        this.add(spinnerPanel, strings[7]);
        JLabel label;
        label = new JLabel("");
        spinnerPanel.add(label, strings[8]);
        label.setBorder(new CompoundBorder(label.getBorder(), emptyBorder));
        xSpinner = new JSpinner();
        spinnerPanel.add(xSpinner, strings[3]);
        // Each spinner gets its own model, and each model carries its own change listener.
        xSpinner.setModel(createSpinnerModel());
        label = new JLabel("");
        label.setBorder(new CompoundBorder(label.getBorder(), emptyBorder));
        spinnerPanel.add(label, strings[11]);
        ySpinner = new JSpinner();
        spinnerPanel.add(ySpinner, strings[0]);
        ySpinner.setModel(createSpinnerModel());
        label = new JLabel("");
        label.setBorder(new CompoundBorder(label.getBorder(), emptyBorder));
        spinnerPanel.add(label, strings[4]);
        zSpinner = new JSpinner();
        spinnerPanel.add(zSpinner, strings[9]);
        zSpinner.setModel(createSpinnerModel());
        toggleButton = new JToggleButton("");

        // The button is always created, but it only gets icons and joins the panel when showToggle
        // is true.
        if (showToggle)
        {
            toggleButton.setToolTipText(strings[2]);
            // The normal, selected and rollover icons come from one resource root plus a different
            // suffix, each scaled to 16 pixels.
            int size = 16;
            String iconResourceRoot = strings[12];
            URL iconURL = ResourceLocator.resolveUrl(iconResourceRoot + strings[16]);
            toggleButton.setIcon(ImageUtil.loadIcon(iconURL, size));
            iconURL = ResourceLocator.resolveUrl(iconResourceRoot + strings[13]);
            toggleButton.setSelectedIcon(ImageUtil.loadIcon(iconURL, size));
            iconURL = ResourceLocator.resolveUrl(iconResourceRoot + strings[5]);
            toggleButton.setRolloverIcon(ImageUtil.loadIcon(iconURL, size));
            // Negative vertical insets shrink the button so it fits the height of the spinner row.
            toggleButton.setMargin(new Insets(-2, 0, -2, 0));
            spinnerPanel.add(toggleButton, strings[6]);
        }
        if (reusedChecked == null)
        {
            AccessToken.setTokens(new AccessToken[5]);
        }
    }
    /**
     * Shows the toggle button by default.
     */
    public Vector3Editor(String title)
    {
        this(title, true);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per change; removeListener
     * drops one occurrence.
     */
    public boolean addListener(Consumer<Point3d> listener)
    {
        return listeners.add(listener);
    }

    public boolean removeListener(Consumer<Point3d> listener)
    {
        return listeners.remove(listener);
    }

    private void applyTitle(String title)
    {
        AccessToken[] reusedChecked = Checks.getTokens();
        // A null title is treated as empty.
        this.title = title == null ? "" : title;

        if (this.title.equals(""))
        {
            this.title = "";
            this.setBorder(null);
            if (reusedChecked == null)
            {
                titledBorder.setTitle(this.title);
                this.setBorder(titledBorder);
            }
        }
        else
        {
            titledBorder.setTitle(this.title);
            this.setBorder(titledBorder);
        }
        this.revalidate();
    }

    private void onSpinnerChanged(ChangeEvent event)
    {
        AccessToken[] reusedChecked = Checks.getTokens();
        Iterator<Consumer<Point3d>> iterator = listeners.iterator();
        if (reusedChecked == null)
        {
            iterator.next().accept(getValue());
        }
        while (iterator.hasNext())
        {
            // getValue runs once per listener, so each one receives its own Point3d and changing
            // it cannot affect the others.
            iterator.next().accept(getValue());
        }
    }

    private SpinnerNumberModel createSpinnerModel()
    {
        // The model starts at 0 with no lower or upper bound and moves by step.
        SpinnerNumberModel model = new SpinnerNumberModel(0f, null, null, step);
        model.addChangeListener(this::onSpinnerChanged);
        return model;
    }

    /**
     * A spinner that has not been assigned reads as 0.
     */
    private float spinnerValue(JSpinner spinner)
    {
        if (spinner == null)
            return 0;
        // Reads through Number because setValue stores Double values, while the initial model
        // value is a Float.
        return ((Number) spinner.getValue()).floatValue();
    }

    public Point3d getValue()
    {
        return new Point3d(spinnerValue(xSpinner), spinnerValue(ySpinner), spinnerValue(zSpinner));
    }

    public void setValue(Point3d value)
    {
        // A null value resets all three spinners to the origin.
        if (value == null)
        {
            value = new Point3d(0.0, 0.0, 0.0);
        }
        xSpinner.setValue(value.getX());
        ySpinner.setValue(value.getY());
        zSpinner.setValue(value.getZ());
    }
}
