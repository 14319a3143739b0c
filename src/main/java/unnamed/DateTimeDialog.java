package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

  public static final int DATE_ONLY     = 0;
  public static final int TIME_ONLY     = 1;
  public static final int DATE_AND_TIME = 2;

  private boolean     confirmed;
  private Calendar    calendar;

  private JSpinner    hourSpinner;
  private JSpinner    minuteSpinner;
  private JSpinner    secondSpinner;

  private static final String[]  strings;

  // decodes the string table
  static {
    String[] table = new String[23];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u000e';
    int pos = -1;
    outer: while (true) {
      int key = 64;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int chunkKey = key;
        int decoded;
        if (charCount <= 1) {
          decoded = 0;
        } else {
          decoded = 1;
        }
        while (true) {
          if (decoded != 0) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              switch (currentMode) {
                case 0:
                  table[count++] = value;
                  if ((pos += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(pos);
                    break;
                  }
                  strings = table;
                  break outer;
                default:
                  table[count++] = value;
                  if ((pos += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(pos);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\u0007';
                  pos = -1;
                  break;
              }
              key = 6;
              pos++;
              chunk = encoded.substring(pos, pos + chunkLength);
              mode = 0;
              break;
            }
            decoded = 0;
            continue;
          }
          int xorKey = chunkKey;
          char[] buffer = chars;
          int bufferIndex = index;
          while (true) {
            int salt;
            switch (index % 7) {
              case 0:
                salt = 63;
                break;
              case 1:
                salt = 13;
                break;
              case 2:
                salt = 27;
                break;
              case 3:
                salt = 8;
                break;
              case 4:
                salt = 11;
                break;
              case 5:
                salt = 82;
                break;
              default:
                salt = 78;
                break;
            }
            buffer[bufferIndex] = (char) (buffer[bufferIndex] ^ (xorKey ^ salt));
            index++;
            if (chunkKey != 0) {
              decoded = 1;
              break;
            }
            xorKey = chunkKey;
            buffer = chars;
            bufferIndex = chunkKey;
          }
        }
      }
    }
  }

  public DateTimeDialog(int type) {
    this(type, new Date());
  }

  public DateTimeDialog(int type, boolean visible) {
    this(type, new Date(), visible);
  }

  public DateTimeDialog(int type, Date date) {
    this(type, date, true);
  }

  public DateTimeDialog(int type, Date date, boolean visible) {
    super();

    int[] keys = BaseDialog.getKeys();
    confirmed = false;
    if (type == DATE_ONLY) {
      setTitle(strings[9]);
      if (keys != null)
        setTitle(strings[18]);
    } else if (type == TIME_ONLY) {
      setTitle(strings[15]);
      if (keys != null)
        setTitle(strings[18]);
    } else
      setTitle(strings[18]);
    setModal(true);

    final JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new MigLayout("", strings[5], strings[0]));
    setContentPane(mainPanel);

    JPanel fieldsPanel = new JPanel();
    mainPanel.add(fieldsPanel, strings[13]);
    new JButton(strings[22]);
    fieldsPanel.setLayout(new MigLayout("", strings[4], strings[19]));
    fieldsPanel.setBorder(
        new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
            null), strings[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));

      // date selection
    calendar = Calendar.getInstance();
    calendar.setTime(date);
    JPanel datePanel = new JPanel();
    JXDatePicker datetimePicker = new JXDatePicker();
    datetimePicker.setDate(calendar.getTime());
    datetimePicker.setFormats(new DateFormat[] { new SimpleDateFormat(strings[11]) });
    datePanel.add(datetimePicker);
    if (type != TIME_ONLY)
      fieldsPanel.add(datePanel, strings[2]);

      // time selection
    JPanel timePanel = new JPanel();
    timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    timePanel.add(new JLabel(strings[20]));
    HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
    hourSpinner = new JSpinner(hourModel);
    timePanel.add(hourSpinner);
    timePanel.add(new JLabel(strings[21]));
    MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
    minuteSpinner = new JSpinner(minuteModel);
    timePanel.add(minuteSpinner);
    timePanel.add(new JLabel(strings[14]));
    MinuteSpinnerModel secondModel = new MinuteSpinnerModel(this, calendar.get(Calendar.SECOND));
    secondSpinner = new JSpinner(secondModel);
    timePanel.add(secondSpinner);
    if (type != DATE_ONLY)
      fieldsPanel.add(timePanel, strings[1]);

      // buttons
    JPanel buttonsPanel = new JPanel();
    mainPanel.add(buttonsPanel, strings[3]);
    JButton okButton = new JButton(strings[12]);
    okButton.addActionListener(e -> {
      confirmed = true;
      Calendar c = Calendar.getInstance();
      c.setTime(datetimePicker.getDate() != null ? datetimePicker.getDate() : calendar.getTime());
      calendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
          ((Number) hourSpinner.getValue()).intValue(),
          ((Number) minuteSpinner.getValue()).intValue(),
          ((Number) secondSpinner.getValue()).intValue());
      dispose();
    });
    buttonsPanel.setLayout(new MigLayout("", strings[17], strings[8]));
    buttonsPanel.add(okButton, strings[16]);

    JButton cancelButton = new JButton(strings[10]);
    cancelButton.addActionListener(e -> {
      confirmed = false;
      dispose();
    });
    buttonsPanel.add(cancelButton, strings[6]);

    pack();
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);
    setAlwaysOnTop(true);
    setVisible(visible);
    if (AppState.getCurrent() != null)
      BaseDialog.setKeys(new int[4]);
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  public Date getDate() {
    return calendar.getTime();
  }
}
