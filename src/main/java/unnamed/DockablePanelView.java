package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dockable view showing a scrollable stream panel; unless touch screen mode is enabled it also
 * shows a search bar and a toolbar button.
 */
public class DockablePanelView extends Guard2
{
    private static final String[] ft;

    // Decodes the string table from two encoded blocks.
    static {
        final String[] table = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0015';
        int index = -1;
        int seed = 57;
        boolean second = false;
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength)
                    .toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (second)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            index = -1;
            seed = 80;
            second = true;
        }
        ft = table;
    }
    
    @NonNull
    public StreamPanel getContent() {
        return getContext().getStreamPanel();
    }
    
    @NonNull
    public StreamPanel getView() {
        return getContent();
    }
    
    @Override
    @NonNull
    public Component getContentComponent() {
        return getContent();
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL));
    }

    public DockablePanelView(@NonNull final DockContext r, final Path parentPath) {
        super(r, parentPath);
        setLayout(new BorderLayout());
        
        initializeView();
        createContent();

        final DefaultDockActionSource offers = createActionSource();
        
        if ( !FeatureFlag.TOUCH_SCREEN.isEnabled() )
            addButtonAction(offers);
        
        setActionOffers(offers);
    }

    private void createContent() {
        final JPanel panel = new JPanel(new BorderLayout());
        
        if ( !FeatureFlag.TOUCH_SCREEN.isEnabled() ) {                    
            final SearchBar listener = new SearchBar(getContext(), getContext().getSearchModel());
            listener.addFilterListener(getContext().getStreamPanel());
            getView()
            .setSearchBar(listener);
            panel.add(listener, ft[4]);
        }
        
        final JScrollPane scroller = new JScrollPane(getView());
        getView().setHorizontalScrollEnabled(true);
        panel.add(scroller, ft[7]);
        add(panel);
        
        setTitleText(Messages2.get(ft[3]));
    }

    private void addButtonAction(final DefaultDockActionSource source) {
        final SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages2.get(ft[0]));
        action.setIcon(IconLoader.load(ft[1],
                ft[5], 14));
        
        action.addActionListener(e -> {
            final ContentSource context = getContent()
                    .getContentSource();
            
            if (context != null) {
                final ScanChecks sources = Application
                        .getScanChecks();
                context.load(sources.getActive(), null, null,
                        true);
            }
        });
        
        source.add(new DockAction[] { action });
    }

    @Override
    protected java.nio.file.Path getPath()
    {
        return Paths.get(ft[2], ft[6]);
    }
}
