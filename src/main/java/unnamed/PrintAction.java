package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;

/** Prints a window's view on one page, scaled to fit, after the print dialog. */
class PrintAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final Component view;

	PrintAction(final MainFrame4 owner, final String name) {
		super(name);
		this.view = owner.getContentPane();
	}

	PrintAction(final ToolbarPanel2 owner, final String name) {
		super(name);
		this.view = owner.viewController;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this::print);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (final PrinterException ex) {
				Log.logger.error(Log.stackTrace(ex));
			}
		}
	}

	private int print(final java.awt.Graphics g, final PageFormat format, final int page) {
		if (page > 0 || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return Printable.NO_SUCH_PAGE;
		}
		final Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		final double scale = Math.min(format.getImageableWidth() / view.getWidth(),
				format.getImageableHeight() / view.getHeight());
		g2.scale(scale, scale);
		view.printAll(g2);
		return Printable.PAGE_EXISTS;
	}
}
