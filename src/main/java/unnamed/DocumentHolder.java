package unnamed;

/** Holds the measurement document a controller works on, if one is open. */
public class DocumentHolder {
	private MeasurementDocument document;

	public MeasurementDocument getDocument() {
		return document;
	}

	public void setDocument(final MeasurementDocument document) {
		this.document = document;
	}
}
