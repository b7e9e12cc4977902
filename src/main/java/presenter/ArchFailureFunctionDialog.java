/*
 * Lets the user build a logic failure function with a stack editor: each input button pushes a
 * single-input LogicFailFunction, and the AND, OR, NOT and COMBINATION buttons pop operands and
 * push one combined node. Without an Output, the dialog edits the architecture's actor failure
 * function and offers one button per actor that has exactly one input. With an Output, it edits
 * that output's function using its component's inputs. The stack text area is rebuilt after each
 * change. OK hands the top entry to the presenter, and Cancel drops everything.
 */
package presenter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import model.Conversions;
import model.architecture.CArchCompPart;
import model.architecture.CArchComponent;
import model.architecture.CArchComponent$ComponentClasses;
import model.architecture.CArchitecture;
import model.architecture.Input;
import model.architecture.LogicFailFunction;
import model.architecture.Output;
import model.architecture.LogicFailFunction$Operators;

public class ArchFailureFunctionDialog extends JDialog
{

    /**
     * Supplies the architecture model and receives the finished function on OK.
     */
    final ArchitecturePresenter presenter;
    /**
     * A null value selects actor mode. It decides which presenter setter OK calls and which flag
     * refreshStackText passes to toString.
     */
    final Output output;
    /**
     * Parallel to inputButtons, so element i is the input that button i pushes; a click finds its
     * input through its button's index.
     */
    final ArrayList inputs;
    final ArrayList inputButtons;
    /**
     * Holds LogicFailFunction entries with the top at the end of the list; popFunction removes
     * from the end and every button pushes there.
     */
    final ArrayList stack = new ArrayList();
    /**
     * Only the help window opened last is kept here, because each Help click replaces the
     * reference.
     */
    ArchFailureFunctionDialog$HelpFrame helpFrame = null;

    /**
     * default constructor, creates the 'Architectural Failure Function'-dialog
     */
    public ArchFailureFunctionDialog(Frame owner, ArchitecturePresenter presenter)
    {
        // initComponents calls setModal(true), so this dialog is modal even though this super call
        // does not ask for it.
        super(owner);
        
        this.setTitle("Architecture Failure Function");
        
        this.presenter = presenter;
        
        this.output = null;
        
        inputs = new ArrayList();
        inputButtons = new ArrayList();
        
        // Must run before the lines below, because it creates functionTextLabel and inputsPanel,
        // which they use.
        initComponents();
        
        String failFunction;
        CArchitecture archModel = (CArchitecture)this.presenter.model;
        
        // A null string means no actor function exists yet, so the label is left blank.
        if((failFunction = archModel.getActorsFailFunctionString()) != null)
        {
            this.functionTextLabel.setText(failFunction);
        }
        else
        {
            this.functionTextLabel.setText("");
        }
        
        for(int i=0; i < archModel.getNComponents(); i++)
        {
            // Actors with zero or several inputs get no button, so they cannot appear in the actor
            // function.
            if(archModel.getComponent(i).getType() == CArchComponent$ComponentClasses.ACTOR &&
               archModel.getComponent(i).getNinputs() == 1)
            {
                CArchComponent actor = archModel.getComponent(i);

                Input actorInput = archModel.getComponent(i).getInput(0);

                this.inputs.add(actorInput);

                JButton newInputButton = new JButton();

                this.inputButtons.add(newInputButton);

                // The button shows the actor's name, while the pushed entry wraps the actor's only
                // input.
                newInputButton.setText(actor.getName());

                newInputButton.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        JButton inputButton = (JButton)e.getSource();

                        // indexOf finds this button by equality, which for JButton is identity,
                        // and the same position in inputs gives its input.
                        Input inputToAdd = (Input)inputs.get(inputButtons.indexOf(inputButton));

                        LogicFailFunction newFunction = new LogicFailFunction(inputToAdd);

                        stack.add(newFunction);

                        refreshStackText();
                    }
                });

                this.inputsPanel.add(newInputButton);
            }
        }
    }
    
    /**
     * Creates an Architectural Failure Function Dialog window
     * @param owner Window to be set as parent
     * @param presenter presenter
     * @param output Output whose failure function is edited; its component's inputs can be used to build the failure function
     */
    public ArchFailureFunctionDialog(Frame owner, ArchitecturePresenter presenter, Output output)
    {
        super(owner, true);
        
        this.setTitle("Output Failure Function");
        
        this.presenter = presenter;
        this.output = output;
        
        this.inputs    = new ArrayList();
        this.inputButtons = new ArrayList();
        
        initComponents();

        //Get the fail function string of the given output-object (if any exists) and put its string to textbox
        String failFunction;
        
        // Unlike actor mode, this constructor needs a non-null output, because it reads the
        // output's string and component here.
        if((failFunction = this.output.getFailFunctionString()) != null)
        {
            this.functionTextLabel.setText(failFunction);
        }
        else
        {
            //If there exists no failure function -> leave the text empty
            this.functionTextLabel.setText("");
        }
        
        //Create the input buttons
        CArchComponent component = output.getComponent();
        
        // Every input of the output's component gets a button, in the component's input order.
        for(int i=0; i < component.getNinputs(); i++)
        {
            CArchCompPart input = component.getInput(i);
            
            this.inputs.add(input);
            
            JButton newInputButton = new JButton();
            
            this.inputButtons.add(newInputButton);
            
            // Here the button shows the input's own part name, not a component name.
            newInputButton.setText(input.getPartName());
            
            newInputButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    JButton inputButton = (JButton)e.getSource();
                    
                    Input inputToAdd = (Input)inputs.get(inputButtons.indexOf(inputButton));
                    
                    LogicFailFunction newFunction = new LogicFailFunction(inputToAdd);
                    
                    stack.add(newFunction);
                    
                    refreshStackText();
                }
            });
            
            this.inputsPanel.add(newInputButton);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents(){

        functionPanel = new JPanel();
        currentFunctionLabel = new JLabel();
        functionTextLabel = new JLabel();
        stackScrollPane = new JScrollPane();
        stackTextArea = new JTextArea();
        stackLabel = new JLabel();
        inputsPanel = new JPanel();
        logicPanel = new JPanel();
        andButton = new JButton();
        orButton = new JButton();
        notButton = new JButton();
        combinationButton = new JButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        clearButton = new JButton();
        helpButton = new JButton();

        // The dialog stacks four panels vertically: stack and function, inputs, logic operators,
        // and command buttons.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(600, 300));
        setModal(true);
        setPreferredSize(new Dimension(600, 300));
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        functionPanel.setBorder(BorderFactory.createTitledBorder("Stack / Function"));
        functionPanel.setLayout(new GridBagLayout());

        currentFunctionLabel.setBackground(new Color(255, 255, 255));
        currentFunctionLabel.setText("Current function:");
        currentFunctionLabel.setMaximumSize(new Dimension(2000, 50));
        currentFunctionLabel.setMinimumSize(new Dimension(100, 40));
        // functionPanel is a two-by-two grid with the labels in column 0 and the function text and
        // stack in column 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        functionPanel.add(currentFunctionLabel, gridBagConstraints);

        functionTextLabel.setBackground(new Color(255, 255, 255));
        functionTextLabel.setHorizontalAlignment(SwingConstants.CENTER);
        functionTextLabel.setText("Functiontext");
        functionTextLabel.setMaximumSize(new Dimension(2000, 50));
        functionTextLabel.setMinimumSize(new Dimension(100, 40));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        functionPanel.add(functionTextLabel, gridBagConstraints1);

        stackScrollPane.setBorder(null);
        stackScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        stackTextArea.setColumns(50);
        stackTextArea.setRows(8);
        // Disabled and unfocusable, so the user cannot type into the stack view; only
        // refreshStackText and Clear change its text.
        stackTextArea.setEnabled(false);
        stackTextArea.setFocusable(false);
        stackScrollPane.setViewportView(stackTextArea);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        // Only the stack scroll pane has weight, so it takes all extra room when the dialog grows.
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        functionPanel.add(stackScrollPane, gridBagConstraints2);

        stackLabel.setBackground(new Color(255, 255, 255));
        stackLabel.setText("Stack:");
        stackLabel.setMaximumSize(new Dimension(2000, 50));
        stackLabel.setMinimumSize(new Dimension(100, 40));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = GridBagConstraints.NORTH;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        functionPanel.add(stackLabel, gridBagConstraints3);

        getContentPane().add(functionPanel);

        inputsPanel.setBorder(BorderFactory.createTitledBorder("Inputs"));
        // One row with as many columns as buttons, so the input buttons that the constructors add
        // later share the width equally.
        inputsPanel.setLayout(new GridLayout(1, 0));
        getContentPane().add(inputsPanel);

        logicPanel.setBorder(BorderFactory.createTitledBorder("Logic Functions"));
        logicPanel.setLayout(new GridLayout(1, 0, 10, 0));

        andButton.setText("AND");
        andButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                andButtonActionPerformed(evt);
            }
        });
        logicPanel.add(andButton);

        orButton.setText("OR");
        orButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                orButtonActionPerformed(evt);
            }
        });
        logicPanel.add(orButton);

        notButton.setText("NOT");
        notButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                notButtonActionPerformed(evt);
            }
        });
        logicPanel.add(notButton);

        combinationButton.setText("COMBINATION");
        combinationButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                combinationButtonActionPerformed(evt);
            }
        });
        logicPanel.add(combinationButton);

        getContentPane().add(logicPanel);

        buttonPanel.setLayout(new GridLayout(1, 0, 10, 0));

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        clearButton.setText("Clear");
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(clearButton);

        helpButton.setText("Help");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(helpButton);

        getContentPane().add(buttonPanel);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Removes and returns the top entry, or returns null on an empty stack; the operator handlers
     * use that null to detect missing operands.
     */
    final LogicFailFunction popFunction()
    {
        if(this.stack.isEmpty())
        {
            return null;
        }
        
        LogicFailFunction poppedFunction = (LogicFailFunction)this.stack.get(this.stack.size() - 1);

        this.stack.remove(this.stack.size() - 1);

        return poppedFunction;
    }

    /**
     * NOT takes one operand and does not merge it into other nodes: stack [A, B] becomes [A,
     * NOT(B)]. On an empty stack nothing changes.
     */
    private void notButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_notButtonActionPerformed
    {//GEN-HEADEREND:event_notButtonActionPerformed

        LogicFailFunction newFunction = new LogicFailFunction(LogicFailFunction$Operators.NOT);

        LogicFailFunction function1;

        if((function1 = this.popFunction()) != null)
        {
            newFunction.functions.add(function1);

            this.stack.add(newFunction);

            refreshStackText();
        }
    }//GEN-LAST:event_notButtonActionPerformed

    private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed

        // Only the top entry is handed over, so anything below it is dropped; stack [A, B] sets B.
        // An empty stack passes null.
        if(this.output != null)
        {
            this.presenter.setOutputFailureFunction(this.output, this.popFunction());
        }
        else
        {
            this.presenter.setActorsFailureFunction(this.popFunction());
        }
        
        //If help window is open, close it too.
        if(this.helpFrame != null)
        {
            this.helpFrame.dispose();
        }

        // The dialog is hidden rather than disposed, so the caller regains control from the modal
        // setVisible call.
        this.setVisible(false);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        
        //If help window is open, close it too.
        if(this.helpFrame != null)
        {
            this.helpFrame.dispose();
        }
        
        this.setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * AND needs two operands: function1 is the top and function2 the one below it. With a single
     * entry on the stack, that entry is pushed back unchanged.
     */
    private void andButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_andButtonActionPerformed
    {//GEN-HEADEREND:event_andButtonActionPerformed

        LogicFailFunction newFunction = new LogicFailFunction(LogicFailFunction$Operators.AND);

        LogicFailFunction function1;

        if((function1 = this.popFunction()) != null)
        {
            LogicFailFunction function2;

            if((function2 = this.popFunction()) == null)
            {
                this.stack.add(function1);
                
                return;
            }
            else
            {
                // Operands that are already AND nodes have their children spliced in rather than
                // nested, so after [AND(A,B), C], AND gives AND(A,B,C). Single-input entries (op
                // null) and other operators become one child each.
                if(function2.op == null)
                {
                    newFunction.functions.add(function2);
                }
                else if(function2.op == newFunction.op)
                {
                    newFunction.functions.addAll(function2.functions);
                }
                else
                {
                    newFunction.functions.add(function2);
                }

                // The lower operand is added before the top one, so the children keep the order in
                // which they were pushed.
                if(function1.op == null)
                {
                    newFunction.functions.add(function1);
                }
                else if(function1.op == newFunction.op)
                {
                    newFunction.functions.addAll(function1.functions);
                }
                else
                {
                    newFunction.functions.add(function1);
                }
            }   

            this.stack.add(newFunction);

            refreshStackText();
        }
    }//GEN-LAST:event_andButtonActionPerformed

    private void orButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_orButtonActionPerformed

    {//GEN-HEADEREND:event_orButtonActionPerformed

        // OR follows the same steps as AND: it needs two operands, restores a lone operand, and
        // splices in the children of OR operands.
        LogicFailFunction newFunction = new LogicFailFunction(LogicFailFunction$Operators.OR);

        LogicFailFunction function1;

        if((function1 = this.popFunction()) != null)
        {
            LogicFailFunction function2;

            if((function2 = this.popFunction()) == null)
            {
                this.stack.add(function1);
                
                return;
            }
            else
            {
                // Example: stack [OR(A,B), AND(C,D)] becomes [OR(A,B,AND(C,D))], because only the
                // OR operand is flattened.
                if(function2.op == null)
                {
                    newFunction.functions.add(function2);
                }
                else if(function2.op == newFunction.op)
                {
                    newFunction.functions.addAll(function2.functions);
                }
                else
                {
                    newFunction.functions.add(function2);
                }

                if(function1.op == null)
                {
                    newFunction.functions.add(function1);
                }
                else if(function1.op == newFunction.op)
                {
                    newFunction.functions.addAll(function1.functions);
                }
                else
                {
                    newFunction.functions.add(function1);
                }
            }

            this.stack.add(newFunction);

            refreshStackText();
        }
    }//GEN-LAST:event_orButtonActionPerformed

    /**
     * Works like AND and OR, but the node also carries a threshold m, the least number of inputs
     * that must fail.
     */
    private void combinationButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_combinationButtonActionPerformed
    {//GEN-HEADEREND:event_combinationButtonActionPerformed

        LogicFailFunction newFunction = new LogicFailFunction(LogicFailFunction$Operators.COMBINATION);

        LogicFailFunction function1;

        if((function1 = this.popFunction()) != null)
        {
            LogicFailFunction function2;

            if((function2 = this.popFunction()) == null)
            {
                this.stack.add(function1);
                
                return;
            }
            else
            {
                if(function2.op == null)
                {
                    newFunction.functions.add(function2);
                }
                else if(function2.op == newFunction.op)
                {
                    newFunction.functions.addAll(function2.functions);
                    // When a COMBINATION operand is merged, its threshold is copied. function1 is
                    // handled last, so the top operand's m wins: COMB(m=2)[A,B] with
                    // COMB(m=3)[C,D] on top gives COMB(m=3)[A,B,C,D].
                    newFunction.m = function2.m;
                }
                else
                {
                    newFunction.functions.add(function2);
                }

                if(function1.op == null)
                {
                    newFunction.functions.add(function1);
                }
                else if(function1.op == newFunction.op)
                {
                    newFunction.functions.addAll(function1.functions);
                    newFunction.m = function1.m;
                }
                else
                {
                    newFunction.functions.add(function1);
                }
            }

            // The user is asked for a threshold only while m is still 0, which is when neither
            // operand supplied one. Cancelling the prompt makes showInputDialog return null, which
            // is passed to Conversions.s2i.
            if(newFunction.m == 0)
            {
                String userInput = JOptionPane.showInputDialog("Please enter the number of inputs that must fail at least:");

                newFunction.m = Conversions.s2i(userInput, 2);
            }

            this.stack.add(newFunction);

            refreshStackText();
        }
    }//GEN-LAST:event_combinationButtonActionPerformed

    /**
     * Empties the stack and its view together, with the same result as refreshStackText on an
     * empty stack.
     */
    private void clearButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_clearButtonActionPerformed
    {//GEN-HEADEREND:event_clearButtonActionPerformed

        this.stack.clear();

        this.stackTextArea.setText("");
    }//GEN-LAST:event_clearButtonActionPerformed

    private void helpButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_helpButtonActionPerformed
    {//GEN-HEADEREND:event_helpButtonActionPerformed

        // Each click opens a new help dialog, and any earlier one stays open but is no longer
        // referenced here.
        this.helpFrame = new ArchFailureFunctionDialog$HelpFrame(this, this);

        this.helpFrame.setVisible(true);
    }//GEN-LAST:event_helpButtonActionPerformed

    /**
     * Rebuilds the whole view from the bottom of the stack to the top, one entry per line, so the
     * top entry is the last line. The boolean passed to toString is true in actor mode.
     */
    final void refreshStackText()
    {
        this.stackTextArea.setText("");

        for(LogicFailFunction function : (ArrayList<LogicFailFunction>)this.stack)
        {
            this.stackTextArea.append(function.toString(this.output == null));
            this.stackTextArea.append("\n");
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton andButton;
    private JButton cancelButton;
    private JButton clearButton;
    private JPanel buttonPanel;
    private JButton combinationButton;
    private JPanel logicPanel;
    private JButton helpButton;
    private JPanel inputsPanel;
    private JButton notButton;
    private JButton okButton;
    private JLabel currentFunctionLabel;
    private JLabel functionTextLabel;
    private JButton orButton;
    private JLabel stackLabel;
    private JScrollPane stackScrollPane;
    /**
     * Package-visible, unlike the other components, and written only by refreshStackText and the
     * Clear handler in this class.
     */
    JTextArea stackTextArea;
    private JPanel functionPanel;
    // End of variables declaration//GEN-END:variables
}
