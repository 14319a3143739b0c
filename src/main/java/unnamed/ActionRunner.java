/*
 * Adapts a Swing Action to Runnable, firing it with an ACTION_PERFORMED (1001) event.
 */
package unnamed;

import javax.swing.Action;

class ActionRunner
  implements Runnable
{
  private final Action action;
  
  ActionRunner(Action action)
  {
    this.action = action;
  }
  
  public void run()
  {
    this.action.actionPerformed(new ActionEventData(this, this, 1001, null));
  }
}
