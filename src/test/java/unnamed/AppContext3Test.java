package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class AppContext3Test {

    @Test
    void nodeWithoutPageReadsBackWithoutPage() throws Exception {
        final AppContext3 context = new AppContext3();
        final Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElement("node");
        context.writeNode(element, new ContentNode("map", null, null));

        final ContentNode read = context.readNode(element);
        assertEquals("map", read.getName());
        assertNull(read.getPagePath());
    }
}
