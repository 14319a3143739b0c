package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class ModeSelectionPanel extends AbstractPanel implements
    ActionListener
{
    /**
     * Default serial version ID.
     */
    private static final long serialVersionUID = 1L;
    private static final String stringKey;
    
    /**
     * Returns true if the panel is locked.
     */
    public boolean isLocked()
	{
	    return locked;
	}
	
	protected boolean locked = false;
    
    /**
     * Returns the size control.
     */
    public static SizeControl getSizeControl() 
    {
        return sizeControl;
    }

    private static SizeControl sizeControl;
    
    /**
     * Returns the list of button factories.
     */
    public static List<ButtonFactory> getItems()
	{
		return items;
	}

    private static List<ButtonFactory> items;
    
    /**
     * Default radio button.
     */
    private JRadioButton defaultRadio;
    
    
    @Nullable
	private ButtonGroup group = null;
    
    /**
	 * Creates a new mode selection panel for the given application context.
	 */
    ModeSelectionPanel(AppContext6 context, int initAs)
    {
        super(context, initAs);
        init();
        this.locked = getContext().isLocked();
        setLayout(new ButtonLayout(0));
    }

    @Override
    public final boolean init() {
    	if(locked)
    		this.group = new ButtonGroup();
    	getContext().execute(
				ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);

		try
		{
			if(isLocked())
			{
		    	Log.LOGGER.info(strings[24]);
			 	addControls();
			 	return true;
			}
			else
			{
				loadButtons();
			}
		}
		catch (Exception e)
		{
			Log.LOGGER.error(strings[46]);
			Log.LOGGER.error(e.getLocalizedMessage());
		}
		return true;
	}

    @Deprecated
    private void loadButtons() {
    	List<String> encoded = (List<String>)AppController.getInstance().getValue(strings[47]);
		for(String entry : encoded)
		{
			String[] parts = entry.split("");
			if(parts == null || parts.length < 4)
				continue;
			
			String name = parts[0].trim();
			String tooltip = parts[1].trim();
			String image = parts[2].trim();
			Messages helpText = new Messages(null,parts[3].trim());
			int priority = -1;
			if(parts.length >= 5)
			{
				try 
				{ 
					priority = Integer.parseInt(parts[4].trim()); 
				}
				catch(Exception e)
				{	continue; }
			}
			
			String cursor = "";
			if(parts.length >= 6)
				cursor = parts[5].trim();
			
			List images = 
				ButtonFactory.loadIcons(new String[]{image,
						image + strings[34],
						image + strings[66]});
			
			if(priority == 3202)
			{
				addSizeControl();
				continue;
			}

			JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT,
					images, getButtonStyle(), tooltip, null, helpText, getIconSize());
			
			
			button.addActionListener(this);
			button.setSelected(tooltip.equals(strings[39]));
			buttons.add(button);
			if(priority == 3425)
			{
				if(FeatureFlag.RFTAG.isEnabled())
					add(button);
			}
			else
				add(button);
			
			this.names.add(name);
			
			this.priorities.add(priority);
			this.tooltips.add(cursor);
		}
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    	// Apply the selected mode, or restore the previous one on deselection
    	boolean isSelected = true;
    	Object o;
    	if((o = e.getSource()) instanceof JRadioButton)
    	{
    		isSelected = ((JRadioButton)o).isSelected();
    	}
    	if(isSelected)
    		setSelection(e.getActionCommand());
    	else
    		getContext().restoreMode(getContext().getPreviousMode());
    }
    
	@Override
	public void removeAll()
	{
		this.group = new ButtonGroup();
		super.removeAll();
	}
    
    /**
     * Adds the radio buttons for each mode.
     */
	private void addControls()
	{
	    addDefaultRadio();
	    selectDefault();
	    
	    addSmoothingOption();
	    addFilterOption();
	    addBlendOption();
	    addLayerOption();
	    addOpacityOption();
	    addStrokeOption();
	    addColorOption();
	    addSourceOption();
	    addCaptureOption();
	    addCloudOption();
	    addVolumeOption();
	    addMaskOption();
	    addSegmentOption();
	    addObjectOption();
	    addGuideOption();
	    addTagOption();
	    addUndoOption();
	    addZoomOption();
	    addNavigationOption();
	}
	
	public void addDefaultRadio()
	{
	    defaultRadio = addRadio(
	            strings[19],
	            strings[39],
	            0);
	}
    
    /**
     * Adds the smoothing radio button, unless the panel is locked.
     */
    public void addSmoothingOption()
    {
        if(!locked)
        {
	        addRadio(
	                strings[1],
	                strings[70],
	                3202);
        }
    }
    
    /**
     * Adds the filter radio button, unless the panel is locked.
     */
    public void addFilterOption()
    {
        if(!locked)
        {
		    addRadio(
		            strings[20],
		            strings[38],
		            3204);
		}
    }
    
    /**
     * Adds the blend radio button, unless the panel is locked.
     */
    public void addBlendOption()
    {
        if(!locked)
        {
	        addRadio(
	                strings[33],
	                strings[58],
	                3203);
	    }
    }
    
    /**
     * Adds the layer radio button.
     */
    public void addLayerOption()
    {
    	addRadio(
                strings[0],
                strings[48],
                3201);
    }
    
    /**
     * Adds the opacity radio button.
     */
    public void addOpacityOption()
    {
    	addRadioButton(
                strings[17],
                strings[63],
                3105,
                strings[29]);
    }
    
    /**
     * Adds the stroke radio button, unless the panel is locked.
     */
    public void addStrokeOption()
    {
        if(!locked)
        {
	        addRadio(
	                strings[71],
	                strings[3],
	                3105);
	    }
    }
    
    /**
     * Adds the color radio button, unless the panel is locked.
     */
    public void addColorOption()
    {
        if(!locked)
        {
	        addRadioButton(
	                strings[14],
	                strings[45],
	                3105,
	                strings[52]);
	    }
    }
    
    /**
     * Adds the source radio button, unless the panel is locked.
     */
    public void addSourceOption()
    {
        if(!locked)
        {
            addRadioButton(
                    strings[26],
                    strings[40],
                    3105,
                    strings[4]);
        }
    }
    
    /**
     * Adds the capture radio button, unless the panel is locked.
     */
    public void addCaptureOption()
    {
        if(!locked)
        {
	        addRadio(
	                strings[44],
	                strings[6],
	                3306);
	    }
    }
    
    /**
     * Adds the cloud radio button, unless the panel is locked.
     */
    public void addCloudOption()
    {
        if(!locked &&
           FeatureFlag.VolumeObjectCreation.isEnabled())
        {
	        addRadioButton(
	                strings[21],
	                strings[10],
	                3430,
	                strings[61]);
	    }
    }
    
    /**
     * Adds the volume radio button, unless the panel is locked.
     */
    public void addVolumeOption()
    {
        if(!locked)
        {
	        addRadioButton(
	                strings[56],
	                strings[43],
	                3430,
	                strings[41]);
	    }
    }
    
    /**
     * Adds the mask radio button, unless the panel is locked.
     */
    public void addMaskOption()
    {
        if(!locked)
        {
	        addRadioButton(
	                strings[50],
	                strings[32],
	                3430,
	                strings[8]);
	    }
    }
    
    /**
     * Adds the segmentation radio button, unless the panel is locked.
     */
    public void addSegmentOption()
    {
        if(!locked &&
           FeatureFlag.VolumeObjectCreation.isEnabled())
        {	
	        addRadioButton(
	                strings[69],
	                strings[51],
	                3413,
	                strings[7]);
	    }
    }
    
    /**
     * Adds the object radio button, unless the panel is locked.
     */
    public void addObjectOption()
    {
        if(!locked &&
           FeatureFlag.VolumeObjectCreation.isEnabled())
        {
	        addRadio(
	                strings[12],
	                strings[35],
	                3408);
	    }
    }
    
    /**
     * Adds the guide radio button, unless the panel is locked.
     */
    public void addGuideOption()
    {
        if(!locked)
        {
	        addRadioButton(
	                strings[5],
	                strings[16],
	                3424,
	                strings[59]);
	    }
    }
    
    /**
     * Adds the tag radio button, unless the panel is locked.
     */
    public void addTagOption()
    {
        if(!locked &&
            FeatureFlag.RFTAG.isEnabled())
        {
	        addRadioButton(
	                strings[15],
	                strings[22],
	                3425,
	                strings[27]);
	    }
    }
    
    /**
     * Adds the undo radio button.
     */
    public void addUndoOption()
    {
        addRadio(
                strings[9],
                strings[67],
                1005);
    }
    
    /**
     * Adds the zoom radio button, unless the panel is locked.
     */
    public void addZoomOption()
    {
        if(!locked && getContext().isExtended())
        {
	        addRadioButton(
	                strings[37],
	                strings[68],
	                3408,
	                strings[60]);
	    }
    }
    
    /**
     * Adds the navigation radio button, if the context is extended.
     */
    public void addNavigationOption()
    {
        if(getContext().isExtended())
        {
            addRadio(
                    strings[23],
                    strings[2],
                    1002);
        }
    }
    
	/**
	 * Selects the default radio button.
	 */
	public void selectDefault()
	{
	    defaultRadio.setSelected(true);
	}
    
    
	/**
	 * Adds a RadioButton to the ButtonGroup.
	 * @param command The base name of the button's icons.
	 * @param text The text of the button.
	 * @param id The mode ID.
	 * @return The JRadioButton.
	 */
	@NonNull
	public JRadioButton addRadio(
	        @NonNull String command,
	        @NonNull String text,
	        int id)
	{
		return addRadioButton(command, text, id, null);
	}
	
	/**
	 * Adds a RadioButton to the ButtonGroup.
	 * @param command The base name of the button's icons.
	 * @param text The text of the button.
	 * @param id The mode ID.
	 * @param cursor Passed along when the mode is applied.
	 * @return The JRadioButton.
	 */
	@NonNull
	public JRadioButton addRadioButton(
	        @NonNull String command,
	        @NonNull String text,
	        final int id,
	        @Nullable String cursor)
	{
		Messages help = new Messages(strings[57] + text);
		List images = ButtonFactory.loadIcons(
				command,
				command + strings[36],
				command + strings[30]);
		JRadioButton button = ButtonFactory.createRadioButton(
				Messages.DEFAULT,
				images,
				getButtonStyle(),
				text,
				null,
				help,
				getIconSize());
		button.addActionListener(e -> {
        		final Copyable subject = getContext().getActiveObject();
				final int current_mode = ((subject != null)? subject.getModeId() : -1);
        		applyCommand(current_mode,id,cursor);
		} );
		group.add(button);
		add(button);
		return button; /* You can hang on to this for later access. */
	}
	
	
	/**
	 * Adds a size control.
	 */
	public void addSizeControl()
	{
	    Integer size = getIconSize();
	    loadItems(AppContext3.getInstance().getModelManager().getModels());
	    sizeControl = new SizeControl(items, new Dimension(size + 24, size + 8));
	    add(sizeControl);
	}
	
	/**
	 * Loads the given items.
	 */
	public void loadItems(List<ModelItem> models)
	{
	    items = new ArrayList<ButtonFactory>();
	    Cell cell = AppContext5.getInstance().getCell();
	    /* Determine folder for default model */
	    Path defaultPath = PathResolver.getInstance().getFolder(cell);
	    /* Without models, only a fallback item is added. */
	    if(models.isEmpty())
	    {
	        addFallbackItem(defaultPath);
	    }
	    else
	    {
	        Cell n = AppContext5.getInstance().getCell();
	        Path ext = AppContext.getInstance().getFolder(n);
	        for(ModelItem model : models)
	        {
	            Path resolved =
	            		ext.resolve(model.getFolder())
	            		.resolve(model.getName());
	        
	            final Path src = resolved;
	            ButtonFactory item = new ButtonFactory(
	                new ItemImage(model.getName()),
	                new Messages(strings[62]),
	                "",
	                src.toString(),
	                getIconSize(),
	                ItemState.ENABLED,
	                true, JButton.class, null, null, createAction());
	            items.add(item);
	        }
	    }
	}
	
	private void addFallbackItem(Path defaultPath) {
		ButtonFactory item = new ButtonFactory(
			        new ItemImage(FileUtil.getFileName(strings[42])),
			        new Messages(strings[65]),
			        "",
			        defaultPath + strings[28],
			        getIconSize(),
			        ItemState.ENABLED,
			        true, JButton.class, null, null, createAction());
			        items.add(item);
	}

	private Action createAction() {
		return new ItemAction(
		        this,
		        "");
	}
	
	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
	
	@Deprecated
	private List<String> names = new ArrayList<String>();
	@Deprecated
	private List<Integer> priorities = new ArrayList<Integer>();
	@Deprecated
    private List<String> tooltips = new ArrayList<String>();

	
	/**
	 * Enables and disables buttons depending on availability.
	 * @return always true
	 */
	@Override
	public boolean updateVisibility()
	{
		if(locked)
		{
	        refresh();
	        return true;
	    }
	    else
	    {
		    for(JRadioButton button : buttons)
		    {
		        String actionCommand = button.getActionCommand();
		        boolean visible = true;
		        if(actionCommand.startsWith(strings[25]))
		        	visible = FeatureFlag.CloudSegmentation.isEnabled();
		        if(actionCommand.startsWith(strings[64]))
		        	visible = FeatureFlag.VolumeObjectCreation.isEnabled();
		        if(actionCommand.startsWith(strings[11]))
		        	visible = FeatureFlag.VolumeObjectCreation.isEnabled();
		        if(actionCommand.startsWith(strings[55]))
		        	visible = FeatureFlag.VolumeObjectCreation.isEnabled();
		        if(actionCommand.startsWith(strings[18]))
		        	visible = FeatureFlag.VolumeObjectCreation.isEnabled();
		        if(actionCommand.startsWith(strings[53]))
		        	visible = getContext().isExtended();
		        if(actionCommand.startsWith(strings[31]))
		        	visible = getContext().isExtended();
		        button.setVisible(visible);
		        button.setEnabled(visible);
		    }
		    return true;
	    }
	}
	
	
	public String selectedCommand = strings[39];
	
	
	/**
	 * Sets the mode selection, using the String as lookup.
	 * @param selectionCommand The command for the button to be selected.
	 */
	@Deprecated
	public void setSelection(String selectionCommand)
	{
		final Copyable subject = getContext().getActiveObject();
		final int current_mode = ((subject != null)? subject.getModeId() : -1);
	    for(int i=0; i < this.buttons.size(); ++i)
	    {
	    	JRadioButton button = this.buttons.get(i);
	        if(selectionCommand.equals(button.getActionCommand()))
	        {
	        	if(!applyRadio(current_mode,i,button))
	        		selectionCommand = strings[39];
	        }
	    }
	    updateButtons(selectionCommand);
	    if(selectionCommand != null &&
	    	!selectionCommand.equals(strings[39]))
	    	this.selectedCommand = selectionCommand;
	}
	
	/**
	 * Applies the mode stored for the button at the given index and selects
	 * the button if it was applied.
	 */
	@Deprecated
	public boolean applyRadio(int current, int i, JRadioButton button)
	{
		boolean doit = applyCommand(current,this.priorities.get(i),this.tooltips.get(i));
		if(doit)
			button.setSelected(true);
		return doit;
	}
	
	public boolean applyCommand(int active_mode, int priority, String action)
	{
		/* no need to do it again */
		if(priority > 0 &&
		   priority == active_mode)
			return false;
		return getContext().applyMode(
				priority,action);
	}
	
	/**
     * Updates the selected and enabled states of the buttons for the given command.
     * @param command The command of the current mode.
     */
    public void updateButtons(String command)
    {
        if(locked)
        {
            if(strings[13].equals(command))
                selectDefault();
            return;
        }
        ActiveTool rc = ActiveTool.current();
		boolean hasSelection = Env.getSelection() != null;
		boolean backupControl = false;
		boolean backupPrimitive = false;
		if(rc != null)
			switch(rc.toolMode)
			{
				case TRANSLATE:
					backupControl = hasSelection; break;
				case ROTATE:
					backupPrimitive = hasSelection; break;
				default: break;
			}
		
		if(command == null)
			return;
		
	    boolean enTextures = !getContext().isBusy() && 
	    	!backupPrimitive && !backupControl &&
	    	command.equals(strings[39]);
		for(JRadioButton button : this.buttons)
		{
		    button.setSelected(
		            button.getActionCommand()
		            .equals(command));
		    if(button.getActionCommand()
		            .equals(strings[39]))
		    {
		    	button.setEnabled(true);
		    	continue;
		    }
		    button.setEnabled(enTextures ||
		     button.getActionCommand()
		     .equals(command));
		}
		sizeControl.setEnabled(enTextures ||
		    command.equals(strings[49]));
		if(command.equals(strings[54]))
		{
		    sizeControl.setExpanded(false);
		}
    }
	
	/**
	 * Sets all buttons to default.
	 */
	@Deprecated
	public void resetButtons()
	{
		for(JRadioButton button : this.buttons)
		{
		    if(button.getActionCommand()
		            .equals(strings[39]))
		    {
		    	button.setSelected(true);
		    	continue;
		    }
			button.setSelected(false);
			button.setEnabled(true);
		}
		
	}
	
	private static final String[] strings;
	
	static 
    {
        String[] decoded = new String[72];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char size = '\u0005';
        int offset = -1;
        int key = 122;
        boolean lastChunk = false;
        
        // Each piece is preceded by a character holding its length
        while(true)
        {
            offset++;
            String encrypted = packed.substring(offset, offset + size);
            char[] charArray = encrypted.toCharArray();
            int charIndex = 0;
            do
            {
                char j = 0;
                switch(charIndex % 7)
                {
                    case 0: j = 49; break;
                    case 1: j = 24; break;
                    case 2: j = 34; break;
                    case 3: j = 116; break;
                    case 4: j = 58; break;
                    case 5: j = 9; break;
                    default: j = 36; break;
                }
                charArray[charIndex] ^= key ^ j;
            }
            while(++charIndex < charArray.length);
            decoded[index++] = new String(charArray).intern();
            if((offset += size) < length)
            {
                size = packed.charAt(offset);
                continue;
            }
            if(lastChunk)
                break;
            // Continue with the second packed chunk
            packed = "";
            length = packed.length();
            size = '\u001a';
            offset = -1;
            key = 117;
            lastChunk = true;
        }
        strings = decoded;
        stringKey = strings[54];
    }
}
