package presenter;

/**
 * A bend point of a net, owned by one net presenter; it starts unselected.
 */
class ArchitecturePresenter$ArchNetPresenter$NetCorner
  extends ArchitecturePresenter$NetNode
{
  ArchitecturePresenter$ArchNetPresenter$NetCorner(ArchitecturePresenter$ArchNetPresenter archNetPresenter, int x, int y)
  {
    super(archNetPresenter.presenter, x, y);
    this.owner = archNetPresenter;
  }
  
  boolean selected = false;
  // true for a junction, where more than two lines meet
  boolean locked = false;
  final ArchitecturePresenter$ArchNetPresenter owner;
}
