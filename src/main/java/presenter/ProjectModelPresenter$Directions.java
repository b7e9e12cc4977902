/*
 * Names the four directions in which keyboard moves shift selected objects.
 */
package presenter;

public enum ProjectModelPresenter$Directions {

    LEFT, RIGHT, UP, DOWN
  }
