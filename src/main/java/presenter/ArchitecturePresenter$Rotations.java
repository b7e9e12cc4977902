/*
 * Names the two rotation directions; unexecute in the rotate command uses each one to reverse the
 * other.
 */
package presenter;

enum ArchitecturePresenter$Rotations
{
  LEFT, RIGHT;
}
