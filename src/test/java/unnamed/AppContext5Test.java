package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AppContext5Test {

    @Test
    void selectingANodeWithNotifyTellsTheViewers() {
        final AppContext5 context = new AppContext5();
        final List<Object> changed = new ArrayList<>();
        context.addViewerListener(new ViewerListener() {
            @Override
            public void viewChanged(final Object viewer) {
                changed.add(viewer);
            }
        });
        final Record node = new Record("pov", "p1", "POV", null);

        context.selectNode(node, false, true);

        assertEquals(List.of(node), changed);
    }
}
