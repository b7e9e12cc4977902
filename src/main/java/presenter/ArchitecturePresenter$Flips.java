/*
 * Names the two mirror axes a component flip can use.
 */
package presenter;

enum ArchitecturePresenter$Flips
{
  HORIZONTAL, VERTICAL;
}
