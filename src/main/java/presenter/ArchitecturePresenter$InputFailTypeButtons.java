/*
 * Lists the seven input failure types offered as button choices.
 */
package presenter;

public enum ArchitecturePresenter$InputFailTypeButtons
{
  NOSAFE, NODANG, SAFELOW, SAFEHIGH, SAFEOPEN, SAFELOWOPEN, SAFEHIGHOPEN;
}
