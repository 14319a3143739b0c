package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportListAction extends AbstractAction {
    
    final MainFrame4 owner;
    private final MainFrame4 parent;
    
    ExportListAction(MainFrame4 o, String text, MainFrame4 p) {
        super(text);
        owner = o;
        parent = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        ExportFileChooser ex = new ExportFileChooser();
        ex.setDialogTitle(Messages.get(ExportListAction.strings[1]));
        int[] u = TimeFormat.getFlags();
        ex.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ex.setAcceptAllFileFilterUsed(false);
        ex.addChoosableFileFilter(MainFrame4.dataFilter);
        ex.addChoosableFileFilter(MainFrame4.imageFilter);
        ex.setFileFilter(MainFrame4.dataFilter);
        int v = ex.showDialog(parent, Messages.get(ExportListAction.strings[3]));
        if (v != JFileChooser.APPROVE_OPTION) return;
        String path = ex.getSelectedFile().getAbsolutePath();
        String str;
        
        if (ex.getFileFilter().getDescription().equals(ExportListAction.strings[2]))
            str = ExportListAction.strings[4];
        else
            str = ExportListAction.strings[5];
        path = path + "" + str;
        
        try (FileOutputStream fos = new FileOutputStream(path)) {
            
            DataOutputStream os = new DataOutputStream(fos);
            CalendarFile.writeListHeader(os);
            Iterator i = owner.controller.getRecordList().getRecords().iterator();
            // Without flags the first record is read before hasNext is checked
            boolean skipCheck = u == null;
            while (skipCheck || i.hasNext()) {
                skipCheck = false;
                ((Record3) i.next()).writeTo(os);
            }
            os.flush();
            os.close();

            AppState state = AppState.getInstance();
            state.postMessage(state.createMessage(ExportListAction.strings[6]));
        } catch (Exception ex2) {
            Log.logger.error(ExportListAction.strings[0] + Log.describe(ex2));
        }
        owner.setVisible(true);
    }
    
    
    private static final String[] strings;
    // Decodes the string table: two encoded blocks of length-prefixed segments
    static {
        String[] strs = new String[7];
        int n = 0;
        
        char c = '\u001e';
        int i = -1;  String s = "";
        int l = s.length();
        int j = 107;
        boolean second = false;
        
        while (true) {
            i = i + 1;
            char[] cs = s.substring(i, i +(int)c).toCharArray();
            int ss = 0;
            do {
                cs[ss] = (char)(cs[ss] ^ (j ^ (ss%7==0 ? '\u001e':(ss%7==1 ? '+':(ss%7==2 ? '|':(ss%7==3 ? ']':(ss%7==4 ? 'T':(ss%7==5 ? 'Q':'?')))))) ) );
                ss++;
            } while (ss < cs.length);
            
            strs[n++] = new String(cs).intern();
            i = i + c;
            if (i < l) {
                c = s.charAt(i);
                continue;
            }
            if (second) break;
            second = true;
            s = "";
            l = s.length();
            c = '\u0003';
            i = -1;
            j = 121;
        }
        strings = strs;
    }
}
