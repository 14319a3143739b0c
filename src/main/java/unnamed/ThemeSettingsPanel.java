/*
 * Builds a settings panel with three bordered groups: a primary/secondary color pair, color-preset
 * controls (size, adjustment, flag) and shape-preset controls (threads, tile, feather). Colors
 * live in three Swing models whose change listeners push the pair into the ColorState held by
 * PathResolver. The numeric controls all route through six set methods, which share one guard flag
 * and take an UpdateSource that decides whether the combo box, the application context and the
 * slider are refreshed. Each preset combo lists a mutable preset first, which those set methods
 * keep equal to the current values, followed by three constants. Labels, tooltips, layout
 * constraints and one settings key come from STRINGS, filled by the static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class ThemeSettingsPanel extends JPanel {

   private static final long serialVersionUID = -6616527905946889856L;

   /**
    * Source and sink for the numeric settings: the preset panels read their starting values from
    * it, and the set methods write to it for slider and combo changes but not for loads.
    */
   private AppContext3 appContext;

   /**
    * Panel-local state that every set method writes, and that keeps the presets resolved at
    * startup; colors go to the ColorState returned by PathResolver instead.
    */
   private ColorState colorState = new ColorState();

   private JSlider adjustSlider;
   private JSlider sizeSlider;

   private JCheckBox flagBox;
   private JSlider tileSlider;

   private JSlider threadsSlider;
   private JSlider featherSlider;

   /**
    * Each combo box is filled from the matching list below, and its listener is attached only
    * after the initial selection, so that selection does not re-apply a preset.
    */
   private JComboBox<ColorPreset> colorPresetBox;
   private JComboBox<ShapePreset> shapePresetBox;
   /**
    * Mutable first entries of the two preset lists. Every set method copies its value into one of
    * them, and for slider or load updates it then selects whatever resolve() returns.
    */
   private ColorPreset colorPreset = new MutableColorPreset();
   private ShapePreset shapePreset = new MutableShapePreset();

   /**
    * Upper bounds of the sliders; the lower bounds are 2 for size and 1 for threads, tile and
    * feather.
    */
   public static final int MAX_SIZE = 50;
   public static final int MAX_THREADS = 20;
   public static final int MAX_TILE = 50;
   public static final int MAX_FEATHER = 50;

   /**
    * Re-entrancy guard shared by all six set methods: while it is false, any setter call returns
    * at once. This swallows the slider and combo events that a setter causes itself by moving a
    * slider or selecting a combo item.
    */
   @Deprecated
   private boolean updating = true;

   public static final double DEFAULT_ADJUST = 0.2;

   /**
    * Assigned in the static initializer, which runs before any instance exists, so the two color
    * models below start from these values.
    */
   public static final Color DEFAULT_PRIMARY_COLOR;
   public static final Color DEFAULT_SECONDARY_COLOR;

   private final ColorSelectionModel primaryModel = new DefaultColorSelectionModel(
         DEFAULT_PRIMARY_COLOR);
   private final ColorSelectionModel secondaryModel = new DefaultColorSelectionModel(
         DEFAULT_SECONDARY_COLOR);
   /**
    * Selected when the two colors are meant to differ; when it is cleared, applyColors uses the
    * primary color for both.
    */
   private final JToggleButton.ToggleButtonModel splitModel = new JToggleButton.ToggleButtonModel();

   private List<ColorPreset> colorPresets = CollectionUtils.listOf(
         new ColorPreset[]{colorPreset, ColorStrength.SMALL,
               ColorStrength.MEDIUM, ColorStrength.POWERFUL});

   private List<ShapePreset> shapePresets = CollectionUtils.listOf(
         new ShapePreset[]{shapePreset, QualityPresets.SMALL,
               QualityPresets.MEDIUM, QualityPresets.POWERFUL});

   /**
    * The order matters. syncFromContext fills the color models before createColorPanel reads the
    * split state. The panels create the sliders that loadFromContext writes. The listeners are
    * added last, so loading the colors does not write them straight back to PathResolver.
    */
   public ThemeSettingsPanel(DockContext context) {
      appContext = context.getAppContext();

      setLayout(
            new Description().withLayout(STRINGS[8]).withColumns(STRINGS[34])
                  .withRows(STRINGS[9]).build());
      syncFromContext();
      add(createColorPanel());
      add(createColorPresetPanel());

      add(createShapePresetPanel());

      loadFromContext();

      // Any change to either color or to the split toggle republishes the whole pair.
      primaryModel.addChangeListener(e -> {
         applyColors();
      });

      secondaryModel.addChangeListener(e -> {
         applyColors();
      });
      splitModel.addChangeListener(e -> {
         applyColors();
      });
   }

   /**
    * Derives the pair to store. With split off, a primary of (0,102,255) gives (0,102,255) for
    * both colors; with split on, the secondary model's color is used as it is.
    */
   private void applyColors() {
      boolean split = splitModel.isSelected();

      Color p = primaryModel.getSelectedColor();
      Color q = split ? secondaryModel.getSelectedColor() : p;

      setColors(p, q);
   }

   /**
    * Reads the stored colors into the models and turns split on exactly when they differ: primary
    * blue with secondary white selects it, and two equal colors clear it. Color.equals compares
    * RGB together with alpha.
    */
   private void syncFromContext() {
      ColorState state = PathResolver.getInstance().getColorState();

      primaryModel.setSelectedColor(state.getPrimaryColor());
      secondaryModel.setSelectedColor(state.getSecondaryColor());
      splitModel.setSelected(
            !primaryModel.getSelectedColor().equals(secondaryModel
                  .getSelectedColor()));
   }

   /**
    * Builds the color group. The secondary button, its label and the swap button are enabled only
    * while split is on, and the sync runnable keeps them in step.
    */
   private JPanel createColorPanel() {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
            null, null), Messages.get(STRINGS[2], new Object[0]), TitledBorder.LEADING,
            TitledBorder.TOP, null, null));
      JButton swapButton = new JButton(Messages
            .get(STRINGS[46], new Object[0]));
      panel.setLayout(new Description().withLayout(STRINGS[15])
            .withColumns(STRINGS[28]).withRows(STRINGS[39]).build());

      JCheckBox checkBox = new JCheckBox(Messages.get(STRINGS[0], new Object[0]));
      // The checkbox shares splitModel, so its checked state is the split flag itself.
      checkBox.setModel(splitModel);
      checkBox.setToolTipText(
            Messages.get(STRINGS[47], new Object[0]));
      panel.add(checkBox);

      // Swapping fires two change events. With primary A and secondary B, the first store writes
      // (A, A) and the second writes (B, A), so the stored pair is right only after both steps.
      swapButton.addActionListener(e -> {
         Color x = secondaryModel.getSelectedColor();
         secondaryModel.setSelectedColor(primaryModel.getSelectedColor());
         primaryModel.setSelectedColor(x);
      });
      panel.add(swapButton, STRINGS[18]);
      JButton primaryButton = createColorButton(primaryModel);
      primaryButton.setToolTipText(
            Messages.get(STRINGS[52], new Object[0]));
      panel.add(new JLabel(Messages.get(STRINGS[16], new Object[0])));
      panel.add(primaryButton, STRINGS[4]);

      JLabel secondaryLabel = new JLabel(Messages.get(STRINGS[29], new Object[0]));

      JButton secondaryButton = createColorButton(secondaryModel);
      panel.add(secondaryLabel);
      secondaryButton.setToolTipText(
            Messages.get(STRINGS[12], new Object[0]));
      panel.add(secondaryButton, STRINGS[4]);

      Runnable sync = () -> {
         boolean enabled = splitModel.isSelected();
         secondaryButton.setEnabled(enabled);
         swapButton.setEnabled(enabled);
         secondaryLabel.setEnabled(enabled);
      };

      // ToggleButtonModel also fires change events on press, arm and rollover, so this runnable
      // and applyColors can run without the selection changing and must stay repeatable.
      splitModel.addChangeListener(e -> sync.run());

      sync.run(); // initialize state
      return panel;
   }

   /**
    * Wraps a factory button bound to the given model. It is called during construction, before
    * this panel is inside any window, so getRootPane() finds no root pane at that point.
    */
   private JButton createColorButton(@NonNull ColorSelectionModel model) {
      JButton button = ColorButtonFactory.create(null, model,
            this.getRootPane(), null);

      // Fixed 60x25 preferred size, with zero margins and no focus ring.
      button.setPreferredSize(new Dimension(60, 25));
      button.setVisible(true);
      button.setMargin(new Insets(0, 0, 0, 0));
      button.setFocusPainted(false);

      button.setCursor(new Cursor(Cursor.HAND_CURSOR));

      return button;
   }

   private JPanel createColorPresetPanel() {
      JPanel panel = new JPanel();

      panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
            null, null), Messages.get(STRINGS[33], new Object[0]),
            TitledBorder.LEADING, TitledBorder.TOP, null, null));

      panel.setLayout(new MigLayout("", STRINGS[23], STRINGS[35]));

      JLabel label = new JLabel(Messages.get(STRINGS[31], new Object[0]));
      label.setToolTipText(Messages.get(STRINGS[56], new Object[0]));
      label.setHorizontalAlignment(SwingConstants.LEFT);
      panel.add(label, STRINGS[50]);

      // The combo is built from a new Vector copy of the list, so it holds the same preset
      // objects, including the mutable one.
      colorPresetBox = new JComboBox<ColorPreset>(
            new DefaultComboBoxModel<>(new Vector<>((colorPresets))));
      colorPresetBox.setToolTipText(
            Messages.get(STRINGS[54], new Object[0]));
      panel.add(colorPresetBox, STRINGS[6]);

      // The starting preset is built from the context's current values, with adjustment scaled to
      // a whole percentage by truncation; for example, 0.257 becomes 25.
      ColorPreset preset = new MutableColorPreset(appContext.getSize(),
            (int) (appContext.getAdjustment() * 100.0F), appContext.isFlag());
      ColorPreset initialPreset = preset.resolve();
      colorState.setColorPreset(initialPreset);

      // Selected before the listener on the next line exists, so startup does not apply the
      // preset.
      colorPresetBox.setSelectedItem(initialPreset);

      colorPresetBox.addActionListener(this::onColorPresetChanged);

      JLabel l1 = new JLabel(Messages.get(STRINGS[48], new Object[0]));
      l1.setToolTipText(Messages.get(STRINGS[57], new Object[0]));
      panel.add(l1, STRINGS[11]);

      // Range 2 to 50. Until loadFromContext sets it, the slider sits at the JSlider default
      // midpoint, 26.
      sizeSlider = new JSlider(2, MAX_SIZE);
      ChangeBinder.bindLabel(sizeSlider, x -> String.format(STRINGS[36], x));
      // Slider moves arrive as SpinnerUpdate: the value is stored, the color combo reselects the
      // resolved mutable preset and the context is updated, but the slider is not written back.
      sizeSlider.addChangeListener(
            e -> setSize(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
      sizeSlider.setToolTipText(
            Messages.get(STRINGS[40], new Object[0]));
      panel.add(sizeSlider, STRINGS[13]);

      JLabel l2 = new JLabel(Messages.get(STRINGS[38], new Object[0]));
      l2.setToolTipText(
            Messages.get(STRINGS[41], new Object[0]));
      l2.setHorizontalAlignment(SwingConstants.LEFT);
      panel.add(l2, STRINGS[63]);
      // Percent scale from -100 to 100. setAdjustment divides by 100, so 35 reaches the context as
      // 0.35, while colorState and the preset keep 35.
      adjustSlider = new JSlider(-100, 100);
      adjustSlider.setValue(0);

      ChangeBinder.bindLabel(adjustSlider, x -> String.format(STRINGS[51], x));
      adjustSlider
            .addChangeListener(e -> setAdjustment(adjustSlider.getValue(),
                  UpdateSource.SpinnerUpdate));
      adjustSlider.setToolTipText(
            Messages.get(STRINGS[20], new Object[0]));
      panel.add(adjustSlider, STRINGS[44]);

      flagBox = new JCheckBox(Messages.get(STRINGS[53], new Object[0]),
            appContext.isFlag());
      flagBox
            .addActionListener(e -> setFlag(flagBox.isSelected(),
                  UpdateSource.SpinnerUpdate));
      panel.add(flagBox, STRINGS[59]);
      return panel;
   }

   /**
    * Mirrors the color-preset panel for threads (1 to 20), tile (1 to 50) and feather (1 to 50),
    * with the same order of selecting the combo before adding its listener.
    */
   private JPanel createShapePresetPanel() {
      JPanel panel = new JPanel();
      panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
            null, null), Messages.get(STRINGS[32], new Object[0]),
            TitledBorder.LEADING, TitledBorder.TOP, null, null));
      panel.setLayout(new MigLayout("", STRINGS[43], STRINGS[21]));

      JLabel l1 = new JLabel(Messages.get(STRINGS[7], new Object[0]));
      l1.setToolTipText(Messages.get(STRINGS[24], new Object[0]));
      l1.setHorizontalAlignment(SwingConstants.LEFT);
      panel.add(l1, STRINGS[42]);

      shapePresetBox = new JComboBox<>(
            new DefaultComboBoxModel<>(new Vector<>((shapePresets))));
      shapePresetBox.setToolTipText(
            Messages.get(STRINGS[45], new Object[0]));
      panel.add(shapePresetBox, STRINGS[30]);
      // The context's feather value is cast to int, which drops any fraction.
      ShapePreset preset = new MutableShapePreset(appContext.getThreads(),
            appContext.getTile(), (int) appContext.getFeatherValue());
      ShapePreset initialPreset = preset.resolve();

      colorState.setShapePreset(initialPreset);

      shapePresetBox.setSelectedItem(initialPreset);
      shapePresetBox.addActionListener(this::onShapePresetChanged);

      JLabel l2 = new JLabel(Messages.get(STRINGS[55], new Object[0]));
      l2.setToolTipText(Messages.get(STRINGS[64], new Object[0]));
      panel.add(l2, STRINGS[25]);

      threadsSlider = new JSlider(1, MAX_THREADS);
      ChangeBinder.bindLabel(threadsSlider, x -> String.format(STRINGS[49], x));
      threadsSlider.addChangeListener(
            e -> setThreads(threadsSlider.getValue(), UpdateSource.SpinnerUpdate));
      threadsSlider.setToolTipText(
            Messages.get(STRINGS[61], new Object[0]));
      panel.add(threadsSlider, STRINGS[17]);

      JLabel l3 = new JLabel(Messages.get(STRINGS[27], new Object[0]));

      l3.setToolTipText(Messages.get(STRINGS[5], new Object[0]));
      l3.setHorizontalAlignment(SwingConstants.LEFT);
      panel.add(l3, STRINGS[62]);

      tileSlider = new JSlider(1, MAX_TILE);
      ChangeBinder.bindLabel(tileSlider, x -> String.format(STRINGS[19], x));

      tileSlider.addChangeListener(
            e -> setTile(tileSlider.getValue(), UpdateSource.SpinnerUpdate));
      tileSlider.setToolTipText(
            Messages.get(STRINGS[1], new Object[0]));
      panel.add(tileSlider, STRINGS[22]);

      JLabel l5 = new JLabel(Messages.get(STRINGS[10], new Object[0]));
      l5.setToolTipText(Messages.get(STRINGS[14], new Object[0]));

      panel.add(l5, STRINGS[37]);

      featherSlider = new JSlider(1, MAX_FEATHER);
      ChangeBinder.bindLabel(featherSlider, x -> String.format(STRINGS[60], x));
      featherSlider
            .addChangeListener(e -> setFeather(featherSlider.getValue(),
                  UpdateSource.SpinnerUpdate));
      featherSlider.setToolTipText(
            Messages.get(STRINGS[3], new Object[0]));
      panel.add(featherSlider, STRINGS[26]);
      return panel;
   }

   /**
    * Reads the chosen item by index and applies it. When a set method changed the combo itself,
    * the guard makes the set calls this triggers return without effect.
    */
   private void onColorPresetChanged(ActionEvent e) {
      ColorPreset preset = colorPresetBox
            .getItemAt(colorPresetBox.getSelectedIndex());
      applyColorPreset(preset);
   }

   private void onShapePresetChanged(ActionEvent e) {
      ShapePreset preset = shapePresetBox
            .getItemAt(shapePresetBox.getSelectedIndex());
      applyShapePreset(preset);
   }

   /**
    * Applies a preset as ComboUpdate, in the order adjustment, flag, size. Each value goes to the
    * context, is copied into the mutable first entry and moves its slider, but the combo is not
    * reselected, so the user's pick stays shown. The slider listener fires while the guard is
    * down, so that echo is dropped.
    */
   private void applyColorPreset(ColorPreset preset) {
      setAdjustment(preset.getAdjustment(), UpdateSource.ComboUpdate);
      setFlag(preset.isFlag(), UpdateSource.ComboUpdate);
      setSize((double) preset.getSize(), UpdateSource.ComboUpdate);
      colorState.getColorPreset().resolve();
   }

   /**
    * Same flow for a shape preset, in the order feather, tile, threads.
    */
   private void applyShapePreset(ShapePreset preset) {
      setFeather(preset.getFeather(), UpdateSource.ComboUpdate);
      setTile(preset.getTile(), UpdateSource.ComboUpdate);
      setThreads(preset.getThreads(), UpdateSource.ComboUpdate);
      colorState.getShapePreset().resolve();
   }

   /**
    * Routing by source: SpinnerUpdate (a slider) reselects the combo and updates the context;
    * ComboUpdate (a preset pick) updates the context and moves the slider; GUIUpdate (a load)
    * reselects the combo and moves the slider but leaves the context alone. colorState and the
    * mutable preset are written in every case. A call made while another setter is running does
    * nothing.
    */
   private void setAdjustment(int value, UpdateSource x) {
      if (updating) {

         updating = false;
         // The context takes a fraction: slider 35 gives 0.35F, and -100 gives -1.0F.
         float val = (value / 100F);

         colorState.setAdjustment(value);
         colorPreset.setAdjustment(value);
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            colorPresetBox.setSelectedItem(colorPreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setAdjustment(val, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            adjustSlider.setValue(value);
         }
         // Reopened last, after every listener this setter triggered has run and been ignored.
         updating = true;
      }

   }

   /**
    * Takes a double, so preset sizes and context values share one path. The fraction is dropped
    * toward zero (12.9 becomes 12) before the size is stored, sent to the context and shown on the
    * slider.
    */
   private void setSize(double value, UpdateSource x) {
      if (updating) {

         updating = false;
         int val = Double.valueOf(value).intValue();
         colorPreset.setSize(val);

         colorState.setSize(val);
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            colorPresetBox.setSelectedItem(colorPreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setSize(val, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            sizeSlider.setValue(val);
         }
         updating = true;
      }

   }

   /**
    * Same routing as setAdjustment. The context receives the flag as 1 or 0, and the checkbox, not
    * a slider, is written back.
    */
   private void setFlag(boolean value, UpdateSource x) {
      if (updating) {
         updating = false;
         colorState.setFlag(value);
         colorPreset.setFlag(value);
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            colorPresetBox.setSelectedItem(colorPreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setFlag(value ? 1 : 0, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            flagBox.setSelected(value);
         }

         updating = true;
      }
   }

   /**
    * Same routing as the color setters, but it updates the shape preset and its combo box.
    */
   private void setThreads(int value, UpdateSource x) {
      if (updating) {
         updating = false;

         colorState.setThreads(value);
         shapePreset.setThreads(value);

         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            shapePresetBox.setSelectedItem(shapePreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setThreads(value, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            threadsSlider.setValue(value);
         }
         updating = true;
      }
   }

   /**
    * Same routing for tile, against the shape preset and tileSlider.
    */
   private void setTile(int value, UpdateSource x) {
      if (updating) {
         updating = false;
         colorState.setTile(value);
         shapePreset.setTile(value);
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            shapePresetBox.setSelectedItem(shapePreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setTile(value, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            tileSlider.setValue(value);
         }
         updating = true;
      }
   }

   /**
    * Same routing for feather, against the shape preset and featherSlider.
    */
   private void setFeather(int value, UpdateSource x) {
      if (updating) {
         updating = false;
         colorState.setFeather(value);
         shapePreset.setFeather(value);
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.GUIUpdate) {
            shapePresetBox.setSelectedItem(shapePreset.resolve());
         }
         if (x == UpdateSource.SpinnerUpdate || x == UpdateSource.ComboUpdate) {
            appContext.setFeather(value, true);
         }
         if (x == UpdateSource.GUIUpdate || x == UpdateSource.ComboUpdate) {
            featherSlider.setValue(value);
         }
         updating = true;
      }

   }

   /**
    * Colors bypass the set methods and the guard. They go straight into the ColorState held by
    * PathResolver, the same one syncFromContext reads at startup.
    */
   private void setColors(Color primary, Color secondary) {
      PathResolver.getInstance().getColorState().setColors(primary, secondary);
   }

   /**
    * Holds the 65 strings built by the static initializer. The panel indexes it directly for
    * message keys, layout constraints, format patterns and one settings key.
    */
   private static final String[] STRINGS;

   /**
    * Returns false for any argument, including null.
    */
   public static boolean matches(String[] args) {
      return false;
   }

   /**
    * Pulls the stored values into the panel. Each setter runs as GUIUpdate, so the sliders, the
    * checkbox and the combo boxes follow the context without writing back to it. Any exception
    * stops the rest of the load and is logged at debug level; a missing setting fails on unboxing
    * and a non-Double one fails on the cast. The finally block reopens the guard in every case.
    */
   public void loadFromContext() {
      try {

         // Forced open so the setters below run whatever state the guard was in.
         updating = true;

         double adjust = (Double) appContext.getSettings().get(STRINGS[58]);
         appContext.restoreSetting(adjust, false);
         this.setSize((double) appContext.getSize(), UpdateSource.GUIUpdate);
         this.setFlag(appContext.isFlag(), UpdateSource.GUIUpdate);
         this.setTile(appContext.getTile(), UpdateSource.GUIUpdate);
         this.setThreads(appContext.getThreads(), UpdateSource.GUIUpdate);
         this.setFeather((int) appContext.getFeather(), UpdateSource.GUIUpdate);
         // Adjustment goes to the slider directly rather than through setAdjustment. With the
         // guard open, a changed value fires the slider listener: 0.2 becomes 20 and is handled as
         // a SpinnerUpdate, which reselects the combo and sends 0.2F back to the context. An
         // unchanged value fires nothing.
         int lum = (int) (appContext.getAdjustment() * 100.D);

         adjustSlider.setValue(lum);

      } catch (Exception e) {

         Log.logger.debug(Log.stackTrace(e));
         return;
      } finally {
         updating = true;
      }

   }

   static {

      // Fills the string table. Each entry is a chunk of data whose characters are XORed with key
      // ^ mask, where the mask cycles through seven constants.
      String[] strings = new String[65];
      int count = 0;

      String data = "";

      int dataLength = "".length();
      // Length of the first chunk, a char used for its numeric code; after each chunk, the char
      // that follows it gives the next chunk's length.
      char chunkLength = '8';
      int position = -1;
      // Key for the first block; the second block sets its own key and first chunk length.
      int key = 125;
      boolean lastPart = false;

      while (true) {
         // position starts at -1, so this increment lands on 0 for the first chunk; after that it
         // steps past each length char.
         ++position;
         char[] chars = data.substring(position, position + chunkLength)
               .toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask depends on the index within the chunk, so the seven-step cycle restarts at
            // every chunk.
            switch (index % 7) {
               case 0:
                  mask = 50;
                  break;
               case 1:
                  mask = 99;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 82;
                  break;
               case 4:
                  mask = 79;
                  break;
               case 5:
                  mask = 80;
                  break;
               default:
                  mask = 90;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         // Interned, so equal entries share one instance.
         strings[count++] = new String(chars).intern();

         position += chunkLength;
         // With data left, the char at this position is the next chunk's length; otherwise the
         // loop moves on to the second block, or stops once that block is done.
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         // the second block is decoded with another key
         data = "";
         dataLength = "".length();
         chunkLength = '"';
         position = -1;
         key = 122;
         lastPart = true;
      }

      // Published only after all entries are built.
      STRINGS = strings;

      // Initial colors of the two models; syncFromContext replaces them when a panel is built.
      DEFAULT_PRIMARY_COLOR = new Color(0, 102, 255);
      DEFAULT_SECONDARY_COLOR = Color.WHITE;
   }
}
