/*
 * Holds a point in a net as integer x and y coordinates; the constructor without coordinates
 * leaves it at 0,0.
 */
package presenter;

class ArchitecturePresenter$NetNode
{
  int posX;
  int posY;
  private ArchitecturePresenter presenter;

  ArchitecturePresenter$NetNode(ArchitecturePresenter presenter)
  {
    this.presenter = presenter;
  }

  ArchitecturePresenter$NetNode(ArchitecturePresenter presenter, int x, int y)
  {
    this.presenter = presenter;
    this.posX = x;
    this.posY = y;
  }
}
