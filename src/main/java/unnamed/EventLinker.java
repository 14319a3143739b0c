/*
 * Attaches a new event entry to a project for a given document. addEvent gets the project from the
 * app's controller and returns early for a document that already carries the property keyed by
 * texts[1]. Otherwise it stamps the document with a title, wraps it in a new Config3 dated by the
 * document timestamp and shaped by the project's annotation, records it, and passes it to
 * proj.addEntry. The static initializer fills the texts table before addEvent can run.
 */
package unnamed;

import java.util.List;

public class EventLinker
{

    public static void addEvent(MainFrame4 app, Document2 document)
    {
        if (app == null )
        	return;
        
        Project proj = app.getController();
        
        if (proj == null )
        	return;
        
        app.getConfig();

        List<Config3> entries = proj.getEntries();
        Annotation annotation = proj.getAnnotation();

        String seq = "";

        // Exit if document already has an event.
        String eventExists = (String) document
                .get(texts[1]);
        
        if (eventExists != null)
        {
           return;
        }
        
        String label = "";

        // label is empty, so the title is just the entry count taken before this event is added;
        // with three existing entries the title is "3".
        String title = label + (label.equals("") ? "" : "") + entries.size() + "";

        document.setProperty
                (texts[0], title, false);

        // The event gets its own Annotation over the project's range, separate from the project
        // annotation it is shaped by below.
        Config3 event = new
                Config3(new Annotation(proj.getRange()));
        event.setDocument
                (document);

        event.setDate(document.getTimestamp());

        event.setShape
                (annotation);
        
        if (document == null)
            return;
        
        // Membership goes by Config3.equals; the event joins the entry list and the annotation
        // only when absent, while proj.addEntry below runs either way.
        if (!entries.contains(event))
        {
            entries.add(event);
	     
            annotation.add
                    (event); 
        }

        proj.addEntry(event);
    }

    /**
     * Index 0 is the property key the title is stored under; index 1 is the key whose presence
     * marks a document as already linked.
     */
    private static final String[] texts;
    /**
     * Each part of packed is partLength chars, XORed in place with 116 XOR a mask chosen by
     * position mod 7; the first part is 25 chars long and each later part's length is the char
     * just before it, which the pos++ at the top of the loop steps over.
     */
    static
    {
        String[] decoded = new String[2];
        int count = 0;

        String packed = "";
        int packedLength = "".length();
        int partLength = 25;
        int pos = -1;

        // Each entry is preceded by its length.
        while (true)
        {
            pos++;
            char[] content = packed.substring(pos, pos + partLength).toCharArray();

            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                content[i] = (char) (content[i] ^ (116 ^ mask));
                i++;
            }
            while (i < content.length);

            decoded[count++] = new String(content).intern();

            // The loop ends when pos reaches packedLength, so the packed data alone sets how many
            // entries are read.
            if ((pos += partLength) >= packedLength)
                break;

            partLength = packed.charAt(pos);
        }

        texts = decoded;
    }
}
