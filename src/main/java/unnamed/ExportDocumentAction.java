package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportDocumentAction extends AbstractAction {
    
    final MainFrame4 owner;
    private final MainFrame4 parent;
    
    ExportDocumentAction(MainFrame4 o, String text, MainFrame4 p) {
        super(text);
        owner = o;
        parent = p;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        ExportFileChooser ex = new ExportFileChooser();
        ex.setDialogTitle(Messages.get(ExportDocumentAction.strings[3]));
        ex.setFileSelectionMode(JFileChooser.FILES_ONLY);
        ex.setAcceptAllFileFilterUsed(false);
        
        TimeFormat.getFlags();
        ex.addChoosableFileFilter(MainFrame4.archiveFilter);
        ex.setFileFilter(MainFrame4.archiveFilter);
        int value = ex.showDialog(parent, Messages.get(ExportDocumentAction.strings[6]));
        if (value != JFileChooser.APPROVE_OPTION) return;
        String p = ex.getSelectedFile().getAbsolutePath() + ExportDocumentAction.strings[5];
        
        try (FileOutputStream fos = new FileOutputStream(p)) {
            DocumentWriter w = new DocumentWriter(fos);
            AppState state = AppState.getInstance();
            state.postMessage(state.createMessage(ExportDocumentAction.strings[2]));
            owner.controller.writeDocument(w, ExportDocumentAction.strings[0], ExportDocumentAction.strings[7], null, false, null, null);
            Log.logger.info(ExportDocumentAction.strings[8]);
            AppState doneState = AppState.getInstance();
            doneState.postMessage(doneState.createMessage(ExportDocumentAction.strings[4]));
        } catch (Exception ex3) {
            Log.logger.error(ExportDocumentAction.strings[1] + Log.describe(ex3));
        }
        owner.setVisible(true);
    }
    
    
    private static final String[] strings;
    // Decodes the string table: two encoded blocks of length-prefixed segments
    static {
        String[] strs = new String[9];
        int n = 0;
        
        int i = -1;  String s = "";
        int l = s.length();
        char c = '\u0004';
        int b = 24;
        boolean second = false;
        
        while (true) {
            i = i + 1;
            char[] cs = s.substring(i, i + c).toCharArray();
            int k = 0;
            do {
                cs[k] = (char) (cs[k] ^ ( b ^ ((k%7==0) ? 13 : (k%7==1) ? 't' : (k%7==2) ? 'V' : (k%7==3) ? 'g' : (k%7==4) ? 24 : (k%7==5) ? 'd' : 49 ) ) );
                k++;
            } while (k < cs.length);
            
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
            c = '\u0004';
            i = -1;
            b = 126;
        }
        strings = strs;
    }
}
