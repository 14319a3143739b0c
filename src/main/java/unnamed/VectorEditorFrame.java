/*
 * A Swing window that reads four vectors from a file dropped onto its path field, shows each as X,
 * Y and Z text fields, and on the compute button turns the second, third and fourth vectors into
 * an axis and an angle. A dropped file goes through onFilesDropped into loadVectorsFromFile, which
 * builds an ImageSource, converts its vectors with PointFactory and stores them in the value
 * fields before filling the text fields. computeAxisAngle reads those same value fields, so it
 * relies on a load having run first. It shows the axis, the angle and the first vector in the
 * lower panel. Every label text, layout constraint and format pattern is looked up by index in a
 * string table that the static initializer fills.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

import geometry.Point3d;
import geometry.Vector3;

/**
 * Holds both the widgets and the numeric values they show; each value field is set before the text
 * fields that display it are written.
 */
public class VectorEditorFrame extends JFrame {

    private JPanel contentPanel;

    private JTextField filePathField;

    private JTextField secondVectorX;
    private JTextField secondVectorY;
    private JTextField secondVectorZ;

    private JPanel thirdVectorPanel;
    private JLabel secondVectorLabel;
    private JLabel thirdVectorLabel;
    private JTextField thirdVectorX;
    private JTextField thirdVectorY;
    private JTextField thirdVectorZ;
    private JPanel fourthVectorPanel;
    private JLabel fourthVectorLabel;
    private JTextField fourthVectorX;
    private JTextField fourthVectorY;
    private JTextField fourthVectorZ;

    private JPanel firstVectorPanel;
    private JLabel firstVectorLabel;
    private JTextField firstVectorX;
    private JTextField firstVectorY;
    private JTextField firstVectorZ;
    private JPanel vectorsPanel;
    private JButton leftButton;
    private JPanel buttonPanel;
    private JButton rightButton;

    private JPanel actionPanel;

    private JButton computeButton;
    private JButton secondaryButton;

    private JPanel copyPanel;
    private JPanel copiedFirstVectorPanel;
    private JLabel copiedFirstVectorLabel;
    private JTextField copiedFirstVectorX;
    private JTextField copiedFirstVectorY;
    private JTextField copiedFirstVectorZ;

    private JPanel axisPanel;
    private JLabel axisLabel;
    private JTextField axisX;
    private JTextField axisY;
    private JTextField axisZ;
    private JPanel anglePanel;
    private JLabel angleLabel;
    private JTextField angleField;

    private JLabel statusLabel;
    private JTextField statusField;

    /**
     * These four are assigned only in loadVectorsFromFile and stay null until a file has been
     * loaded; computeAxisAngle reads them as they stand.
     */
    private Point3d firstVectorValue;
    private Vector3 secondVectorValue;
    private Vector3 thirdVectorValue;
    private Vector3 fourthVectorValue;

    /**
     * Starts as a fresh Point3d and is later pointed at the same object as firstVectorValue; that
     * is a reference assignment, so it shows what was loaded at the time of the last compute.
     */
    private Point3d copiedFirstVector;
    /**
     * Reused across computes: its components are zeroed and then overwritten rather than a new
     * vector being made.
     */
    private Vector3 axisVector;
    /**
     * Takes the angle component of the AxisAngle4d result, which vecmath keeps in radians.
     */
    private double angleValue;

    /**
     * Every UI string and format pattern is read from this array by a fixed index, so the order of
     * its 54 entries must match those indices.
     */
    private static final String[] stringTable;

    // Decodes the obfuscated string table: two data strings, each split into
    // length-prefixed chunks that are XOR-decoded with their own key.
    static {
        // count is the next free slot; each decoded chunk fills exactly one slot, in order.
        String[] table = new String[54];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first chunk length is given here; each later length is read from the character
        // that follows the previous chunk.
        int chunkLength = 20;
        int offset = -1;
        int key = 21;
        boolean secondPart = false;
        while (true) {
            // offset starts at -1, so this increment moves it onto the first character of a chunk;
            // after a chunk, offset sits on the next length character, and the next increment
            // skips past it.
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position modulo 7, and each character is
                // XORed with key ^ mask. Because XOR undoes itself, the same key and position give
                // back the original character.
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning puts each result into the JVM string pool, so equal strings share one
            // instance.
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            // While data remains, the character at offset is read as the length of the next chunk,
            // and the loop continues within the same data string.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // The loop ends only when the second data string runs out; running out of the first
            // one switches to the second instead.
            if (secondPart) {
                break;
            }
            // The second pass resets offset to -1 and uses its own first chunk length of 13 and
            // key of 103, while count carries on, so its entries follow the first pass in the
            // table.
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            offset = -1;
            key = 103;
        }
        stringTable = table;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread, where Swing expects components
        // to be created.
        EventQueue.invokeLater(new AppLauncher());
    }

    private static class AppLauncher implements Runnable {
        @Override
        public void run() {
            new VectorEditorFrame().setVisible(true);
        }
    }

    /**
     * Create the frame.
     */
    public VectorEditorFrame() {
        // Builds the whole component tree in display order; each MigLayout takes layout, column
        // and row constraints, and each add passes a component constraint taken from the table.
        super();
        // The value holders are created before any listener can fire, so computeAxisAngle never
        // writes into a null axis vector.
        copiedFirstVector = new Point3d();
        axisVector = new Vector3();
        angleValue = 0;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Places the window at 100,100 on screen with a size of 450 by 552 pixels.
        setBounds(100, 100, 450, 552);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", stringTable[15], stringTable[30]));

        JLabel dropFileLabel = new JLabel(stringTable[40]);
        contentPanel.add(dropFileLabel, stringTable[8]);

        filePathField = new JTextField();
        contentPanel.add(filePathField, stringTable[14]);
        filePathField.setColumns(10);

        // The handler attaches itself to filePathField, and the lambda passes every drop to
        // onFilesDropped; the handler object is not kept in a field.
        new FileDropHandler(filePathField, true, files -> onFilesDropped(files));

        vectorsPanel = new JPanel();
        contentPanel.add(vectorsPanel, stringTable[1]);
        vectorsPanel.setLayout(new MigLayout("", stringTable[21], stringTable[39]));

        firstVectorPanel = new JPanel();
        vectorsPanel.add(firstVectorPanel, stringTable[25]);
        // The first vector panel uses its own table entries for layout and for its Y and Z
        // constraints (3 and 32), while the other vector panels share entries 35, 44 and 5, and 7
        // and 33.
        firstVectorPanel.setLayout(new MigLayout(stringTable[37], stringTable[53], stringTable[18]));

        firstVectorLabel = new JLabel(stringTable[23]);
        firstVectorPanel.add(firstVectorLabel, stringTable[36]);

        firstVectorX = new JTextField();
        firstVectorX.setHorizontalAlignment(SwingConstants.TRAILING);
        firstVectorX.setColumns(10);
        firstVectorPanel.add(firstVectorX, stringTable[16]);

        firstVectorY = new JTextField();
        firstVectorY.setHorizontalAlignment(SwingConstants.TRAILING);
        firstVectorY.setColumns(10);
        firstVectorPanel.add(firstVectorY, stringTable[3]);

        firstVectorZ = new JTextField();
        firstVectorZ.setHorizontalAlignment(SwingConstants.TRAILING);
        firstVectorZ.setColumns(10);
        firstVectorPanel.add(firstVectorZ, stringTable[32]);

        JPanel secondVectorPanel = new JPanel();
        vectorsPanel.add(secondVectorPanel, stringTable[6]);
        secondVectorPanel.setLayout(new MigLayout(stringTable[35], stringTable[44], stringTable[5]));

        secondVectorLabel = new JLabel(stringTable[43]);
        secondVectorPanel.add(secondVectorLabel, stringTable[9]);

        // The result is held until the end of the constructor, where only its nullness is checked.
        int[] table = LookupTable.getTable();

        secondVectorX = new JTextField();
        secondVectorX.setHorizontalAlignment(SwingConstants.TRAILING);
        // Each X field here uses entry 16 as its cell constraint; the same entry places the
        // right-hand button in each button row.
        secondVectorPanel.add(secondVectorX, stringTable[16]);
        secondVectorX.setColumns(10);

        secondVectorY = new JTextField();
        secondVectorY.setHorizontalAlignment(SwingConstants.TRAILING);
        secondVectorPanel.add(secondVectorY, stringTable[7]);
        secondVectorY.setColumns(10);

        secondVectorZ = new JTextField();
        secondVectorZ.setHorizontalAlignment(SwingConstants.TRAILING);
        secondVectorPanel.add(secondVectorZ, stringTable[33]);
        secondVectorZ.setColumns(10);

        thirdVectorPanel = new JPanel();
        vectorsPanel.add(thirdVectorPanel, stringTable[22]);
        thirdVectorPanel.setLayout(new MigLayout(stringTable[35], stringTable[44], stringTable[5]));

        thirdVectorLabel = new JLabel(stringTable[38]);
        thirdVectorPanel.add(thirdVectorLabel, stringTable[27]);

        thirdVectorX = new JTextField();
        thirdVectorX.setHorizontalAlignment(SwingConstants.TRAILING);
        thirdVectorX.setColumns(10);
        thirdVectorPanel.add(thirdVectorX, stringTable[16]);

        thirdVectorY = new JTextField();
        thirdVectorY.setHorizontalAlignment(SwingConstants.TRAILING);
        thirdVectorY.setColumns(10);
        thirdVectorPanel.add(thirdVectorY, stringTable[7]);

        thirdVectorZ = new JTextField();
        thirdVectorZ.setHorizontalAlignment(SwingConstants.TRAILING);
        thirdVectorZ.setColumns(10);
        thirdVectorPanel.add(thirdVectorZ, stringTable[33]);

        fourthVectorPanel = new JPanel();
        vectorsPanel.add(fourthVectorPanel, stringTable[28]);
        fourthVectorPanel.setLayout(new MigLayout(stringTable[35], stringTable[44], stringTable[5]));

        fourthVectorLabel = new JLabel(stringTable[24]);
        fourthVectorPanel.add(fourthVectorLabel, stringTable[13]);

        fourthVectorX = new JTextField();
        fourthVectorX.setHorizontalAlignment(SwingConstants.TRAILING);
        fourthVectorX.setColumns(10);
        fourthVectorPanel.add(fourthVectorX, stringTable[16]);

        fourthVectorY = new JTextField();
        fourthVectorY.setHorizontalAlignment(SwingConstants.TRAILING);
        fourthVectorY.setColumns(10);
        fourthVectorPanel.add(fourthVectorY, stringTable[7]);

        fourthVectorZ = new JTextField();
        fourthVectorZ.setHorizontalAlignment(SwingConstants.TRAILING);
        fourthVectorZ.setColumns(10);
        fourthVectorPanel.add(fourthVectorZ, stringTable[33]);

        buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, stringTable[52]);
        buttonPanel.setLayout(new MigLayout("", stringTable[26], stringTable[5]));

        leftButton = new JButton("");
        // The buttons start with empty text; only their fonts, bold at 16 points with the family
        // taken from the table, are set here.
        leftButton.setFont(new Font(stringTable[11], Font.BOLD, 16));
        buttonPanel.add(leftButton, stringTable[10]);

        rightButton = new JButton("");
        rightButton.setFont(new Font(stringTable[29], Font.BOLD, 16));
        buttonPanel.add(rightButton, stringTable[16]);

        actionPanel = new JPanel();
        contentPanel.add(actionPanel, stringTable[20]);
        actionPanel.setLayout(new MigLayout("", stringTable[48], stringTable[5]));

        computeButton = new JButton("");
        // The listener runs computeAxisAngle on the event dispatch thread, so it reads the value
        // fields that the last drop set on that same thread.
        computeButton.addActionListener(event -> computeAxisAngle());
        computeButton.setFont(new Font(stringTable[29], Font.BOLD, 16));
        actionPanel.add(computeButton, stringTable[10]);

        secondaryButton = new JButton("");
        secondaryButton.setFont(new Font(stringTable[29], Font.BOLD, 16));
        actionPanel.add(secondaryButton, stringTable[16]);

        copyPanel = new JPanel();
        contentPanel.add(copyPanel, stringTable[17]);
        copyPanel.setLayout(new MigLayout("", stringTable[50], stringTable[49]));

        copiedFirstVectorPanel = new JPanel();
        copyPanel.add(copiedFirstVectorPanel, stringTable[19]);
        copiedFirstVectorPanel.setLayout(new MigLayout("", stringTable[44], stringTable[42]));

        copiedFirstVectorLabel = new JLabel(stringTable[34]);
        copiedFirstVectorPanel.add(copiedFirstVectorLabel, stringTable[13]);

        copiedFirstVectorX = new JTextField();
        copiedFirstVectorX.setHorizontalAlignment(SwingConstants.TRAILING);
        copiedFirstVectorX.setColumns(10);
        copiedFirstVectorPanel.add(copiedFirstVectorX, stringTable[16]);

        copiedFirstVectorY = new JTextField();
        copiedFirstVectorY.setHorizontalAlignment(SwingConstants.TRAILING);
        copiedFirstVectorY.setColumns(10);
        copiedFirstVectorPanel.add(copiedFirstVectorY, stringTable[7]);

        copiedFirstVectorZ = new JTextField();
        copiedFirstVectorZ.setHorizontalAlignment(SwingConstants.TRAILING);
        copiedFirstVectorZ.setColumns(10);
        copiedFirstVectorPanel.add(copiedFirstVectorZ, stringTable[33]);

        axisPanel = new JPanel();
        copyPanel.add(axisPanel, stringTable[2]);
        axisPanel.setLayout(new MigLayout("", stringTable[44], stringTable[5]));

        axisLabel = new JLabel(stringTable[45]);
        axisPanel.add(axisLabel, stringTable[13]);

        axisX = new JTextField();
        axisX.setHorizontalAlignment(SwingConstants.TRAILING);
        axisX.setColumns(10);
        axisPanel.add(axisX, stringTable[16]);

        axisY = new JTextField();
        axisY.setHorizontalAlignment(SwingConstants.TRAILING);
        axisY.setColumns(10);
        axisPanel.add(axisY, stringTable[7]);

        axisZ = new JTextField();
        axisZ.setHorizontalAlignment(SwingConstants.TRAILING);
        axisZ.setColumns(10);
        axisPanel.add(axisZ, stringTable[33]);

        anglePanel = new JPanel();
        copyPanel.add(anglePanel, stringTable[51]);
        anglePanel.setLayout(new MigLayout("", stringTable[41], stringTable[5]));

        angleLabel = new JLabel(stringTable[46]);
        anglePanel.add(angleLabel, stringTable[13]);

        angleField = new JTextField();
        angleField.setHorizontalAlignment(SwingConstants.TRAILING);
        angleField.setColumns(10);
        anglePanel.add(angleField, stringTable[16]);

        statusLabel = new JLabel(stringTable[4]);
        // The status label and field are added straight to the content panel, below the nested
        // vector and result panels.
        contentPanel.add(statusLabel, stringTable[0]);

        statusField = new JTextField();
        statusField.setColumns(10);
        contentPanel.add(statusField, stringTable[31]);


        // When LookupTable gives back null, Preferences.store receives a new five-element String
        // array whose entries are all null.
        if (table == null) {
            Preferences.store(new String[5]);
        }


    }

    /**
     * Only the first dropped file is used, and an empty array or a path that does not exist leaves
     * every field unchanged. The path is written into the text field before loading, because
     * loadVectorsFromFile reads the path back from that field.
     */
    private void onFilesDropped(File[] files) {
        if (files.length > 0) {
            File file = files[0];
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                filePathField.setText(absolutePath);
                loadVectorsFromFile();
            }
        }
    }

    /**
     * Takes the path from the text field, not from a parameter, so whatever text the field holds
     * at call time decides which file is read.
     */
    private boolean loadVectorsFromFile() {
        String filePath = filePathField.getText();
        File file = new File(filePath);
        if (file.exists()) {
            // ImageSource is built from the file's Path with null as its second argument; its four
            // getters supply the raw vectors, which PointFactory.convert turns into the geometry
            // types held in the fields.
            ImageSource imageSource = new ImageSource(file.toPath(), null);
            if (imageSource != null) {
                // Each conversion stands alone, so the fourth vector being converted before the
                // third does not change any result.
                firstVectorValue = PointFactory.convert(imageSource.getFirstVector());
                secondVectorValue = PointFactory.convert(imageSource.getSecondVector());
                fourthVectorValue = PointFactory.convert(imageSource.getFourthVector());
                thirdVectorValue = PointFactory.convert(imageSource.getThirdVector());

                // All twelve vector fields use the same format entry 12, so they show the same
                // precision.
                firstVectorX.setText(String.format(stringTable[12], firstVectorValue.x));
                firstVectorY.setText(String.format(stringTable[12], firstVectorValue.y));
                firstVectorZ.setText(String.format(stringTable[12], firstVectorValue.z));

                secondVectorX.setText(String.format(stringTable[12], secondVectorValue.x));
                secondVectorY.setText(String.format(stringTable[12], secondVectorValue.y));
                secondVectorZ.setText(String.format(stringTable[12], secondVectorValue.z));

                thirdVectorX.setText(String.format(stringTable[12], thirdVectorValue.x));
                thirdVectorY.setText(String.format(stringTable[12], thirdVectorValue.y));
                thirdVectorZ.setText(String.format(stringTable[12], thirdVectorValue.z));

                fourthVectorX.setText(String.format(stringTable[12], fourthVectorValue.x));
                fourthVectorY.setText(String.format(stringTable[12], fourthVectorValue.y));
                fourthVectorZ.setText(String.format(stringTable[12], fourthVectorValue.z));
            }
        }
        return true;
    }

    private void computeAxisAngle() {
        // The axis and angle are zeroed first, so when toAxisAngle returns null the result fields
        // show zeros rather than the previous result; for example, an earlier angle of 1.2 is
        // shown as a formatted 0 after a null result.
        axisVector.x = 0D;
        axisVector.y = 0D;
        axisVector.z = 0D;
        angleValue = 0D;

        // Only the second, third and fourth vectors go into the axis-angle computation; the first
        // vector is passed through to the result panel unchanged.
        AxisAngle4d result = AngleMath.toAxisAngle(secondVectorValue, thirdVectorValue, fourthVectorValue);
        if (result != null) {
            axisVector.x = result.x;
            axisVector.y = result.y;
            axisVector.z = result.z;
            angleValue = result.angle;
        }

        // After this the copied X, Y and Z fields show the loaded first vector, because both
        // fields point at the same object.
        copiedFirstVector = firstVectorValue;

        // X uses format entry 47, while Y, Z, the angle and the axis all use entry 12.
        copiedFirstVectorX.setText(String.format(stringTable[47], copiedFirstVector.x));
        copiedFirstVectorY.setText(String.format(stringTable[12], copiedFirstVector.y));
        copiedFirstVectorZ.setText(String.format(stringTable[12], copiedFirstVector.z));

        // The angle is formatted just as AxisAngle4d holds it, with no unit change in this method.
        angleField.setText(String.format(stringTable[12], angleValue));

        axisX.setText(String.format(stringTable[12], axisVector.x));
        axisY.setText(String.format(stringTable[12], axisVector.y));
        axisZ.setText(String.format(stringTable[12], axisVector.z));

    }

}
