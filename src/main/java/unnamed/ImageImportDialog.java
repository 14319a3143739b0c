/*
 * A Swing dialog that imports an image into a scene. It collects an image file, name, folder,
 * resolution, position, notes and output path, and runs alignment through an ImageImport
 * controller before handing the result to that controller for processing. The constructor builds
 * the panels in a fixed order, then updateFields and validateInput keep the controls, the position
 * array and the controller in step. The stage field records how far alignment got: 0 means none, 1
 * means registered, 2 means aligned for the selected resolution. Asynchronous controller calls
 * resume on the event thread through invokeLater executors, while setStage locks the controls
 * until they finish.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import engine.CalibrationEntry;
import engine.imaging.AppBootstrap;

import geometry.Matrix;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;

import importer.ImageImport;
import patch.OperationType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ImageImportDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 2980663771578329442L;
    /**
     * Filter for image files. It is built at the end of the static initializer from entries of the
     * decoded table, so it exists before any dialog is constructed; showFileChooser adds it only
     * for one purpose string.
     */
    private static final FileNameExtensionFilter fileFilter;
    private final JPanel mainPanel = new ContentPanel(this);
    /**
     * Created once in the constructor and never replaced; every read and write of name, folder,
     * transform, rules and scenes goes through it.
     */
    @NonNull
    private final ImageImport controller;
    /**
     * The base panel size is 400 by 450. The preview canvas is 800 wide, so after an image loads
     * the minimum dialog size grows to 1200 by 450.
     */
    private int panelHeight;
    private int panelWidth;
    private int previewWidth;
    /**
     * X, Y, Z values shared by the position fields and the controller. validateInput writes parsed
     * field text here, updateFields overwrites it from the pose, and getPosition copies it out.
     */
    private double[] position;
    /**
     * Starts at pi. It is passed through Converter both for the scale label and for the Z rotation
     * that applyTransform builds.
     */
    double rotationAngle;
    private JButton browsePathButton;
    private JButton browseTargetButton;
    private JButton okButton;
    private JButton closeButton;
    private JComboBox<Path> sceneCombo;
    private JPanel inputPanel;
    private JPanel notesPanel;
    JPanel transformPanel;
    private JLabel notesLabel;
    private JLabel outputPathLabel;
    private JLabel scaleLabel;
    JTextField imagePathField;
    private JTextField folderField;
    private JTextField nameField;
    private JTextField[] positionFields;
    private JTextField outputPathField;
    private JTextArea notesArea;
    private CanvasBase previewPanel;
    /**
     * Starts as an UNKNOWN result and is replaced by each completed prepare call in onAligned.
     * setImage also stores the loaded image into it, and finishDialog hands it to
     * controller.process.
     */
    @NonNull
    private PrepareResult prepareResult;
    /**
     * Set only when setImage receives a non-null path, so it stays null for images that come from
     * alignment results; it is passed to controller.process on save.
     */
    private File imageFile;
    protected JButton addFilesButton;
    private JButton registerButton;
    private JCheckBox autoCheckBox;
    /**
     * Alignment progress, separate from the widget lock applied by setStage. startAlignment raises
     * it only when the result succeeds, and resetStage lowers 2 to 1 so that a changed setting
     * forces a new alignment.
     */
    private int stage;
    private JComboBox<String> resolutionCombo;
    /**
     * At most one drag listener is attached to the preview at a time. setImage removes the old one
     * before creating another, and both close paths detach it before dispose.
     */
    private MouseAdapter dragListener;
    /**
     * Guards the one-time insertion of the preview canvas into the content pane and the widening
     * of the minimum size.
     */
    private boolean previewAdded;
    /**
     * Starting folder for both browse buttons. After each approved choice it is set to the
     * selected file itself, not to its parent.
     */
    private File lastDirectory;
    private JButton virtualButton;

    /**
     * The scene passed to the constructor. findScene fills it on the first located scene and sets
     * it only once, so a later pose does not override an earlier selection.
     */
    private Element2 initialScene;
    /**
     * The draggable image layer shown on the preview. It is non-null only after an interactive
     * load, and it is cleared whenever a non-interactive image replaces the preview.
     */
    ImageLayer previewOverlay;
    /**
     * Index into controller.getScenes() kept in step with the scene combo; getSelectedScene treats
     * -1 or an index past the end as no scene.
     */
    private int selectedIndex;
    private final DropTarget dropTarget;
    private final InputVerifier inputVerifier;
    private JCheckBox saveCheckBox;
    /**
     * Set only by the POI constructor after the chained constructor has already built and shown
     * the dialog, so it is still null while updateFields first runs.
     */
    private PoiItem poi;
    /**
     * Table of decoded text used for localization keys, layout constraints, fonts and messages. It
     * is filled once by the static initializer, and members index into it directly.
     */
    private static final String[] strings;

    @Override
    public boolean handleKey(KeyEvent event) {
        // Consumes the key whenever the dialog is active, so other handlers never see it. Key code
        // 27 is escape, which takes the cancel path of finishDialog, the same as the close button.
        if (!this.isActive()) {
            return false;
        } else {
            if (event.getKeyCode() == 27) {
                this.finishDialog(false);
            }

            return true;
        }
    }

    /**
     * Returns a new vector built from the array, so callers never hold the live position storage.
     */
    public Vector33 getPosition() {
        return new Vector33(this.position);
    }

    /**
     * Order matters: the transform panel enables addFilesButton from the position panel, the
     * button panel's updateStartButton reads autoCheckBox from the transform panel, and
     * updateFields(true) needs every field before validateInput runs. The dialog is non-modal and
     * becomes visible as the constructor's last step.
     */
    public ImageImportDialog(@Nullable Frame owner, Matrix transform, ExtensionRules imageType, @Nullable Element2 scene, String name) {
        super(owner, "", false);
        this.panelHeight = 450;
        this.panelWidth = 400;
        this.previewWidth = 800;
        this.position = new double[]{0.0D, 0.0D, 0.0D};
        this.rotationAngle = 3.141592653589793D;
        this.imageFile = null;
        CalibrationEntry resolution = CalibrationEntry._8K;
        this.positionFields = new JTextField[3];
        this.lastDirectory = Paths.get(strings[71]).toFile();
        this.dropTarget = new ImageDropTarget(this);
        this.inputVerifier = new ImageFieldVerifier(this);
        // With no scene given, the controller is seeded from the application's default scene; the
        // initial resolution is _8K and both trailing flags are false.
        ImageImport created = ImageImport.create(scene != null ? scene.getSource() : App.getInstance().getDefaultScene(), transform, imageType, resolution, name, false, false);
        this.controller = created;
        this.mainPanel.setPreferredSize(new Dimension(this.panelWidth, this.panelHeight));
        this.mainPanel.setMinimumSize(new Dimension(this.panelWidth, this.panelHeight));
        this.initialScene = scene;
        this.prepareResult = PrepareResult.of(StageStatus.UNKNOWN);
        this.setMinimumSize(new Dimension(this.panelWidth + 10, this.panelHeight));
        this.updateTitle(imageType);
        this.getContentPane().setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.mainPanel, strings[91]);
        this.mainPanel.setLayout(new MigLayout("", strings[87], strings[70]));
        this.buildImagePanel();
        this.buildNotesPanel();
        this.buildPositionPanel();
        this.previewPanel = new CanvasBase(null, "", strings[110], new Color(128, 128, 128));
        this.previewPanel.setPreferredSize(new Dimension(this.previewWidth, this.panelHeight));
        this.buildTransformPanel();
        this.buildButtonPanel();
        this.updateFields(true);
        // Close operation 2 is DISPOSE_ON_CLOSE; setStage switches it to DO_NOTHING_ON_CLOSE while
        // work is running.
        this.setDefaultCloseOperation(2);
        this.setLocationRelativeTo(this.getParent());
        this.setVisible(true);
    }

    /**
     * Delegates with no initial scene, so the controller uses the application's default scene and
     * findScene may pick one later.
     */
    public ImageImportDialog(Frame owner, Matrix transform, ExtensionRules imageType, String name) {
        this(owner, transform, imageType, (Element2)null, name);
    }

    /**
     * POI imports use the item's label as the initial name; the item is kept for releasePoi once a
     * successful save closes the dialog.
     */
    public ImageImportDialog(Frame owner, Matrix transform, PoiItem poiItem) {
        this(owner, transform, ExtensionRules.POI, (Element2)null, poiItem.getLabel());
        this.poi = poiItem;
    }

    @NonNull
    private AppRegistry getRegistry() {
        return AppRegistry.current();
    }

    /**
     * The title key is chosen by image type: one key each for VIRTUAL and POI, and a shared key
     * for every other type.
     */
    private void updateTitle(ExtensionRules imageType) {
        Object placeholder = null;
        String titleKey;
        switch (imageType) {
            case VIRTUAL:
                titleKey = strings[97];
                break;
            case POI:
                titleKey = strings[11];
                break;
            default:
                titleKey = strings[79];
                break;
        }

        this.setTitle(Localizer.get(titleKey));
    }

    /**
     * Builds the input section. The image path field and its browse button exist only for non-POI
     * types; other methods check them for null. The path field is read-only, so text arrives only
     * through the drop target, the browse button or code.
     */
    private void buildImagePanel() {
        Config[] state = SharedState.getState();
        this.inputPanel = new JPanel();
        // EtchedBorder 1 is LOWERED; the title justification 4 is LEADING and position 2 is TOP,
        // the same as the other titled panels.
        this.inputPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Localizer.get(strings[12]), 4, 2, null, null));
        this.mainPanel.add(this.inputPanel, strings[103]);
        this.inputPanel.setLayout(new MigLayout("", strings[26], strings[86]));
        String pathLabelText = this.controller.isReady() ? strings[62] : Localizer.get(strings[74]);
        ExtensionRules imageType = this.getImageType();
        if (imageType != ExtensionRules.POI) {
            JLabel pathLabel = new JLabel(pathLabelText);
            this.inputPanel.add(pathLabel, strings[82]);
            this.imagePathField = new JTextField();
            this.imagePathField.setToolTipText(Localizer.get(strings[38]));
            this.imagePathField.setDropTarget(this.dropTarget);
            this.imagePathField.setInputVerifier(this.inputVerifier);
            this.imagePathField.setFont(new Font(strings[104], 0, 11));
            this.imagePathField.setColumns(10);
            this.imagePathField.setEditable(false);
            this.inputPanel.add(this.imagePathField, strings[35]);
            this.imagePathField.getDocument().addDocumentListener(new ImagePathListener(this));
            this.browsePathButton = this.buildBrowseImageButton();
            this.inputPanel.add(this.browsePathButton, strings[46]);
        }

        JLabel folderLabel = new JLabel(Localizer.get(strings[13]));
        this.inputPanel.add(folderLabel, strings[89]);
        this.folderField = new JTextField(this.controller.getFolder().toString());
        this.folderField.setToolTipText(Localizer.get(strings[105]));
        this.folderField.setEditable(false);
        this.folderField.setFont(new Font(strings[40], 0, 11));
        this.folderField.setColumns(10);
        this.inputPanel.add(this.folderField, strings[4]);
        JLabel nameLabel = new JLabel(Localizer.get(strings[59]));
        this.inputPanel.add(nameLabel, strings[92]);
        this.nameField = new JTextField("");
        this.inputPanel.add(this.nameField, strings[30]);
        this.nameField.setInputVerifier(this.inputVerifier);
        this.nameField.setFont(new Font(strings[40], 0, 11));
        this.nameField.setColumns(10);
        // POI imports get a save check box that starts selected; finishAlignment reads it to
        // choose between releasing and disposing the item.
        if (imageType == ExtensionRules.POI) {
            this.saveCheckBox = new JCheckBox(Messages.format(strings[47]));
            this.inputPanel.add(this.saveCheckBox, strings[90]);
            this.saveCheckBox.setSelected(true);
            // For POI imports with a null shared state the method stops here, leaving
            // resolutionCombo null; updateFields and setStage guard against that.
            if (state == null) {
                return;
            }
        }

        JLabel resolutionLabel = new JLabel(strings[75]);
        this.inputPanel.add(resolutionLabel, strings[73]);
        // The combo lists CalibrationEntry.getAll(), but getSelectedType maps its index through
        // CalibrationEntry.values(), so both must list entries in the same order.
        this.resolutionCombo = new JComboBox<>(CalibrationEntry.getAll());
        this.resolutionCombo.setToolTipText(Localizer.get(strings[48]));
        this.inputPanel.add(this.resolutionCombo, strings[18]);
    }

    /**
     * Builds the notes area and the output path field. applyTransform copies both to the
     * controller when the dialog saves.
     */
    private void buildNotesPanel() {
        this.notesPanel = new JPanel();
        this.notesPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Localizer.get(strings[9]), 4, 2, null, null));
        this.mainPanel.add(this.notesPanel, strings[14]);
        this.notesPanel.setLayout(new MigLayout("", strings[53], strings[61]));
        this.notesLabel = new JLabel(Localizer.get(strings[67]));
        this.notesPanel.add(this.notesLabel, strings[65]);
        this.notesArea = new JTextArea();
        this.notesPanel.add(this.notesArea, strings[10]);
        this.outputPathLabel = new JLabel(Localizer.get(strings[17]));
        this.notesPanel.add(this.outputPathLabel, strings[42]);
        this.outputPathField = new JTextField();
        this.notesPanel.add(this.outputPathField, strings[108]);
        this.outputPathField.setColumns(10);
        this.browseTargetButton = this.buildBrowseTargetButton();
        this.notesPanel.add(this.browseTargetButton, strings[66]);
    }

    /**
     * The position fields format with default-locale symbols except for the decimal separator,
     * which is forced to '.', so text written by Double.toString in updateFields can be read back.
     */
    private void buildPositionPanel() {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
        Config[] state = SharedState.getState();
        DecimalFormat decimalFormat = (DecimalFormat)numberFormat;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        int index = 0;
        // Creates the three fields in X, Y, Z order; positionFields[i] always matches position[i].
        while (index < 3) {
            this.positionFields[index] = new JFormattedTextField(decimalFormat);
            ++index;
        }

        JPanel positionPanel = new JPanel();
        positionPanel.setLayout(new MigLayout("", strings[72], strings[37]));
        positionPanel.add(new JLabel(Localizer.get(strings[8])), strings[113]);
        positionPanel.add(this.positionFields[0], strings[29]);
        positionPanel.add(new JLabel(Localizer.get(strings[34])), strings[32]);
        positionPanel.add(this.positionFields[1], strings[100]);
        positionPanel.add(new JLabel(Localizer.get(strings[21])), strings[73]);
        positionPanel.add(this.positionFields[2], strings[101]);
        positionPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Localizer.get(strings[77]), 4, 2, null, null));
        this.addFilesButton = new JButton(Localizer.get(strings[3]));
        positionPanel.add(this.addFilesButton, strings[23]);
        this.addFilesButton.addActionListener((event) -> {
            this.addFiles();
        });
        // This second setBorder call replaces the border set above, so the panel shows the
        // strings[27] title.
        positionPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Localizer.get(strings[27]), 4, 2, null, null));
        this.mainPanel.add(positionPanel, strings[99]);
    }

    /**
     * Loads a transform from a user-chosen file and expresses it relative to the project anchor.
     * The anchor, the file matrix and the anchor's inverse are combined in that order. The result
     * goes to the controller, the fields are refreshed, and any completed alignment drops back to
     * stage 1.
     */
    private void addFiles() {
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(strings[1], new String[]{strings[85]}));
        ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, filters);
        if (result != null && result.isApproved()) {
            Path path = result.getFile().toPath();
            // Stops without changes when the chosen path counts as empty, leaving the controller
            // transform untouched.
            if (CollectionUtils.isEmpty(path)) {
                return;
            }

            Matrix fileTransform = AngleMath.readMatrix(path);
            Matrix anchor = Anchor.resolve(null, App.getInstance().getProject(), true);
            Matrix transform = Angles.invert(anchor);
            transform = Angles.combine(new Matrix[]{anchor, fileTransform, transform});
            this.controller.setTransform(transform);
            this.updateFields(false);
            this.resetStage();
        }

    }

    /**
     * The hint label shows only when the controller is not ready, while the auto check box,
     * add-files button and virtual button are enabled only when it is ready.
     */
    private void buildTransformPanel() {
        boolean ready = this.controller.isReady();
        this.transformPanel = new JPanel();
        this.transformPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Localizer.get(strings[60]), 4, 2, null, null));
        this.mainPanel.add(this.transformPanel, strings[93]);
        this.transformPanel.setLayout(new MigLayout("", strings[39], strings[45]));
        String hintText = ready ? "" : Localizer.get(strings[88]);
        JLabel hintLabel = new JLabel(hintText);
        hintLabel.setEnabled(!ready);
        this.transformPanel.add(hintLabel, strings[96]);
        this.scaleLabel = new JLabel("");
        this.scaleLabel.setEnabled(!ready);
        this.transformPanel.add(this.scaleLabel, strings[84]);
        // Shows the scale derived from rotationAngle; showScale writes nothing for VIRTUAL and POI
        // types.
        this.showScale(Converter.scaleOf(this.rotationAngle));
        JLabel autoLabel = new JLabel(Localizer.get(strings[78]));
        this.transformPanel.add(autoLabel, strings[2]);
        this.autoCheckBox = new JCheckBox(Localizer.get(strings[50]), true);
        this.autoCheckBox.setToolTipText(Localizer.get(strings[36]));
        this.autoCheckBox.setEnabled(ready);
        // Each toggle lowers a completed alignment from stage 2 to 1 and pushes the check box
        // state to the controller through updateStartButton.
        this.autoCheckBox.addActionListener((event) -> {
            this.resetStage();
        });
        this.autoCheckBox.setSelected(true);
        this.transformPanel.add(this.autoCheckBox, strings[33]);
        this.virtualButton = new JButton(Localizer.get(strings[107]));
        this.virtualButton.addActionListener((event) -> {
            // Opens the virtual patch dialog. Only a confirmed result invalidates the current
            // alignment.
            boolean confirmed = DialogLauncher.showPatchDialog(SwingUtilities.getWindowAncestor(this), OperationType.VIRTUAL, false);
            if (confirmed) {
                this.resetStage();
            }

        });
        this.addFilesButton.setEnabled(ready);
        this.virtualButton.setEnabled(ready);
        this.transformPanel.add(this.virtualButton, strings[55]);
        // A second listener on the same check box, so each click runs resetStage twice; it ends in
        // the same state as a single call.
        this.autoCheckBox.addActionListener((event) -> {
            this.resetStage();
        });
        this.setSceneModel(new SceneComboModel(this, this.controller.getSceneModel()));
        this.sceneCombo.addActionListener((event) -> {
            // Records the new index before validation so getSelectedScene and the OK button's
            // state match the combo.
            this.selectedIndex = ((JComboBox)event.getSource()).getSelectedIndex();
            this.validateInput();
        });
        this.transformPanel.add(this.sceneCombo, strings[41]);
    }

    /**
     * With an empty model nothing is selected. Otherwise selectScene always runs last, so the
     * final selection is the position of initialScene in the controller's scene list. With no
     * initial scene that is indexOf(null), normally -1, which clears the selection set just above.
     */
    protected void setSceneModel(SceneComboModel model) {
        this.sceneCombo = new JComboBox<>();
        this.sceneCombo.setModel(model);
        this.sceneCombo.setInputVerifier(this.inputVerifier);
        if (model.getSize() == 0) {
            return;
        }

        if (this.initialScene == null) {
            this.sceneCombo.setSelectedIndex(0);
        }

        this.selectScene(this.initialScene);
    }

    /**
     * The OK button runs alignment first when the controller is ready and the stage is below 2,
     * and otherwise saves. The register button always starts a _2K alignment that targets stage 1.
     */
    private void buildButtonPanel() {
        boolean ready = this.controller.isReady();
        JPanel buttonPanel = new JPanel();
        this.mainPanel.add(buttonPanel, strings[43]);
        this.okButton = new JButton();
        this.okButton.setIcon(IconLoader.load(strings[98], strings[52], 12));
        this.updateStartButton();
        this.okButton.addActionListener((event) -> {
            Config[] state = SharedState.getState();
            // Captures the ready flag from build time. With a null shared state the click only
            // starts alignment, and the user must press OK again once stage 2 is reached.
            if (ready && this.stage < 2) {
                this.startAlignment(this.getSelectedType(), 2);
                if (state == null) {
                    return;
                }
            }

            this.finishDialog(true);
        });
        buttonPanel.add(this.okButton, strings[113]);
        this.closeButton = new JButton(Messages.format(strings[28]));
        this.closeButton.setIcon(IconLoader.load(strings[25], strings[51], 12));
        this.closeButton.addActionListener((event) -> {
            this.finishDialog(false);
        });
        buttonPanel.add(this.closeButton, strings[32]);
        this.registerButton = new JButton(Messages.format(strings[68]));
        this.registerButton.setToolTipText(Messages.format(strings[114]));
        this.registerButton.setIcon(IconLoader.load(strings[25], strings[81], 16));
        this.registerButton.setEnabled(ready);
        this.registerButton.addActionListener((event) -> {
            this.startAlignment(CalibrationEntry._2K, 1);
        });
        buttonPanel.add(this.registerButton);
    }

    /**
     * Lowers stage 2 to 1 so the next OK click aligns again with the current settings. For
     * example, after a successful alignment, changing the resolution makes OK align at the new
     * resolution before saving.
     */
    private void resetStage() {
        if (this.stage >= 2) {
            this.stage = 1;
        }

        this.updateStartButton();
    }

    /**
     * Sets the OK label from the controller's readiness and the stage, then always pushes the auto
     * check box state to the controller. A controller that is not ready, or stage 2, gets the
     * strings[69] label; stage 0 or 1 on a ready controller gets strings[106].
     */
    private void updateStartButton() {
        Config[] state = SharedState.getState();
        if (!this.controller.isReady() || this.stage == 2) {
            this.okButton.setText(Localizer.get(strings[69]));
            if (state == null) {
                this.controller.setAutoMode(this.autoCheckBox.isSelected());
                return;
            }
        }

        if (this.stage < 2) {
            this.okButton.setText(strings[106]);
        }

        this.controller.setAutoMode(this.autoCheckBox.isSelected());
    }

    /**
     * Converts the combo position into an enum constant by ordinal; an empty selection (-1) would
     * fail here.
     */
    private CalibrationEntry getSelectedType() {
        return CalibrationEntry.values()[this.resolutionCombo.getSelectedIndex()];
    }

    /**
     * Sets the controller mode, then prepares asynchronously. On the event thread, a result with
     * no pose leaves the stage and the button unchanged. A successful result raises the stage to
     * targetStage, and a failed one keeps the old stage.
     */
    private void startAlignment(CalibrationEntry resolution, int targetStage) {
        this.controller.setMode(resolution);
        this.requestAlignment(resolution).thenAcceptAsync((result) -> {
            if (this.controller.getPose() == null) {
                return;
            }

            if (result.isSuccess()) {
                this.stage = targetStage;
            }

            this.updateStartButton();
        }, SwingUtilities::invokeLater);
    }

    /**
     * Locks the controls with setStage(1) while controller.prepare runs; onAligned unlocks them on
     * the event thread before startAlignment's callback runs.
     */
    private CompletableFuture<PrepareResult> requestAlignment(CalibrationEntry resolution) {
        this.setStage(1);
        return this.controller.prepare().thenApplyAsync(this::onAligned, SwingUtilities::invokeLater);
    }

    /**
     * Unlocks the widgets, keeps the result for setImage and process, and refreshes positions and
     * preview from the new pose. It returns the same result so the chain can continue.
     */
    private PrepareResult onAligned(PrepareResult result) {
        this.setStage(0);
        this.prepareResult = result;
        this.updateFields(false);
        return result;
    }

    /**
     * Pushes controller state into the widgets. With initial true it also sets the name,
     * resolution and image path once. It always refreshes browse enabling, position fields,
     * preview and scene from the pose, then revalidates and packs.
     */
    private void updateFields(boolean initial) {
        Config[] state = SharedState.getState();
        boolean ready = this.controller.isReady();
        boolean isPoi = this.getImageType() == ExtensionRules.POI;
        String name = this.controller.getName();
        if (initial) {
            this.applyName(false, name);
            // The default image path is the controller folder plus the name and the pose format
            // extension. It is shown only when the controller is already ready.
            Path targetPath = this.controller.getFolder().resolve(name + Pose.FORMAT.getExtension());
            this.nameField.setText(name);
            if (this.resolutionCombo != null) {
                if (ready) {
                    this.resolutionCombo.setSelectedItem(this.controller.getSettings().getEntry());
                    // The reset listener is attached only after the initial selection, so this
                    // programmatic change does not reset the stage.
                    this.resolutionCombo.addActionListener((event) -> {
                        this.resetStage();
                    });
                    if (state != null) {
                        this.resolutionCombo.setSelectedIndex(0);
                        this.resolutionCombo.setEnabled(false);
                    }
                } else {
                    this.resolutionCombo.setSelectedIndex(0);
                    this.resolutionCombo.setEnabled(false);
                }
            }

            if (this.imagePathField != null) {
                this.imagePathField.setText(ready ? targetPath.toString() : "");
            }
        }

        if (this.browsePathButton != null) {
            this.browsePathButton.setEnabled(!ready);
        }

        Pose pose = this.controller.getPose();
        if (pose != null) {
            Vector33 origin = new Vector33();
            pose.getMatrix().transform(origin);
            Vector33 resolved = Anchor.resolvePosition(origin, (Anchor)null, (FileItem)null);
            // Each coordinate is rounded through float before display. For example, 0.1 becomes
            // 0.10000000149011612, and that is the text the field shows.
            this.position[0] = (double)((float)resolved.x);
            this.position[1] = (double)((float)resolved.y);
            this.position[2] = (double)((float)resolved.z);
            // Only a successful prepare result supplies a preview here, shown without drag
            // support; a failed result leaves the current preview unchanged.
            BufferedImage image = this.prepareResult.isSuccess() ? this.prepareResult.getImage() : null;
            if (image != null) {
                this.setImage(image, (Path)null, false);
            }

            this.findScene(origin);
        }

        int index = 0;
        while (index < 3) {
            // The fields are editable only when the controller is not ready and the type is not
            // POI; otherwise the pose alone decides the position.
            this.positionFields[index].setText(Double.toString(this.position[index]));
            this.positionFields[index].setInputVerifier(this.inputVerifier);
            this.positionFields[index].setEnabled(!ready && !isPoi);
            ++index;
        }

        this.validateInput();
        this.pack();
    }

    /**
     * Uses the controller's scene, or else one located from the position. It selects it by label
     * only if no initial scene was set yet, and returns true only in that case.
     */
    public boolean findScene(Vector33 location) {
        Element2 scene = this.controller.getScene();
        if (scene == null) {
            scene = SceneLocator.fromTransform(location);
        }

        if (this.initialScene == null && scene != null) {
            this.initialScene = scene;
            this.sceneCombo.setSelectedItem(scene.getLabel(false));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the current width and sets the height to the layout minimum plus 35. The resize is
     * deferred to the event thread so it runs after pending layout work.
     */
    final void fitDialogSize() {
        Dimension size = this.mainPanel.getLayout().minimumLayoutSize(this.mainPanel);
        size.width = this.getSize().width;
        size.height += 35;
        SwingUtilities.invokeLater(() -> {
            this.setSize(size);
        });
    }

    /**
     * Reads the three position fields back into the position array, pushes the name to the
     * controller, and enables OK only when the fields and the selected scene are filled in. An
     * empty position field makes the input invalid; with a null shared state the loop stops at the
     * first empty field.
     */
    final void validateInput() {
        Config[] state = SharedState.getState();
        boolean valid = true;
        int index = 0;
        while (index < 3) {
            String text = this.positionFields[index].getText();
            if (text.isEmpty()) {
                valid = false;
                if (state == null) {
                    break;
                }
            }

            Number parsed = ColorParser.parse(text);
            this.position[index] = parsed.doubleValue();
            ++index;
        }

        String name = this.nameField.getText();
        // Without an image path field (POI imports) a fixed table entry stands in for the path, so
        // that check can still pass.
        Path imagePath = Paths.get(this.imagePathField != null ? this.imagePathField.getText() : strings[80]);
        this.controller.setName(name);
        // VIRTUAL and POI imports show no scale, so for them an empty scale label does not block
        // OK.
        boolean withoutScale = this.getImageType() == ExtensionRules.VIRTUAL || this.getImageType() == ExtensionRules.POI;
        if (name.isEmpty() || !withoutScale && this.scaleLabel.getText().isEmpty() || imagePath.toString().isEmpty() || CollectionUtils.isEmpty((Path)this.sceneCombo.getSelectedItem())) {
            valid = false;
        }

        this.okButton.setEnabled(valid);
    }

    private JButton buildBrowseImageButton() {
        JButton button = new JButton(strings[56]);
        button.setToolTipText(Localizer.get(strings[57]));
        button.addActionListener((event) -> {
            this.showFileChooser(event, Localizer.get(strings[76]), this.lastDirectory, strings[0]);
        });
        return button;
    }

    private JButton buildBrowseTargetButton() {
        JButton button = new JButton(strings[20]);
        button.setToolTipText(Localizer.get(strings[19]));
        button.addActionListener((event) -> {
            this.showFileChooser(event, Localizer.get(strings[5]), this.lastDirectory, strings[15]);
        });
        return button;
    }

    /**
     * Opens a chooser at the given folder. The purpose string decides whether the image filter is
     * added and what the approved file is used for: an image load or the output path field. It
     * returns false only when an image load fails; cancelling returns true.
     */
    private boolean showFileChooser(ActionEvent event, String title, File directory, String purpose) {
        FileChooser chooser = new FileChooser(directory);
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(0);
        if (purpose.equals(strings[7])) {
            chooser.addChoosableFileFilter(fileFilter);
        }

        chooser.setAcceptAllFileFilterUsed(true);
        if (chooser.showDialog(this, Localizer.get(strings[112])) == 0) {
            // Multi-selection is enabled, but only getSelectedFile is used, so one file is handled
            // per approval.
            File selected = chooser.getSelectedFile();
            if (purpose.equals(strings[7])) {
                if (!this.loadImageFile(selected.toPath())) {
                    return false;
                }
            } else if (purpose.equals(strings[63])) {
                String absolutePath = selected.getAbsolutePath();
                this.outputPathField.setText(absolutePath);
            }

            this.lastDirectory = selected;
        }

        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        Config[] state = SharedState.getState();
        AppRegistry registry = this.getRegistry();
        if (visible) {
            registry.register(this);
            if (state != null) {
                registry.unregister(this);
            }
        } else {
            registry.unregister(this);
        }

        super.setVisible(visible);
    }

    /**
     * Loads the image and picks the controller rules by width. At or above the width limit it
     * needs UHD permission, otherwise it shows an information message and returns false; narrower
     * images use PANO. It then shows the image with drag support.
     */
    private boolean loadImageFile(Path path) {
        Config[] state = SharedState.getState();
        if (CollectionUtils.isEmpty(path)) {
            return false;
        } else {
            BufferedImage image = AppBootstrap.load(path).getImage();
            if (image.getWidth() >= Settings5.getWidthLimit()) {
                if (!this.getRegistry().isUhdAllowed()) {
                    JOptionPane.showMessageDialog(this, strings[58], strings[49], 1);
                    return false;
                }

                // With a non-null shared state the UHD rules are replaced by PANO right away.
                this.controller.setRules(ExtensionRules.UHD);
                if (state != null) {
                    this.controller.setRules(ExtensionRules.PANO);
                }
            } else {
                this.controller.setRules(ExtensionRules.PANO);
            }

            return this.setImage(image, path, true);
        }
    }

    ExtensionRules getImageType() {
        return this.controller.getRules();
    }

    /**
     * Shows an image in the preview and returns false for null or invalid images. On first use it
     * docks the preview canvas and widens the minimum size. Interactive calls replace the drag
     * overlay and its listener, while other calls remove them. If the controller is not ready it
     * also fills the name, resolution and path fields from path, so that branch needs a non-null
     * path.
     */
    private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean interactive) {
        Config[] state = SharedState.getState();
        if (image == null) {
            return false;
        } else {
            if (path != null) {
                this.imageFile = path.toFile();
            }

            // The image is stored in the current result before validation, so it stays there even
            // when the check below rejects it.
            this.prepareResult.setImage(image);
            if (!ImageImport.isValidImage(image)) {
                JOptionPane.showMessageDialog(this, strings[54], strings[109], 1);
                return false;
            } else {
                if (!this.previewAdded) {
                    this.previewPanel.setSize(this.previewWidth, this.getHeight());
                    this.setMinimumSize(new Dimension(this.previewWidth + this.panelWidth, this.panelHeight));
                    this.getContentPane().add(this.previewPanel, strings[95]);
                    this.previewAdded = true;
                }

                this.previewPanel.setImage(ImageUtil.toPreviewImage(image));
                if (interactive) {
                    if (this.previewOverlay != null) {
                        this.previewPanel.clearLayers();
                    }

                    this.previewOverlay = new ImageLayer(image);
                    // The layer is centred on the image; a 1920 by 1080 image is placed at (960,
                    // 540).
                    this.previewOverlay.setPosition(new Point2(image.getWidth() / 2, image.getHeight() / 2));
                    this.previewPanel.addLayer(0, this.previewOverlay, true);
                    if (this.dragListener != null) {
                        this.previewPanel.removeMouseListener(this.dragListener);
                    }

                    this.dragListener = new PreviewDragListener(this, image);
                    if (state != null) {
                        this.previewOverlay = null;
                        this.previewPanel.clearLayers();
                        this.dragListener = null;
                    }
                } else {
                    this.previewOverlay = null;
                    this.previewPanel.clearLayers();
                    this.dragListener = null;
                }

                // AWT ignores a null listener here, so non-interactive calls attach nothing.
                this.previewPanel.addMouseListener(this.dragListener);
                if (!this.controller.isReady()) {
                    String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
                    this.nameField.setText(baseName);
                    // Selects the resolution whose orientation ordinal is one above the combo
                    // index, as derived from the image height.
                    this.resolutionCombo.setSelectedIndex(ImageOrientation.fromHeight(this.prepareResult.getImage().getHeight()).ordinal() - 1);
                    this.imagePathField.setText(path.toString());
                }

                this.validateInput();
                this.setLocationRelativeTo(this.getParent());
                this.revalidate();
                this.pack();
                return true;
            }
        }
    }

    /**
     * Formats with exactly two fraction digits and a visible separator; in a locale using '.', 1.5
     * is shown as "1.50" followed by the table suffix. Nothing is shown for VIRTUAL or POI types,
     * leaving the label empty.
     */
    private void showScale(double scale) {
        if (this.getImageType() != ExtensionRules.VIRTUAL && this.getImageType() != ExtensionRules.POI) {
            DecimalFormat format = new DecimalFormat();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            format.setDecimalSeparatorAlwaysShown(true);
            String text = format.format(scale);
            if (this.scaleLabel != null) {
                this.scaleLabel.setText(text + strings[31]);
            }

        }
    }

    /**
     * Cancel and save paths. Cancel while controller tasks are pending only unlocks the widgets
     * (with a null shared state) and keeps the dialog open; otherwise it detaches the drag
     * listener and disposes. Save starts processing with a progress dialog, locks the widgets,
     * copies the form into the controller, and closes through finishAlignment on the event thread.
     */
    private CompletableFuture<Void> finishDialog(boolean save) {
        Config[] state = SharedState.getState();
        int taskCount = this.controller.getTaskCount();
        if (!save) {
            if (taskCount != 0) {
                this.setStage(0);
                if (state == null) {
                    return CompletableFuture.completedFuture(null);
                }
            }

            if (this.previewPanel != null && this.dragListener != null) {
                this.previewPanel.removeMouseListener(this.dragListener);
            }

            this.dispose();
            return CompletableFuture.completedFuture(null);
        } else {
            ProgressDialog2 progress = DialogFactory.create(strings[102]);
            Element2 scene = this.getSelectedScene();
            // The returned future may be null; the branch below then finishes at once without
            // waiting.
            CompletableFuture result = this.controller.process(this.prepareResult, this.imageFile, scene, save, progress);
            // Stage 2 here only locks the widgets and blocks window closing while processing runs.
            this.setStage(2);
            // Runs after process has been called, so the notes, output path and transform are
            // applied to the controller only after processing starts.
            this.applyTransform();
            if (result == null) {
                this.finishAlignment(progress);
                if (state == null) {
                    return result;
                }
            }

            result.thenRunAsync(() -> {
                this.finishAlignment(progress);
            }, SwingUtilities::invokeLater);
            return result;
        }
    }

    /**
     * Always copies the notes and output path. Only when the controller is not ready does it build
     * a transform from a Z rotation derived from rotationAngle and a translation from the
     * anchor-resolved position fields.
     */
    private void applyTransform() {
        this.controller.setNotes(this.notesArea.getText()).setOutputPath(this.outputPathField.getText());
        if (this.controller.isReady()) {
            return;
        }

        Matrix rotation = Angles.identity();
        rotation.rotZ(Converter.angleOf(this.rotationAngle));
        Matrix transform = VectorFactory.fromMatrix(rotation);
        Vector33 location = this.getPosition();
        location = Anchor.resolvePosition(location, (FileItem)null, (Anchor)null);
        transform.setTranslation(new Vector3(location));
        this.controller.setTransform(transform);
    }

    /**
     * Selects the scene's position in the controller's scene list. A scene not in the list gives
     * -1, which clears the combo selection.
     */
    protected void selectScene(Element2 scene) {
        this.selectedIndex = this.controller.getScenes().indexOf(scene);
        this.sceneCombo.setSelectedIndex(this.selectedIndex);
    }

    /**
     * Returns null when nothing is selected or the stored index is past the end of the current
     * scene list.
     */
    protected Element2 getSelectedScene() {
        List scenes = this.controller.getScenes();
        if (this.selectedIndex < scenes.size() && this.selectedIndex != -1) {
            return (Element2)scenes.get(this.selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * Unlocks the widgets and dismisses the progress dialog. Only a SUCCESS status closes the
     * dialog and settles the POI; on failure the dialog stays open for another attempt.
     */
    private void finishAlignment(@NonNull ProgressDialog2 progress) {
        boolean succeeded = this.controller.getStatus() == StageStatus.SUCCESS;
        this.setStage(0);
        progress.dismiss(false);
        if (!succeeded) {
            return;
        }

        if (this.previewPanel != null && this.dragListener != null) {
            this.previewPanel.removeMouseListener(this.dragListener);
        }

        this.dispose();
        // The save check box only exists for POI imports.
        releasePoi(this.poi, this.saveCheckBox != null && this.saveCheckBox.isSelected());
    }

    /**
     * Does nothing for a null item. Keeping with a registry available releases the item to that
     * registry; otherwise the item is disposed. It returns true in every case.
     */
    private static boolean releasePoi(PoiItem item, boolean keep) {
        if (item == null) {
            return true;
        } else {
            AppRegistry registry = AppRegistry.current();
            if (keep && registry != null) {
                registry.release(item);
                Object placeholder = null;
            } else {
                item.dispose(false, true);
            }

            return true;
        }
    }

    /**
     * Lets the controller accept or refuse the name; a refusal shows a message with no parent
     * window and returns false.
     */
    private boolean applyName(boolean force, String name) {
        if (this.controller.setName(force, name)) {
            return true;
        } else {
            JOptionPane.showMessageDialog(null, strings[111]);
            return false;
        }
    }

    /**
     * Locks or unlocks the controls without touching the stage field. Stage 0 enables them and
     * allows closing the window; any other value disables OK, the virtual button, the resolution
     * combo, auto mode and register, ignores window-close requests, and swaps the close button
     * label.
     */
    private void setStage(int newStage) {
        this.setDefaultCloseOperation(newStage == 0 ? 2 : 0);
        this.okButton.setEnabled(newStage == 0);
        if (this.virtualButton != null) {
            this.virtualButton.setEnabled(newStage == 0);
        }

        if (this.resolutionCombo != null) {
            this.resolutionCombo.setEnabled(newStage == 0);
        }

        this.autoCheckBox.setEnabled(newStage == 0);
        this.registerButton.setEnabled(newStage == 0);
        this.closeButton.setText(Messages.format(newStage == 0 ? strings[83] : strings[16]));
    }

    // Decodes the string table: two blocks of length-prefixed parts, each XOR-masked.
    static {
        // The table has room for 115 entries, and strings indices stay within 0 to 114.
        String[] decoded = new String[115];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each block sets its own first part length, key and start; later part lengths come from
        // the character just after each part.
        int partLength = 4;
        int offset = -1;
        int key = 68;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position within a part, so
                // position 7 uses the same mask as position 0.
                switch (index % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            // While data remains, the character after the part gives the next part length and the
            // loop continues in the same block.
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // After the first block ends, the loop switches to the second block with a new key and
            // a first part length of 8, then stops when that block ends.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 8;
            offset = -1;
            key = 80;
            lastBlock = true;
        }
        strings = decoded;
        // The filter is built from table entries only after the table is fully decoded.
        fileFilter = new FileNameExtensionFilter(strings[94], strings[22], strings[64], strings[6], strings[44], strings[24]);
    }
}
