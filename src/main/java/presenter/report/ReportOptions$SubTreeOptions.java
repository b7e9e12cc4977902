/*
 * Choices for how subtrees are placed in a report, saved by name in ReportOptions.
 */
package presenter.report;

public enum ReportOptions$SubTreeOptions {
		SubtreesOnceOnly,
		SubtreesForEachTopModel
	}
