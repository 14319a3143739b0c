package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectDialog extends JDialog implements DataListener {
   private static final long serialVersionUID = 1L;
	private final AppContext settings;
    private final EntryCatalog projectRegistry;
    private AppSettings3 project = null;
    private String projectName = "";
    private String projectTitle = "";
    private String selectedPath;
    public boolean accepted = false;
    private UUID sessionId = null;
    private boolean updatesEnabled = false;
    private final JPanel mainPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<InstanceEntry> projectCombo;
    private JTextField nameField;
    private JTextField locationField;
    private JTextField externalPathField;
    private JRadioButton createRadio;
    private JRadioButton openRadio;
    private JLabel titleLabel;
    private JLabel statusLabel;
    private JLabel pathStatusLabel;
    private JLabel createStatusLabel;
    private JLabel openStatusLabel;
    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseButton;
    private LanguageSelector languageSelector;
    private String currentLanguage = "";
    public String selectedLanguage = "";
    ActionListener cancelListener = e -> setVisible(false);
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel createPanel;
    private JPanel openPanel;
    private JPanel comboPanel;
    private JLabel headerLabel;
    private JButton chooseFolderButton;
    private JButton openFileButton;
    private boolean newMode;
    private boolean advancedMode;
    
    private static final String[] strings;
   
   public AppSettings3 getProject() {
      return project;
   }

   public String getProjectName() {
      return projectName;
   }

   public UUID getSessionId() {
      return sessionId;
   }

   public ProjectDialog(AppContext settings, EntryCatalog registry, AppSettings3 project) {
      super(null, ModalityType.TOOLKIT_MODAL);

      this.settings = settings;
      this.projectRegistry = registry;
      advancedMode = (boolean) AppContext2.getOrDefault(AppContext2::isAdvancedMode, false);

      if (project != null) {
         this.project = project;
         this.newMode = false;
      } else {
         this.newMode = true;
      }

      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      this.getRootPane().registerKeyboardAction(this.cancelListener, escapeKeyStroke, 2);
      this.setResizable(false);
      Toolkit kit = Toolkit.getDefaultToolkit();
      String iconResource = advancedMode ? ProjectDialog.strings[18] : ProjectDialog.strings[80];
      this.setIconImage(kit.getImage(ResourceLocator.findResource(iconResource)));
      
      if (this.newMode) {
         List<InstanceEntry> list = this.projectRegistry.sortedValues();
         CoordinateConverter container = AppContext4.getInstance().getActiveProject();
         if (container != null) {
            projectTitle = container.getName() + ProjectDialog.strings[26] + container.getDescription();
         } else {
	         if (!CollectionUtils.isEmpty(list)) {
	            InstanceEntry projectEntry = list.get(0);
	            projectTitle = projectEntry.getParentFolderName() + ProjectDialog.strings[26] + projectEntry.getComment();
	         } else {
	            projectTitle = Messages2.get(ProjectDialog.strings[51]);
	         }
         }           
      } else {
         projectTitle = this.project.getName() + ProjectDialog.strings[26] + this.project.getDescription();
      }

      this.sessionId = UUID.randomUUID();
      this.setModalityType(ModalityType.APPLICATION_MODAL);
      String title = advancedMode ? Messages2.get(ProjectDialog.strings[86]) : Messages2.get(ProjectDialog.strings[84]);
      this.setTitle(title);
      this.setBounds(100, 100, 747, 439);
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension screenSize = tk.getScreenSize();
      int x = (screenSize.width - this.getWidth()) / 2;
      int y = (screenSize.height - this.getHeight()) / 2;
      this.setLocation(x, y);
      this.getContentPane().setLayout(new BorderLayout());
      this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      this.getContentPane().add(this.mainPanel, ProjectDialog.strings[106]);
      this.mainPanel.setLayout(new MigLayout("", ProjectDialog.strings[17], ProjectDialog.strings[97]));
      this.createHeaderPanel();
      this.createProjectPanel();
      this.createModePanel();
      this.createButtons();
      this.setDefaultCloseOperation(2);
      this.updatesEnabled = true;
      this.updateFieldVisibility();
      this.applyLanguage();
      this.languageSelector.setLanguage(currentLanguage);
      this.setVisible(true);
   }

   public ProjectDialog(AppContext settings, EntryCatalog registry) {
      this(settings, registry, (AppSettings3) null);
   }

   private void createHeaderPanel() {
      JPanel headerPanel = new JPanel();
      this.mainPanel.add(headerPanel, ProjectDialog.strings[103]);
      
      headerPanel.setLayout(new MigLayout(Messages2.get(ProjectDialog.strings[91]), 
        ProjectDialog.strings[37], ProjectDialog.strings[47]));
      
      JLabel iconLabel = new JLabel("");
      iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      iconLabel.setIcon(ResourceLocator.getIcon(true));
      headerPanel.add(iconLabel, ProjectDialog.strings[54]);
      
      this.headerLabel = new JLabel("");
      this.headerLabel.setFont(new Font(ProjectDialog.strings[89], Font.ITALIC, 9));
      this.headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
      headerPanel.add(this.headerLabel, ProjectDialog.strings[115]);
      
      this.versionLabel = new JLabel("");
      this.versionLabel
    		    .setText(ProjectDialog.strings[87] + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate() + " ");
      this.versionLabel.setToolTipText(Messages2.get(ProjectDialog.strings[15]) + this.settings.getVersion());
      this.versionLabel.setFont(new Font(ProjectDialog.strings[89], Font.ITALIC, 9));
      this.versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      headerPanel.add(this.versionLabel, ProjectDialog.strings[48]);
   }

   private void createProjectPanel() {
      this.comboPanel = new JPanel();
      this.mainPanel.add(this.comboPanel, ProjectDialog.strings[83]);
      this.comboPanel.setLayout(new MigLayout("", ProjectDialog.strings[65], ProjectDialog.strings[33]));
      this.infoLabel = new JLabel("");
      this.comboPanel.add(this.infoLabel, ProjectDialog.strings[58]);
      this.infoLabel.addMouseListener(new InfoMouseListener(this));
      this.infoLabel.setIcon(IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[20], 16));
      String title = this.projectTitle;
      this.titleLabel = new JLabel(ProjectDialog.strings[25] + title);
      this.comboPanel.add(this.titleLabel, ProjectDialog.strings[92]);
      this.titleLabel.setAlignmentX(4.0F);
      this.titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
      this.titleLabel.setFont(new Font(ProjectDialog.strings[89], Font.BOLD, 12));
      this.statusLabel = new JLabel("");
      this.comboPanel.add(this.statusLabel, ProjectDialog.strings[62]);
      this.statusLabel.setIcon(IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[55], 12));
      this.addProjectCombo();
      this.chooseFolderButton = new JButton("", IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[66], 16));
      this.chooseFolderButton.addActionListener(e -> {
         this.browseProjectFile();
      });
      this.comboPanel.add(this.chooseFolderButton, ProjectDialog.strings[61]);
      this.chooseFolderButton.setEnabled(this.newMode);
      if (!advancedMode) {
         return;
      }
      this.openFileButton = new JButton("", IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[101], 16));
      this.openFileButton.addActionListener(e -> {
         boolean choice;
         try {
            choice = this.chooseExistingProject();
         } catch (HeadlessException ex) {
            throw ex;
         }
         if (!choice) {
            this.showError();
         }
      });
      this.openFileButton.setEnabled(this.newMode);
      if (!FeatureFlag.MSCREATOR.isEnabled()) {
         return;
      }
      this.comboPanel.add(this.openFileButton, ProjectDialog.strings[67]);
   }

   private void showError() {
      String message = Messages2.get(ProjectDialog.strings[102]);
      Log.logger.error(message);
      JOptionPane.showMessageDialog(this, message, ProjectDialog.strings[39], 0);
   }

   private void createModePanel() {
      JPanel projectLocationPanel = new JPanel();
      projectLocationPanel.setBorder(new EtchedBorder(1, (Color) null, null));
      this.mainPanel.add(projectLocationPanel, ProjectDialog.strings[41]);
      projectLocationPanel.setLayout(new MigLayout("", ProjectDialog.strings[78], ProjectDialog.strings[104]));
      this.addNameField(projectLocationPanel);
      this.addLanguageSelector(projectLocationPanel);
      this.createPanel = new JPanel();
      projectLocationPanel.add(this.createPanel, ProjectDialog.strings[2]);
      this.createPanel.setLayout(new MigLayout(ProjectDialog.strings[117], ProjectDialog.strings[36], ProjectDialog.strings[88]));
      this.createRadio = new JRadioButton(Messages2.get(ProjectDialog.strings[22]));
      this.createPanel.add(this.createRadio, ProjectDialog.strings[79]);
      this.modeGroup.add(this.createRadio);
      this.createRadio.addActionListener(e -> {
         this.locationField.setEnabled(this.createRadio.isSelected());
         this.updateModePanels(true);
      });
      this.createRadio.setFont(new Font(ProjectDialog.strings[111], Font.ITALIC, 11));
      this.createRadio.setVerticalAlignment(SwingConstants.TOP);
      this.createRadio.setText(Messages2.get(ProjectDialog.strings[93]));
      this.createStatusLabel = new JLabel("");
      this.createPanel.add(this.createStatusLabel, ProjectDialog.strings[27]);
      this.createStatusLabel.setIcon(IconLoader.getIcon(ProjectDialog.strings[14], ProjectDialog.strings[68], 12));
      this.locationField = new JTextField("");
      this.styleField(this.locationField, ProjectDialog.strings[44]);
      this.createPanel.add(this.locationField, ProjectDialog.strings[112]);
      this.openPanel = new JPanel();
      projectLocationPanel.add(this.openPanel, ProjectDialog.strings[107]);
      this.openPanel.setLayout(new MigLayout(ProjectDialog.strings[110], ProjectDialog.strings[16], ProjectDialog.strings[114]));
      this.openRadio = new JRadioButton(Messages2.get(ProjectDialog.strings[113]));
      this.openPanel.add(this.openRadio, ProjectDialog.strings[0]);
      this.openRadio.addActionListener(e -> {
         this.externalPathField.setEnabled(this.openRadio.isSelected());
         this.updateModePanels(true);
      });
      this.openRadio.setSelected(true);
      this.modeGroup.add(this.openRadio);
      this.openRadio.setFont(new Font(ProjectDialog.strings[89], Font.ITALIC, 11));
      this.openRadio.setVerticalAlignment(SwingConstants.TOP);
      this.openStatusLabel = new JLabel("");
      this.openStatusLabel.setIcon(IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[55], 12));
      this.openPanel.add(this.openStatusLabel, ProjectDialog.strings[62]);
      this.externalPathField = new JTextField("");
      this.styleField(this.externalPathField, ProjectDialog.strings[12]);
      this.openPanel.add(this.externalPathField, ProjectDialog.strings[34]);
      this.browseButton = new JButton("");
      this.browseButton.setIcon(IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[85], 16));
      this.openPanel.add(this.browseButton, ProjectDialog.strings[73]);
      this.browseButton.setToolTipText(Messages2.get(ProjectDialog.strings[74]));
      this.browseButton.addActionListener(e -> this.chooseDirectory());
      this.pathStatusLabel = new JLabel("");
      this.pathStatusLabel.setIcon(IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[55], 12));
      projectLocationPanel.add(this.pathStatusLabel, ProjectDialog.strings[46]);
   }

   private void chooseDirectory() {
      String currentPath = this.externalPathField.getText();
      File dir = new File(currentPath);
      FileChooser2 chooser = new FileChooser2(dir);
      chooser.setDialogTitle(Messages2.get(ProjectDialog.strings[71]));
      chooser.setFileSelectionMode(1);
      chooser.setAcceptAllFileFilterUsed(false);
      int result = chooser.showOpenDialog(this);
      File selectedDirectory = null;
      if (result == JFileChooser.APPROVE_OPTION) {
         selectedDirectory = chooser.getSelectedFile();
      }
		if (selectedDirectory == null) {
         return;
     }
       this.selectedPath = selectedDirectory.getAbsolutePath();
       this.refreshPathFields();
       this.updateModePanels(true);
   }

   private void addNameField(JPanel projectLocationPanel) {
      this.nameField = new JTextField("");
      this.nameField.setHorizontalAlignment(0);
      this.nameField.setToolTipText(Messages2.get(ProjectDialog.strings[43]));
      this.nameField.addKeyListener(new NameFieldKeyListener(this));
      this.nameLabel = new JLabel(Messages2.get(ProjectDialog.strings[64]));
      this.nameLabel.setFont(new Font(ProjectDialog.strings[89], Font.BOLD, 12));
      projectLocationPanel.add(this.nameLabel, ProjectDialog.strings[21]);
      String folder = this.projectRegistry.getFolder();
      String defaultName = this.settings.getDefaultProjectName();
      if (CollectionUtils.isBlank(folder)) {
         this.nameField.setText(defaultName);
      } else {
         this.nameField.setText(folder);
      }

      this.nameField.setFont(new Font(ProjectDialog.strings[89], Font.BOLD, 14));
      this.nameField.setColumns(10);
      projectLocationPanel.add(this.nameField, ProjectDialog.strings[31]);
   }

   private void addLanguageSelector(JPanel projectLocationPanel) {
      this.languageSelector = new LanguageSelector();
      this.languageSelector.setVisible(true);
      this.languageSelector.addActionListener(e -> {
         if (this.updatesEnabled) {
            this.selectedLanguage = this.languageSelector.getLanguage();
            Locale locale = new Locale(this.selectedLanguage);
            Messages2.setLocale(locale);
            Messages.setLocale(locale);
            this.applyLanguage();
         }

      });
      projectLocationPanel.add(this.languageSelector, ProjectDialog.strings[52]);
   }

   private void styleField(JTextField field, String toolTip) {
      field.setEditable(false);
      field.setBorder(null);
      field.setBackground(null);
      field.setOpaque(false);
      field.setFont(new Font(ProjectDialog.strings[89], 0, 11));
      field.setColumns(10);
      field.setToolTipText(Messages2.get(toolTip));
   }

   private void createButtons() {
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(1));
      this.getContentPane().add(buttonPanel, ProjectDialog.strings[63]);
      this.cancelButton = new JButton(Messages2.get(ProjectDialog.strings[13]), IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[98], 12));
      this.cancelButton.addActionListener(e -> {
         this.projectName = "";
         this.project = null;
         this.accepted = false;
         this.setVisible(false);
         this.dispose();
      });
      this.cancelButton.setFont(new Font(ProjectDialog.strings[89], 0, 14));
      this.cancelButton.setActionCommand(ProjectDialog.strings[19]);
      buttonPanel.add(this.cancelButton);
      String buttonText;
      if (this.advancedMode) {
         buttonText = Messages2.get(ProjectDialog.strings[45]);
      } else {
         buttonText = Messages2.get(ProjectDialog.strings[70]);
      }

      this.okButton = new JButton(buttonText, IconLoader.getIcon(ProjectDialog.strings[56], ProjectDialog.strings[55], 12));
      this.okButton.addActionListener(e -> {
         this.createProject();
      });
      this.okButton.setFont(new Font(ProjectDialog.strings[89], Font.BOLD, 14));
      this.okButton.setEnabled(false);
      this.okButton.setActionCommand(ProjectDialog.strings[94]);
      buttonPanel.add(this.okButton);
      this.getRootPane().setDefaultButton(this.okButton);
   }

   private void addProjectCombo() {
      this.projectCombo = new JComboBox<>();
      this.projectCombo.setEditable(this.newMode);
      this.projectCombo.setEnabled(this.newMode);
      this.comboPanel.add(this.projectCombo, ProjectDialog.strings[50]);
      this.populateProjectCombo();
   }

   //dynamic combo box loader
   private void populateProjectCombo() {
      
      Vector<InstanceEntry> items = new Vector<>();
      
      if (this.newMode) {
		this.projectCombo.setRenderer(new BasicComboBoxRenderer());
		this.projectCombo.setEditor(new PathComboEditor());
		this.projectCombo.addActionListener(e -> {
             this.refreshControls();
       });
		new FileDropHandler(this.comboPanel, (File[] f) -> {
		    this.loadProject(f[0]);
		});
		new FileDropHandler(this.projectCombo, (File[] f) -> {
		    this.loadProject(f[0]);
		});
		List<InstanceEntry> list = projectRegistry.sortedValues();
		if (list != null) {
		    for (InstanceEntry project : list) {
		        items.add(project);
		    }
        }          
      } else {
         InstanceEntry dg = this.projectRegistry.getOrCreateEntry(this.settings, this.project);
         if (dg != null) {
            items.add(dg);
         }
      }

      DefaultComboBoxModel<InstanceEntry> model = new DefaultComboBoxModel<>(items);
      this.projectCombo.setModel(model);
      if (!items.isEmpty()) {
         this.projectCombo.setSelectedIndex(0);
      }
   }

   private void selectProjectFromText(String text) {
	   if (CollectionUtils.isBlank(text)) {
		   return;
	   }
	   selectProject(Paths.get(text));
   }

   private void selectProject(Path Dir) {
	  this.project = AppSettings3.load(Dir, false);
	  boolean toggle = this.projectRegistry.getOrCreateEntry(this.settings, project) == null;
      InstanceEntry selectedEntry = this.projectRegistry.getOrCreateEntry(this.settings, this.project);
      selectedEntry.setRootPath(this.project.getRootPath());
      if (!toggle) {
         this.selectedPath = selectedEntry.getTag();
         this.createRadio.setSelected(selectedEntry.isEnabled());
         this.openRadio.setSelected(!selectedEntry.isEnabled());
      }

      this.updatesEnabled = false;

      try {
         projectCombo.removeItem(selectedEntry);
         projectCombo.insertItemAt(selectedEntry, 0);
      } finally {
         this.updatesEnabled = true;
      }       
      projectCombo.setSelectedIndex(0);
   }

   private boolean chooseExistingProject() {
      Path selectedDir = this.getSelectedPath();
      
      File dir = FileDialogs.chooseFile(FileDialogMode.OPEN_ONE, selectedDir.toFile(), new Messages(ProjectDialog.strings[96]));
      
      if (dir == null) {
          return false;
      }
      
      if (Project.read(dir.toPath(), AppSettings3.class, AppSettings3.FORMAT) == null) {
          return false;
      }
      this.loadProject(FileUtil.findProjectFile(dir, false));
      return true;
   }

   private void loadProject(File dir) {
     if (dir == null) return;
      this.project = AppSettings3.load(dir.toPath(), true);
      Path path = dir.toPath().getParent();
      projectCombo.getEditor().setItem(path.toString());
      selectProject(path);
      this.project.initialize();
      this.refreshPathFields();
   }

   private boolean browseProjectFile() {
      Path selectedDir = this.getSelectedPath();
      List<ExtensionFilter> filters = new ArrayList<>();
      filters.add(new ExtensionFilter(Messages2.get(ProjectDialog.strings[24]), new String[]{ProjectDialog.strings[28]}));

      ChooserResult fileChooserResult = FileDialogs.choose(FileDialogMode.OPEN_ONE, selectedDir.toFile(), "", filters, null , new Messages(ProjectDialog.strings[42]));
      if (!fileChooserResult.isApproved()) {
          return false;
      }
      File file = fileChooserResult.getFile();
      if (file.isDirectory()) {
    	file = FileUtil.findProjectFile(file, false);
      } 
      loadProject(file);
      return true;
   }

   private boolean isProjectDirectory(Path selectedDir) {
     if (!CollectionUtils.isEmpty(selectedDir)) {
         File file = selectedDir.toFile();
        if (file.isDirectory()) {
           File configFile = FileUtil.findProjectFile(file, false);
           return configFile != null && configFile.exists();
        }
     }
     return false;
   }

   private boolean openCurrentPath() {
      Path selectedDir = getSelectedPath();
      if (isProjectDirectory(selectedDir)) {
    	  selectProject(selectedDir);
    	  project.initialize();
          refreshPathFields();
    	 return true;
      }  
      return false;
   }

   @NonNull
   private Path getSelectedPath() {
     InstanceEntry dg = this.getSelectedProject();
     Path path = Paths.get(this.projectCombo.getEditor().getItem().toString());
	if (!CollectionUtils.isEmpty(path)) return path;

	return (dg != null ? dg.getRootPath() : AppPaths.EMPTY);
   }

   private InstanceEntry getSelectedProject() {
      InstanceEntry selectedEntry = null;
      Object selectedItem = this.projectCombo.getSelectedItem();
      if (selectedItem instanceof InstanceEntry) {
         selectedEntry = (InstanceEntry)selectedItem;
      }
      return selectedEntry;
   }

   private void updateStatus(boolean success) {
      String tooltip;
      Color color;
      if (success) {
         tooltip = Messages2.get(strings[99]);
         color = Color.BLACK;
         statusLabel.setIcon(IconLoader.getIcon(strings[56], strings[55], 12));
         this.projectTitle = this.project.getName() + strings[30] + this.project.getDescription();
         this.infoLabel.setVisible(true);
         this.infoLabel.setToolTipText(ProjectTooltips.describe(this.project));
      } else {
         tooltip = Messages2.get(strings[116]);
         color = Color.RED;
         this.statusLabel.setIcon(IconLoader.getIcon(strings[56], strings[57], 12));
         this.projectTitle = Messages2.get(strings[81]);
         this.infoLabel.setVisible(false);
      }

      this.statusLabel.setToolTipText(tooltip);
      this.titleLabel.setForeground(color);
      this.titleLabel.setText(this.projectTitle);
      this.titleLabel.setToolTipText(tooltip);
      this.projectCombo.setForeground(color);
      this.projectCombo.setToolTipText(tooltip);
   }

   private void updateFieldVisibility() {
      if (!this.updatesEnabled) {
         return;
      }
      this.nameField.setEditable(!this.settings.isNameLocked());
      boolean external = this.settings.isInternalProject(this.project);
      this.createRadio.setSelected(external);
      if (external) {
         this.openPanel.setVisible(!this.settings.isLocationHidden());
      } else {
         this.createPanel.setVisible(!this.settings.isLocationHidden());
      }
   }

   private void refreshControls() {
	   boolean enabled ;
	   boolean nameValid;
	      if (!this.updatesEnabled) {
	         return;
	      }
	      this.locationField.setEnabled(this.createRadio.isSelected());
	      this.externalPathField.setEnabled(this.openRadio.isSelected());
	      this.browseButton.setEnabled(this.openRadio.isSelected());
	      
	      enabled = this.openCurrentPath();
	      this.updateStatus(enabled);
	      this.refreshPathFields();
	      nameValid = this.validateProjectName();
	      boolean modeValid = this.updateModePanels(enabled && nameValid);
	      enabled = enabled && nameValid && modeValid;
	      this.okButton.setEnabled(enabled);    
   }
   
   final void validateInput() {
      boolean nameValid = this.validateProjectName();
	  boolean enabled = nameValid && this.isProjectDirectory(this.getSelectedPath());
      this.updateModePanels(enabled);
   }
 
 
	
   private boolean updateModePanels(boolean enabled) {
	  boolean valid = false;
	  if (!this.updatesEnabled) {
	     return valid;
	  }
	  this.locationField.setEnabled(this.createRadio.isSelected());
	  this.externalPathField.setEnabled(this.openRadio.isSelected());
	  this.browseButton.setEnabled(this.openRadio.isSelected());
	  if (enabled) {
	     this.createRadio.setEnabled(true);
	     this.openRadio.setEnabled(true);
	     boolean createMode = this.createRadio.isSelected();
	     this.createStatusLabel.setVisible(createMode);
	     this.openStatusLabel.setVisible(!createMode);
	     this.setOpenModeFields(!createMode);
	     if (createMode) {
	        valid = this.updateLocationStatus(createMode, this.createStatusLabel);
	     } else {
	        valid = this.updateLocationStatus(createMode, this.openStatusLabel);
	     }
	     this.okButton.setEnabled(valid);
	     return valid;
	  } else {
	     valid = false;
	     this.createRadio.setEnabled(false);
	     this.locationField.setEnabled(false);
	     this.createStatusLabel.setVisible(false);
	     this.openRadio.setEnabled(false);
	     this.externalPathField.setEnabled(false);
	     this.browseButton.setEnabled(false);
	     this.openStatusLabel.setVisible(false);
	     this.okButton.setEnabled(valid);
	     return valid;
	  }
	}

	private void setOpenModeFields(boolean active) {
	   if (active) {
	      this.locationField.setEnabled(false);
	      this.createStatusLabel.setVisible(false);
	   } else {
	      this.externalPathField.setEnabled(false);
	      this.browseButton.setEnabled(false);
	      this.openStatusLabel.setVisible(false);
	   }
	}

   private boolean updateLocationStatus(boolean createMode, JLabel statusLabel) {
	  boolean writable = false;
      File destination = null;
      if (createMode) {
         destination = this.getProjectLocation().toFile();
      } else {
         destination = this.getExternalPath().toFile();
      }

      if (destination != null) {
         this.okButton.setText(this.advancedMode ? Messages2.get(strings[95]) : Messages2.get(strings[109]));
         if (destination.exists()) {
            statusLabel.setIcon(IconLoader.getIcon(strings[56], strings[55], 12));
            statusLabel.setToolTipText(Messages2.get(strings[29]));
            this.okButton.setIcon(IconLoader.getIcon(strings[56], strings[55], 12));
            writable = destination.canWrite();
         } else {
            statusLabel.setIcon(IconLoader.getIcon(strings[56], strings[77], 12));
            statusLabel.setToolTipText(Messages2.get(strings[69]));
            this.okButton.setIcon(IconLoader.getIcon(strings[56], strings[77], 12));
            writable = true;
         }
      }

      if (!writable) {
         statusLabel.setIcon(IconLoader.getIcon(strings[56], strings[53], 12));
         statusLabel.setToolTipText(Messages2.get(strings[32]));
      }
      return writable;
   }

   private boolean validateProjectName() {
      String name;
      name = this.nameField.getText();
      if (name.trim().equals("")) {
         this.pathStatusLabel.setIcon(IconLoader.getIcon(strings[56], strings[53], 12));
         this.pathStatusLabel.setToolTipText(Messages2.get(strings[9]));
         return false;
      } 
      
      this.projectName = PathResolver.sanitizeName(name);
      this.settings.setProjectName(this.projectName);
      this.nameField.setText(this.projectName);
      
      if (this.project != null && EntryCatalog.containsProject(this.settings.getRegistryRoot(), this.settings.getRegistryName(), this.project)) {
         this.pathStatusLabel.setIcon(IconLoader.getIcon(strings[56], strings[55], 12));
         this.pathStatusLabel.setToolTipText(Messages2.get(strings[10]) + this.projectName + Messages2.get(strings[8]));
      } else {
         this.pathStatusLabel.setIcon(IconLoader.getIcon(strings[56], strings[7], 12));
         this.pathStatusLabel.setToolTipText(Messages2.get(strings[75]) + this.projectName + Messages2.get(strings[59]));
      }
      this.refreshPathFields();
      return true;
   }

   private void refreshPathFields() {
      this.externalPathField.setText(this.getExternalPath().toString());
      this.locationField.setText(this.getProjectLocation().toString());
   }

   private Path getProjectLocation() {
      Path location = this.project == null ? AppPaths.EMPTY : this.settings.resolveProjectPath(this.project, false, this.project.getRootPath().toString());
      return location;
   }

   private Path getExternalPath() {
      String path = this.getExternalPathText();
      return this.settings.resolveProjectPath(this.project, false, path);
   }

   private String getExternalPathText() {
	   return (!CollectionUtils.isBlank(selectedPath) ? selectedPath : this.settings.getDefaultExternalPath() );
   }

   private void applyLanguage() {
      this.currentLanguage = Messages.getLocale().getLanguage();
      if (this.currentLanguage.equals("")) {
         this.currentLanguage = ProjectDialog.strings[35];
      }

      this.selectedLanguage = this.currentLanguage;
      String title = advancedMode ? Messages2.get(ProjectDialog.strings[4]) : Messages2.get(ProjectDialog.strings[6]);
      this.setTitle(title);
      String headerFormat = Messages2.get(ProjectDialog.strings[105]);
      ConfigLoader container = this.settings.getAccount();
      if (container != null) {
    	 ActivationState state = container.getState();
         headerFormat = String.format(headerFormat, Messages.format(state.getMessageKey(), new Object[0]) + " ");
      } else {
         headerFormat = String.format(headerFormat, Messages.format(ProjectDialog.strings[82], new Object[0]) + " ");
      }

      this.headerLabel.setText(headerFormat);
      this.versionLabel.setToolTipText(Messages2.get(ProjectDialog.strings[11]) + this.settings.getVersion());
      this.chooseFolderButton.setToolTipText(Messages2.get(ProjectDialog.strings[40]));
      if (this.openFileButton != null) {
         this.openFileButton.setToolTipText(Messages2.get(ProjectDialog.strings[23]));
      }

      this.nameField.setToolTipText(Messages2.get(ProjectDialog.strings[72]));
      this.nameLabel.setText(Messages2.get(ProjectDialog.strings[90]));
      this.locationField.setToolTipText(Messages2.get(ProjectDialog.strings[100]));
      this.browseButton.setToolTipText(Messages2.get(ProjectDialog.strings[60]));
      this.externalPathField.setToolTipText(Messages2.get(ProjectDialog.strings[49]));
      this.cancelButton.setText(Messages2.get(ProjectDialog.strings[108]));
      this.okButton.setText(Messages2.get(ProjectDialog.strings[5]));
      this.createRadio.setText(Messages2.get(ProjectDialog.strings[3]));
      this.openRadio.setText(Messages2.get(ProjectDialog.strings[76]));
      this.refreshControls();
   }

   private void createProject() {
      try {
         if (!CollectionUtils.isBlank(this.selectedLanguage)) {
        	 AppContext.setLanguage(this.selectedLanguage);
         }

         this.settings.applySettings();
         this.projectName = this.nameField.getText().trim();
         this.projectRegistry.setFolder(this.projectName);
         Path targetPath = this.createRadio.isSelected() ? this.getProjectLocation() : this.getExternalPath();
         File targetFile = targetPath.toFile();
         if (!targetFile.exists()) {
            targetFile.mkdirs();
         } else if (targetFile.list().length > 0) {
            if (this.settings.isConfirmNonEmpty()) {
               String msg = Messages2.get(ProjectDialog.strings[1]) + "\n" + targetPath + "\n" + Messages2.get(ProjectDialog.strings[118]);
               System.out.println(msg);
               int option = JOptionPane.showConfirmDialog(this, msg, Messages2.get(ProjectDialog.strings[38]), 2);
               if (option == 2) {
                  targetPath = AppPaths.EMPTY;
               }
            }
         }

         if (!CollectionUtils.isEmpty(targetPath)) {
            this.projectRegistry.setFolder(this.projectName);
            //current project
            InstanceEntry dg = this.projectRegistry.getOrCreateEntry(this.settings, this.project);
            dg.setLocation(targetPath);
            dg.setEnabled(this.createRadio.isSelected());
            if (this.createRadio.isSelected()) {
               this.settings.setProjectLocation(PathKey.PROJECT_PATH.getValue());
            } else {
               String tag = this.getExternalPathText();
               this.settings.setProjectLocation(tag);
               dg.setTag(tag);
            }

            this.accepted = true;
            this.setVisible(false);
            this.dispose();
         }
      } catch (HeadlessException ex) {
         this.setVisible(false);
         Log.logger.debug(Log.describe(ex));
         System.exit(-1);
      }
   }

   @Override
   public void handleEvent(DataEvent data) {
   }

   static {
      String[] decoded = new String[119];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = ' ';
      int offset = -1;
      int key = 41;
      boolean lastBlock = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int pos = 0;
         // each character is xored with the block key and a position-dependent mask
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 60;
                  break;
               case 1:
                  mask = 55;
                  break;
               case 2:
                  mask = 56;
                  break;
               case 3:
                  mask = 66;
                  break;
               case 4:
                  mask = 117;
                  break;
               case 5:
                  mask = 67;
                  break;
               default:
                  mask = 18;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += partLength;
         if (offset < packedLength) {
            partLength = packed.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         partLength = '\u0005';
         offset = -1;
         key = 98;
         lastBlock = true;
      }
      strings = decoded;
      iconPath = strings[56];
      fontFamily = strings[89];
   }
   private static final String iconPath;
   private static final String fontFamily;
}
