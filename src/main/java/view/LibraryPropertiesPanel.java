/*
 * Library part of the properties panel: three radio buttons choose which generic basic events the
 * library view shows, and a combo box of LibraryPresenter$sortModes chooses their order. User
 * changes go straight to the presenter's setShowMode and setSortMode. updateDisplayedProperties
 * works the other way, selecting the widgets that match the presenter's state. Selecting a radio
 * button fires item events, and selecting a combo item fires an action event, even when done in
 * code. The updating flag therefore silences both listeners while the presenter's state is loaded.
 */
package view;

import presenter.LibraryPresenter;
import presenter.LibraryPresenter$sortModes;
import presenter.ProjectMemberPresenter;

/**
 * Library specific part of the properties panel: which generic basic events the library view
 * shows and in which order.
 */
public class LibraryPropertiesPanel extends IMemberSpecificPanel {

    /**
     * Replaced by each updateDisplayedProperties call that receives a LibraryPresenter; the
     * listeners read it when they fire.
     */
    LibraryPresenter presenter;
    /** Set while the panel shows the presenter's state, so its own listeners stay quiet. */
    boolean updating = false;

    public LibraryPropertiesPanel(LibraryPresenter presenter) {
        this.presenter = presenter;
        initComponents();
    }

    @Override
    public void updateDisplayedProperties(ProjectMemberPresenter p) {
        if (!(p instanceof LibraryPresenter)) {
            this.setVisible(false);
            return;
        }
        // Raised before any setSelected below; otherwise each of those calls would call back into
        // the presenter through the listeners.
        updating = true;
        presenter = (LibraryPresenter) p;
        // Reverse of showModeChanged. When show-all is off, the used-only button is chosen
        // whatever the highlight flag is. When show-all is on, the highlight button is chosen if
        // highlighting is on, and the plain show-all button otherwise.
        if (!presenter.isShowAll()) {
            usedOnlyButton.setSelected(true);
        } else if (presenter.isHighlight()) {
            highlightUsedButton.setSelected(true);
        } else {
            showAllButton.setSelected(true);
        }
        sortComboBox.setSelectedItem(presenter.getSortMode());
        updating = false;
        this.setVisible(true);
    }

    /**
     * Derives both flags from the buttons: show-all is on unless used-only is chosen, and
     * highlight is on unless plain show-all is chosen. Trace: the highlight button gives (true,
     * true), show-all gives (true, false) and used-only gives (false, true).
     */
    private void showModeChanged() {
        if (updating) {
            return;
        }
        presenter.setShowMode(!usedOnlyButton.isSelected(), !showAllButton.isSelected());
    }

    private void initComponents() {
        showGroup = new javax.swing.ButtonGroup();
        viewPanel = new javax.swing.JPanel();
        showAllButton = new javax.swing.JRadioButton();
        highlightUsedButton = new javax.swing.JRadioButton();
        usedOnlyButton = new javax.swing.JRadioButton();
        sortLabel = new javax.swing.JLabel();
        // The combo box holds the enum constants themselves; the first one becomes selected as the
        // box is built, before any listener exists.
        sortComboBox = new javax.swing.JComboBox(LibraryPresenter$sortModes.values());

        setName("Form"); // NOI18N
        setRequestFocusEnabled(false);
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        viewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Library View"));
        viewPanel.setName("libraryView"); // NOI18N
        viewPanel.setLayout(new java.awt.GridBagLayout());

        // One listener serves all three buttons. It reacts only to SELECTED, so a switch, which
        // also delivers DESELECTED for the old button, calls showModeChanged once, when the new
        // button already reads as selected.
        java.awt.event.ItemListener showListener = new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                    showModeChanged();
                }
            }
        };

        showGroup.add(showAllButton);
        showAllButton.setText("Show all events");
        showAllButton.setName("showAllButton"); // NOI18N
        showAllButton.addItemListener(showListener);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        viewPanel.add(showAllButton, gridBagConstraints);

        showGroup.add(highlightUsedButton);
        // Selected before the listener is attached, so this default sends nothing to the
        // presenter.
        highlightUsedButton.setSelected(true);
        highlightUsedButton.setText("Show all events, highlight used ones");
        highlightUsedButton.setName("highlightUsedButton"); // NOI18N
        highlightUsedButton.addItemListener(showListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        viewPanel.add(highlightUsedButton, gridBagConstraints);

        showGroup.add(usedOnlyButton);
        usedOnlyButton.setText("Show used events only");
        usedOnlyButton.setName("usedOnlyButton"); // NOI18N
        usedOnlyButton.addItemListener(showListener);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        viewPanel.add(usedOnlyButton, gridBagConstraints);

        sortLabel.setText("Sort by");
        sortLabel.setName("sortLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 2, 4);
        viewPanel.add(sortLabel, gridBagConstraints);

        sortComboBox.setName("sortComboBox"); // NOI18N
        sortComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The null check skips events with no selection; the cast holds because the box
                // was built only from enum values.
                if (!updating && sortComboBox.getSelectedItem() != null) {
                    presenter.setSortMode((LibraryPresenter$sortModes) sortComboBox.getSelectedItem());
                }
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 2, 0);
        viewPanel.add(sortComboBox, gridBagConstraints);

        add(viewPanel);
    }

    private javax.swing.ButtonGroup showGroup;
    private javax.swing.JPanel viewPanel;
    javax.swing.JRadioButton showAllButton;
    javax.swing.JRadioButton highlightUsedButton;
    javax.swing.JRadioButton usedOnlyButton;
    private javax.swing.JLabel sortLabel;
    javax.swing.JComboBox sortComboBox;
}
