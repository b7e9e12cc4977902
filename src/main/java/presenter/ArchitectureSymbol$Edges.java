/*
 * Names the four sides that edge hit tests return and edge resizing adjusts.
 */
package presenter;

enum ArchitectureSymbol$Edges {TOP, RIGHT, BOTTOM, LEFT};
