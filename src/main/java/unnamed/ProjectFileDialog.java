package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ProjectFileDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

    private boolean dirty=false;
	private JButton submitButton;
	private JTextField pathField;
	private JTextField nameField, labelField;
	@NotNull private final Amount document;
	@NotNull private DialogResult result = new DialogResult();
	@NotNull private final PathResolver context;
	private String baseName = "";
	private ProjectRegistry registry;
	ActionListener escapeListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			cancel();
		}
	};
    private DialogEnvironment settings;
	private ValidationMode mode=ValidationMode.DEFAULT;
	private boolean pending;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JButton saveButton;
	private JTextArea notesArea;
	private JButton removeButton;
	private JTextField idField;
	private boolean validated=false;

	@Nullable private Document2 currentFile;
	JComboBox<File> folderCombo;
	JTextField hiddenField = new JTextField();

	private static final String[] STRINGS;

	// Decodes the string table used by this dialog.
	static {
		String[] strings = new String[111];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\'';
		int index = -1;
		int key = 76;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 66;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			} while (++pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0005';
			index = -1;
			key = 112;
			lastBlock = true;
		}
		STRINGS = strings;
	}

	public ProjectFileDialog(@Nullable Window parent,@NotNull AppContext ctx,@NotNull Amount document){
		this(parent, ctx, false, document);
		this.currentFile =loadFile(this.document);
		initUi(parent);

	}
	public ProjectFileDialog(@Nullable Window parent,@NotNull AppPaths ctx,@NotNull Document2 doc,boolean validate){
		this(parent, ctx, validate, doc.getAmount(true));
		this.currentFile=doc;

	}

	private ProjectFileDialog(@Nullable Window parent,@NotNull PathResolver ctx,boolean validate,@NotNull Amount document){
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.document = Objects.requireNonNull(document);
		this.context = Objects.requireNonNull(ctx);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ProjectFileDialog.class.getResource(STRINGS[71])));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		settings = AppContext.getInstance().getDialogEnvironment();
		mode = settings.getValidationMode();
		registry = settings.getRegistry();
		this.validated=validate;
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new DialogWindowListener(this));
	}

	protected static Document2 loadFile(Amount document) {
		if(document==null)return null;
		Object path = document.getValue(ClassUtilz.AMOUNT_PATH);
		Document2 doc = null;
		if (path != null) {
			Path p = Paths.get(path.toString());
			doc = AppContext3.getCurrent().getDocuments().find(p);
		}
		return doc;
	}

	public final void initUi(Window parent){
		try {
		setBounds(100, 100, 550, 400);
		LayoutFactory lb = new LayoutFactory(STRINGS[13], STRINGS[106], STRINGS[104]);

		getContentPane().setLayout(lb.build());
		JPanel panelMode = new JPanel();
		panelMode.setFocusTraversalKeysEnabled(false);
		panelMode.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(panelMode, STRINGS[57]);
		panelMode.setLayout(new MigLayout("", STRINGS[28], STRINGS[88]));
		JLabel lblFileMode = new JLabel(Messages.get(STRINGS[46]));

		panelMode.add(lblFileMode, STRINGS[40]);

		JRadioButton rdbtnRegistered = new JRadioButton(Messages.get(STRINGS[53]));

        JRadioButton rdbtnPending = new JRadioButton(Messages.get(STRINGS[100]));
		pathField = new JTextField();
		pathField.setEnabled(false);
		pathField.setEditable(false);
		ActionListener modeListener;
		modeListener = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if(rdbtnRegistered.isSelected()){
					pending=true;
					pathField.setEnabled(false);
				}
				if(rdbtnPending.isSelected()){
					pending=false;
					pathField.setEnabled(false);
				}
			}
			
		};
			modeGroup.add(rdbtnRegistered);
			panelMode.add(rdbtnRegistered, STRINGS[9]);
			rdbtnRegistered.addActionListener(modeListener);
			rdbtnPending.setSelected(true);
			modeGroup.add(rdbtnPending);
			panelMode.add(rdbtnPending, STRINGS[35]);
			rdbtnPending.addActionListener(modeListener);
			switch(mode){
			
			case DEFAULT:        if(!rdbtnPending.isSelected()){
									rdbtnPending.setSelected(true);
								  }
								  rdbtnPending.setEnabled(true);
								  rdbtnRegistered.setEnabled(false);
								  pending=false;
								  break;
			case VALIDATION: rdbtnPending.setEnabled(true);
							 rdbtnRegistered.setEnabled(true);
							 pending=false;
							 if(isInPendingState(document)){
								 rdbtnPending.setEnabled(false);
								 rdbtnPending.setSelected(false);
								 rdbtnRegistered.doClick();
							 }
							break;
			case MANDATORYVALIDATION:
				                 if(!rdbtnRegistered.isSelected()){
				                	 rdbtnRegistered.setSelected(true);
				                 }
				                 rdbtnPending.setEnabled(false);
				                 pending=true;
				                 break;  	
		    default :
		    	if(AppLog.logger!=null){
	           AppLog.logger.error(STRINGS[23]);
	           
		    	}
	           break;
			}
		if(validated){
			rdbtnRegistered.doClick();
			rdbtnRegistered.setVisible(false);
			rdbtnPending.setVisible(false);
			lblFileMode.setText(STRINGS[17]);
			
		}
		JPanel panelFolder = new JPanel();
		getContentPane().add(panelFolder, STRINGS[52]);
		panelFolder.setLayout(new MigLayout("", STRINGS[11], STRINGS[44]));
		
		
		JLabel label = new JLabel("");
		label.setIcon(Icons.load(STRINGS[6], STRINGS[26], 18));
		panelFolder.add(label, STRINGS[64]);
		panelFolder.add(pathField, STRINGS[14]);
		Path aPath = defaultPath();
		if(!Checks.isEmpty(aPath)){
			pathField.setText(aPath.toString());
		}

		initFolderChooser();

		JPanel panel_1 = new JPanel();
		getContentPane().add(panel_1, STRINGS[16]);
		panel_1.setLayout(new MigLayout("", STRINGS[66], STRINGS[63]));

		JLabel lblName = new JLabel(Messages.get(STRINGS[12]));
		panel_1.add(lblName, STRINGS[62]);

		nameField = new JTextField();
		panel_1.add(nameField, STRINGS[1]);
		JLabel lblLabel = new JLabel(Messages.get(STRINGS[48]));
		panel_1.add(lblLabel, STRINGS[85]);

		JLabel lblId = new JLabel(Messages.get(STRINGS[68]));
		panel_1.add(lblId, STRINGS[49]);

		idField = new JTextField();
		idField.setEditable(false);
		panel_1.add(idField, STRINGS[15]);

		labelField = new JTextField();
		panel_1.add(labelField, STRINGS[56]);

		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, Messages.get(STRINGS[97]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		getContentPane().add(panel_2, STRINGS[24]);
		panel_2.setLayout(new MigLayout(STRINGS[86], STRINGS[59], STRINGS[59]));
		notesArea = new JTextArea();
		TextAreas.onChange(notesArea, event -> updateSaveButton());
		panel_2.add(notesArea, STRINGS[14]);
		JPanel panel_3 = new JPanel();
		getContentPane().add(panel_3, STRINGS[70]);
		panel_3.setLayout(new MigLayout("", STRINGS[20], STRINGS[41]));

		final JCheckBox chckbxForceRegisteredIf = new JCheckBox(Messages.get(STRINGS[84]));
		chckbxForceRegisteredIf.setEnabled(false);

		panel_3.add(chckbxForceRegisteredIf, STRINGS[62]);
		JPanel panel_4 = new JPanel();
		getContentPane().add(panel_4, STRINGS[45]);
		panel_4.setLayout(new MigLayout(STRINGS[109], STRINGS[67], STRINGS[59]));
		if(!validated){
			submitButton = new JButton(Messages.get(STRINGS[76]));
			submitButton.setIcon(Icons.load(STRINGS[36],STRINGS[32],16));
		}else{
			submitButton = new JButton(Messages.get(STRINGS[4]));
			submitButton.setIcon(Icons.load(STRINGS[105],STRINGS[50],16));
		}
		submitButton.setToolTipText(STRINGS[101]);
		submitButton.setActionCommand(STRINGS[37]);
		submitButton.setEnabled(true);
		submitButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(!nameField.getText().isEmpty()){
					submit();
				}else{
					JOptionPane.showMessageDialog(ProjectFileDialog.this , STRINGS[33], STRINGS[60],JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		panel_4.add(submitButton,STRINGS[5]);
		JButton cancelButton = new JButton(Messages.get(STRINGS[107]));
			cancelButton.setIcon(Icons.load(STRINGS[36], STRINGS[81], 16));
			cancelButton.setActionCommand(STRINGS[19]);
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent arg0) {
					cancel();
				}
			});
			cancelButton.setToolTipText(STRINGS[89]);
			panel_4.add(cancelButton, STRINGS[14]);
			if(!validated){
				removeButton = new JButton(Messages.get(STRINGS[2]));
				removeButton.setIcon(Icons.load(STRINGS[36],STRINGS[94],24));
				removeButton.setRolloverIcon(Icons.load(STRINGS[36],STRINGS[87],24));
				removeButton.setActionCommand(STRINGS[30]);
				removeButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent arg0) {
						remove();
					}
				});
				panel_4.add(removeButton, STRINGS[72]);
			}else{
                saveButton = new JButton(Messages.get(STRINGS[7]));         
		    saveButton.setEnabled(!notesArea.getText().isEmpty() ? true : false);
                saveButton.setIcon(Icons.load(STRINGS[18],STRINGS[39],24));                    
                saveButton.setRolloverIcon(Icons.load(STRINGS[18],STRINGS[10],24));                    
                saveButton.setActionCommand(STRINGS[54]);                
				saveButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent arg0) {                        
                        if(currentFile!=null) {
                            currentFile.setNotes(notesArea.getText());                            
                            registry.update(currentFile);
                            AppContext3.getCurrent().getDocuments().persist(currentFile);
                            close();
                        }else{
                            if(AppLog.logger!=null){
                                AppLog.logger.error(STRINGS[78]);
                            }
                        }
                    }
                });
				panel_4.add(saveButton, STRINGS[102]);
			}

		if(removeButton!=null && pending){
			removeButton.setEnabled(false);
		}
		setLocationRelativeTo(parent);
		refresh();
		}catch(Exception e1){
			AppLog.logger.error(AppLog.describe(e1));
		}
	}

	private void initFolderChooser() {

		File[] folders = listFolders(new File[0]);

		JPanel panel_5 = new JPanel();
		getContentPane().add(panel_5, STRINGS[21]);
		panel_5.setLayout(new MigLayout("", STRINGS[75], STRINGS[20]));

		JLabel labelFolder = new JLabel(Messages.get(STRINGS[92]));
		panel_5.add(labelFolder, STRINGS[31]);

		folderCombo = new JComboBox<File>(folders);
		folderCombo.setRenderer(new ListCellRenderer<File>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends File> arg0, File value, int index, boolean arg3, boolean arg4) {
				JLabel label = new JLabel();
				if(value!=null){
					if((index==-1 && folderCombo.getSelectedIndex()==0) || (index==0)){
						label.setText(" ");
						return label;
					}
					label.setText(value.getName());
				}
				return label;
			}
		});

		folderCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(folderCombo.getSelectedItem()!=null) {
					pathField.setText(folderCombo.getSelectedItem().toString());
				}
			}
		});
		folderCombo.setSelectedItem(defaultPath().toFile());
		panel_5.add(folderCombo, STRINGS[102]);

		JButton addFolderButton = new JButton(STRINGS[51]);
		addFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Path path = createFolder();

				if (path != null) {
					DefaultComboBoxModel<File> model =
							(DefaultComboBoxModel<File>) folderCombo.getModel();
					model.removeAllElements();
					for (File each : listFolders(folders)) {
						model.addElement(each);
					}
					model.setSelectedItem(path.toFile());
				}
			}

		});
		panel_5.add(addFolderButton, STRINGS[96]);

		// Disable selection widgets if the current document is locked.
		folderCombo.setEnabled(!document.isLocked());
		addFolderButton.setEnabled(!document.isLocked());
	}

	/**
	 * Returns the parent folder of the document's stored path, or the
	 * default directory if there is none.
	 */
	private Path defaultPath() {
		Path path = Paths.get(document.getString(ClassUtilz.AMOUNT_PATH));
		Path parent = null;
		if (path != null) {
			parent = path.getParent();
	}

	// If not available, use the default project directory.
		if (parent == null) {
			parent = context.getDefaultDir();
		}
		return parent;
	}

	/**
	 * Prompts the user for a folder name and creates that folder below the
	 * default directory.
	 *
	 * @return the created path, or {@code null} if no path has been created
	 */
	public Path createFolder() {
		Consumer<NameDialog> listener = new Consumer<NameDialog>() {
			@Override
			public void accept(NameDialog dialog) {
				String name = dialog.text();
				Pattern pattern = Pattern.compile(STRINGS[25]);
				if (pattern.matcher(name).find()) {
					dialog.setMessage(Messages.get(STRINGS[27]));
					SwingUtilities.invokeLater(dialog::pack);
				} 
				else {
					Path path = context.getDefaultDir().resolve(name);
					if (Checks.isEmpty(name)) {
						dialog.setMessage(Messages.get(STRINGS[43]));
					} 
					else if (ProjectPaths.isTaken(path)) {
						dialog.setMessage(Messages.get(STRINGS[38]));
						SwingUtilities.invokeLater(dialog::pack);
					} 
					else {
						dialog.dispose();
					}
				}
			}
		};

		NameDialog dialog = new NameDialog(Messages.get(STRINGS[103]), Messages.get(STRINGS[73]), listener);
		String name = ProjectPaths.toPath(dialog.show(this)).toString();
		Path path = null;

			try {
				if (Checks.isEmpty(name)) {
					return path;
				}
				if (ProjectPaths.isTaken(path)) {
					AppLog.logger.error(Messages.get(STRINGS[69]));
					return path;
				}
				path = Files.createDirectories(context.getDefaultDir().resolve(name));
			} catch (Exception e) {
				AppLog.logger.error(Messages.get(STRINGS[98]));
			}

		return path;
	}

	/**
	 * Returns an updated array of all existing subfolders, where the first
	 * position indicates the default folder.
	 *
	 * @param files the array returned if the default directory cannot be listed
	 * @return an updated array of files
	 */
	private File[] listFolders(@NotNull File[] files) {
		File[] result = files;
		Path path = context.getDefaultDir();

		if (path != null) {
			File root = path.toFile();

			if (root != null && root.exists() && root.isDirectory()) {
				File[] folders = root.listFiles(File::isDirectory);

				if (folders != null) {
					result = new File[folders.length + 1];
					result[0] = context.getDefaultDir().toFile();

					for (int i = 1; i <= folders.length; i++) {
						result[i] = folders[i - 1];
					}
				}
			}
		}

		return result;
	}
	private void updateSaveButton() {
		if(saveButton!=null) {
			boolean enabled = !notesArea.getText().isEmpty() ? true : false;
			saveButton.setEnabled(enabled);
		}
	}

	private void refresh(){
		try {
			dirty = false;
			if (removeButton != null) {
				removeButton.setVisible(false);
			}
			String label;

			String filename;
			String name;
			String id = document.getId();

			if (currentFile != null) {

				setTitle(Messages.get(STRINGS[95]));

				label = currentFile.getLabel();
				filename = currentFile.getPath().getFileName().toString();
				name = ProjectPaths.getBaseName(filename);

				if (removeButton != null && document.isLocked()) {
					removeButton.setVisible(true);
				}
			}else {
				setTitle(Messages.get(STRINGS[108]));
				label = defaultName();
				String contentName = context.getRoot();
				String relativePrefix = STRINGS[110] + label;
				if(!label.equals(contentName)) {
					relativePrefix+=STRINGS[3]+contentName+"";
				}
				name = document.getId()+relativePrefix;
				String filepath = document.getString(ClassUtilz.AMOUNT_PATH);
				if(!Checks.isEmpty(filepath)){
						baseName=FilenameUtils.getBaseName(filepath);
						name = baseName;
                    if(!validated){
						label=document.getString(ClassUtilz.AMOUNT_LABEL);
                    }
                    if(removeButton!=null){
                        removeButton.setVisible(true);
                    }
				  submitButton.setText(Messages.get(STRINGS[61]));
				}
			}

			idField.setText(id);
			idField.setToolTipText(STRINGS[80]);
			labelField.setText(label);
			labelField.setToolTipText(STRINGS[65]);
			name = ProjectPaths.toPath(name).toString();
			nameField.setText(name);
			nameField.setToolTipText(STRINGS[99]);


			notesArea.setText(currentFile != null ? currentFile.getNotes() : "");
			notesArea.setToolTipText(STRINGS[0]);
			Path aPath = defaultPath();
			if(!Checks.isEmpty(aPath)){
				pathField.setText(aPath.toString());
			}
			pathField.setToolTipText(STRINGS[82]);
		}catch(Exception e){
			AppLog.logger.error(STRINGS[79]+AppLog.describe(e));
		}
	}

	private String defaultName(){
		String label = context.getName();
		if(Checks.isEmpty(label)){
			label = context.getRoot();
		}
		return label;
	}

	public void submit(){
		if(folderCombo.getSelectedItem()==null){
			return;
		}
		Path sourcePath = ((File)folderCombo.getSelectedItem()).toPath();
		String fname = ProjectPaths.toPath(nameField.getText()).toString();
		String fname2 = PathCheck.SANITIZER.sanitize(fname, false);
		Path dest = sourcePath.resolve(fname2);
		currentFile = AppContext3.getCurrent().getDocuments().find(dest);
		if (currentFile == null) {
				createFile(sourcePath, fname);
		}
		saveChanges();
		if(!canProceed())return;
		String status  = buildStatus();  
        String label = labelField.getText();
        String notes = "";
        boolean isRegistered = this.pending||validated;
		DialogResult res = ItemProcessor.process(this, document, context, fname,sourcePath, label, notes, notesArea.getText(),this.currentFile,isRegistered,status);
		if(this.currentFile.getDocumentState()!=null&&this.currentFile.getDocumentState().equals(DocumentOwner.ERROR)) {
			if(ProjectPaths.exists(dest)) {

				currentFile.setState(null, true);
			}
			currentFile.rebuild();
		}
		handleResult(res);
		close();
	}

	public void close(){
		setVisible(false);
		dispose();
	}
	public void createFile(Path path,String fname){

		ExportContext ctx = document.getExportContext();
		String filename = path!=null&&path.getFileName()!=null?path.getFileName().toString():"";
		Path p = path.resolve(fname+STRINGS[34]);
		currentFile = Document2.create(p,FormatInfo.Subscriptions,ctx);
        if(validated) {
            currentFile.setState(DocumentOwner.PENDING, true);
        }
		currentFile.setName(fname);
		String owner = document.getOwner();
		currentFile.setOwner(owner);
		currentFile.setCreatedBy(AppPaths.get().getRoot());
		currentFile.setUpdatedBy(AppPaths.get().getRoot());
		currentFile.setRootPath(context.getBasePath());
		currentFile.setTimestamp(Timestamps.now());
		currentFile.setDisplayName(filename);
	}


	private void saveChanges() {

		document.setUpdated(new Date(), false);
		currentFile.setOwner(document.getOwner());
		currentFile.setNotes(notesArea.getText());
		currentFile.setRowState(RowState.UP_TO_DATE);
	}
	public boolean isSaved() {
		if(currentFile!=null) {
			return currentFile.isSaved();
		}
		return false;
	}
	private boolean canProceed() {
		if(baseName.isEmpty())return true;
		if(registry==null) {
			isSaved();
			return true;
		}
		if(pending && document.getValidation().getProcess()==FormatInfo.ValidationProcess.value()) {
			this.submitButton.setEnabled(false);
			JOptionPane.showMessageDialog(this, STRINGS[22], STRINGS[55], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	private String buildStatus() {
		String status="";
		if(pending) {
			String stat=String.valueOf(StatusKind.Pending);
			status=STRINGS[42]+stat;
		}
		if(validated) {
			String stat=String.valueOf(StatusKind.Validated);
			long revision = currentFile.getRevision();
			status=STRINGS[90]+stat+STRINGS[77]+revision;
            AppContext3.getCurrent().getDocuments().persist(currentFile);
		}
		return status;
	}
	private void handleResult(@NotNull DialogResult res) {
		if(res.getCode()==ResultCode.FILEOK) {
			result=res;
            AppContext3.getCurrent().getDocuments().store(currentFile);
            if(!validated) {
                return;
            }
            registry.add(currentFile);
			return;
		}
		res.getSink().setMessage(Messages.get(STRINGS[91]));
        JOptionPane.showMessageDialog(this, Messages.get(STRINGS[29]), Messages.get(STRINGS[58]), JOptionPane.ERROR_MESSAGE);
	}
	final void cancel() {
		int answer = 0;

		if (dirty) {
			answer = JOptionPane.showConfirmDialog(this,Messages.get(STRINGS[8]
							 ),Messages.get(""), JOptionPane.OK_CANCEL_OPTION);
		}

		if (answer == 0) {
			result.setCode(ResultCode.CANCELED);

			close();
		}
	}

	private SyncResult remove() {
		int answer = JOptionPane.showConfirmDialog(this,Messages.get(STRINGS[83]),
				Messages.get(STRINGS[93]),JOptionPane.OK_CANCEL_OPTION);

		if (answer == 0) {
			if (isSaved()) {
				result.setCode(ResultCode.REMOVED);

				close();
				return SyncResult.SUCCESS;
			} else {
				JOptionPane.showMessageDialog(this,STRINGS[74],STRINGS[47],JOptionPane.WARNING_MESSAGE);

				return SyncResult.FAIL;
			}
		}

		return SyncResult.SKIP;
	}
	private static boolean isInPendingState(Amount document) {
		if(document.getStatus()==null){
			return false;
		}
		if( document.getStatus().toUpperCase().contains(ResultCode.INPENDING.name()) ||
			document.getStatus().toUpperCase().contains(ResultCode.INREFUSED.name()) ||
			document.getStatus().toUpperCase().contains(ResultCode.INVALIDATED.name())	||
			document.getStatus().toUpperCase().contains(ResultCode.OUTPENDING.name()) ||
			document.getStatus().toUpperCase().contains(ResultCode.OUTREFUSED.name()) ||
			document.getStatus().toUpperCase().contains(ResultCode.OUTVALIDATED.name())	){
			return true;
		}
		return false;
	}
	public DialogResult showAndGetResult() {
		setVisible(true);

		return result;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext2.getDialogs().register(this);
		} else {
			AppContext2.getDialogs().unregister(this);
		}

		super.setVisible(visible);
	}
    @Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}
}
