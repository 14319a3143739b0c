package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Hauptmenué für Dokumentansicht.
*/
public class ToolbarPanel2
{

        ViewController viewController; 
    
    /**
     * Returnt die Toolbar.
     * 
     * @return Toolbar.
     */
    public JToolBar getToolBar()
    {
        return this.toolBar;
    }
    

    
    /**
     * Konstruktor.
     * 
     * @param p_controller ViewController Instanz.
     */
    public ToolbarPanel2(ViewController p_controller)
    {
		this.viewController = p_controller;
		
		this.toolBar = buildToolBar();
		
	}
    
    /**
     * Erzeugt das Panel.
     */
    private JToolBar buildToolBar()
    {
         
		JToolBar toolFrame = new JToolBar(JToolBar.HORIZONTAL);
		

		toolFrame.setFloatable(false);

		String iconPath = STRINGS[49];
		
		int i_height = 26;
		/*
		 * Bildgröße
		 */
		JToolBar toolFrameA = new JToolBar();
		toolFrameA.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		
	
		Messages lang = Messages.instance;
		
		JRadioButton btT,
		btG, btZ, btV, btB, btO, btZS, btA,
		btDWinkel, btDWspiegel;
		JButton bt8, bt9, bt10, bt11, bt12;

		// Icons der Radiobuttons liegen in einem Unterverzeichnis
		String radioIconPath = iconPath + STRINGS[31];

		
		// natriv oder skalieren
		btT = ButtonFactory.createRadioButton(lang, ButtonFactory.iconSet(STRINGS[3], STRINGS[13], STRINGS[72]), radioIconPath, null, null, new Messages(STRINGS[71]), i_height);
		btT.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				applyChoice(1, 1, viewController.getZoomMode());
			
			}
		});
		toolFrameA.add(btT);
		this.rawRadio = btT;
		

		// Größe anpassen
		btG = ButtonFactory.createRadioButton(lang, ButtonFactory.iconSet(STRINGS[52], STRINGS[43], STRINGS[79]), radioIconPath, null, null, new Messages(STRINGS[64]), i_height);
		btG.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				applyChoice(1, 2, viewController.getZoomMode());
			
			}
		});
		btG.setDisabledIcon(IconLoader.load(radioIconPath, STRINGS[56], i_height));
		toolFrameA.add(btG);
		this.scrollRadio = btG;

		// Dokument fitten
		btZ = ButtonFactory.createRadioButton(lang, ButtonFactory.iconSet(STRINGS[7], STRINGS[40], STRINGS[67]), radioIconPath, null, null, new Messages(STRINGS[60]), i_height);
		btZ.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				applyChoice(2, viewController.getSizeMode(), 2);
			
			}
		});
		toolFrameA.add(btZ);
		this.fitRadio = btZ;
	

		// Zoom
		btV = ButtonFactory.createRadioButton(lang, ButtonFactory.iconSet(STRINGS[80], STRINGS[5], STRINGS[21]), radioIconPath, null, null, new Messages(STRINGS[28]), i_height);
		btV.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
				applyChoice(2, viewController.getSizeMode(), 1);
			
			}
		});
		toolFrameA.add(btV);
		this.zoomRadio = btV;
		

		/*
		 * Seitenanordnung
		 */
		
		// Vollansicht
		btB = ButtonFactory.createActionRadioButton(lang, STRINGS[58], STRINGS[58], STRINGS[58], STRINGS[58], iconPath, null, new LayoutActionOne(this, ""), new Messages(STRINGS[34]), i_height);
		toolFrameA.add(btB);
		this.fullRadio = btB;
		this.fullRadio.setSelected(true);
		
		// einzeln
		btZS = ButtonFactory.createActionRadioButton(lang, STRINGS[6], STRINGS[4], STRINGS[4], STRINGS[4], iconPath, null, new LayoutActionTwo(this, ""), new Messages(STRINGS[78]), i_height);
		toolFrameA.add(btZS);
		this.singleRadio = btZS;
		this.singleRadio.setSelected(true);
	
		// zweispaltig
		btO = ButtonFactory.createActionRadioButton(lang, STRINGS[37], STRINGS[37], STRINGS[37], STRINGS[37], iconPath, null, new LayoutActionThree(this, ""), new Messages(STRINGS[68]), i_height);
		toolFrameA.add(btO);
		this.doubleRadio = btO;
		this.doubleRadio.setSelected(true);
		
	
		// automatisch mit laden
		btA = ButtonFactory.createActionRadioButton(lang, STRINGS[38], STRINGS[75], STRINGS[27], STRINGS[11], iconPath, null, new LayoutActionFour(this, ""), new Messages(STRINGS[29]), i_height);


		toolFrameA.add(btA);
		this.autoRadio = btA;
		this.autoRadio.setSelected( viewController.isAutoEnabled());

		// Dokument drehen
		btDWinkel = ButtonFactory.createActionRadioButton(lang, STRINGS[59], STRINGS[59], STRINGS[59], STRINGS[59], iconPath, null, new LayoutActionFive(this, ""), new Messages(STRINGS[70]), i_height);
		toolFrameA.add(btDWinkel);
		this.rotateRadio = btDWinkel;

		
		// Dokument spiegeln
		btDWspiegel = ButtonFactory.createActionRadioButton(lang, STRINGS[69], STRINGS[69], STRINGS[69], STRINGS[69], iconPath, null, new LayoutActionSix(this, ""), new Messages(STRINGS[44]), i_height);
		toolFrameA.add(btDWspiegel);
		this.mirrorRadio = btDWspiegel;

	
		toolFrame.add(toolFrameA);
		toolFrame.addSeparator();
		
			
		/*
		 * Datei Aktionen
		 */
		JToolBar toolFrameC = new JToolBar();
		toolFrameC.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		toolFrameC.addSeparator();
		  
		viewController.getCurrentItem();

		

		// kopieren
		bt8 = ButtonFactory.createActionButton(lang, STRINGS[8], STRINGS[8], STRINGS[8], STRINGS[8], iconPath, null, new CopyAction(this,""), new Messages(STRINGS[41]), i_height);

		bt8.setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());
		
		toolFrameC.add(bt8);
		toolFrameC.addSeparator();
		this.copyButton = bt8;
		copyButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[45], i_height));

		// einfügen
		bt9 = ButtonFactory.createActionButton(lang, STRINGS[16], STRINGS[16], STRINGS[16], STRINGS[16], iconPath, null, new PasteAction(this,""), new Messages(STRINGS[35]), i_height);

		bt9.setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());

		toolFrameC.add(bt9);
		toolFrameC.addSeparator();
		this.pasteButton = bt9;
		pasteButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[47], i_height));

		// drucken
		bt10 = ButtonFactory.createActionButton(lang, STRINGS[18], STRINGS[73], STRINGS[32], STRINGS[39], iconPath, null, new PrintAction(this,""), new Messages(STRINGS[12]), i_height);

		bt10.setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());

		toolFrameC.add(bt10);
		toolFrameC.addSeparator();
		this.printButton = bt10;
		printButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[54], i_height));
			
		// speichern unter
		bt11 = ButtonFactory.createActionButton(lang, STRINGS[42], STRINGS[17], STRINGS[46], STRINGS[25], iconPath, null, new SaveAction(this,""), new Messages(STRINGS[19]), i_height);
		

		bt11.setEnabled(FeatureFlag.PLATINE_DETECTION.isEnabled());

		toolFrameC.add(bt11);
		toolFrameC.addSeparator();
		this.saveButton = bt11;
		saveButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[57], i_height));


		toolFrame.add(toolFrameC);
		

		
		// Hilfe
		bt12 = ButtonFactory.createActionButton(lang, STRINGS[74], STRINGS[74], STRINGS[74], STRINGS[74], iconPath, null, new HelpAction(this,""), new Messages(STRINGS[24]), i_height);
	
		toolFrame.add(Box.createHorizontalGlue());
		
		toolFrame.add(bt12);


		this.helpButton = bt12;
	

		/*
		 * Infozeile
		 */
	
		this.statusLabel = new JLabel(STRINGS[2]);
		this.statusLabel.setFont(new Font(STRINGS[66], Font.BOLD, 14));
		this.statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		
		addCopyMenu(this.statusLabel, Messages.get(STRINGS[76], new Object[0]), true);

		toolFrame.add(this.statusLabel);

		
		/*
		 * Initialisieren
		 */
		this.built = true;
		toolFrame.invalidate();

		
		return toolFrame;
		
    }

    
    /**
	 * Erzeugt ein Kopiermenü für eine Komponente.
	 * 
	 * @param label	Label, dessen Text kopiert wird.
	 * @param header	Menüeintrag.
	 * @param strip		Text vor dem Kopieren kürzen.
	 */
	private void addCopyMenu(final JLabel label, String header, final boolean strip)
	{

		/*
		 * Menue aufbauen
		 */
		final JPopupMenu menue = new JPopupMenu();
		attachPopup(label, menue);

		JMenuItem item = new JMenuItem(header);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
	
				String text = label.getText();
				if (strip)
				{
					if (text.contains(STRINGS[61]))
					{
						text = text.substring(text.indexOf(STRINGS[65]) + 1);
					}
					if (text.contains(""))
					{
						text = text.substring(0, text.indexOf(""));
					}
				}
				text = text.trim();
				StringSelection ss = new StringSelection(text);
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(ss, null);
			}
		});
		menue.add(item);
	}


    
	/**
	 * Hängt ein Popup-Menü an eine Komponente.
	 */
	private static void attachPopup(Component component, final JPopupMenu menu)
	{
		component.addMouseListener(new Popper(menu));
	}

	
	
	/**
	 * Aktiviert und Deaktiviert Buttons.
	 */
	public void refresh()
    {
    	int phase = getPhase();

		if (!built)
		{
			return;
		}

		boolean available = true;

		Document3 myItem = viewController.getCurrentItem();

		/*
		 * Radio Rechtsbuttons
		 */
		this.rawRadio.setVisible(available);
		this.scrollRadio.setVisible(available);
		this.fitRadio.setVisible(available);
		this.zoomRadio.setVisible(available);
		this.fullRadio.setVisible(available);
		this.singleRadio.setVisible(available);
		this.doubleRadio.setVisible(available);
		this.autoRadio.setVisible(available);
		this.rotateRadio.setVisible(available);
		this.mirrorRadio.setVisible(available);
		this.copyButton.setVisible(available);
		this.pasteButton.setVisible(available);
		this.saveButton.setVisible(available);
		this.printButton.setVisible(available);

		this.helpButton.setVisible(available);
		this.statusLabel.setVisible(available);
		

		if (myItem == null)
		{
			return;
		}
		
	
		// Spezialfall aktuell im Landscape Modus
		boolean landscape = Math.abs( myItem.getOrientation().y ) == 1.0;
		if (landscape)
		{
			this.fitRadio.setToolTipText(Messages.get(STRINGS[62], new Object[0]));
			this.zoomRadio.setToolTipText(Messages.get(STRINGS[55], new Object[0]));
		}
		if (!landscape || phase != 0)
		{
			// Portrait Ursprungszustand
			this.fitRadio.setToolTipText(Messages.get(STRINGS[30], new Object[0]));
			this.zoomRadio.setToolTipText(Messages.get(STRINGS[48], new Object[0]));
		}
		
		

		boolean sizeChoice = viewController.getViewType() == 1;
		if (sizeChoice)
		{
			String category = myItem.getCategory();
			if (category.equals(STRINGS[15]) 
					|| category.equals(STRINGS[33])
					|| category.equals(STRINGS[63])
					|| category.equals(STRINGS[1]) 
					|| category.equals(STRINGS[10]))
			{
				this.scrollRadio.setEnabled(false);
				if (phase != 0)
				{
					this.scrollRadio.setEnabled(true);
				}
			}
			else
			{
				this.scrollRadio.setEnabled(true);
			} 

		
			
			this.rawRadio.setSelected(viewController.getSizeMode() == 1);
			this.scrollRadio.setSelected(viewController.getSizeMode() != 1);
		
			this.fitRadio.setSelected(false);
			this.zoomRadio.setSelected(false);
		}
		if (!sizeChoice || phase != 0)
		{
			this.rawRadio.setSelected(false);
			this.scrollRadio.setSelected(false);
		
			this.fitRadio.setSelected(viewController.getZoomMode() == 2);
			this.zoomRadio.setSelected(viewController.getZoomMode() == 1);
		}

		/*
		 * Füllen Rechtsbuttons
		 */
		
		/* Layout umschalten */
		available = myItem.isLayoutAvailable();

		this.fullRadio.setVisible(available);
		this.singleRadio.setVisible(available);
		this.doubleRadio.setVisible(available);
		this.autoRadio.setVisible(available);
		this.rotateRadio.setVisible(available);
		this.mirrorRadio.setVisible(available);

		this.pasteButton.setVisible(available);

		this.saveButton.setVisible(available);
		this.printButton.setVisible(available);

		this.helpButton.setVisible(available);
		
		String prefix = myItem.getTitle();
		
		if (myItem.getTitle().startsWith( STRINGS[81] ))
		{
			prefix = STRINGS[53];
		}
		
	
 		this.pasteButton.setMinimumSize(new Dimension(50, 40));

		if (!myItem.hasPermission((byte) 2))
		{
			this.copyButton.setEnabled(false);
			this.copyButton.setToolTipText(Messages.get(STRINGS[22], new Object[0]));

			this.pasteButton.setEnabled(false);
	 		this.pasteButton.setToolTipText(Messages.get(STRINGS[50], new Object[0]));

	
			this.saveButton.setEnabled(false);
			
			this.statusLabel.setText(prefix + STRINGS[65] + myItem.getName() +  Messages.get(STRINGS[36], new Object[0]));
			
			this.statusLabel.setToolTipText(this.statusLabel.getText());
		
			this.statusLabel.setFont(new Font(STRINGS[0], Font.ITALIC, 14));
			this.statusLabel.setForeground(Color.GRAY);
			
			if (phase != 0)
			{
				this.copyButton.setEnabled(true);
				this.copyButton.setToolTipText(Messages.get(STRINGS[23], new Object[0]));

				this.pasteButton.setEnabled(true);
		 		this.pasteButton.setToolTipText(Messages.get(STRINGS[51], new Object[0]));

				this.saveButton.setEnabled(true);
				this.statusLabel.setText(prefix + STRINGS[65] + myItem.getName());
				this.statusLabel.setToolTipText(this.statusLabel.getText());

				this.statusLabel.setFont(new Font(STRINGS[66], Font.BOLD, 14));
				
				this.statusLabel.setForeground(Color.BLACK);
	
		 		this.pasteButton.setMinimumSize(new Dimension(100, 40));
			}			
		}
		else
		{
			this.copyButton.setEnabled(true);
			this.copyButton.setToolTipText(Messages.get(STRINGS[23], new Object[0]));

			this.pasteButton.setEnabled(true);
	 		this.pasteButton.setToolTipText(Messages.get(STRINGS[51], new Object[0]));

			this.saveButton.setEnabled(true);
			this.statusLabel.setText(prefix + STRINGS[65] + myItem.getName());
			this.statusLabel.setToolTipText(this.statusLabel.getText());

			this.statusLabel.setFont(new Font(STRINGS[66], Font.BOLD, 14));
			
			this.statusLabel.setForeground(Color.BLACK);

	 		this.pasteButton.setMinimumSize(new Dimension(100, 40));

		}
 		
 		this.printButton.setMinimumSize(new Dimension(50, 40));
 		
		String category = myItem.getCategory();

		if (myItem.hasPermission((byte) 2) && myItem.isPrintable())
		{
			if (category.equals(STRINGS[26]) || category.equals(STRINGS[82]))
			{
				this.printButton.setEnabled(true);
				this.printButton.setToolTipText(Messages.get(STRINGS[77], new Object[0]));
				this.printButton.setMinimumSize(new Dimension(100, 40));
			}
		}
    }
    
    /**
     * Führt die Aktion mit eigenen Parametern aus.
     * 
     * @param type  Typ.
     * @param p_angepasst Größenmodus.
     * @param p_xDirektion Zoommodus.
     */
    public void applyChoice(int type,  int p_angepasst, int p_xDirektion)
    {	
         
    	Document3 myItem = viewController.getCurrentItem();
    	
		if (myItem != null && type == 1)
		{
			String category = myItem.getCategory();
			if (category.equals( STRINGS[26] )
				|| category.equals( STRINGS[20])
				|| category.equals( STRINGS[14])
				|| category.equals( STRINGS[82])
				|| category.equals( STRINGS[9]))
			{
				 
				p_angepasst = 1;
			}
	    }

		viewController.setViewType(type);
		
		viewController.setSizeMode(p_angepasst);
		viewController.setZoomMode( p_xDirektion);
		
		viewController.applyViewSettings();
		
		this.refresh();
    }


	private boolean built;

	private JToolBar toolBar;

	private JRadioButton rawRadio ;

	private JRadioButton scrollRadio;

	private JRadioButton fitRadio ;

	private JRadioButton zoomRadio;

	private JRadioButton fullRadio ;

	private JRadioButton singleRadio ;

	private JRadioButton doubleRadio;

	private JRadioButton autoRadio;
	
	private JRadioButton rotateRadio;

	private JRadioButton mirrorRadio ;

	private JButton copyButton ;

	private JButton pasteButton;

	private JButton printButton ;

	private JButton saveButton;

	private JButton helpButton ;

	private JLabel statusLabel ;

	private ToolbarState toolbarState = new ToolbarState();

	private Clipboard clipboard;

	private static int phase;

	private static final String[] STRINGS;

	/*
	 * Texte blockweise entschlüsseln.
	 */
	static
	{
		String[] strings = new String[83];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 68;
		boolean lastBlock = false;
		setPhase(0);
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 102;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);
			strings[index++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 23;
			lastBlock = true;
		}
		STRINGS = strings;
	}



	public static void setPhase(int i) {
		phase = i; 
	}

	public static int getPhase() {
		return phase;
	}
	
    public static int getFlagValue()
    {
if (getPhase() == 0) 
{
	return 'Y';}
	return 0;
    }
}
