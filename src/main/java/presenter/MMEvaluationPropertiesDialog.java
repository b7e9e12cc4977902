/*
 * Builds a non-modal settings window with two parts: the shared system-model evaluation panel,
 * filled from the presenter before it is shown, and a group of three radio buttons, one per Markov
 * evaluation mode. Each radio button starts selected only if its mode is the presenter's current
 * one, and passes its mode to the presenter's setter when the user selects it. The Close button
 * only disposes the window.
 */
package presenter;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import model.markov.CMarkovModel$MarkovModelEvaluationModes;

import view.MainWindow;
import view.SystemModelEvaluationModePanel;

/**
 * Non-modal evaluation settings of a Markov model. Like FTEvaluationPropertiesDialog, every choice
 * goes straight to the presenter, so there is no apply or cancel step.
 */
@SuppressWarnings("serial")
public final class MMEvaluationPropertiesDialog extends JDialog {

    /**
     * Read once per button at construction to preselect the mode, then written on each user
     * choice; it stays fixed for the dialog's life.
     */
    final MarkovPresenter markovPresenter;

    private final SystemModelEvaluationModePanel evaluationModePanel;
    JRadioButton immediateButton;
    JRadioButton commonCausesButton;
    JRadioButton completeButton;
    JButton closeButton;

    public MMEvaluationPropertiesDialog(final Frame parent, final MarkovPresenter markovPresenter) {
        super(parent, false /* thus non-modal */);
        this.markovPresenter = markovPresenter;

        // If the icon resource is missing, getResource returns null and the dialog keeps its
        // default icon.
        final URL imgURL = MainWindow.class.getResource("resources/markov_icon.png");
        if (imgURL != null) {
            super.setIconImage(new ImageIcon(imgURL).getImage());
        }

        super.setTitle(this.markovPresenter.getMemberName() + " properties");
        super.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        evaluationModePanel = new SystemModelEvaluationModePanel(markovPresenter);
        // Filled before it is added, so the panel shows the presenter's current settings as soon
        // as the dialog opens.
        evaluationModePanel.updateDisplayedProperties(markovPresenter);
        getContentPane().add(evaluationModePanel);

        // Three rows, filled by addModeButton in the order immediate, common causes, complete.
        JPanel markovModePanel = new JPanel(new GridLayout(3, 1));
        markovModePanel.setBorder(BorderFactory.createTitledBorder("Markov Model Evaluation"));
        markovModePanel.setName("markovModePanel"); // NOI18N
        immediateButton = new JRadioButton("Evaluate the Markov model as drawn");
        commonCausesButton = new JRadioButton("Final model with common causes");
        completeButton = new JRadioButton("Final model with complete chains");
        immediateButton.setName("immediateButton"); // NOI18N
        commonCausesButton.setName("commonCausesButton"); // NOI18N
        completeButton.setName("completeButton"); // NOI18N
        // The group keeps at most one of the three buttons selected.
        ButtonGroup markovModeGroup = new ButtonGroup();
        addModeButton(markovModeGroup, markovModePanel, immediateButton, CMarkovModel$MarkovModelEvaluationModes.IMMEDIATE);
        addModeButton(markovModeGroup, markovModePanel, commonCausesButton, CMarkovModel$MarkovModelEvaluationModes.COMMONCAUSES);
        addModeButton(markovModeGroup, markovModePanel, completeButton, CMarkovModel$MarkovModelEvaluationModes.COMPLETE);
        getContentPane().add(markovModePanel);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 5, 5));
        closeButton = new JButton("Close");
        closeButton.setName("closeButton"); // NOI18N
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Closing by this button or by the frame frees the dialog, so a new one must be
                // built to show the settings again.
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        getContentPane().add(buttonPanel);

        // Sizing comes before centering so the location is computed from the final size.
        pack();
        super.setLocationRelativeTo(parent);
    }

    /**
     * The button shows the model's current mode; the listener is added afterwards, so only a user
     * choice reaches the presenter.
     */
    private void addModeButton(ButtonGroup group, JPanel panel, final JRadioButton button,
            final CMarkovModel$MarkovModelEvaluationModes mode) {
        group.add(button);
        // If the current mode is none of the three, no button starts selected.
        button.setSelected(markovPresenter.getMarkovModelEvaluationMode() == mode);
        button.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                // A switch fires an event on both buttons. For example, going from immediate to
                // complete deselects immediateButton, which is ignored here, and selects
                // completeButton, which sets COMPLETE. So the mode is set once per switch.
                if (button.isSelected()) {
                    markovPresenter.setMarkovModelEvaluationMode(mode);
                }
            }
        });
        panel.add(button);
    }
}
