/*
 * Popup menu of an editor window that, when hidden, clears the window's activePopup reference if
 * that reference still points at this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

class EditorPopupMenu extends JPopupMenu {
	final EditorWindow owner;

	EditorPopupMenu(EditorWindow owner){
		super();this.owner = owner;
	}

	@Override public void setVisible(boolean visible){
		try{
		// A failure inside the Swing call is logged with its stack trace and swallowed, so the
		// activePopup cleanup below still runs.
		try{super.setVisible(visible);}catch(Exception e){Log2.logger.error(logMessage);Log2.logger.error(Log2.stackTrace(e));}
		// The identity check stops a hidden stale menu from clearing a newer popup that has since
		// become active.
		try{if(!visible&&owner.activePopup == this)owner.activePopup = null;}catch(Exception e){throw unwrap(e);}
		}catch(Throwable undeclared){throw rethrow(undeclared);}}

	private static final String logMessage;
	// decodes the xor-encoded log message
	static{
			char[]charArr = "".toCharArray();
			int numDigits = 0;
			do{
				int k;
				switch(numDigits%7){
					case 0: k = 117;
						break;
					case 1: k = 115;
						break;
					case 2: k = 20;
						break;
					case 3: k = 65;break;
					case 4: k = 57;
						break;
					case 5: k = 63;break;
					default: k = 10;break;
				}
				charArr[numDigits] = (char)(charArr[numDigits] ^ (24 ^ k));
				numDigits++;
			}while(numDigits < charArr.length);
			logMessage = new String(charArr).intern();}
	private static Exception unwrap(Exception e) {return e;}
	/**
	 * The cast to T is erased, so any Throwable, checked or not, is rethrown unchanged without
	 * being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {throw(T)t;}	
}
