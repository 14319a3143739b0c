package unnamed;

import annotations.NonNull;
import geometry.Point3d;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SitePanel
extends JPanel
implements ActionListener {

    private static final long serialVersionUID = 1L;
    private AudioSource parent;
    private JPanel selfPanel;
    /*readonly*/protected final SiteView siteView;

    // Текущий размер кнопок панели инструментов.
    private int buttonSize = 32;

    // Минимальное значение зума.
    private int minZoom = 200;

    // Максимальное значение зума.
    private int maxZoom = 400;

    // Дефолтное значение зума.
    private int zoom = minZoom;

    // Шаг зума.
    private int zoomStep = 100;

    // Дельта для шага зума.
    private int zoomDelta = zoomStep;

    /**
     * Returns the site view.
     * 
     * @return the site view.
     */
    @NonNull public SiteView getSiteView() {
        return siteView;
    }

    public void setGridVisible(boolean gridVisible) {
        siteView.setGridVisible(gridVisible);
    }

    /**
     * Turns the rulers on or off.
     * 
     * @param rulersVisible if <code>true</code>, shows the rulers; otherwise,
     *        hides them.
     */
    public void setRulersVisible(boolean rulersVisible) {
        this.siteView.setRulersVisible(rulersVisible);
    }

    /**
     * Adds a node to the site view. The offsets are multiplied by the current
     * scale of the view.
     * 
     * @param node the node to add
     * @param conversionFactor the coordinate converter passed to the view
     * @param offX the offsetX of the node
     * @param offY the offsetY of the node
     */
    public void addScaled(Point3d node, CoordinateConverter conversionFactor, float offX, float offY) {
        if (this.siteView == null) return;
        float scale = this.siteView.getTransform().getScale();
        this.siteView.addNode(node, conversionFactor, offX * scale, offY * scale);
    }

    /**
     * Sets the site of the site view.
     * 
     * @param site the site
     */
    public void setSite(AudioSource site) {
        this.siteView.setSite(site);
    }

    /**
     * Returns the site of the site view.
     * 
     * @return the site of the site view
     */
    public AudioSource getSite() {
        return this.siteView.getSite();
    }

    /**
     * Returns the selected node of the site view.
     * 
     * @return the selected node of the site view.
     * @see #selectNode(Photo)
     */
    public Photo getSelectedNode() {
        return siteView.getSelectedNode();
    }

    /**
     * Returns the zoom factor of the site view.
     * 
     * @return the zoom factor
     */
    public double getScale() {
        return siteView.getScale();
    }

    /**
     * Selects a specific node in the site view.
     * 
     * @param node the node to select.
     * @see #getSelectedNode()
     */
    public void selectNode(Photo node) {
        this.siteView.selectNode(node);
    }

    /**
     * Применяет ноду в компоненте уровня сайта через диспетчер команд.
     * 
     * @param node нода, которую нужно применить
     */
    public void applyToNode(Photo node) {

        String[] classStrings = getCachedStrings();
        if (this.siteView != null) {
            Object result = this.parent.getDispatcher().query(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, node);
            PropertyMap map = new PropertyMap();
            map.put(labels[4], this.siteView);
            map.put(labels[17], node);

            // Если запрос вернул false, команда выполняется в отдельном потоке
            if (result == Boolean.valueOf(false)) {
                Executors.newSingleThreadExecutor().submit(() -> this.parent.getDispatcher().execute(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map));
                if (classStrings != null) {
                    return;
                }
            }
            this.parent.getDispatcher().execute(ActionKey.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map);

        }
    }

    /**
     * Constructs a new <code>SitePanel</code> containing the specified
     * node of the specified site.
     * 
     * @param context the application context.
     * @param node the node to display.
     * @param site the site.
     */
    public SitePanel(final AppContext2 context, Photo node, final AudioSource site) {

        super();
        String[] classStrings = getCachedStrings();

        this.siteView = new SiteView(context, LayoutMode.AUTOMATIC, "");
        // Создание панели для отображения сцены
        try {
            context.register((ViewComponent) new SiteView(context, LayoutMode.AUTOMATIC, ""));
            this.siteView.getCanvas().reset();
            this.siteView.showNode(node, null, null);

            // Добавляем заголовок панели сцены
            String siteName = (site != null) ? site.getName() : labels[35];
            String nodeName = (site != null) ? site.getNodeName() : labels[27];
            SiteView cv = this.siteView;
            cv.setTitle(labels[7] + siteName);
            cv.setSubtitle(labels[1] + nodeName);
            cv.setHeaderVisible(true);

            // Регистрируем siteView в контексте
            context.register(this.siteView);

            this.parent = site;
            this.selfPanel = this;
            new Font(labels[31], Font.PLAIN, 3);
            setLayout(new BorderLayout());

            // Добавление панели управления
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));

            // Группа кнопок, выровненных влево
            JPanel scaleButtonPanel = new JPanel();
            scaleButtonPanel.setLayout(new FlowLayout(0, 5, 2));
            panel.add(scaleButtonPanel, labels[36]);

            // Группа кнопок, выровненных вправо
            JPanel gridRulerPanel = new JPanel();
            gridRulerPanel.setLayout(new FlowLayout(2, 5, 2));
            panel.add(gridRulerPanel, labels[37]);

            // Создание и добавление кнопок на панели управления
            List IMG_32 = ButtonFactory.iconList(context.getIcons().getIcon((Object) labels[18], labels[8]), context.getIcons().getIcon((Object) labels[11], labels[28]));
            JButton firstButton = ButtonFactory.createButton(
              Messages.DEFAULT, IMG_32,
              "", labels[5], null,
              new Messages(labels[2]), this.buttonSize
            );
            firstButton.addMouseListener(new FirstButtonMouseListener(this));
            firstButton.addActionListener(this);
            scaleButtonPanel.add(firstButton);

            List IMG_33 = ButtonFactory.iconList(context.getIcons().getIcon((Object) labels[39], labels[15]), context.getIcons().getIcon((Object) labels[24], labels[34]));
            JButton secondButton = ButtonFactory.createButton(
              Messages.DEFAULT, IMG_33,
              "", labels[9], null,
              new Messages(labels[19]), this.buttonSize
            );
            secondButton.addMouseListener(new FirstButtonMouseListener(this));
            secondButton.addActionListener(this);
            scaleButtonPanel.add(secondButton);

            List IMG_31 = ButtonFactory.iconList(context.getIcons().getIcon((Object) labels[25], labels[30]), context.getIcons().getIcon((Object) labels[22], labels[12]));
            JButton thirdButton = ButtonFactory.createButton(
              Messages.DEFAULT, IMG_31,
              "", labels[0], null,
              new Messages(labels[6]), this.buttonSize
            );
            thirdButton.addMouseListener(new FirstButtonMouseListener(this));
            thirdButton.addActionListener(this);
            gridRulerPanel.add(thirdButton);

            List IMG_30 = ButtonFactory.iconList(context.getIcons().getIcon((Object) labels[10], labels[21]), context.getIcons().getIcon((Object) labels[32], labels[20]));
            JButton fourthButton = ButtonFactory.createButton(
              Messages.DEFAULT, IMG_30,
              "", labels[3], null,
              new Messages(labels[16]), this.buttonSize
            );
            fourthButton.addMouseListener(new FourthButtonMouseListener(this));
            fourthButton.addActionListener(this);
            gridRulerPanel.add(fourthButton);

            add(panel, labels[29]);
            add(this.siteView, labels[38]);
        } catch (Exception ex) {
            Log.LOGGER.error(labels[14]);
            Log.LOGGER.debug(Log.stackTrace(ex));
        }
        if (AppState.getCachedStrings() != null) {
            setCachedStrings(new String[4]);
        }
    }

    /**
     * Устанавливает курсор-руку.
     */
    final void setHandCursor() {
        this.parent.getCanvas().setCursor(new Cursor(12));
    }

    /**
     * Передаёт источнику действие сброса.
     */
    final void resetView() {
        this.parent.perform(ResetAction.DEFAULT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String[] classStrings = getCachedStrings();
        AudioSource site = this.siteView.getSite();
        String cmd = e.getActionCommand();
        String[] strArr = classStrings;
        debug: {
            zoomStepBlock: {
                if (cmd.equals(labels[13])) {
                    break zoomStepBlock;
                } else if (cmd.equals(labels[23])) {
                    break debug;
                } else if (cmd.equals(labels[33])) {
                    this.siteView.reset();
                    if (strArr != null) {
                        return;
                    }
                    AppState.setCachedStrings(new String[5]);
                } else if (!cmd.equals(labels[26])) {
                    return;
                }

                // Центрирование на цели выбранного инструмента
                if (site == null) return;
                SiteView.Tool selectedTool = site.getCanvas().getSelectedTool();
                if (selectedTool == null || selectedTool.getTarget() == null || !this.siteView
                  .centerOn(selectedTool.getTarget().getX(), selectedTool.getTarget().getY(), this.siteView.getScale())) return;
                revalidate();
                this.siteView.refresh();
                if (strArr != null) return;
            }

            // Зум меняется от минимума к максимуму и обратно
            if (site == null) return;
            step: {
                if (this.zoom >= this.maxZoom) {
                    this.zoomDelta = -this.zoomStep;
                    if (strArr != null) break step;
                }
                if (this.zoom <= this.minZoom) this.zoomDelta = this.zoomStep;
            }
            this.zoom += this.zoomDelta;
            site.setZoom(this.zoom, this.zoom);
            revalidate();
            if (strArr != null) return;
        }

        Log.LOGGER.debug(cmd);
        if (site != null) site.setAutoFit(true);
        revalidate();
    }

    private static String[] cachedStrings;

    public static void setCachedStrings(String[] classStrings) {

        SitePanel.cachedStrings = classStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    private static final String[] labels;

    static {

        String[] strings = new String[40];
        int count = 0;
        setCachedStrings(new String[4]);

        // Строки хранятся двумя зашифрованными блоками; длина каждого
        // следующего фрагмента записана символом перед ним.
        String data = "";
        int dataLength = "".length();
        int partLength = 19;
        int decodingKey = 75;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] dataChars = data.substring(offset, offset + partLength).toCharArray();
            int decodeIndex = 0;
            boolean decodeFirst = dataChars.length <= 1;
            while (decodeFirst || decodeIndex < dataChars.length) {
                decodeFirst = false;
                int xorKey;
                switch (decodeIndex % 7) {
                    case 0: xorKey = 81; break;
                    case 1: xorKey = 109; break;
                    case 2: xorKey = 73; break;
                    case 3: xorKey = 32; break;
                    case 4: xorKey = 106; break;
                    case 5: xorKey = 112; break;
                    default: xorKey = 85; break;
                }
                dataChars[decodeIndex] = (char) (dataChars[decodeIndex] ^ (decodingKey ^ xorKey));
                decodeIndex++;
            }
            strings[count++] = new String(dataChars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            partLength = 6;
            decodingKey = 89;
            offset = -1;
        }
        labels = strings;
    }

}
