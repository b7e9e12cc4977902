/*
 * Page size and orientation choices for a report, saved by name in ReportOptions.
 */
package presenter.report;

public enum ReportOptions$PageLayoutOptions {
		A4Portrait,
		A4Landscape,
		LetterPortrait,
		LetterLandscape
	}
