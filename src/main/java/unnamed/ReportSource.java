package unnamed;

import java.io.PrintWriter;

/** A section of a text report: its title and the lines it writes. */
public interface ReportSource {

    String getTitle();

    void writeReport(PrintWriter printWriter);
}
