package view;

import javax.swing.JPanel;

/**
 * Base of panels that are shown in place of another panel's content.
 */
public class JPanelPlaceholder extends JPanel {
}
