/*
 * Report section whose title is a string built once at class load by XORing the chars of a
 * literal. Its report body is written by Localizer between the header and footer written by the
 * given BaseSettings.
 */
package unnamed;

import java.io.PrintWriter;

class ReportSection implements ReportSource {
    final BaseSettings renderer;

    private static final String label;

    ReportSection(BaseSettings rendererItem) {
        renderer = rendererItem;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public void writeReport(PrintWriter printWriter) {
        // The header, the localized body and the footer go to the same writer in this order, and
        // each call is given this section.
        renderer.writeHeader(this, printWriter);
        Localizer.write(this, printWriter);
        renderer.writeFooter(this, printWriter);
    }

    static {
        char[] chars = "".toCharArray();

        int key = 18;
        int x = 0;
        // strings of at most one char are decoded once before the bound is checked
        boolean checkBound = chars.length > 1;
        while (!checkBound || x < chars.length) {
            int mask = 0;
            switch (x % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // Each char is XORed with the key combined with a mask picked by its position modulo
            // 7, so the masks repeat every seven chars.
            chars[x] = (char) (chars[x] ^ (key ^ mask));
            x++;
            checkBound = true;
        }

        label = (new String(chars)).intern();
    }
}
