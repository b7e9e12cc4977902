package view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.CGenericBasicEvent;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.Presenter;

/**
 * This class is a component which simply edits the common cause value in a gui.
 */
public class CommonCauseValuePanel extends JPanel {
// pointer to the presenter being edited. Set by updateDisplayedProperties()
	IGenericBasicEventEditor editor;

	private JLabel label = new JLabel();
	JTextField valueField = new JTextField();

	/**
	 * One row: the β label on the left and a six-column value field on the right.
	 */
	public CommonCauseValuePanel(){
		this.setName("Form");
		this.setOpaque(false);
		this.setRequestFocusEnabled(false);
		this.setLayout(new GridBagLayout());

		label.setText("Common cause factor \u03b2");
		label.setName("labelCCC");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		add(label, gridBagConstraints);

		valueField.setColumns(6);
		valueField.setName("valueCCC");
		valueField.addActionListener(new CommonCauseValuePanel$ValueFieldListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(valueField, gridBagConstraints);
	  }
	
	 /**
	   * Method which updates all the properties of this component. This method needs to be called everytime the displayed object changes or an event occurs changing this components.
	   * @param editor the editor of the currently displayed object in this panel
	   * @param e the event being displayed
	   */
	public void updateDisplayedProperties(IGenericBasicEventEditor editor, CGenericBasicEvent e){
		this.editor = editor;
		valueField.setText(Presenter.NoExpFormat_1_3.format(e.getCCC()));
		// Event-tree presenters get the value shown but disabled, so they cannot edit it.
		if (this.editor instanceof EventTreePresenter){
		  label.setEnabled(false);
		  valueField.setEnabled(false);
		}else{
		  label.setEnabled(true);
		  valueField.setEnabled(true);
		}
	}

}
