/*
 * Keys for the component name and the part name text values.
 */
package presenter;

public enum ArchitecturePresenter$CompStringValues
{ COMPNAME,
  PARTNAME
}
