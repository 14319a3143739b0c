package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * ToolBar providing a main button with an arrow to show a popup with
 * more options.
 * 
 */
public class ActionToolBar extends JPanel implements ActionListener {

	/**
	 * The link to the main displayed button
	 */
	protected JButton mainButton;

	/**
	 * The link to the getArrowButton() which activate the contextual menu
	 */
	protected JButton arrowButton;

	/**
	 * The list of contained items to place in the popup
	 */
	protected List<ButtonFactory> items;

	/**
	 * The list of action of each item
	 */
	protected List<Action> actions;

	/**
	 * The attached popup for contextual menu
	 */
	protected ClickContext popup;

	/**
	 * If the action of an item is performed when it is selected
	 */
	protected boolean closeOnAction;


	/**
	 * Returns the main button shown.
	 * 
	 * 
	 */
	public JButton getMainButton() {
		return mainButton;
	}
	
	/**
	 * Get the shown button with the arrow shown
	 */
	public JButton getArrowButton() {
		return arrowButton;
	}

	 
	/**
	 * Construct a ToolBar with default values for closeOnAction (true) and
	 * dimension
	 * 
	 * @param components
	 *            the items to add to the popup
	 */
	public ActionToolBar(List<ButtonFactory> components) {
		this(components, true);
	}

	/**
	 * Construct a ToolBar with default values for the dimension
	 * 
	 * @param components
	 *            the items to add to the popup
	 * @param closeOnAction
	 *            if the action of an item is performed when it is selected
	 */
	public ActionToolBar(List<ButtonFactory> components, boolean closeOnAction) {
		this(components, closeOnAction, new Dimension(51, 35));
	}

	/**
	 * Construct a ToolBar with default values for closeOnAction (true)
	 * 
	 * @param components
	 *            the items to add to the popup
	 * 
	 * @param dim
	 *            the max preferred dimension for the button
	 */
	public ActionToolBar(List<ButtonFactory> components, Dimension dim) {
		this(components, true, dim);
	}

	/**
	 * 
	 * @param components
	 *            the items to add to the popup
	 * @param closeOnAction
	 *            if the action of an item is performed when it is selected
	 * 
	 * @param dim
	 *            the max preferred dimension for the button
	 */
	public ActionToolBar(List<ButtonFactory> components, boolean closeOnAction,
			Dimension dim) {

		this.closeOnAction = closeOnAction;
		this.items = components;

		// sets the maximum dimension for this panel
		this.setMaximumSize(dim);

		initialize();
	}

	/**
	 * 
	 * Initialize the component by creating the contextual menu, adding
	 * components and setting layouts
	 * 
	 */
	protected void initialize() {

		setItems(items);
		createPopup(items);

		this.setLayout(new LayoutFactory(LABELS[10], LABELS[12], LABELS[14])
				.build());

		// create a main button and set as default parameters
		setMainItem(items.get(0));

		// create a button with the arrow shown and add an actionListener to
		// activate the popup
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
		arrowButton.addActionListener(this);

		// add to the current panel
		Dimension realDim = new Dimension(buttonWidth, getMaximumSize().height);
		arrowButton.setMaximumSize(realDim);
		this.add(arrowButton, 1);
		this.setAlignmentY(CENTER_ALIGNMENT);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		arrowButton.setEnabled(enabled);
		mainButton.setEnabled(enabled);
	}
	
	public void setArrowEnabled(boolean enabled) {
		this.arrowButton.setEnabled(enabled);
	}

	/**
	 * Create the popup from all components and store the link. Include an
	 * action for every item to update the displayed button.
	 * 
	 * @param components
	 *            the items to add to the popup
	 */
	public void createPopup(List<ButtonFactory> components) {

		List<ButtonFactory> popItems = new ArrayList<ButtonFactory>();

		for (int i = 0; i < components.size(); i++) {

			// new actions
			ButtonFactory button = components.get(i).bindAction(
					actions.get(i));
			popItems.add(button);
		}

		popup = new ClickContext(this,
				ListUtils.asProvider(popItems), new Point());
	}

	/** Drops the items given from the bar, with their actions and popup entries. */
	public void unloadItems(List<ButtonFactory> unloaded) {
		List<ButtonFactory> kept = items == null ? new ArrayList<ButtonFactory>() : new ArrayList<ButtonFactory>(items);
		kept.removeAll(unloaded);
		setItems(kept);
		createPopup(kept);
	}

	/** Adds the items given that the bar lacks, with their actions and popup entries. */
	public void loadItems(List<ButtonFactory> loaded) {
		List<ButtonFactory> all = items == null ? new ArrayList<ButtonFactory>() : new ArrayList<ButtonFactory>(items);
		for (ButtonFactory b : loaded) {
			if (!all.contains(b)) {
				all.add(b);
			}
		}
		setItems(all);
		createPopup(all);
	}

	/**
	 * Store the items and create the actions that select each of them.
	 * 
	 * @param items
	 *            the replenished items
	 */
	public void setItems(List<ButtonFactory> items) {


		// stores the current items
		this.items = items;

		// create a new list for the new actions
		actions = new ArrayList<Action>();

		for (ButtonFactory dp : this.items) {

			// create action to select new components
			Action action = ButtonFactory.createAction(() -> {
				// call the action associated with this component
				setMainItem(dp);
				if (closeOnAction)
					dp.getAction().actionPerformed(
							new ActionEvent(this,
									ActionEvent.ACTION_PERFORMED, null));
			});
			// store the action
			actions.add(action);
		}
	}

	/**
	 * Transform the current item into the main button by removing the previous
	 * one. If the Item is not of type JButton, then an exception is launched
	 * 
	 * 
	 * @param newMainItem
	 *            the new item selected to be used as active
	 * @throws ClassCastException
	 *             if the kind of item is not a JButton
	 */
	private void setMainItem(ButtonFactory newMainItem) {
		// if existing
		if (mainButton != null) {
			// remove to change the displayed button
			this.remove(mainButton);
		}

		if (newMainItem == null) {
			Log.logger.error(LABELS[8]);
			mainButton = new JButton();
		} else {
			// create new button
			Object temp = newMainItem.createComponent();
			mainButton = (JButton) temp;
			
			// clear the text
			mainButton.setText("");
		}

		this.add(mainButton, 0);

		Dimension realDim = getMaximumSize();
		realDim.width -= buttonWidth;
		mainButton.setMaximumSize(realDim);
		mainButton.setMinimumSize(realDim);

		// enable by default
		mainButton.setEnabled(true);

		// update the view
		this.invalidate();
		this.updateUI();
	}

	/**
	 * The actionPerformed is called when the arrow button is activated. Then
	 * the popup menu is shown.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// show the menu
		SwingUtilities.invokeLater(() -> popup.withComponent(getMainButton())
				.show());

	}

	/**
	 * 
	 * @return the point on screen where the popup menu will be shown, just
	 *         under the lower left corner of this panel
	 */
	public Point getPopupLocation() {

		// get the location of the current panel
		Point loc = this.getLocationOnScreen();

		// shift to the south to show menu under and not above
		Point popupLocation = new Point(loc.x, loc.y + this.getHeight());

		return popupLocation;
	}
	public static void createDemoFrame() {
		String[] l = LABELS;
		JFrame frame = new JFrame(l[13]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar(l[2]);
		List<ButtonFactory> ba = new ArrayList<ButtonFactory>();
		Messages messages = new Messages(l[7]);
		ba.add(new ButtonFactory(messages, Messages.icon,
				l[4],
				32, EditState.ENABLED, true, JButton.class
				));
		ba.add(new ButtonFactory(messages, Messages.icon,
				l[4],
				32, EditState.ENABLED, true, JButton.class
				));
		ActionToolBar tb = new ActionToolBar(ba, true, new Dimension(ActionToolBar.buttonWidth + 32, 32));
		toolbar.add(new JButton(l[3]));
		toolbar.add(tb);
		LayoutFactory layout = new LayoutFactory(l[5], "", l[11]);
		layout.setCentered(true);
		toolbar.setLayout(layout.build());
		panel.add(new JLabel(l[9]), l[6]);
		frame.getContentPane().add(toolbar, l[0]);
		frame.getContentPane().add(panel, l[1]);
		frame.setSize(200, 100);
		frame.show();
	}

	private static final String[] LABELS;

	// decodes the packed label strings
	static {
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0005';
		int offset = -1;
		int key = 79;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 87;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 86;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part is decoded with another key
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0018';
			offset = -1;
			key = 45;
			lastPart = true;
		}
		LABELS = decoded;
	}

	public static int buttonWidth = 16;

	public static void main(String[] args) {
		createDemoFrame();
	}
}
