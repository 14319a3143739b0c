package unnamed;

/** The survey properties of a scan: the survey, the site's location keys, the scan date, the scanner and the producer. */
public enum SurveyProperty implements Target {
	SURVEY_NAME, EDF_PALIER, EDF_CNPE, EDF_TRANCHE, EDF_BATIMENT, EDF_PLANCHER, EDF_LOCAL, EDF_INDEX, EDF_NIVEAU,
	EDF_DED, EDF_DATESCAN, SCANNER_MODEL, PRODUCER_NAME
}
