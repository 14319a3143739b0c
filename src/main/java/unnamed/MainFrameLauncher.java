/*
 * Runnable that builds a MainFrame2 and shows it, printing the stack trace of any exception raised
 * meanwhile.
 */
package unnamed;

class MainFrameLauncher implements Runnable {
    
    @Override
    public void run() {
        try {
            MainFrame2 frame = new MainFrame2();
            frame.setVisible(true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        
    }

}
