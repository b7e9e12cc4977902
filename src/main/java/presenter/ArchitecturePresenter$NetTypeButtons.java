/*
 * Lists the five net kinds offered as button choices.
 */
package presenter;

public enum ArchitecturePresenter$NetTypeButtons
{
  WIRE, BUS, CABLE, PIPE, ABSTRACT;
}
