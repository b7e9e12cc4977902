/*
 * Lists five output level choices: weak or strong, low or high.
 */
package presenter;

public enum ArchitecturePresenter$OutputLevelButtons
{
  WEAK_UNKNOWN, WEAK_LOW, WEAK_HIGH, STRONG_LOW, STRONG_HIGH;
}
