package presenter;

/**
   * Targets the model graphic can be drawn to.
   */
  enum ProjectModelPresenter$DrawTargets { SCREEN, SVG, WPC }
