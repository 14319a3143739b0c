/*
 * A Swing window for managing links from one notebook page to others. The constructor fills a
 * table with the pages the current page already links to. addPageSelector fills a combo box with
 * the notebook's other page names and a name-to-page map. The add-path button appends the chosen
 * page to the table and to selectedPages, which callers read through getSelectedPages. The OK
 * button links the current page to the combo's choice, adds the back link and hides the window.
 * The shared AccessToken array from BookingFrame decides whether the combo is filled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class LinkChooserFrame extends JFrame implements KeyHandler, MouseListener {

	/**
	 * Becomes the frame's content pane; the selector, table and button panels are all added to it.
	 */
	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	Project project = null;
	/**
	 * The page whose links are edited; it is never null in practice, since the constructor
	 * dereferences it at once.
	 */
	private Config3 currentPage = null;
	Annotation notebook = null;
	/**
	 * Holds the current page's existing links first, then each page added with the add-path
	 * button, in table-row order; duplicates are not filtered.
	 */
	ArrayList<Config3> selectedPages = new ArrayList<Config3>();
	/**
	 * Maps each page name to its page so a combo selection (a String) can be turned back into a
	 * page; if two pages share a name, the later one wins.
	 */
	private HashMap<String, Config3> pagesByName = new HashMap<String, Config3>();

public ArrayList<Config3> getSelectedPages() {
  return selectedPages;
}

  /**
   * Create the dialog.
   */
  public LinkChooserFrame(String title, Project project, Config3 currentPage) {
    this.project = project;
    this.currentPage = currentPage;
    // Must run before addPageSelector, which reads the notebook's pages.
    notebook = (Annotation) this.currentPage.getNotebook();
    this.setTitle(title);
    this.setAlwaysOnTop(true);
    setBounds(100, 100, 450, 300);
    // Read once here, before the links loop may replace it, so the null check below sees the value
    // from when the window was built.
    final AccessToken[] shared = BookingFrame.getShared();
    this.setPreferredSize(new Dimension(700, 700));
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", strings[60], strings[27]));

    JPanel panelSelect = new JPanel();
    contentPanel.add(panelSelect, strings[5]);
    panelSelect.setLayout(new MigLayout("", strings[60], strings[43]));
    addWindowFocusListener(new WindowFocusHandler2(this));

    addPageSelector(panelSelect);

    JPanel pnTable = new JPanel();
    JScrollPane scrollPane = new JScrollPane();
    pnTable.setLayout(new MigLayout("", strings[60], strings[43]));
    pnTable.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    pnTable.add(scrollPane, strings[5]);
    contentPanel.add(pnTable, strings[64]);

    Object columnNames[] = {strings[10], strings[29], strings[7], strings[44], strings[59], strings[57], strings[24], strings[41]};
    // The eight column names match the eight-slot rows built below and in the add-path handler.
    tableModel = new PageTableModel(this, null, columnNames);
    //one table row for each page already linked from the current page
    if (this.currentPage.getLinks().size() > 0) {
      // Puts a two-slot array in place of a missing shared array, only when there is at least one
      // existing link to show.
      if (shared == null) {
        AccessToken.setShared(new AccessToken[2]);
      }
      for (Item3 item : this.currentPage.getLinks()) {
        Config3 page = (Config3) item;
        selectedPages.add(page);
        // Slots follow the column order: id, name, section title, category label, summary,
        // details, then a value and a text looked up by the same key.
        final Object[] row = new Object[8];
        row[0] = page.getId();
        row[1] = page.getName();
        row[2] = page.getSection().getTitle();
        row[3] = page.getCategory().getLabel();
        row[4] = page.getSummary();
        row[5] = page.getDetails();
        row[6] = page.getValue(strings[0]);
        row[7] = page.getText(strings[0]);
        tableModel.addRow(row);
      }
    }
    // Built after the initial rows are added, so the table opens showing every existing link.
    table = new PageTable2(this, tableModel);
    scrollPane.setViewportView(table);
    table.addMouseListener(new TableMouseHandler(this));

    JPanel panelButtons = new JPanel();
    contentPanel.add(panelButtons, strings[35]);

    JButton btnOK = new JButton(strings[55]);
    // Uses the combo choice, not the table rows; the frame hides even when nothing is selected, so
    // callers still get selectedPages.
    btnOK.addActionListener(event -> {
//link the current page to the page selected in the combo box and add the back link
        String selectedName = (String) pageCombo.getSelectedItem();
        Config3 selectedPage = pagesByName.get(selectedName);
        if (selectedPage != null) {
          currentPage.addLink(selectedPage);
          selectedPage.getBacklinks().add(currentPage);
        }
        setVisible(false);
    })
    ;
    panelButtons.setLayout(new MigLayout("", strings[49], strings[23]));
    panelButtons.add(btnOK, strings[45]);

    JButton cmdCancel = new JButton(strings[20]);
    cmdCancel.addActionListener(event -> {
        setVisible(false);
    })
    ;
    panelButtons.add(cmdCancel, strings[56]);

    final String actionText = "";
    final int buttonSize = 32;
    final String buttonLabel = strings[14];
    final String buttonHint = strings[13];
    // The info button's message text is built once, here, from buildDescription.
    final Messages messages = new Messages(null, this.buildDescription());
    final TextAction action = new TextAction(
     this, actionText);
    JButton infoButton = ButtonFactory.createButton(null, buttonLabel, buttonLabel,
     buttonLabel, buttonLabel, buttonHint, null, action, messages, buttonSize);
    infoButton.setSelected(false);
    panelButtons.add(infoButton, strings[32]);

  }// constructor

  /**
   * Joins fixed table entries into one text; the heading part, with its surrounding entries, is
   * added only when that entry is non-null.
   */
  public String buildDescription() {
    final String heading = strings[2];
    String text = strings[54] + strings[36];
    if (heading != null) {
      text += strings[30] + heading + strings[18];
    }
    text += strings[51];
    text += strings[11];
    text += strings[50];
    text += strings[67];
    text += strings[33];
    text += strings[12];
    text += strings[61];
    text += strings[53];
    text += strings[34];
    text += strings[22];
    text += strings[28];
    text += strings[53];
    text += strings[52];
    text += strings[63];
    text += strings[26];
    text += strings[53];
    text += strings[39];
    text += strings[46];
    text += strings[53];
    text += strings[17];
    text += strings[38];
    text += strings[53];
    text += strings[42];
    text += strings[3];
    return text;
  }

  private JTextField nameField;
  private JComboBox pageCombo;

  private void addPageSelector(JPanel panelSelect) {
    final AccessToken[] shared = BookingFrame.getShared();
    // Sized to one less than the page count, on the premise that the current page is among the
    // notebook's pages and is skipped below; for 5 pages, 4 names fill slots 0 to 3.
    Object[] pageNames = new Object[notebook.getPages().size() - 1];
    Integer i = 0;
    for (Item3 item : notebook.getPages()) {
      Config3 page = (Config3) item;
      if (page == currentPage) {
        continue;
      }
      pageNames[i] = page.getName();
      pagesByName.put(page.getName(), page);
      i++;
    }

    JPanel pnPage = new JPanel();
    pnPage.setLayout(new MigLayout("", strings[4], strings[9]));
    pnPage.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    panelSelect.add(pnPage, strings[65]);
    JLabel lblName = new JLabel(strings[58]);
    pnPage.add(lblName, strings[25]);
    nameField = new JTextField();
    nameField.setText(this.currentPage.getName());
    pnPage.add(nameField, strings[15]);
    nameField.setColumns(10);

    JPanel pnPages = new JPanel();
    // Starts true so the branch below can decide whether the combo gets the page names or stays
    // empty.
    boolean needsEmptyCombo = true;
    pnPages.setLayout(new MigLayout("", strings[60], strings[43]));
    pnPages.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[47], TitledBorder.CENTER, TitledBorder.TOP, null, null));
    panelSelect.add(pnPages, strings[40]);

    JLabel lblPage = new JLabel(strings[31]);
    pnPages.add(lblPage, strings[6]);

    // With names present, the combo is filled, then needsEmptyCombo becomes true only if the
    // shared array is null; for example, with 4 names and no shared array, the filled combo is
    // replaced by an empty one.
    if (needsEmptyCombo && pageNames != null && pageNames.length > 0) {
      pageCombo = new JComboBox(pageNames);
      needsEmptyCombo = shared == null;
    }
    if (needsEmptyCombo) {
      pageCombo = new JComboBox();
    }
    pageCombo.addActionListener(event -> {

    })
    ;
    pnPages.add(pageCombo, strings[48]);

    JButton btnAddPage = new JButton(strings[66]);
    btnAddPage.addActionListener(event -> {

    })
    ;
    pnPages.add(btnAddPage, strings[62]);

    JButton btnAddPath = new JButton(strings[21]);
    // Does nothing when the combo is empty or its name is not in the map.
    btnAddPath.addActionListener(event -> {
        //create a new links entry
        String selectedName = (String) pageCombo.getSelectedItem();
        Config3 selectedPage = pagesByName.get(selectedName);
        if (selectedPage == null) {
          return;
        }
        // Kept in step with the new table row, so selectedPages and the rows stay in the same
        // order.
        selectedPages.add(selectedPage);
        final Object[] row = new Object[8];
        row[0] = selectedPage.getId();
        row[1] = selectedPage.getName();
        row[2] = selectedPage.getSection().getTitle();
        row[3] = selectedPage.getCategory().getLabel();
        row[4] = selectedPage.getSummary();
        row[5] = selectedPage.getDetails();
        // Unlike the constructor's rows, column 6 here is read with a different table key than
        // column 7.
        row[6] = selectedPage.getValue(strings[8]);
        row[7] = selectedPage.getText(strings[0]);
        tableModel.addRow(row);
    })
    ;
    pnPages.add(btnAddPath, strings[37]);

    JSeparator separator_3 = new JSeparator();
    pnPages.add(separator_3, strings[1]);

    JSeparator separator_4 = new JSeparator();
    pnPages.add(separator_4, strings[16]);

  }

  /**
   * The frame registers as a mouse listener type, but every MouseListener callback here is empty;
   * table clicks go to TableMouseHandler.
   */
  @Override
  public void mouseClicked(MouseEvent event) {

  }

  @Override
  public void mouseEntered(MouseEvent event) {

  }

  @Override
  public void mouseExited(MouseEvent event) {

  }

  @Override
  public void mousePressed(MouseEvent event) {

  }

  @Override
  public void mouseReleased(MouseEvent event) {

  }

  @Override
  public boolean handleKey(KeyEvent event) {

    return false;
  }

  /**
   * Filled once by the static initializer; every label, layout constraint and description part in
   * this class is an index into it.
   */
  private static final String[] strings;
  // decodes the packed string table: two blocks, each a run of length-prefixed parts
  static {
    // Sixty-nine slots, one per decoded part across both blocks.
    final String[] decoded = new String[69];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first part's length is fixed; each later length is read from the character just after
    // the previous part.
    char partLength = 19;
    int pos = -1;
    int baseKey = 127;
    boolean secondBlock = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by character position, so equal characters at
        // different positions decode differently.
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 47;
            break;
          case 2:
            mask = 34;
            break;
          case 3:
            mask = 13;
            break;
          case 4:
            mask = 101;
            break;
          case 5:
            mask = 37;
            break;
          default:
            mask = 16;
            break;
        }
        // Each character is XORed with the block's base key combined with the position mask; the
        // second block uses a different base key.
        chars[index] = (char) (chars[index] ^ (baseKey ^ mask));
        index++;
      } while (index < chars.length);
      // Interned, so equal decoded parts share one String instance.
      decoded[count++] = new String(chars).intern();
      if ((pos += partLength) < packedLength) {
        partLength = packed.charAt(pos);
      } else if (!secondBlock) {
        secondBlock = true;
        packed = "";
        packedLength = packed.length();
        partLength = 7;
        pos = -1;
        baseKey = 111;
      } else {
        break;
      }
    }
    strings = decoded;
  }// static


}
