package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
* Wrapper around JProgressBar
**/

public class ProgressBar
    extends JPanel
    implements PropertyChangeListener, ActionListener {
private final static String[] texts;

// Decodes the text table used by this panel.
static {
String[] decoded = new String[7];
int count = 0;
String data = "";
int dataLength = data.length();
int segmentLength = 31;
int position = -1;
int key = 50;
boolean secondPart = false;
while (true) {
position++;
char[] chars = data.substring(position, position + segmentLength).toCharArray();
int index = 0;
do {
int mask;
switch (index % 7) {
case 0:
mask = 118;
break;
case 1:
mask = 16;
break;
case 2:
mask = 23;
break;
case 3:
mask = 37;
break;
case 4:
mask = 124;
break;
case 5:
mask = 35;
break;
default:
mask = 9;
break;
}
chars[index] = (char) (chars[index] ^ (key ^ mask));
index++;
} while (index < chars.length);
decoded[count++] = new String(chars).intern();
position += segmentLength;
if (position < dataLength) {
segmentLength = data.charAt(position);
continue;
}
if (secondPart) {
break;
}
data = "";
dataLength = data.length();
segmentLength = 5;
position = -1;
key = 111;
secondPart = true;
}
texts = decoded;
}

private boolean disposeOnClose = false;

public void setDisposeOnClose(boolean disposeOnClose) {
this.disposeOnClose = disposeOnClose;
}

private float progress = 0;

private JProgressBar progressBar;

public JProgressBar getProgressBar() {
return progressBar;
}

private JButton cancelButton;

public JButton getCancelButton() {
return cancelButton;
}

public JLabel getStatusLabel() {
return statusLabel;
}

/**
* Determine from the progress bar whether cancellation occurred.
*/
boolean cancelled = false;

public boolean isCancelled() {
return cancelled;
}

public void setCancelAction(Action action) {
if (cancelButton == null) return;  // no button to work with
String txt = cancelButton.getText();
String tip = cancelButton.getToolTipText();
Icon icon = cancelButton.getIcon();
cancelButton.setAction(action);
if (icon != null) cancelButton.setIcon(icon);
}

/**
* To show the basic parts of the progress bar: progress, cancel and status
* @param going show or hide the parts
*/
public void setComponentsVisible(boolean going) {
if (progressBar != null) progressBar.setVisible(going);
if (cancelButton != null) cancelButton.setVisible(going);
if (statusLabel != null) statusLabel.setVisible(going);
validate();
}

/**
* Show the progress update
*/
public void showProgress(boolean progress, boolean going, boolean status,
                         String message, int percent) {
this.progress = percent;
if (progressBar != null) {
progressBar.setVisible(progress);
progressBar.setValue(percent);
}
if (cancelButton != null) cancelButton.setVisible(going);
if (statusLabel != null) {
statusLabel.setText(message);
statusLabel.setVisible(status);
}
validate();
}

public void setStatusText(String msg) {
statusLabel.setText(msg);
}

public void setStatusVisible(boolean going) {
statusLabel.setVisible(going);
}

/**
Small label next to a progress bar
**/
private JLabel statusLabel;

public ProgressBar() { this(true); }
public ProgressBar(boolean customText) {
super();
String text = "";
if (!customText) {
String defaultText = texts[5];
}
setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
statusLabel = new JLabel(texts[6], SwingConstants.RIGHT);
add(statusLabel);
statusLabel.setVisible(false);
progressBar = new JProgressBar(0, 100);
setPercent(0);
progressBar.setStringPainted(true);
progressBar.setForeground(Colors.progressBar);
UIManager.put(texts[3], Color.black);
UIManager.put(texts[0], Color.black);
progressBar.setBorder(BorderFactory.createCompoundBorder(
  BorderFactory.createEtchedBorder(),
  BorderFactory.createEmptyBorder(0, 0, 0, 5)));
add(progressBar);
cancelButton = new JButton();
ImageIcon stopIcon = IconLoader.load(
 texts[2], texts[4], 12);
cancelButton.setIcon(stopIcon);
cancelButton.setVisible(false);
add(cancelButton);
setCancelAction(new CancelAction(this, ""));
setOpaque(true);
validate();
}

public void finish() {
setCursor(null);
if (disposeOnClose) Captions.windowOf(this).dispose();
}

// JProgressBar only takes ints,
// so the fractional progress is kept here.

public void addProgress(float delta) {
synchronized (this) {
progress += delta;
progressBar.setValue((int)progress);
}
}

public void setProgress(float progress) {
synchronized (this) {
this.progress = progress;
progressBar.setValue((int)progress);
}
}

/**
* Display an integer percentage
*/
public void setPercent(int percent) {
synchronized (this) {
this.progress = percent;
progressBar.setValue((int) progress);
}
}

public void setRatio(long numerator, long denominator) {
int percent = (int)(100*(double)numerator/ (double)denominator);
synchronized (this) {
this.progress = percent;
progressBar.setValue((int) progress);
}
}

public float getProgress() { return progress; }

/** Sets the progress in percent. */
public void setValue(float percent) {
setProgress(percent);
}

/** Enables the bar while work runs. */
public void setActive(boolean active) {
progressBar.setEnabled(active);
}

/**
Override propertyChange for Interface PropertyChangeListener
*/
@Override
public void propertyChange(PropertyChangeEvent p) {
if (texts[1] == p.getPropertyName()) {
int k = ((Integer) p.getNewValue()).intValue();
setPercent(k);
}
}

/**
Override actionPerformed for Interface ActionListener
**/
@Override
public void actionPerformed(ActionEvent a) {
}

public void setIndeterminate(boolean b) {
progressBar.setIndeterminate(b);
}

@Override
public void setVisible(boolean visible) {
super.setVisible(visible);
progressBar.setVisible(visible);
validate();
}

public void showParts(boolean progress,
                      boolean going,
                      boolean status) {
boolean anyVisible = progress || going || status;
super.setVisible(anyVisible);
if (progressBar != null) progressBar.setVisible(progress);
if (cancelButton != null) cancelButton.setVisible(going);
if (statusLabel != null) statusLabel.setVisible(status);
validate();
}

/**
* Static helpers for progress indication.
* By supplying these methods, process indication code can be
* unaware about whether a progress indicator is present.
* @return whether the indicator was cancelled
*/
public static boolean isActive(ProgressBar p) {
if ((p == null) || (!p.isCancelled())) return false;
return true;
}

/**
* Method to start external indicator
*/
public static void start(ProgressBar p, String m, double pc) {
if (p != null) {
p.cancelled = false;
p.showProgress(true, true, true, m, 0);
setProgressTo(p, pc);
}
}

/**
* Method to remove external progress indicator
*/
public static void stop(ProgressBar p) {
if (p != null) p.setComponentsVisible(false);
}

/**
* Method to advance external indicator
*/
public static void advance(ProgressBar p, double pc) {
if (p != null) p.addProgress((float) pc);
}

/**
* Method to set external indicator to a given percentage
*/
public static void setProgressTo(ProgressBar p, double pc) {
if (p != null) p.setPercent((int) pc);
}

/**
* Method to get current value of percentage
*/
public static double progressOf(ProgressBar p) {
return (p != null)? p.progress : 0;
}
}
