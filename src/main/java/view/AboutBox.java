package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import presenter.License;
import presenter.Presenter;

public class AboutBox extends JDialog {
    private JLabel titleLabel = new JLabel();
    /**
     * Public so outside code can reach it. It is created in the constructor and becomes the root
     * pane's default button.
     */
    public JButton closeButton;
    private JLabel productVersionLabel = new JLabel();
    private JLabel versionValueLabel = new JLabel();
    /**
     * These four labels are created inside the constructor rather than at their declaration, and
     * they work the same as the others.
     */
    private JLabel companyLabel;
    private JLabel companyValueLabel;
    private JLabel expiringDateValueLabel;
    private JLabel expiringDateLabel;
    private JLabel licenseTypeLabel = new JLabel();
    private JLabel licenseTypeValueLabel = new JLabel();
    private JLabel logoLabel = new JLabel();
    private JLabel licenseHolderLabel = new JLabel();
    private JLabel licenseHolderValueLabel = new JLabel();
    private JLabel copyrightLabel = new JLabel();
    private JLabel warrantyLabel = new JLabel();
    /**
     * Public and left without text here. Since it is empty when pack() runs, its row adds little
     * more than its 6-pixel insets, and any text set later by outside code appears between the
     * warranty line and the Close button.
     */
    public JLabel loadingInfoLabel = new JLabel();

    public AboutBox(JFrame parent) {
        // Passing the frame makes it the owner; this JDialog constructor creates a modeless
        // dialog.
        super(parent);
        //-------------------------------------------------------------------------
        // UI
        //-------------------------------------------------------------------------

        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE );
        this.setTitle("About Functional Safety Suite");
        // Keeps the dialog above other windows, including its owner frame.
        this.setAlwaysOnTop(true);
        this.setBackground(Color.white);
        this.setFont(new java.awt.Font("Tahoma", 0, 12));
        // The height is 380-37, which is 343 pixels. Window enforces this minimum, so the later
        // pack() cannot make the dialog smaller than 380 by 343.
        this.setMinimumSize(new Dimension(380,380-37));
        this.setName("aboutBox");
        this.setResizable(false);
        // Each component below gets its own constraints object, where gridx picks the column (0 or
        // 1) and gridy picks the row.
        this.getContentPane().setLayout(new GridBagLayout());

        //-------------------------------------------------------------------------

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD, titleLabel.getFont().getSize() + 4));
        // The line above makes the title bold and four points larger than the label's default
        // font. It sits in row 1 across both columns, just under the logo in row 0.
        titleLabel.setText("Functional Safety Suite");
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5,0,5,0);
        getContentPane().add(titleLabel, gridBagConstraints);

        //-------------------------------------------------------------------------

        productVersionLabel.setFont(productVersionLabel.getFont().deriveFont(productVersionLabel.getFont().getStyle() | Font.BOLD));
        productVersionLabel.setText("Product Version:");
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        // Labels in column 0 and values in column 1 are all anchored WEST, so each pair reads
        // left-aligned in its cells with 4-pixel insets.
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(4,4,4,4);
        getContentPane().add(productVersionLabel, gridBagConstraints1);

        //-------------------------------------------------------------------------

        versionValueLabel.setText("Version");
        // "Version" is a placeholder that the license step at the end always replaces.
        GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(4,4,4,4);
        getContentPane().add(versionValueLabel, gridBagConstraints2);

        //-------------------------------------------------------------------------

        licenseTypeLabel.setText("License Type:");
        GridBagConstraints gridBagConstraints50;
        gridBagConstraints50 = new GridBagConstraints();
        gridBagConstraints50.gridx = 0;
        gridBagConstraints50.gridy = 3;
        gridBagConstraints50.anchor = GridBagConstraints.WEST;
        gridBagConstraints50.insets = new Insets(4,4,4,4);
        getContentPane().add(licenseTypeLabel, gridBagConstraints50);

        //-------------------------------------------------------------------------

        licenseTypeValueLabel.setText("LicTypeValue");
        // This placeholder, like the expiring date, holder and company values, is replaced only
        // when the license check passes.
        GridBagConstraints gridBagConstraints51;
        gridBagConstraints51 = new GridBagConstraints();
        gridBagConstraints51.gridx = 1;
        gridBagConstraints51.gridy = 3;
        gridBagConstraints51.anchor = GridBagConstraints.WEST;
        gridBagConstraints51.insets = new Insets(4,4,4,4);
        getContentPane().add(licenseTypeValueLabel, gridBagConstraints51);

        //-------------------------------------------------------------------------

        expiringDateLabel = new JLabel();
        expiringDateLabel.setText("Expiring Date:");
        GridBagConstraints gridBagConstraints52;
        gridBagConstraints52 = new GridBagConstraints();
        gridBagConstraints52.gridx = 0;
        gridBagConstraints52.gridy = 4;
        gridBagConstraints52.anchor = GridBagConstraints.WEST;
        gridBagConstraints52.insets = new Insets(4,4,4,4);
        getContentPane().add(expiringDateLabel, gridBagConstraints52);

        //-------------------------------------------------------------------------

        expiringDateValueLabel = new JLabel();
        expiringDateValueLabel.setText("ExpDate");
        GridBagConstraints gridBagConstraints53;
        gridBagConstraints53 = new GridBagConstraints();
        gridBagConstraints53.gridx = 1;
        gridBagConstraints53.gridy = 4;
        gridBagConstraints53.anchor = GridBagConstraints.WEST;
        gridBagConstraints53.insets = new Insets(4,4,4,4);
        getContentPane().add(expiringDateValueLabel, gridBagConstraints53);

        //-------------------------------------------------------------------------

        logoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // The image is loaded from the classpath. If the resource is absent, getResource returns
        // null and the ImageIcon constructor throws, so the dialog is never built.
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/view/resources/aboutw.png"))); // NOI18N
        logoLabel.setFocusable(false);
        GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.gridwidth = 2;
        // HORIZONTAL fill stretches the label across both columns. With LEFT alignment, the icon
        // stays at the left edge of that span.
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(4,4,4,4);
        getContentPane().add(logoLabel, gridBagConstraints7);

        //-------------------------------------------------------------------------

        licenseHolderLabel.setText("License Holder:");
        GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.anchor = GridBagConstraints.WEST;
        gridBagConstraints8.insets = new Insets(4,4,4,4);
        getContentPane().add(licenseHolderLabel, gridBagConstraints8);

        //-------------------------------------------------------------------------

        licenseHolderValueLabel.setText("PersonName");
        GridBagConstraints gridBagConstraints9;
        gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = new Insets(4,4,4,4);
        getContentPane().add(licenseHolderValueLabel, gridBagConstraints9);

        //-------------------------------------------------------------------------

        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Rows 7 and 8 span both columns with centred text and wider 6-pixel insets than the label
        // and value rows.
        copyrightLabel.setText("Copyright 2010-2021 J. Doe");
        GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 7;
        gridBagConstraints11.gridwidth = 2;
        gridBagConstraints11.insets = new Insets(6,6,6,6);
        getContentPane().add(copyrightLabel, gridBagConstraints11);

        //-------------------------------------------------------------------------

        warrantyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        warrantyLabel.setText("This software is provided as is and without any warranty.");
        GridBagConstraints gridBagConstraints12;
        gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 8;
        gridBagConstraints12.gridwidth = 2;
        gridBagConstraints12.insets = new Insets(6,6,6,6);
        getContentPane().add(warrantyLabel, gridBagConstraints12);


        //-------------------------------------------------------------------------

        this.companyLabel = new JLabel();
        companyLabel.setText("Company:");
        // Added after the warranty line but placed in row 6, because GridBagLayout positions
        // components by gridy and not by the order of add calls.
        GridBagConstraints gridBagConstraints13;
        gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 6;
        gridBagConstraints13.anchor = GridBagConstraints.WEST;
        gridBagConstraints13.insets = new Insets(4,4,4,4);
        getContentPane().add(companyLabel, gridBagConstraints13);

        //-------------------------------------------------------------------------

        this.companyValueLabel = new JLabel();
        companyValueLabel.setText("CompanyName");
        GridBagConstraints gridBagConstraints14;
        gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.insets = new Insets(4,4,4,4);
        getContentPane().add(companyValueLabel, gridBagConstraints14);

        //-------------------------------------------------------------------------

        closeButton = new JButton();
        closeButton.setText("Close");
        // Disposes the dialog, which matches the DISPOSE_ON_CLOSE behaviour set for the window's
        // own close control.
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        GridBagConstraints gridBagConstraints15;
        gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        // Row 10 is the last row. This cell has no insets and keeps the button's preferred size
        // centred across both columns.
        gridBagConstraints15.gridy = 10;
        gridBagConstraints15.gridwidth = 2;
        getContentPane().add(closeButton, gridBagConstraints15);

        //-------------------------------------------------------------------------

        GridBagConstraints gridBagConstraints16;
        gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 9;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.insets = new Insets(6,6,6,6);
        getContentPane().add(loadingInfoLabel, gridBagConstraints16);

        //-------------------------------------------------------------------------

        this.pack();

        //-------------------------------------------------------------------------
        // Init data
        //-------------------------------------------------------------------------

        final License license=Presenter.getLicense();

        // pack() above sized the dialog from the placeholder texts, and no repack follows, so the
        // real values set here keep that size, which is at least the minimum. On a failed check
        // only the version text changes, and the other value labels keep their placeholders.
        if(!license.isLicOk()) {
        	this.versionValueLabel.setText("6.0.2 Demo");
        } else {
        	this.versionValueLabel.setText("6.0.2");
        	// All four values come straight from the License getters and are shown as returned.
        	this.licenseTypeValueLabel.setText(license.getLicenseTypeString());
        	this.companyValueLabel.setText(license.getLicenseCompany());
        	this.expiringDateValueLabel.setText(license.getExpiringDateString());
        	this.licenseHolderValueLabel.setText(license.getLicensePerson());
        }

        // Makes Enter trigger the Close button, so Enter also disposes the dialog.
        this.getRootPane().setDefaultButton(closeButton);

    }
}
