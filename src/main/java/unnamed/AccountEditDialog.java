/*
 * A Swing dialog that edits one Account: the constructor reads the account's priority matrix,
 * position, check states and group into the form, and the commit button writes the edited values
 * back. The build overrides lay out the left panel (name and two linked coordinate rows), the
 * right panel (six check rows) and the bottom panel (group selector), and assign the fields the
 * constructor later fills. The offset matrix, the coordinate rows and the name-to-group map are
 * shared by the constructor, the build methods and the button handlers. All visible text and
 * layout constraints come from the strings table, which the static block fills once when the class
 * loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

public class AccountEditDialog extends BaseDialog {

    private JPanel panel;

    // Data
    Section element = null;
    /**
     * Root passed to Section.apply by the update button, taken from the section in the
     * constructor.
     */
    PropertyMap elementRoot = null;
    private Account model = null;
    private HashMap<String, Group> entriesByName = new HashMap<String, Group>();
    /**
     * Project error info multiplied by a priority matrix; its m03, m13 and m23 entries give the
     * world X, Y and Z shown in the form. It stays null when there is no priority.
     */
    private error.Matrix4 offset = null;

    /**
     * Returns the live map, not a copy, so callers see the entries createOptionsRow adds.
     */
    public HashMap<String, Group> getEntriesByName() {
        return entriesByName;
    }

    /**
     * Check rows for the six CheckRowState flags, filled from the model in the constructor and
     * read back on commit.
     */
    private Field anchorRow = null;
    private Field replaceRow = null;
    private Field removeRow = null;
    private Field changeRow = null;
    private Field hideRow = null;
    private Field countRow = null;

    /**
     * Assigned by buildTable through createOptionsRow; the constructor and the commit handler both
     * read its check box and selectedGroup.
     */
    private OptionsRow optionsRow;
    private FieldRow worldFields;
    private FieldRow localFields;

    /**
     * List reference from the database's getAccounts; commit appends the model to it for a section
     * with no account yet.
     */
    private List<Account> owners;

    /**
     * Reads the account into the form after the superclass constructor has run.
     */
    public AccountEditDialog(MainWindow2 mainWindow, Account item) {
        super(strings[10], mainWindow, null);

        model = item;

        // With no account the dialog returns before any borders are set or the form is built, so
        // element stays null.
        if (model == null) {
            return;
        }

        // Build form
        this.leftPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[45], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[38], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        // Without a section, initialize() is never reached, so the panels stay empty and the
        // coordinate and check fields stay null.
        element = model.getSection();
        if (element == null) {
            return;
        }

        java.util.List<Account> accounts = this.database.getAccounts();
        owners = accounts;

        elementRoot = element.getRoot();

        // The lines after this use worldFields, localFields, the six check rows and optionsRow.
        // Only the build overrides assign them, so they must have run by this point.
        initialize();

        // The account's own priority replaces any offset buildNameRow computed from the section. A
        // null priority leaves that earlier offset in place.
        error.Matrix4 initialOffset = model.getPriority();
        CoordinateConverter project = Application.getCurrent().getProject();
        if (initialOffset != null) {
            AppLog.logger.error(strings[41]);
            Matrix4d info = CoordinateConverter.toErrorInfo(project, true);
            offset = new error.Matrix4(info);
            offset.mul(initialOffset);
        }

        // World fields show the translation column of offset, or stay empty when the account has
        // no priority.
        String worldFieldX = initialOffset != null ? "" + FormUtil.truncate3(offset.m03) : "";
        String worldFieldY = initialOffset != null ? "" + FormUtil.truncate3(offset.m13) : "";
        String worldFieldZ = initialOffset != null ? "" + FormUtil.truncate3(offset.m23) : "";
        this.worldFields.xField.setText(worldFieldX);
        this.worldFields.yField.setText(worldFieldY);
        this.worldFields.zField.setText(worldFieldZ);

        // The account's position converted to a point by the project, used as the
        // local-minus-world difference.
        Vector3d point = project.toPoint(model.getPosition(), true);

        // Local = world + point. For example, offset.m03 = 10 and point.x = 2.5 put 12.5, before
        // truncate3 formatting, in the local X field.
        String localFieldX = offset != null ? "" + FormUtil.truncate3(offset.m03 + point.x) : "";
        String localFieldY = offset != null ? "" + FormUtil.truncate3(offset.m13 + point.y) : "";
        String localFieldZ = offset != null ? "" + FormUtil.truncate3(offset.m23 + point.z) : "";
        this.localFields.xField.setText(localFieldX);
        this.localFields.yField.setText(localFieldY);
        this.localFields.zField.setText(localFieldZ);
        // Each label shows the point component, with an extra prefix string only when the
        // component is zero or positive.
        this.localFields.xDiffLabel.setText(strings[46] + (point.x >= 0 ? strings[31] : "") + FormUtil.truncate3(point.x) + "");
        this.localFields.yDiffLabel.setText(strings[11] + (point.y >= 0 ? strings[19] : "") + FormUtil.truncate3(point.y) + "");
        this.localFields.zDiffLabel.setText(strings[33] + (point.z >= 0 ? strings[19] : "") + FormUtil.truncate3(point.z) + "");

        CheckRowState anchorState = model.getStates().anchor;
        CheckRowState replaceState = model.getStates().replace;
        CheckRowState removeState = model.getStates().remove;
        CheckRowState changeState = model.getStates().change;
        CheckRowState hideState = model.getStates().hide;
        CheckRowState countState = model.getStates().count;

        // Copies each stored state into its row; commit later reads the rows back into the same
        // state objects.
        FormUtil.writeCheckRow(anchorState, anchorRow);
        FormUtil.writeCheckRow(replaceState, replaceRow);
        FormUtil.writeCheckRow(removeState, removeRow);
        FormUtil.writeCheckRow(changeState, changeRow);
        FormUtil.writeCheckRow(hideState, hideRow);
        FormUtil.writeCheckRow(countState, countRow);

        // A preset group ticks the check box and enables the selector. selectedGroup is set
        // directly, so it holds even if the name is not in the combo box.
        if (model.getGroup() != null) {
            optionsRow.checkBox.setSelected(true);
            optionsRow.selectedGroup = model.getGroup();
            optionsRow.comboBox.setSelectedItem(model.getGroup().getName());
            optionsRow.checkBox.setEnabled(true);
            optionsRow.comboBox.setEnabled(true);
            optionsRow.detailsButton.setEnabled(true);
        }
    }

    /**
     * Build the name label and the coordinate rows on the form.
     */
    @Override
    protected void buildNameRow() {
        // The element label is shown read-only; commit copies it to the account's name.
        JLabel nameLabel = new JLabel(strings[1]);
        this.leftPanel.add(nameLabel, strings[3]);
        JLabel nameValue = new JLabel(this.element.getLabel());
        this.leftPanel.add(nameValue, strings[40]);

        JButton update = new JButton(strings[30]);
        // Applies an identity matrix to the element against elementRoot, then dispatches the
        // element to the main window.
        update.addActionListener(event -> {
            Matrix4d eye = new Matrix4d();
            eye.setIdentity();
            element.apply(eye, elementRoot, true, true, true);
            MainWindow2.dispatchEvent(element);
        });

        this.leftPanel.add(update, strings[21]);

        error.Matrix4 initialOffset = this.element.getPriority();
        Project project = Application.getCurrent().getProject();
        // One shared counter of decimal places is passed to both numeric rows.
        AtomicInteger decimalPlaces = new AtomicInteger(1);

        // Starts offset from the section's priority so the numeric rows get a matrix when they are
        // created; the constructor may replace it later.
        if (initialOffset != null) {
            AppLog.logger.error(strings[28]);
            Matrix4d info = CoordinateConverter.toErrorInfo(project, true);
            this.offset = new error.Matrix4(info);
            this.offset.mul(initialOffset);
        }

        // World row: an empty second label and false as the last flag, unlike the local row below.
        this.worldFields = FormUtil.addNumericRow(leftPanel, strings[12], "", offset, decimalPlaces, false);
        this.worldFields.clear();
        this.worldFields.setCompact(true);
        this.worldFields.setAutoCompute(true);

        JButton enter = new JButton(strings[17]);
        // Parses the three world field texts and converts them through project.fromCoords; any
        // empty or non-numeric text makes parseFloat throw and the handler stops before
        // dispatching.
        enter.addActionListener(event -> {
            Vector3d worldPoint = project.fromCoords(
                    Float.parseFloat(worldFields.xField.getText()),
                    Float.parseFloat(worldFields.yField.getText()),
                    Float.parseFloat(worldFields.zField.getText()),
                    true);

            error.Matrix4 initialOffset2 = new error.Matrix4();
            initialOffset2.setIdentity();
            initialOffset2.m03 = (float)worldPoint.x;
            initialOffset2.m13 = (float)worldPoint.y;
            initialOffset2.m23 = (float)worldPoint.z;
            MainWindow2.dispatchEvent(this.element);
        });

        this.leftPanel.add(enter, strings[5]);

        if (initialOffset != null) {
            AppLog.logger.error(strings[41]);
            Matrix4d info = CoordinateConverter.toErrorInfo(project, true);
            this.offset = new error.Matrix4(info);
            this.offset.mul(initialOffset);
        }

        this.localFields = FormUtil.addNumericRow(leftPanel, strings[24], strings[18], offset, decimalPlaces, true);
        this.localFields.clear();
        this.localFields.setCompact(true);
        this.localFields.setAutoCompute(true);

        // Links the world row to the local row, so both rows must exist before this call.
        this.worldFields.linkTo(this.localFields);
    }

    /**
     * Build the labels and check rows of the right panel.
     */
    @Override
    protected void buildAmountRow() {
        JLabel valueLabel = new JLabel(strings[23]);
        this.rightPanel.add(valueLabel, strings[35]);
        JLabel valueLabel2 = new JLabel(strings[34]);
        this.rightPanel.add(valueLabel2, strings[44]);
        JLabel valueLabel3 = new JLabel(strings[27]);
        this.rightPanel.add(valueLabel3, strings[13]);

        // Six rows numbered 1 to 6 in a fixed order that matches the six fields of the model's
        // state object.
        this.anchorRow = FormUtil.addCheckRow(rightPanel, strings[20], 1, "", "", "", false, true);
        this.replaceRow = FormUtil.addCheckRow(rightPanel, strings[32], 2, "", "", "", false, true);
        this.removeRow = FormUtil.addCheckRow(rightPanel, strings[36], 3, "", "", "", false, true);
        this.changeRow = FormUtil.addCheckRow(rightPanel, strings[37], 4, "", "", "", false, true);
        this.hideRow = FormUtil.addCheckRow(rightPanel, strings[8], 5, "", "", "", false, true);
        this.countRow = FormUtil.addCheckRow(rightPanel, strings[7], 6, "", "", "", false, true);
    }

    @Override
    protected void buildTable() {
        // The options row is built here so that optionsRow is set before the constructor checks
        // the model's group.
        optionsRow = createOptionsRow();
    }

    /**
     * Build the commit and cancel buttons.
     */
    @Override
    protected void buildButtons() {
        JButton commitButton = new JButton(strings[29]);
        commitButton.addActionListener(event -> {
            // Name and section are written first, so a parse failure below leaves only these two
            // changes on the model.
            this.model.setName(element.getLabel());
            this.model.setSection(element);

            // Empty or non-numeric text makes parseFloat throw NumberFormatException, which ends
            // the handler with the dialog still open.
            float worldX = Float.parseFloat(this.worldFields.xField.getText());
            float worldY = Float.parseFloat(this.worldFields.yField.getText());
            float worldZ = Float.parseFloat(this.worldFields.zField.getText());
            float localX = Float.parseFloat(this.localFields.xField.getText());
            float localY = Float.parseFloat(this.localFields.yField.getText());
            float localZ = Float.parseFloat(this.localFields.zField.getText());

            AppLog.logger.error(strings[2]);

            // The new priority is an identity matrix carrying only the world coordinates as its
            // translation.
            error.Matrix4 offset = new error.Matrix4();
            offset.setIdentity();
            offset.m03 = worldX;
            offset.m13 = worldY;
            offset.m23 = worldZ;

            this.model.setPriority(offset);

            // Stores local minus world as a new position member, the inverse of the constructor's
            // sum. Local 12.5 and world 10 give 2.5.
            Vector3d point = new Vector3d(localX - worldX, localY - worldY, localZ - worldZ);
            Position position = new Position(ChangeType.STRUCTURE, "", 0L, point.x, point.y, point.z, false, "", true);
            this.model.addMember(position);

            // With the group box unticked the model's existing group is left as it is, not
            // cleared.
            if (optionsRow.checkBox.isSelected()) {
                this.model.setGroup(optionsRow.selectedGroup);
            }

            CheckRowState anchorState = this.model.getStates().anchor;
            CheckRowState replaceState = this.model.getStates().replace;
            CheckRowState removeState = this.model.getStates().remove;
            CheckRowState changeState = this.model.getStates().change;
            CheckRowState hideState = this.model.getStates().hide;
            CheckRowState countState = this.model.getStates().count;

            // Writes each row back into the state object it was read from.
            FormUtil.readCheckRow(anchorRow, anchorState);
            FormUtil.readCheckRow(replaceRow, replaceState);
            FormUtil.readCheckRow(removeRow, removeState);
            FormUtil.readCheckRow(changeRow, changeState);
            FormUtil.readCheckRow(hideRow, hideState);
            FormUtil.readCheckRow(countRow, countState);

            // Only a section the database has no account for is added to owners, so existing
            // accounts are not listed twice.
            if (this.database.findAccount(element) == null) {
                this.owners.add(this.model);
            }

            this.setVisible(false);
        });

        String layoutConstraints = "";
        String columnConstraints = strings[9];
        String rowConstraints = strings[26];

        // The button panel gets its own MigLayout, with column and row constraints taken from the
        // strings table.
        this.buttonPanel.setLayout(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));
        this.buttonPanel.add(commitButton, strings[14]);

        JButton cancelButton = new JButton(strings[43]);
        cancelButton.addActionListener(e -> {
            String text = strings[39];
            String caption = strings[42];
            // Any answer other than Yes, including closing the prompt, keeps the dialog open.
            int option = JOptionPane.showConfirmDialog(this, text, caption, JOptionPane.YES_NO_OPTION);
            if (option != JOptionPane.YES_OPTION) {
                return;
            }

            this.setVisible(false);
        });

        this.buttonPanel.add(cancelButton, strings[15]);
    }

    /**
     * Builds the group selector from the database's groups and wires its check box, combo box and
     * details button to selectedGroup.
     */
    private OptionsRow createOptionsRow() {
        int[] keys = getKeys();
        OptionsRow row = new OptionsRow();

        // Stays null when there is no database, and then the combo box is created empty.
        List<Group> mappings = null;

        if (database != null) {
            mappings = this.database.getGroups();
        }

        String[] items = null;

        // Fills the name array and entriesByName in list order; with duplicate names the later
        // group replaces the earlier one in the map.
        if (mappings != null) {
            items = new String[mappings.size()];
            // with keys present, the first entry is read before the bounds check
            for (int index = 0; (keys != null && index == 0) || index < mappings.size(); index++) {
                Group map = mappings.get(index);
                items[index] = map.getName();
                this.entriesByName.put(map.getName(), map);
            }
        }

        // Items are shown only when keys is null and at least one group exists; in every other
        // case the combo box starts empty.
        if (items != null && items.length > 0 && keys == null) {
            row.comboBox = new JComboBox<>(items);
        } else {
            row.comboBox = new JComboBox<>();
        }

        row.comboBox.setEnabled(false);

        // Every new selection looks its group up by name; a name missing from the map sets
        // selectedGroup to null.
        ActionListener boxListener = event -> {
            String value = (String)row.comboBox.getSelectedItem();
            row.selectedGroup = entriesByName.get(value);
        };

        row.comboBox.addActionListener(boxListener);
        row.detailsButton = new JButton(strings[22]);
        row.detailsButton.setEnabled(false);

        row.checkBox = new JCheckBox(strings[16], false);
        // Ticking the box enables the selector and the details button and takes the current
        // selection; unticking disables both but still looks up the selection.
        row.checkBox.addActionListener(e -> {
            JCheckBox evtTarget = (JCheckBox)e.getSource();
            row.comboBox.setEnabled(evtTarget.isSelected());
            row.detailsButton.setEnabled(evtTarget.isSelected());
            String name = (String)row.comboBox.getSelectedItem();
            row.selectedGroup = entriesByName.get(name);
        });

        this.bottomPanel.add(row.checkBox, strings[6]);
        this.bottomPanel.add(row.comboBox, strings[25]);

        // Opens a table frame for the selected group; does nothing when the name has no entry in
        // the map.
        row.detailsButton.addActionListener(e -> {
            String name = (String)row.comboBox.getSelectedItem();
            Group selection = entriesByName.get(name);

            if (selection == null) {
                return;
            }

            new TrackTableFrame(database, selection).setVisible(true);
        });

        this.bottomPanel.add(row.detailsButton, strings[0]);

        return row;
    }

    /**
     * Labels, messages and layout constraints used across the dialog, filled once by the static
     * block below.
     */
    private static final String[] strings;

    // Decodes the string table: each chunk is XORed with the part key and a 7-step mask
    static {
        // Room for 47 entries, and strings[46] is the highest index used.
        String[] buf = new String[47];
        int i = 0;
        String packed = "";
        int packedLength = "".length();
        // Each part starts from its own chunk length, key and a position of -1, which the
        // increment at the top of the loop moves to 0.
        char chunkLength = '\u0014';
        int pos = -1;
        int key = 78;
        boolean firstPart = true;

        while (true) {
            pos++;
            // Takes the next chunk, starting just after its length character.
            char[] ca = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                // Each character is XORed with the part key combined with the mask for its
                // position.
                ca[index] = (char) (ca[index] ^ (key ^ mask));
                index++;
            } while (index < ca.length);
            buf[i++] = new String(ca).intern();

            // While characters remain, the character after a chunk gives the next chunk's length,
            // and the loop's pre-increment then skips it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Runs exactly two parts: the first reloads state for the second, and the end of the
            // second breaks out.
            if (!firstPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001e';
            pos = -1;
            key = 38;
            firstPart = false;
        }
        strings = buf;
    }
}
