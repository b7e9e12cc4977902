package view;

import java.awt.Dimension;
import java.util.Set;

import model.CGenericBasicEvent;
import model.CPackage;
import model.markov.CEdge;

import presenter.MarkovPresenter;
import presenter.MarkovPresenter.EdgeCheckboxes;
import presenter.MarkovPresenter.EdgeStringValues;

/**
 * Declares no members of its own, so all behavior comes from JPanelPlaceholder.
 */
public class EdgePropertiesPanel extends JPanelPlaceholder {
}
