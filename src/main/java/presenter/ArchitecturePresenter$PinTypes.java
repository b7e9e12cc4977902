/*
 * Lists the three pin kinds: one input and two output variants.
 */
package presenter;

enum ArchitecturePresenter$PinTypes
{
  Input, OutputIn, OutputOut;
}
