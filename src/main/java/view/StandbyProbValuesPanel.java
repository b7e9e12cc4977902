/*
 * Shows and edits the numeric parameters of a generic basic event as seven label and text field
 * rows: operating and standby failure rates, operating time, test interval, repair time, failure
 * probability per demand and common cause factor. The constructor builds the layout and hooks each
 * field to the shared editor. updateDisplayedProperties then binds that editor, fills every field
 * from the event and sets which rows are enabled. When the user presses Enter in a field, the
 * field's raw text goes back through the editor, tagged with a GbeDoubleValues key that names the
 * parameter.
 */
package view;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.CGenericBasicEvent;

import presenter.EventTreePresenter;
import presenter.IGenericBasicEventEditor;
import presenter.IGenericBasicEventEditor.GbeDoubleValues;
import presenter.Presenter;

public class StandbyProbValuesPanel extends JPanel {
	
	/**
	 * Stays null until the first call to updateDisplayedProperties. Every field listener reads
	 * this field only when its event fires, so assigning a new editor redirects all seven fields
	 * at once without re-registering listeners. Pressing Enter before any editor is bound would
	 * dereference null.
	 */
	IGenericBasicEventEditor editor;
	
	/**
	 * Create the panel
	 */
	public StandbyProbValuesPanel() {
		super();
		
		setName("Form");
		setOpaque(false);
		setRequestFocusEnabled(false);
		// Two columns: labels go in column 0 with a 4 pixel right inset that separates them from
		// the fields in column 1. Rows 0 to 6 hold one parameter each, in the order the code below
		// adds them.
		GridBagLayout gbLayout = new GridBagLayout();
		setLayout(gbLayout);

		lambdaOLabel = new JLabel();
		lambdaOLabel.setText("operating failure rate [1/h]");
		lambdaOLabel.setName("labelLambdaO");
		
		GridBagConstraints gridBagConstraints_000 = new GridBagConstraints();
		gridBagConstraints_000.gridx = 0;
		gridBagConstraints_000.gridy = 0;
		gridBagConstraints_000.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_000.insets = new Insets(0, 0, 0, 4);
		add(lambdaOLabel, gridBagConstraints_000);

		lambdaOField = new JTextField();
		// Start-up text only; updateDisplayedProperties overwrites it with the event's value. The
		// same holds for the other preset fields.
		lambdaOField.setText("1e-6");
		
		// Each getString call throws MissingResourceException if its key is absent, so the bundle
		// must contain all seven tooltip keys used in this constructor or the panel cannot be
		// built.
		ResourceBundle res = ResourceBundle.getBundle("view/Bundle");
		lambdaOField.setToolTipText(res.getString("StandbyProbValuesPanel.valueLambdaO.toolTipText"));
		// Only this field gets explicit sizes. Every field in column 1 fills horizontally, so this
		// preferred width helps fix the width of the whole column.
		lambdaOField.setMinimumSize(new Dimension(60, 20));
		lambdaOField.setName("valueLambdaO");
		lambdaOField.setPreferredSize(new Dimension(80, 20));
		// A JTextField fires its action only when Enter is pressed, so leaving the field by
		// clicking or tabbing sends nothing. The text is passed unparsed, which leaves conversion
		// and handling of bad input to the editor.
		lambdaOField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAO, lambdaOField.getText());
			}
		});

		GridBagConstraints gridBagConstraints_0 = new GridBagConstraints();
		gridBagConstraints_0.gridx = 1;
		gridBagConstraints_0.gridy = 0;
		gridBagConstraints_0.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_0.anchor = GridBagConstraints.WEST;
		add(lambdaOField, gridBagConstraints_0);

		lambdaSLabel = new JLabel();
		lambdaSLabel.setText("standby failure rate [1/h]");
		lambdaSLabel.setName("labelLambdaS");
		
		GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.gridx = 0;
		gridBagConstraints_4.gridy = 1;
		gridBagConstraints_4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_4.insets = new Insets(0, 0, 0, 4);
		add(lambdaSLabel, gridBagConstraints_4);

		lambdaSField = new JTextField();
		lambdaSField.setText("1e-6");
		lambdaSField.setToolTipText(res.getString("StandbyProbValuesPanel.valueLambdaS.toolTipText"));
		lambdaSField.setName("valueLambdaS");
		lambdaSField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.LAMBDAS, lambdaSField.getText());
			}
		});

		GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
		gridBagConstraints_5.gridx = 1;
		gridBagConstraints_5.gridy = 1;
		gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_5.anchor = GridBagConstraints.WEST;
		add(lambdaSField, gridBagConstraints_5);

		tOpLabel = new JLabel();
		tOpLabel.setText("operating time [h/demand]");
		tOpLabel.setName("labelTOp");
		
		GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
		gridBagConstraints_1.gridx = 0;
		gridBagConstraints_1.gridy = 2;
		gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_1.insets = new Insets(0, 0, 0, 4);
		add(tOpLabel, gridBagConstraints_1);

		// Unlike most fields, this one gets no start-up text, so it stays empty until
		// updateDisplayedProperties fills it.
		tOpField = new JTextField();
		tOpField.setToolTipText(res.getString("StandbyProbValuesPanel.valueTOp.toolTipText"));
		tOpField.setName("valueTOp");
		tOpField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.TOP, tOpField.getText());
			}
		});
		GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.gridx = 1;
		gridBagConstraints_7.gridy = 2;
		gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
		add(tOpField, gridBagConstraints_7);

		tCheckLabel = new JLabel();
		tCheckLabel.setText("test interval [h]");
		tCheckLabel.setName("labelTCheck");
		
		GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.gridx = 0;
		gridBagConstraints_2.gridy = 3;
		gridBagConstraints_2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_2.insets = new Insets(0, 0, 0, 4);
		add(tCheckLabel, gridBagConstraints_2);

		tCheckField = new JTextField();
		tCheckField.setText("24");
		tCheckField.setToolTipText(res.getString("StandbyProbValuesPanel.valueTCheck.toolTipText"));
		tCheckField.setName("valueTCheck");
		tCheckField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.TCHK, tCheckField.getText());
			}
		});
		GridBagConstraints gridBagConstraints_1111 = new GridBagConstraints();
		gridBagConstraints_1111.gridx = 1;
		gridBagConstraints_1111.gridy = 3;
		gridBagConstraints_1111.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_1111.anchor = GridBagConstraints.WEST;
		add(tCheckField, gridBagConstraints_1111);

		tRepLabel = new JLabel();
		tRepLabel.setText("repair time [h/failure]");
		tRepLabel.setName("labelTRep");
		
		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.gridx = 0;
		gridBagConstraints_3.gridy = 4;
		gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_3.insets = new Insets(0, 0, 0, 4);
		add(tRepLabel, gridBagConstraints_3);

		tRepField = new JTextField();
		tRepField.setText("0");
		tRepField.setToolTipText(res.getString("StandbyProbValuesPanel.valueTRep.toolTipText"));
		tRepField.setName("valueTRep");
		tRepField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.TREP, tRepField.getText());
			}
		});
		GridBagConstraints gridBagConstraints_1112 = new GridBagConstraints();
		gridBagConstraints_1112.gridx = 1;
		gridBagConstraints_1112.gridy = 4;
		gridBagConstraints_1112.fill = GridBagConstraints.HORIZONTAL;
		add(tRepField, gridBagConstraints_1112);

		gammaLabel = new JLabel();
		gammaLabel.setText("failure prob. γ [1/demand]");
		gammaLabel.setName("labelGamma");
		
		GridBagConstraints gridBagConstraints_111 = new GridBagConstraints();
		gridBagConstraints_111.gridx = 0;
		gridBagConstraints_111.gridy = 5;
		gridBagConstraints_111.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_111.insets = new Insets(0, 0, 0, 4);
		add(gammaLabel, gridBagConstraints_111);

		gammaField = new JTextField();
		gammaField.setText("0");
		gammaField.setToolTipText(res.getString("StandbyProbValuesPanel.valueGamma.toolTipText"));
		gammaField.setName("valueGamma");
		gammaField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.GAMMA, gammaField.getText());
			}
		});
		GridBagConstraints gridBagConstraints_11112 = new GridBagConstraints();
		gridBagConstraints_11112.gridx = 1;
		gridBagConstraints_11112.gridy = 5;
		gridBagConstraints_11112.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_11112.anchor = GridBagConstraints.WEST;
		add(gammaField, gridBagConstraints_11112);
		
		cccLabel = new JLabel();
		cccLabel.setText("common cause factor β");
		cccLabel.setName("labelCCC");
		
		// The 4 pixel top inset here and on the matching field below adds space above the common
		// cause row.
		GridBagConstraints gridBagConstraints_1100 = new GridBagConstraints();
		gridBagConstraints_1100.gridx = 0;
		gridBagConstraints_1100.gridy = 6;
		gridBagConstraints_1100.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_1100.insets = new Insets(4, 0, 0, 4);
		add(cccLabel, gridBagConstraints_1100);
		
		cccField = new JTextField();
		cccField.setToolTipText(res.getString("StandbyProbValuesPanel.valueCCC.toolTipText"));
		cccField.setName("valueCCC");
		cccField.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
					editor.gbeDoubleValueChanged(GbeDoubleValues.CCC, cccField.getText());
			}
		});
		GridBagConstraints gridBagConstraints_11110 = new GridBagConstraints();
		gridBagConstraints_11110.gridx = 1;
		gridBagConstraints_11110.gridy = 6;
		gridBagConstraints_11110.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_11110.anchor = GridBagConstraints.WEST;
		gridBagConstraints_11110.insets = new Insets(4, 0, 0, 0);
		add(cccField, gridBagConstraints_11110);
	};
	
	/**
	 * Called with the presenter that should receive edits and the event whose values are shown.
	 * gbe is dereferenced at once, so it must not be null. The call can repeat for other events or
	 * editors, and each call fully resets text and enabled state, so nothing carries over from the
	 * previous event.
	 */
	public void updateDisplayedProperties(final IGenericBasicEventEditor e, final CGenericBasicEvent gbe) {

		editor = e;
		
		// Three shared Presenter formats are used: one for the two rates, one for the times and
		// gamma, and one for the common cause factor. Changing a format in Presenter changes what
		// appears here and what text is sent back when a user confirms an unchanged field.
		lambdaOField.setText(Presenter.ExpFormat_1_2.format(gbe.getLambdaOp()));
		lambdaSField.setText(Presenter.ExpFormat_1_2.format(gbe.getLambdaSb()));
	    
		tOpField.setText(Presenter.NoExpFormat_to9_to4.format(gbe.getTOp()));
	    tRepField.setText(Presenter.NoExpFormat_to9_to4.format(gbe.getTRep()));
	    tCheckField.setText(Presenter.NoExpFormat_to9_to4.format(gbe.getTCheck()));
	    
	    gammaField.setText(Presenter.NoExpFormat_to9_to4.format(gbe.getGamma()));
	    
	    cccField.setText(Presenter.NoExpFormat_1_3.format(gbe.getCCC()));

	    // Every row is re-enabled explicitly because an earlier call may have disabled the common
	    // cause row. Example: a first call with an EventTreePresenter disables it, and a later
	    // call with any other editor goes to the else branch and enables it again.
	    lambdaOLabel.setEnabled(true);
	    lambdaOField.setEnabled(true);
	    lambdaSLabel.setEnabled(true);
	    lambdaSField.setEnabled(true);
	    
	    tOpLabel.setEnabled(true);
	    tOpField.setEnabled(true);
	    tRepLabel.setEnabled(true);
	    tRepField.setEnabled(true);
	    tCheckLabel.setEnabled(true);
	    tCheckField.setEnabled(true);

	    gammaLabel.setEnabled(true);
	    gammaField.setEnabled(true);
	    
	    // the common cause factor is not editable from an event tree editor
	    if (editor instanceof EventTreePresenter) {
	    	// A disabled text field still shows the formatted value but accepts no typing, so no
	    	// CCC change can reach an EventTreePresenter. A null editor fails the instanceof test
	    	// and leaves the row enabled.
	    	cccLabel.setEnabled(false);
	    	cccField.setEnabled(false);
	    } else {
	    	cccLabel.setEnabled(true);
	    	cccField.setEnabled(true);	    	
	    }
	}
	
    /**
     * The labels are private because code outside this class only needs to change their enabled
     * state, which updateDisplayedProperties does.
     */
    private JLabel cccLabel;
    private JLabel gammaLabel;
    private JLabel lambdaOLabel;
    private JLabel lambdaSLabel;
    private JLabel tCheckLabel;
    private JLabel tOpLabel;
    private JLabel tRepLabel;

    /**
     * The fields have package access, so other classes in the view package can reach them
     * directly. Any text set there is sent to the editor only when the user later presses Enter in
     * that field.
     */
    JTextField cccField;
    JTextField gammaField;
    JTextField lambdaOField;
    JTextField lambdaSField;
    JTextField tCheckField;
    JTextField tOpField;
    JTextField tRepField;
}
