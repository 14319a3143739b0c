/*
 * Lets the user pick a target file, appends an extension chosen by the selected filter, then
 * writes the controller's map header followed by each calendar item from the item map into a
 * DataOutputStream over that file. A status message is posted after each item is written. Errors
 * are logged rather than rethrown, and the owner frame is made visible again whether the export
 * succeeded or failed. Cancelling the dialog returns before anything is written or shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportMapAction extends AbstractAction {
    
    final MainFrame4 owner;
    private final MainFrame4 parent;
    
    ExportMapAction(MainFrame4 o, String text, MainFrame4 p) {
        super(text);
        owner = o;
        parent = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        int[] t = TimeFormat.getFlags();
        ExportFileChooser expfc = new ExportFileChooser();
        expfc.setDialogTitle(Messages.get(ExportMapAction.strings[5]));
        expfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        expfc.setAcceptAllFileFilterUsed(false);
        expfc.addChoosableFileFilter(MainFrame4.dataFilter);
        expfc.addChoosableFileFilter(MainFrame4.imageFilter);
        expfc.setFileFilter(MainFrame4.dataFilter);
        int r = expfc.showDialog(parent, Messages.get(ExportMapAction.strings[4]));
        if (r != JFileChooser.APPROVE_OPTION) return;
        String p = expfc.getSelectedFile().getAbsolutePath();
        String s;
        // The extension is picked by comparing the chosen filter's description with one table
        // entry, so any filter whose description differs gets the other extension.
        if (expfc.getFileFilter().getDescription().equals(ExportMapAction.strings[3]))
            s = ExportMapAction.strings[6];
        else
            s = ExportMapAction.strings[1];
        p = p + "" + s;
        // Try-with-resources closes the file stream even when a write throws; on success the
        // explicit close below has already closed it through the wrapper.
        try (FileOutputStream fos = new FileOutputStream(p)) {
            DataOutputStream os = new DataOutputStream(fos);
            CalendarFile.writeMapHeader(os, owner.controller.getMapHeader());
            Iterator i = owner.controller.getItemMap().entrySet().iterator();
            // Without flags the first entry is read before hasNext is checked
            boolean skipCheck = t == null;
            while (skipCheck || i.hasNext()) {
                skipCheck = false;
                Map.Entry entry = (Map.Entry) i.next();
                // The key is cast to String but never used; only the value is written.
                String record = (String) entry.getKey();
                CalendarItem r2 = (CalendarItem) entry.getValue();
                r2.writeTo(os);
                // A message is posted per entry, so a map of five items yields five status
                // messages.
                AppState state = AppState.getInstance();
                state.postMessage(state.createMessage(ExportMapAction.strings[2]));
            }
            os.flush();
            os.close();
        } catch (Exception ex) {
            Log.logger.error(ExportMapAction.strings[0] + Log.describe(ex));
        }
        owner.setVisible(true);
    }
    
    
    private static final String[] strings;
    // Decodes the string table: two encoded blocks of length-prefixed segments
    static {
        String[] strs = new String[7];
        int n = 0;
        
        int i = -1;  String s = "";
        int l = s.length();
        char c = 58;
        int k = 12;
        boolean second = false;
        
        while (true) {
            i = i + 1;
            char [] cs = s.substring(i, i + c).toCharArray();
            int ss = 0;
            do {
                // Each character is XORed with k combined with one of seven values picked by its
                // index modulo 7.
                cs[ss] = (char)(cs[ss] ^ (k ^ (ss%7==0 ? 'j':(ss%7==1 ? '\t':(ss%7==2 ? ':':(ss%7==3 ? 'H':(ss%7==4 ? 'f':(ss%7==5 ? 'O':'%')))))) ) );
                ss++;
            } while (ss < cs.length);
            
            strs[n++] = new String(cs).intern();
            i = i + c;
            if (i < l) {
                // The character after each segment gives the next segment's length; once the first
                // block ends, the second block starts with its own length and k, and the loop
                // stops after it.
                c = s.charAt(i);
                continue;
            }
            if (second) break;
            second = true;
            s = "";
            l = s.length();
            c = '"';
            i = -1;
            k = 77;
        }
        strings = strs;
    }
}
