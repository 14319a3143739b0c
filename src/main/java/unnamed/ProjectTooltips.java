package unnamed;

/** The tooltip that tells of a project: its name in bold, its description below. */
public final class ProjectTooltips {

    private ProjectTooltips() {
    }

    public static String describe(final AppSettings3 project) {
        if (project == null) {
            return "";
        }
        return "<html><b>" + html(project.getName()) + "</b><br>" + html(project.getDescription()) + "</html>";
    }

    /** The project's name and folder, as the info label of the project dialog shows them. */
    public static String describe(final EntryVariant project) {
        if (project == null) {
            return "";
        }
        return "<html><b>" + html(project.getName(true)) + "</b><br>" + html(project.getPath().toString()) + "</html>";
    }

    private static String html(final String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
