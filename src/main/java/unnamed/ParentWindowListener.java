package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/*****************************************************************************
 * Listens for a {@link RecordingSaver} dialog being shown. When it is, the
 * dialog is re-centered on the main window of the associated
 * {@link AppContext3} instance and its components are re-initialized.
 *
 *****************************************************************************/
class ParentWindowListener extends ComponentAdapter
{
  /*****************************************
   * Member Variables
   ******************************************/
  /** A reference to the constructing dialog this listener will interface with  */

  final RecordingSaver dialog;

  /*****************************************
   * Constructor(s)
   ******************************************/
  ParentWindowListener(RecordingSaver rs)
  {
    dialog = rs;
  }

  /*****************************************
   * Public Method(s)
   ******************************************/
  @Override
  public void componentShown(ComponentEvent e)
  {
    /*
     * Assures that the dialog is centred on
     * the parent window
     */
    AppContext3 ac = AppContext3.getInstance();
    dialog.setLocationRelativeTo(ac.getMainWindow());
    /* Initialize the GUI components */
    dialog.initComponents();
  }

  @Override
  public void componentHidden(ComponentEvent e)
  {
  }

} /* End Class */
