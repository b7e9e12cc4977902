package model.component;

/** Abstract function of one variable. */
abstract class Function {
    /**
     * Value shared by subclasses; default 0.
     */
    double base = 0.0;

    private double shift = 0.0;

    /** Evaluates the function. */
    abstract double evaluate(double t);

}
