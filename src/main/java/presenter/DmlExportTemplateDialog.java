/*
 * Shows a modal dialog where the user picks one of four page layouts before a DML export. The
 * choice is stored in the static ReportOptions.pageLayoutOption, and the constructor reads that
 * same field to preselect a button, so the last choice carries over to the next opening. Ok stores
 * the choice, calls Presenter.exportDml with the model presenter and closes the dialog; Cancel
 * closes it without touching the option.
 */
package presenter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import presenter.report.ReportOptions;
import presenter.report.ReportOptions$PageLayoutOptions;

@SuppressWarnings("serial")
public final class DmlExportTemplateDialog extends javax.swing.JDialog {

	/**
	 * Presenter handed to Presenter.exportDml when Ok is pressed; this class uses it for nothing
	 * else.
	 */
	final ProjectModelPresenter modelPresenter;
	
	private ButtonGroup pageLayoutGroup;
	private JPanel pageLayoutPanel;
	/**
	 * Package-visible so the Ok listener can read them through the captured dialog reference; all
	 * four share pageLayoutGroup, so at most one is selected.
	 */
	JRadioButton a4PortraitButton;
	JRadioButton a4LandscapeButton;
	JRadioButton letterPortraitButton;
	JRadioButton letterLandscapeButton;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	public DmlExportTemplateDialog(final Frame frame, ProjectModelPresenter modelPresenter) {
		super(frame, true);
		this.modelPresenter = modelPresenter;
		
		final DmlExportTemplateDialog dialog = this;

		this.pageLayoutGroup = new ButtonGroup();
		this.pageLayoutPanel = new JPanel();
		this.a4PortraitButton = new JRadioButton();
		this.a4LandscapeButton = new JRadioButton();
		this.letterPortraitButton = new JRadioButton();
		this.letterLandscapeButton = new JRadioButton();
		this.buttonPanel = new JPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Report Parameters");
		setLocationByPlatform(true);
		// The modality type set here replaces the plain modal flag passed to the superclass
		// constructor.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setName(""); // NOI18N

		this.pageLayoutPanel.setBorder(BorderFactory.createTitledBorder("Page Layout"));
		this.pageLayoutPanel.setMaximumSize(new java.awt.Dimension(1000, 115));
		this.pageLayoutPanel.setLayout(new javax.swing.BoxLayout(this.pageLayoutPanel, javax.swing.BoxLayout.PAGE_AXIS));

		this.pageLayoutGroup.add(this.a4PortraitButton);
		// Only a starting selection; the switch at the end of the constructor reselects from the
		// stored option, and the group then clears this one.
		this.a4PortraitButton.setSelected(true);
		this.a4PortraitButton.setText("A4 Portrait (210 x 297 mm)");
		this.pageLayoutPanel.add(this.a4PortraitButton);

		this.pageLayoutGroup.add(this.a4LandscapeButton);
		this.a4LandscapeButton.setText("A4 Landscape (297 x 210 mm)");
		this.pageLayoutPanel.add(this.a4LandscapeButton);

		this.pageLayoutGroup.add(this.letterPortraitButton);
		this.letterPortraitButton.setText("Letter Portrait (8.5 x 11 in)");
		this.pageLayoutPanel.add(this.letterPortraitButton);

		this.pageLayoutGroup.add(this.letterLandscapeButton);
		this.letterLandscapeButton.setText("Letter Landscape (11 x 8.5 in)");
		this.pageLayoutPanel.add(this.letterLandscapeButton);

		getContentPane().add(this.pageLayoutPanel, BorderLayout.CENTER);

		this.buttonPanel.setLayout(new java.awt.GridLayout(1, 0));

		this.okButton.setText("Ok");
		this.okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Buttons are checked in display order and the first selected one decides the
				// option; the final else falls back to A4 portrait when none is selected.
				if (dialog.a4PortraitButton.isSelected()) {
					ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Portrait;
				} else if (dialog.a4LandscapeButton.isSelected()) {
					ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Landscape;
				} else if (dialog.letterPortraitButton.isSelected()) {
					ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.LetterPortrait;					
				} else if (dialog.letterLandscapeButton.isSelected()) {
					ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.LetterLandscape;										
				} else {
					ReportOptions.pageLayoutOption = ReportOptions$PageLayoutOptions.A4Portrait;
				}
				// The option is stored before exportDml is called, so anything that reads
				// ReportOptions during the export sees the new layout.
				Presenter.exportDml(modelPresenter);
				dialog.dispose();
			}
		});
		this.buttonPanel.add(this.okButton);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Cancel leaves ReportOptions.pageLayoutOption as it was.
				dialog.dispose();
			}
		});
		this.buttonPanel.add(this.cancelButton);

		getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		pack();
		super.setIconImage(Presenter.defaultDialogIconImage);
		super.pack();
		setLocationRelativeTo(frame);
		
		// select page layout option
		switch(ReportOptions.pageLayoutOption) {
		case A4Portrait:
			a4PortraitButton.setSelected(true);
			break;
		case A4Landscape:
			a4LandscapeButton.setSelected(true);
			break;
		case LetterPortrait:
			letterPortraitButton.setSelected(true);
			break;
		case LetterLandscape:
			letterLandscapeButton.setSelected(true);
			break;
		default:
			a4PortraitButton.setSelected(true);
		}
	}
}
