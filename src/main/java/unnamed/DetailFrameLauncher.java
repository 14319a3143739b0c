/*
 * Runnable that builds a DetailFrame and shows it, printing the stack trace of any exception
 * raised meanwhile.
 */
package unnamed;

class DetailFrameLauncher implements Runnable {
    
    @Override
    public void run() {
        try {
            DetailFrame frame = new DetailFrame();
            frame.setVisible(true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        
    }

}
