package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

/*
 * Boîte de dialogue permettant de choisir le mode de travail de l'application.
 */
public class ModeDialog extends JDialog {

	private static final long serialVersionUID = -1385175209613859822L;
	// Partie "logique"
	// Valeur de retour : 0 si le dialogue a été validé, 2 si annulé
	public int result = 2;
	// Groupe pour les boutons radio
	final private ButtonGroup modeGroup = new ButtonGroup();
	// Texte en attente, vidé à la validation
	public String pendingText = "";
		
	// Styles d'affichage
	public Style baseStyle; 
	public Style titleStyle;
	public Style warningStyle;
	private EdfMode mode = EdfMode.UNDEFINED;	
	
	// Partie "GUI"
	private JPanel buttonPanel;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JButton confirmButton;
	JRadioButton standardRadio;
	JRadioButton advancedRadio;
	
	
	// Fermer la boîte par la touche Echappe
	ActionListener escapeAction =
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					cancel();
				}
			};

	private JTextPane logPane;
	private JScrollPane logScroll;

	/*
	 * Construction de la boîte.
	 */
	public ModeDialog(JDialog parent, EdfMode current) {
		super(parent, ModalityType.APPLICATION_MODAL);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);		
		setIconImage(Toolkit.getDefaultToolkit().getImage(ModeDialog.class.getResource(
				strings[42])));
		mode = current;
		addWindowListener(new DialogCloseListener(this, current));
		setTitle(strings[23]);
		setSize(380, 407);
		getContentPane().setLayout(new MigLayout("", strings[12], strings[25]));
		{

			headerPanel = new HeaderPanel(false);
			getContentPane().add(headerPanel, strings[29]);
		}
		String data;
		{
			modePanel = new JPanel();
			modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
					null));
			getContentPane().add(modePanel, strings[3]);
			modePanel.setLayout(new MigLayout("", strings[1], strings[24]));
			{
				
				standardRadio = new JRadioButton(strings[8]);
				data = Context2.getValue();
				standardRadio.setFont(new Font(strings[26],Font.PLAIN,12));
				standardRadio.addActionListener(e -> fillReport());
				modeGroup.add(standardRadio);
				standardRadio.setSelected(true);
				modePanel.add(standardRadio, strings[31]);
			}
			advancedRadio = new JRadioButton(strings[0]);
			advancedRadio.setFont(new Font(strings[13], Font.PLAIN, 12));	
			advancedRadio.addActionListener(e -> fillReport());
			modeGroup.add(advancedRadio);
			modePanel.add(advancedRadio, strings[15]);
			
		}
		{
			buttonPanel = new JPanel();
			buttonPanel.setBorder(null);
			getContentPane().add(buttonPanel, strings[35]);
			buttonPanel.setLayout(new MigLayout(strings[4],strings[36], strings[9]));
			JPanel buttonPane = new JPanel();
			buttonPanel.add(buttonPane,strings[10]);
			buttonPane.setLayout(new MigLayout(strings[41],strings[7], strings[33]));
			{
				JButton exitButton = new JButton(strings[34]);
				exitButton.setActionCommand(strings[5]);
				exitButton.setIcon(IconLoader.loadIcon(strings[2], strings[14], 16));
				exitButton.addActionListener(e -> cancel());
				buttonPane.add(exitButton,strings[27]);
			}
			
			
			{
				confirmButton = new JButton(strings[11]);
				confirmButton.setFont(new Font(strings[13], Font.BOLD, 11));
				confirmButton.setActionCommand(strings[30]);
				confirmButton.setIcon(IconLoader.loadIcon(strings[37], strings[28], 16));
				confirmButton.addActionListener(e -> confirmSelection());
				getRootPane().setDefaultButton(confirmButton);
				buttonPane.add(confirmButton,strings[21]);
			}

		}
		
		// Paramètres du texte d'information
		{
			logScroll = new JScrollPane();
			getContentPane().add(logScroll, strings[19]);

			logPane = new JTextPane();
			logScroll.setViewportView(logPane);
			logPane.setText(strings[17]);	
		}

		pack();
		// Positionnement sur l'appli
		setLocationRelativeTo(parent);
		// Style de base (sans effet)
		baseStyle = logPane.getStyle(strings[6]);
		
		// Enrichissement
		titleStyle = logPane.addStyle(strings[39], baseStyle);
        StyleConstants.setFontFamily(titleStyle, strings[38]);
        
        this.warningStyle = this.logPane.addStyle(strings[16], this.titleStyle);
        StyleConstants.setForeground(this.warningStyle, Color.RED);
						
	    if(data == null){
	    	  boolean modePE = Environment.getFlag();
	    	  Environment.setFlag(!modePE);
	    }
		
	}

	/*
	 * Remplit la zone d'information : modes actifs, puis modes inactifs.
	 */
	final void fillReport(){
		Context2.getValue();
		Document doc = this.logPane.getDocument();
        try {
            doc.remove(0, doc.getLength());
        }
        catch (BadLocationException ex) {
          Log.logger.debug(Log.describe(ex));
        }
        appendText(strings[40]);
        appendText(strings[22]);
        for (AppMode m : AppMode.values()) {
        	if (m.isEnabled()) { appendText(m.getLabel() + "\n"); }
        }
        appendText("\n");
        appendText(strings[18]);
        appendText(strings[32]);
        for (AppMode m : AppMode.values()) {
        	if (!m.isEnabled()) { appendText(m.getLabel() + "\n"); }
        }
	 	 
	    this.confirmButton.setEnabled(true);
		
	}
	/*
	 * Affichage du texte : ajout en fin de zone et défilement jusqu'à la fin.
	 */
	public void appendText(String text)
	{
	    try {
	        Document doc = this.logPane.getDocument();
	        
	        // Scrolling to the end of text
	        this.logPane.setCaretPosition(doc.getLength());
	        // Append  substituting any previous selection
	        this.logPane.replaceSelection(text);
	        // Make sure the last line is always visible
	        Rectangle r = logPane.modelToView(doc.getLength());
			if ( r != null ) {
				logPane.scrollRectToVisible(r);
			}
	    }
	    catch (BadLocationException e) {
	        System.out.println(strings[20] + e);
	    }
	}
	/*
	 * Sortie du formulaire
	 */
	private void confirmSelection() {
		// Résultat à 0
		result = 0;
		setVisible(false);
		// Eliminer les messages
		pendingText = "";
		mode = standardRadio.isSelected() ? EdfMode.EDFSTANDARD : EdfMode.EDFAVANCEE;
	}
	/*
	 * Abandon
	 */
	final void cancel() {
		// Résultat à 2
		result = 2;
		setVisible(false);
	}

	/*
	 * Renvoi du résultat Vaut 0 si choix validé
	 */
	public int getResult() {
		return this.result;
	}
	/*
	 * Renvoi du mode initialisé.
	 */
	public EdfMode getMode(){
		return this.mode;
	}
	private static final String[] strings;

	// Décodage des chaînes : deux blocs de données, chaque morceau préfixé par sa longueur
	static {
		String[] decoded = new String[43];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\f';
		int index = -1;
		int key = 96;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 58;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
			} else if (!lastBlock) {
				// Passage au second bloc
				data = "";
				dataLength = "".length();
				chunkLength = '\u0005';
				index = -1;
				key = 90;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
