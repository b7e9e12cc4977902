/*
 * Five component type choices: source, relay, line, control and sink.
 */
package presenter;

public enum ArchitecturePresenter$CompTypeButtons { SOURCE, RELAY, LINE, CONTROL, SINK }
