/*
 * Lists the editor modes: selecting, adding components and drawing nets.
 */
package presenter;

public enum ArchitecturePresenter$Modes
{
  SELECT, ADDCOMP, DRAWNET;
}
