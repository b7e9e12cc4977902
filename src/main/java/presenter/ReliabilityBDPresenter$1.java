/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package presenter;

class ReliabilityBDPresenter$1
{  
}
