/*
 * Builds a panel of toggle radio buttons in the inherited button group, creating each one only
 * when its own conditions hold and leaving its field null otherwise. Each button's action listener
 * calls a matching AppConfig toggle, while updateSelection later copies the context's current
 * state back onto whichever buttons exist. updateAnimationButtons enables the translate and rotate
 * buttons from the selected node's supported modes and shows the TransformHandle panel attached to
 * the selected one. The constructor runs init, so every add method runs once in a fixed order, and
 * later code must allow for null buttons.
 */
package unnamed;

import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JRadioButton;

public class OptionsPanel2 extends Checks2 {
   private static final long serialVersionUID = 1L;
   private JRadioButton autoButton;
   private JRadioButton snapButton;
   private JRadioButton flipButton;
   private JRadioButton optionButton;
   @Nullable
   private JRadioButton smoothButton;
   @Nullable
   private JRadioButton translateButton;
   @Nullable
   private JRadioButton rotateButton;
   @Nullable
   private TransformHandle translatePanel;
   @Nullable
   private TransformHandle rotatePanel;
   /**
    * Filled once by the static block below; each entry is looked up by index as an icon name or
    * message key for the buttons.
    */
   private static final String[] strings;

   // Decodes the string table from two length-prefixed sources
   static {
      String[] decoded = new String[30];
      int count = 0;
      String source = "";
      int sourceLength = source.length();
      // Length of the first entry; each later entry's length is read from the character just
      // before it in the source.
      int chunkLength = 22;
      int position = -1;
      int key = 54;
      boolean secondPart = false;

      while(true) {
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the character position and is XORed with the
            // current key, so one chunk's characters are transformed with varying values.
            switch(index % 7) {
            case 0:
               mask = 116;
               break;
            case 1:
               mask = 9;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 56;
               break;
            case 4:
               mask = 125;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 35;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // If more source remains, the character at this position holds the next chunk's length,
         // and the position++ at the top of the loop steps past it.
         if(position < sourceLength) {
            chunkLength = source.charAt(position);
            continue;
         }

         // Once the second source is used up the table is complete; after the first source, the
         // code below switches to the second.
         if(secondPart) {
            break;
         }

         // The second source starts with its own first length and key, and the loop continues
         // appending entries after those already decoded.
         source = "";
         sourceLength = source.length();
         chunkLength = '$';
         position = -1;
         key = 103;
         secondPart = true;
      }

      strings = decoded;
   }

   /**
    * Calling init here means every button and panel field is settled by the time construction
    * returns.
    */
   OptionsPanel2(AppContext5 context, int size) {
      super(context, size);
      this.init();
   }

   @Nullable
   public JRadioButton getTranslateButton() {
      return this.translateButton;
   }

   @Override
   public final boolean init() {
      this.addAutoButton();
      this.addSnapButton();
      this.addFlipButton();
      this.addOptionButton();
      this.addSmoothButton();
      this.addTranslateButton();
      this.addRotateButton();
      return true;
   }

   public void addAutoButton() {
      // On touch screens no auto button exists, so every later use of autoButton checks it for
      // null.
      if(Feature.TOUCH_SCREEN.isEnabled()) {
         this.autoButton = null;
      } else {
         List icons = ButtonFactory.loadIcons(new String[]{strings[27], strings[1], strings[24]});
         this.autoButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[7]), this.getIconSize());
         this.autoButton.addActionListener((ActionEvent e) -> this.autoButtonActionPerformed(e));
         this.add(this.autoButton);
      }
   }

   public void addSnapButton() {
      if(Feature.TOUCH_SCREEN.isEnabled()) {
         this.snapButton = null;
      } else {
         List icons = ButtonFactory.loadIcons(new String[]{strings[3], strings[18], strings[13]});
         this.snapButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[22]), this.getIconSize());
         this.snapButton.addActionListener((ActionEvent e) -> this.snapButtonActionPerformed(e));
         this.add(this.snapButton);
      }
   }

   public void addFlipButton() {
      // Flip needs isFlipAllowed, no locked workspace, and either at least one item or a read-only
      // workspace; otherwise the field stays null.
      if(this.isFlipAllowed() && !Feature.TOUCH_SCREEN.isEnabled() && !Workspace.anyMatch((Predicate<Workspace>)Workspace::isLocked) && (!AppContext4.getInstance().getItems(true).isEmpty() || Workspace.getInstance().isReadOnly())) {
         List icons = ButtonFactory.loadIcons(new String[]{strings[9], strings[12], strings[17], strings[15]});
         this.flipButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[10]), this.getIconSize());
         this.flipButton.addActionListener((ActionEvent e) -> this.flipButtonActionPerformed(e));
         this.add(this.flipButton);
      } else {
         this.flipButton = null;
      }

   }

   public void addOptionButton() {
      if(Workspace.optionSupported && !Feature.TOUCH_SCREEN.isEnabled() && !Workspace.getInstance().isLocked() && (!AppContext4.getInstance().getItems(true).isEmpty() || Workspace.getInstance().isReadOnly())) {
         List icons = ButtonFactory.loadIcons(new String[]{strings[4], strings[0], strings[11], strings[8]});
         this.optionButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[28]), this.getIconSize());
         this.optionButton.addActionListener((ActionEvent e) -> this.optionButtonActionPerformed(e));
         // The option button is still created and grouped when isOptionVisible is false, but it
         // starts hidden.
         this.optionButton.setVisible(AppContext4.getInstance().isOptionVisible());
         this.add(this.optionButton);
      } else {
         this.optionButton = null;
      }

   }

   public void addSmoothButton() {
      if(!this.getContext().isReadOnly() && !Feature.TOUCH_SCREEN.isEnabled()) {
         List icons = ButtonFactory.loadIcons(new String[]{strings[16], strings[23], strings[14]});
         this.smoothButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[29]), this.getIconSize());
         this.smoothButton.addActionListener((ActionEvent e) -> this.smoothButtonActionPerformed(e));
         ManipulatorState state = ManipulatorState.getInstance();
         // Initial selection mirrors the current dragging state, the same value updateSelection
         // later reapplies.
         this.smoothButton.setSelected(state.isDragging());
         this.add(this.smoothButton);
      } else {
         this.smoothButton = null;
      }

   }

   public void addTranslateButton() {
      if(!this.getContext().isReadOnly() && !Feature.TOUCH_SCREEN.isEnabled()) {
         List icons = ButtonFactory.loadIcons(new String[]{strings[6], strings[19], strings[25]});
         this.translateButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[21]), this.getIconSize());
         this.translateButton.addActionListener((ActionEvent e) -> this.translateButtonActionPerformed(e));
         // The panel is created only together with its button and starts hidden, so
         // translateButton and translatePanel are either both set or both null.
         this.translatePanel = new TransformHandle(this.getContext(), ManipulationMode.TRANSLATE);
         this.translatePanel.setVisible(false);
         this.add(this.translateButton);
      } else {
         this.translateButton = null;
         this.translatePanel = null;
      }

   }

   public void addRotateButton() {
      if(!this.getContext().isReadOnly() && !Feature.TOUCH_SCREEN.isEnabled()) {
         List icons = ButtonFactory.loadIcons(new String[]{strings[5], strings[20], strings[26]});
         this.rotateButton = ButtonFactory.createRadioButton(Messages.EMPTY, icons, this.getButtonGroup(), null, null, new Messages(strings[2]), this.getIconSize());
         this.rotateButton.addActionListener((ActionEvent e) -> this.rotateButtonActionPerformed(e));
         // Like the translate pair, rotateButton and rotatePanel are always null or non-null
         // together, which updateAnimationButtons relies on.
         this.rotatePanel = new TransformHandle(this.getContext(), ManipulationMode.ROTATE);
         this.rotatePanel.setVisible(false);
         this.add(this.rotateButton);
      } else {
         this.rotateButton = null;
         this.rotatePanel = null;
      }

   }

   private boolean isFlipAllowed() {
      // The ternary gives the same value as the boolean expression on its own.
      return Workspace.flipSupported && !Feature.TOUCH_SCREEN.isEnabled()?true:false;
   }

   private void flipButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleFlip();
   }

   private void optionButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleOption();
   }

   private void snapButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleSnap();
   }

   private void autoButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleAuto();
   }

   private void smoothButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleSmooth();
   }

   private void translateButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleTranslate();
   }

   private void rotateButtonActionPerformed(ActionEvent event) {
      AppConfig.toggleRotate();
   }

   public void setPreviewEnabled(boolean enabled) {
      // Preview changes only while the snap button is enabled; the null source makes
      // updateSelection refresh all buttons without any extra step.
      if(this.snapButton.isEnabled()) {
         this.getContext().setPreview(enabled);
         this.updateSelection((String)null);
      }

   }

   private boolean hasBothAnimButtons() {
      return this.translateButton != null && this.rotateButton != null;
   }

   public void updateSelection(String source) {
      // Nothing is refreshed until the context reports ready, so calls made earlier leave the
      // buttons as they were.
      if(this.getContext().isReady()) {
         ManipulatorState state = ManipulatorState.getInstance();
         if(this.autoButton != null) {
            this.autoButton.setSelected(this.getContext().isAutoEnabled());
         }

         if(this.snapButton != null) {
            this.snapButton.setEnabled(!this.getContext().isSnapUnavailable());
            // Enabling is decided first, so when snap is unavailable the button shows unselected
            // even if snap is enabled in the context.
            this.snapButton.setSelected(this.snapButton.isEnabled() && this.getContext().isSnapEnabled());
         }

         if(this.flipButton != null) {
            this.flipButton.setSelected(this.getContext().isFlipEnabled());
         }

         if(this.optionButton != null) {
            this.optionButton.setSelected(this.getContext().isOptionEnabled());
         }

         if(this.smoothButton != null) {
            this.smoothButton.setSelected(state.isDragging());
         }

         this.updateAnimationButtons();
         if(source == null) {
            return;
         }
      }
   }

   public void updateAnimationButtons() {
      int[] flags = Checks2.flags();
      // Since each button is set together with its panel, passing this check also guarantees both
      // TransformHandle panels are non-null below.
      if(!this.hasBothAnimButtons()) {
         return;
      }

      ManipulatorState state = ManipulatorState.getInstance();
      Node3 node = AppContext3.getSelectedNode();
      boolean manipulable = node != null && node.isManipulable();
      // Without a selected node the modes array is empty, so the loop below enables nothing.
      ManipulationMode[] modes = node != null?node.getSupportedModes():new ManipulationMode[0];
      if(node != null) {
         SelectionTracker.update();
      }

      // With no manipulable node, no modes, or a busy context, both buttons are cleared and
      // disabled and their panels hidden; with null flags the method stops here.
      if(!manipulable || CollectionUtils.isEmpty(modes) || AppContext3.getInstance().isBusy()) {
         this.translateButton.setSelected(false);
         this.translateButton.setEnabled(false);
         this.translatePanel.setVisible(false);
         this.rotateButton.setSelected(false);
         this.rotateButton.setEnabled(false);
         this.rotatePanel.setVisible(false);
         if(flags == null) {
            return;
         }
      }

      // whether the bounds check runs before the first element depends on the shared flags
      int index = 0;
      // With null flags the bounds check runs first; e.g. modes [TRANSLATE, ROTATE]: 0<2 enables
      // translate, 1<2 enables rotate, 2<2 stops. With non-null flags the first element is handled
      // before any check.
      boolean checkEnd = flags == null;
      while(true) {
         if(checkEnd) {
            if(index >= modes.length) {
               break;
            }

            checkEnd = false;
         } else {
            switch(modes[index]) {
            case TRANSLATE:
               this.translateButton.setEnabled(true);
               break;
            case ROTATE:
               this.rotateButton.setEnabled(true);
               // With non-null flags, a ROTATE mode also enables the translate button.
               if(flags != null) {
                  this.translateButton.setEnabled(true);
               }
               break;
            default:
               break;
            }

            index++;
            checkEnd = true;
         }
      }

      boolean translateSelected = false;
      boolean rotateSelected = false;
      // Selection follows the manipulator's current mode, but only while the node is manipulable;
      // otherwise both stay false.
      if(state != null) {
         switch(state.mode) {
         case TRANSLATE:
            translateSelected = manipulable;
            break;
         case ROTATE:
            rotateSelected = manipulable;
            if(flags != null) {
               translateSelected = manipulable;
            }
            break;
         default:
            break;
         }
      }

      this.translateButton.setSelected(translateSelected);
      // The panel is attached to its button before being shown; when it is not selected it is just
      // hidden.
      if(translateSelected) {
         this.translatePanel.attachTo(this.translateButton);
      }

      this.translatePanel.setVisible(translateSelected);
      this.rotateButton.setSelected(rotateSelected);
      if(rotateSelected) {
         this.rotatePanel.attachTo(this.rotateButton);
      }

      this.rotatePanel.setVisible(rotateSelected);
   }
}
