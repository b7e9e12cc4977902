/*
 * Properties panel for one project member: a General Properties box with an editable description
 * on top, an optional member-type panel below, and a filler that pushes both to the top of a
 * vertical BoxLayout. The type-specific panel is chosen once in the constructor from the
 * presenter's runtime class, and later updates only refresh its contents. Description edits are
 * passed to the presenter as document events, except while the updating flag is set, which keeps
 * programmatic text changes from being echoed back as user edits.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import presenter.ArchitecturePresenter;
import presenter.ComponentPresenter;
import presenter.EventTreePresenter;
import presenter.FaultTreePresenter;
import presenter.LibraryPresenter;
import presenter.MarkovPresenter;
import presenter.Presenter;
import presenter.ProjectMemberPresenter;

public class ProjectMemberPropertiesPanel extends JPanel {
	
	ProjectMemberPresenter presenter = null;
	private IMemberSpecificPanel specificPanel = null;
	/**
	 * Starts true so no document event reaches the presenter before construction finishes;
	 * updateDisplayedProperties raises it again around its own setText.
	 */
	boolean updating = true;

    private JPanel generalPanel;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScrollPane;
    private JTextArea descriptionTextArea;
	
    public ProjectMemberPropertiesPanel(ProjectMemberPresenter presenter) {
    	this.presenter  = presenter;
    	
        generalPanel = new JPanel();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionTextArea = new JTextArea();

        this.setName("Form"); // $NON-NLS-1$
        this.setRequestFocusEnabled(false);
        this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        generalPanel.setBorder(BorderFactory.createTitledBorder("General Properties")); // $NON-NLS-1$
		generalPanel.setAlignmentX(0f);
		generalPanel.setAlignmentY(0f);
        generalPanel.setName("generalMemberProperties"); // $NON-NLS-1$
        generalPanel.setLayout(new BorderLayout(4, 0));

        descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionLabel.setText("Description");
        descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
        descriptionLabel.setAlignmentY(0f);
        descriptionLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        descriptionLabel.setName("descriptionLabel"); // $NON-NLS-1$
        generalPanel.add(descriptionLabel, BorderLayout.WEST);

        descriptionScrollPane.setName("descriptionScrollPane"); // $NON-NLS-1$

        descriptionTextArea.setFont(new java.awt.Font("Tahoma", 0, 11)); // NOI18N
        descriptionTextArea.setRows(5);
        descriptionTextArea.setText("Description");
        descriptionTextArea.setBorder(BorderFactory.createEtchedBorder());
        descriptionTextArea.setFocusCycleRoot(true);
        descriptionTextArea.setMinimumSize(new java.awt.Dimension(170, 80));
        descriptionTextArea.setName("descriptionTextArea"); // $NON-NLS-1$
        descriptionScrollPane.setPreferredSize(new java.awt.Dimension(180, 80));

        descriptionScrollPane.setViewportView(descriptionTextArea);
        generalPanel.add(descriptionScrollPane, BorderLayout.CENTER);
        
        this.add(generalPanel);
        
        // Insert and remove events are forwarded with the raw DocumentEvent; changedUpdate stays
        // empty because it reports attribute changes, not text changes.
        descriptionTextArea.getDocument().addDocumentListener(new DocumentListener() {
            
            public void changedUpdate(DocumentEvent event) {
            }
            
            public void removeUpdate(DocumentEvent event) {
                if (!updating) ProjectMemberPropertiesPanel.this.presenter.setMemberDescription(event);
            }
            
            public void insertUpdate(DocumentEvent event) {
                if (!updating) ProjectMemberPropertiesPanel.this.presenter.setMemberDescription(event);
            }
            
            });
        
        // add member selected special Panel
        
        if (this.presenter instanceof EventTreePresenter) {
    		this.specificPanel = new EventTreePropertiesPanel((EventTreePresenter)presenter);
    	}
    	else if (this.presenter instanceof ArchitecturePresenter) {
    		this.specificPanel = new ArchitecturePropertiesPanel((ArchitecturePresenter)presenter);
    	}
    	else if (this.presenter instanceof FaultTreePresenter) {
    		this.specificPanel = new FaultTreePropertiesPanel((FaultTreePresenter)presenter);
    	}
    	else if (this.presenter instanceof MarkovPresenter) {
    		this.specificPanel = new MarkovPropertiesPanel((MarkovPresenter)presenter);
    	}
    	else if (this.presenter instanceof ComponentPresenter) {
    		this.specificPanel = new ComponentPropertiesPanel((ComponentPresenter)presenter);
    	}
    	else if (this.presenter instanceof LibraryPresenter) {
    		this.specificPanel = new LibraryPropertiesPanel((LibraryPresenter)presenter);
    	}
        
        // specificPanel stays null when the presenter matches none of the instanceof checks above,
        // or is null; then only the general panel and filler are added and the size overrides use
        // the general panel alone.
        if (this.specificPanel != null) {
	        this.add(specificPanel);
	        specificPanel.setAlignmentX(0);
	        // Capping the maximum height at the preferred height stops BoxLayout from stretching
	        // the specific panel vertically, so extra height goes to the filler instead.
	        specificPanel.setMaximumSize(new Dimension(specificPanel.getMaximumSize().width, specificPanel.getPreferredSize().height)); 
        }
        
        
        // add dummy box as filler to move everything to the top
        Dimension minFiller = new Dimension(5,1);
        Dimension prefFiller = new Dimension(5,1);
        // An unbounded maximum height lets the filler absorb all spare vertical space, keeping the
        // panels at the top.
        Dimension maxFiller = new Dimension(5,Short.MAX_VALUE);
        this.add(new Box.Filler(minFiller, prefFiller, maxFiller));
        
        updating = false;
    }
	
	/**
	 * Switching presenters does not rebuild specificPanel: the panel chosen in the constructor
	 * receives the new presenter, including null, which hides this panel but is still passed on.
	 * The updating flag is raised for the whole call so setText does not trigger
	 * setMemberDescription.
	 */
	public void updateDisplayedProperties(ProjectMemberPresenter presenter) {
		updating = true;
		this.presenter = presenter;
		
    	if (this.presenter == null) {
            this.setVisible(false);
        } else {
            descriptionTextArea.setText(this.presenter.getMember().getDescription(Presenter.getSelectedLanguageString()));
            this.setVisible(true);
        }
    	
		if (this.specificPanel != null) {
			this.specificPanel.updateDisplayedProperties(presenter);
		}

		updating = false;
	}

    /**
     * Stacks the two panels: width is the wider of the two minimums and height their sum, e.g.
     * general 200x100 and specific 300x50 give 300x150.
     */
    @Override
    public Dimension getMinimumSize() {
        if (this.specificPanel == null) {
            return this.generalPanel.getMinimumSize();
        } else {
            Dimension g = this.generalPanel.getMinimumSize();
            Dimension s = this.specificPanel.getMinimumSize();
            return new Dimension(Math.max(g.width,s.width), g.height+s.height);
        }
    }
    
    /**
     * Combines the general panel's minimum size with the specific panel's preferred size by the
     * same rule as getMinimumSize.
     */
    @Override
    public Dimension getPreferredSize() {
        if (this.specificPanel == null) {
            return this.generalPanel.getMinimumSize();
        } else {
            Dimension g = this.generalPanel.getMinimumSize();
            Dimension s = this.specificPanel.getPreferredSize();
            return new Dimension(Math.max(g.width,s.width), g.height+s.height);
        }
    }

}
