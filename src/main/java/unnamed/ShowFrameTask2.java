/*
 * Runnable that makes the given frame visible, then brings it in front of other windows.
 */
package unnamed;

class ShowFrameTask2 implements Runnable
{
  private final ViewFrame frame;

  ShowFrameTask2( ViewFrame frame )
  {
    this.frame = frame;
  }

  public void run()
  {
    frame.setVisible( true );
    frame.toFront();
  }
}
