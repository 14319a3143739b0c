package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ModeToolBar {
	AppController controller;
	
	private JToolBar toolBar;
	private JRadioButton radio1 = null;
	private JRadioButton radio2 = null;
	private JRadioButton radio3 = null;
	private JRadioButton radio4 = null;
	private JRadioButton radio5 = null;
	private JRadioButton radio6 = null;
	private JRadioButton radio7 = null;
	private JRadioButton radio8 = null;
	private JRadioButton radio9 = null;
	private JRadioButton radio10 = null;
	private JButton toolButton1 = null;
	private JButton toolButton2 = null;
	private JButton toolButton3 = null;
	private JButton toolButton4 = null;
	private JButton toolButton5 = null;

    private JLabel infoLabel = null;

    private ProgressPanel progress = new ProgressPanel();

	private boolean built = false;
    private Clipboard clipboard = null;
    private static String key;
    private static final String[] strings;

    // decodes the packed text table in length-prefixed chunks
    static {
        String[] decoded = new String[83];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setKey("");
        char chunkLength = '\u000f';
        int position = -1;
        int seed = 18;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = ' ';
            position = -1;
            seed = 115;
            lastBlock = true;
        }
        strings = decoded;
    }
	
	public JToolBar getToolBar() {
		return toolBar;
	}
	
	public ModeToolBar(AppController appController) {
		
		controller = appController;
		toolBar = buildToolBar();
	}
	

	private JToolBar buildToolBar() {
		
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		
		String resourcePath = strings[75];
		int iconSize = 26;

		JToolBar buttonGroupBar = new JToolBar();
		buttonGroupBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0,1,0,1)));
		Messages resourceManager = Messages.DEFAULT;
		String iconPath = resourcePath + strings[48];
		String iconName;
		String iconName2;
		String iconName3;
		String iconName4;
        Messages text;

        // selection mode buttons
        text = new Messages(strings[54]);
		JRadioButton clearSelectionCopperButton = ButtonFactory.createSelectionButton(resourceManager, ButtonFactory.composeIconName(strings[50], strings[39], strings[79]), iconPath, null, null, text, iconSize);
   	    clearSelectionCopperButton.addActionListener(e -> setMode(1, 1, controller.getNestedElements()));
		buttonGroupBar.add(clearSelectionCopperButton);
		radio1 = clearSelectionCopperButton;
   	    
        text = new Messages(strings[16]);
   	    JRadioButton clearSelectionCopperTopButton = ButtonFactory.createSelectionButton(resourceManager, ButtonFactory.composeIconName(strings[40], strings[82], strings[20]), iconPath, null, null, text, iconSize);
   	    clearSelectionCopperTopButton.addActionListener(e -> setMode(1, 2, controller.getNestedElements()));
        clearSelectionCopperTopButton.setDisabledIcon(IconLoader.loadIcon(iconPath, strings[14], iconSize));

    	buttonGroupBar.add(clearSelectionCopperTopButton);
   	    radio2 = clearSelectionCopperTopButton;
   	    
        text = new Messages(strings[41]);
   	    JRadioButton clearSelectionComponentButton = ButtonFactory.createSelectionButton(resourceManager, ButtonFactory.composeIconName(strings[47], strings[65], strings[58]), iconPath, null, null, text, iconSize);
   	    clearSelectionComponentButton.addActionListener(e -> setMode(2, controller.getComponentSelectionDepth(), 2));
        buttonGroupBar.add(clearSelectionComponentButton);
   	    radio3 = clearSelectionComponentButton;
   	    
        text = new Messages(strings[2]);
   	    JRadioButton clearSelectionFixedComponentButton = ButtonFactory.createSelectionButton(resourceManager, ButtonFactory.composeIconName(strings[37], strings[66], strings[76]), iconPath, null, null, text, iconSize);
   	    clearSelectionFixedComponentButton.addActionListener(e -> setMode(2, controller.getComponentSelectionDepth(), 1));
        buttonGroupBar.add(clearSelectionFixedComponentButton);
   	    radio4 = clearSelectionFixedComponentButton;
	   	
		iconName = strings[67];
		text = new Messages(strings[12]);
   	    JRadioButton packageTestButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerF(this, ""), text, iconSize);
		buttonGroupBar.add(packageTestButton);
		radio5 = packageTestButton;
        this.radio5.setSelected(true); 

		iconName = strings[32];
		iconName2 = strings[23];
        text = new Messages(strings[51]);
		JRadioButton drcTestButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName2, iconName2, iconName2, resourcePath, null, new ActionHandlerI(this, ""), text, iconSize);
		buttonGroupBar.add(drcTestButton);
		radio6 = drcTestButton;
        this.radio6.setSelected(true); 
 	    
		iconName = strings[45];
        text = new Messages(strings[69]);
		JRadioButton iconAutoEditAutoButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerJ(this, ""), text, iconSize);
		buttonGroupBar.add(iconAutoEditAutoButton);
		radio7 = iconAutoEditAutoButton;
        this.radio7.setSelected(true); 
  	    
		iconName = strings[5];
		iconName2 = strings[11];
		iconName3 = strings[46];
		iconName4 = strings[8];
        text = new Messages(strings[44]);
		JRadioButton iconAutoEditNestedButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName2, iconName3, iconName4, resourcePath, null, new ActionHandlerK(this, ""), text, iconSize);
		buttonGroupBar.add(iconAutoEditNestedButton);
		radio8 = iconAutoEditNestedButton;
        radio8.setSelected(controller.isNestedMode());
 	    
		iconName = strings[28];
        text = new Messages(strings[21]);
		JRadioButton iconSchButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerL(this, ""), text, iconSize);
		buttonGroupBar.add(iconSchButton);
		radio9 = iconSchButton;
  	    
		iconName = strings[19];
        text = new Messages(strings[33]);
		JRadioButton iconPdfButton = ButtonFactory.createRadioButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerM(this, ""), text, iconSize);
		buttonGroupBar.add(iconPdfButton);
		radio10 = iconPdfButton;
	   	    
        toolBar.add(buttonGroupBar);
        toolBar.addSeparator();
        
        
		JToolBar buttonGroupBar2 = new JToolBar();
		buttonGroupBar2.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0,1,0,1)));
        buttonGroupBar2.addSeparator();
	   	    
        controller.getCurrentElement();

		iconName = strings[71];
        text = new Messages(strings[1]);
		JButton sideButton = ButtonFactory.createButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerN(this, ""), text, iconSize);
		sideButton.setEnabled(AppMode.PLATINE_DETECTION.isActive());
        buttonGroupBar2.add(sideButton);
        buttonGroupBar2.addSeparator();
   	    toolButton1 = sideButton;
        toolButton1.setDisabledIcon(IconLoader.loadIcon(resourcePath, strings[30], iconSize));
	   	
		iconName = strings[22];
        text = new Messages(strings[81]);
        JButton vgndelButton = ButtonFactory.createButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerO(this, ""), text, iconSize);
 		vgndelButton.setEnabled(AppMode.PLATINE_DETECTION.isActive());
        buttonGroupBar2.add(vgndelButton);
        buttonGroupBar2.addSeparator();
		toolButton2 = vgndelButton;
        this.toolButton2.setDisabledIcon(IconLoader.loadIcon(resourcePath, strings[10], iconSize));

		iconName = strings[15];
		iconName2 = strings[62];
		iconName3 = strings[4];
		iconName4 = strings[31];
		text = new Messages(strings[77]);
        JButton dataTransportButton = ButtonFactory.createButton(resourceManager, iconName, iconName2, iconName3, iconName4, resourcePath, null, new ActionHandlerP(this, ""), text, iconSize);
        dataTransportButton.setEnabled(AppMode.PLATINE_DETECTION.isActive());
  		buttonGroupBar2.add(dataTransportButton);
        buttonGroupBar2.addSeparator();
  	    toolButton3 = dataTransportButton;
        this.toolButton3.setDisabledIcon(IconLoader.loadIcon(resourcePath, strings[80], iconSize));
	   	    
		iconName = strings[18];
		iconName2 = strings[36];
		iconName3 = strings[0];
		iconName4 = strings[42];
        text = new Messages(strings[61]);
        JButton printerButton = ButtonFactory.createButton(resourceManager, iconName, iconName2, iconName3, iconName4, resourcePath, null, new ActionHandlerG(this, ""), text, iconSize);
        printerButton.setEnabled(AppMode.PLATINE_DETECTION.isActive());
        buttonGroupBar2.add(printerButton);
        buttonGroupBar2.addSeparator();
   	    toolButton4 = printerButton;
        toolButton4.setDisabledIcon(IconLoader.loadIcon(resourcePath, strings[57], iconSize));
	   	    
        toolBar.add(buttonGroupBar2);

  		iconName = strings[78];
        text = new Messages(strings[29]);
		JButton platineSettingsButton = ButtonFactory.createButton(resourceManager, iconName, iconName, iconName, iconName, resourcePath, null, new ActionHandlerH(this, ""), text, iconSize);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(platineSettingsButton);
 		toolButton5 = platineSettingsButton;

		infoLabel = new JLabel(strings[7]);
		infoLabel.setFont(new Font(strings[17], Font.BOLD, 14));
		infoLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		addLabelMenu(infoLabel, Messages.get(strings[6], new Object[0]), true);
		toolBar.add(infoLabel);

	    built = true;
		
        toolBar.invalidate();
        
        return toolBar;
	}
	
	
    private void addLabelMenu(JLabel label, String menuLabel, boolean useBasePath) {
        JPopupMenu menu = new JPopupMenu();
        attachMenu(label, menu);
        JMenuItem menuItem = new JMenuItem(menuLabel);
        menuItem.addActionListener(e -> {
            String text = label.getText();
            if (useBasePath) {
                boolean containsPrefix = text.contains(strings[25]);
                if (containsPrefix) {
                    text = text.substring(text.indexOf(strings[25]) + 1);
                }
                boolean containsSuffix = text.contains("");
                if (containsSuffix) {
                    text = text.substring(0, text.indexOf(""));
                }
            }
            text = text.trim();

            StringSelection stringSelection = new StringSelection(text);
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, null);
        });
        menu.add(menuItem);
    }


    private static void attachMenu(Component component, JPopupMenu menu) {
        PopupMouseListener2 popupTrigger = new PopupMouseListener2(menu);
        component.addMouseListener(popupTrigger);
    }


	public void refresh() {

		if (!built) {
            return;
        }

		boolean isToolbarEnabled = true;
		BaseElement currentElement = controller.getCurrentElement();
		radio1.setVisible(isToolbarEnabled);
		radio2.setVisible(isToolbarEnabled);
		radio3.setVisible(isToolbarEnabled);
		radio4.setVisible(isToolbarEnabled);
		radio5.setVisible(isToolbarEnabled);
		radio6.setVisible(isToolbarEnabled);
		radio7.setVisible(isToolbarEnabled);
		radio8.setVisible(isToolbarEnabled);
		radio9.setVisible(isToolbarEnabled);
		radio10.setVisible(isToolbarEnabled);
		 
		toolButton1.setVisible(isToolbarEnabled);
		toolButton2.setVisible(isToolbarEnabled);
		toolButton4.setVisible(isToolbarEnabled);
		toolButton3.setVisible(isToolbarEnabled);
		toolButton5.setVisible(isToolbarEnabled);

		infoLabel.setVisible(isToolbarEnabled);

        if (currentElement == null) {
            return;
        }

        Vector3 firstPlatineOrientation = currentElement.getOrientation();

        boolean isFirstLayoutTop = false;
        if (Math.abs(firstPlatineOrientation.y) == 1) {
            isFirstLayoutTop = true;
        }


        if (isFirstLayoutTop) {
            radio3.setToolTipText(Messages.get(strings[73], new Object[0]));
            radio4.setToolTipText(Messages.get(strings[3], new Object[0]));

        } else {
            radio3.setToolTipText(Messages.get(strings[53], new Object[0]));
            radio4.setToolTipText(Messages.get(strings[72], new Object[0]));
        }


        if (controller.getComponentSelection() == 1) {
            String elementTypeName = currentElement.getTypeName();
            if (elementTypeName.equals(strings[55]) || elementTypeName.equals(strings[56]) || elementTypeName.equals(strings[52]) || elementTypeName.equals(strings[43]) || elementTypeName.equals(strings[34])) {
                radio2.setEnabled(false);
            } else {
                radio2.setEnabled(true);
            }

            radio1.setSelected(controller.getComponentSelectionDepth() == 1);
            radio2.setSelected(controller.getComponentSelectionDepth() != 1);
            radio3.setSelected(false);
            radio4.setSelected(false);
        } else {
            radio1.setSelected(false);
            radio2.setSelected(false);
            radio3.setSelected(controller.getNestedElements() == 2);
            radio4.setSelected(controller.getNestedElements() == 1);
        }


	 	boolean visiblePlatine = currentElement.isPlatineVisible();
		radio5.setVisible(visiblePlatine);
		radio6.setVisible(visiblePlatine);
		radio7.setVisible(visiblePlatine);
  		radio8.setVisible(visiblePlatine);
  		radio9.setVisible(visiblePlatine);
  		radio10.setVisible(visiblePlatine);
		
		toolButton2.setVisible(visiblePlatine);
		toolButton4.setVisible(visiblePlatine);
		toolButton3.setVisible(visiblePlatine);
		toolButton5.setVisible(visiblePlatine);
		
		String toponizedDescription = currentElement.getDescriptor();
		String descriptor = (currentElement.getDescriptor());
		if (descriptor.startsWith(strings[74])) {
			toponizedDescription = strings[27];
		}
		
		int buttonHeight = 40;
 		toolButton2.setMinimumSize(new Dimension(50, buttonHeight));
 	   	if (!currentElement.isOnLayer((byte) 2)) {
 	   		toolButton1.setEnabled(false);
 	   		toolButton1.setToolTipText(Messages.get(strings[13], new Object[0]));
 	   		toolButton2.setEnabled(false);
 			toolButton2.setToolTipText(Messages.get(strings[70], new Object[0]));
 			toolButton4.setEnabled(false);
 	   		infoLabel.setText(toponizedDescription + strings[24] + currentElement.getDisplayName() + Messages.get(strings[60], new Object[0]));
 	   		infoLabel.setToolTipText(infoLabel.getText());
 	   		infoLabel.setFont(new Font(strings[9], Font.ITALIC, 14));
 	   		infoLabel.setForeground(Color.GRAY);
 	   	} else {
 	   		toolButton1.setEnabled(true);
 	   		toolButton1.setToolTipText(Messages.get(strings[38], new Object[0]));
 	   		toolButton2.setEnabled(true);
 			toolButton2.setToolTipText(Messages.get(strings[68], new Object[0]));
 			toolButton4.setEnabled(true);
 	   		infoLabel.setText(toponizedDescription + strings[25] + currentElement.getDisplayName());
 	   		infoLabel.setToolTipText(infoLabel.getText());
 	   		infoLabel.setFont(new Font(strings[9], Font.BOLD, 14));
 	   		infoLabel.setForeground(Color.BLACK);
 	 		toolButton2.setMinimumSize(new Dimension(100, buttonHeight));
        }


 	   	toolButton3.setMinimumSize(new Dimension(50, buttonHeight));
        String curType = currentElement.getTypeName();


 	   	if (currentElement.isOnLayer((byte) 2) && currentElement.isEditable()) {
 	   		if (curType.equals(strings[55]) || curType.equals(strings[43])) {
 	   			toolButton3.setEnabled(true);
 	   			toolButton3.setToolTipText(Messages.get(strings[64], new Object[0]));
 	   			toolButton3.setMinimumSize(new Dimension(100, buttonHeight));
            }
 	   	}
	}
	
	
	public void setMode(int componentSelection, int componentSelectionDepth, int nestedElements) {

 		BaseElement currentElement = controller.getCurrentElement();
        if (currentElement != null && componentSelection == 1) {
            String curType = currentElement.getTypeName();
            boolean isFixedType = false;
            if (curType.equals(strings[26]) || curType.equals(strings[63]) || curType.equals(strings[35]) || curType.equals(strings[59]) || curType.equals(strings[49])) {
                isFixedType = true;
            }
            // these element types only allow a selection depth of 1
            if (isFixedType) {
                componentSelectionDepth = 1;
            }
        }


        controller.setComponentSelection(componentSelection);
		controller.setComponentSelectionDepth(componentSelectionDepth);
		controller.setNestedElements(nestedElements);
 		
 		controller.applySelectionMode();
		
		refresh();
	}
	
	public static void setKey(String key) {
		ModeToolBar.key = key;
	}
	
	public static String getKey() {
		return key;
	}
 }
