/*
 * One command type covers three kinds of gate edit, chosen by the constructor used: the gate type
 * from a button, a string field, or an integer field. execute dispatches on the enum ordinal,
 * shows the model's EditReturn text in the status bar and keeps its undo handle. Renaming a gate
 * also rewrites the referred-gate name in the transfer-in gates of trees that refer to it.
 * unexecute points those gates at whatever name the undo restores.
 */
package presenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import model.CPackage;
import model.Conversions;
import model.EditReturn;
import model.EditReturn.Editcodes;
import model.IUndo;
import model.faulttree.CFaultTree;
import model.faulttree.CGateEvent;
import model.faulttree.CGateEvent$GateTypes;

import view.MainWindow;

/**
 * Command for changing the parameters of a GATE.
 */
class FaultTreePresenter$ChangeGateEventCommand extends Command
{
	private CGateEvent gate;

	// parameter to change
	private FaultTreePresenter$GateTypeButtons gateTypeButton = null;
	private boolean flag;
	private FaultTreePresenter$GateEventStringValues stringParameter = null;
	private FaultTreePresenter$GateIntegerValues integerParameter = null;
	private String value;


	/**
	 * Holds the transfer-in gates found during a rename. It is kept after execute so that
	 * unexecute can point them back at the restored name.
	 */
	private HashSet referringGates = new HashSet();

	private IUndo undo;
	private  FaultTreePresenter presenter;

	/**
	 * Each constructor fills just one of the three parameter fields and leaves the others null.
	 * execute tests them in the order type button, string, integer.
	 */
	FaultTreePresenter$ChangeGateEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CGateEvent gate, FaultTreePresenter$GateTypeButtons gateTypeButton, boolean flag )
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "change gate parameter.";
		this.gate = gate;
		this.gateTypeButton = gateTypeButton;
		this.flag = flag;
	}

	FaultTreePresenter$ChangeGateEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CGateEvent gate, FaultTreePresenter$GateEventStringValues stringParameter, String value)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "change gate parameter.";
		this.gate = gate;
		this.stringParameter = stringParameter;
		this.value = value;


	}

	FaultTreePresenter$ChangeGateEventCommand(FaultTreePresenter presenter, FaultTreePresenter modelPresenter, CGateEvent gate, FaultTreePresenter$GateIntegerValues integerParameter, String value)
	{
		super(modelPresenter);
		this.presenter = presenter;
		description = "change gate parameter.";
		this.gate = gate;
		this.integerParameter = integerParameter;
		this.value = value;
	}


	public EditReturn execute()
	{
		EditReturn er;

		if (gateTypeButton != null)
		{
			// Ordinals 0 to 7 map in turn to AND, PRIORITY_AND, OR, INHIBIT, COMBINATION,
			// RED_COMBINATION, TRANSFER_IN and NOT. Reordering the GateTypeButtons enum would
			// silently change this mapping.
			switch (gateTypeButton.ordinal())
			{
				case 0:
					er = gate.setType(CGateEvent$GateTypes.AND);
					break;

				case 1:
					er = gate.setType(CGateEvent$GateTypes.PRIORITY_AND);
					break;

				case 2:
					er = gate.setType(CGateEvent$GateTypes.OR);
					break;

				case 3:
					er = gate.setType(CGateEvent$GateTypes.INHIBIT);
					break;

				case 4:
					er = gate.setType(CGateEvent$GateTypes.COMBINATION);
					break;

				case 5:
					er = gate.setType(CGateEvent$GateTypes.RED_COMBINATION);
					break;

				case 6:
					er = gate.setType(CGateEvent$GateTypes.TRANSFER_IN);
					break;

				case 7:
					er = gate.setType(CGateEvent$GateTypes.NOT);
					break;

				default:
					er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "Unknown model (Software error).", null);
			}
		}
		else if (stringParameter != null)
		{
			switch (stringParameter.ordinal())
			{
				case 0:
				{
					// Referring trees come from the gate's own package. When that package is the
					// global one, every package of the project is searched as well.
					ArrayList al = presenter.model.getPackage().getLocallyReferringTrees(gate);
					if (presenter.model.getPackage().isGlobalPackage())
						for (CPackage cp : presenter.getProject().getPackages())
							al.addAll(cp.getLocallyReferringTrees(gate));

					// collect gates in referring trees
					referringGates.clear();
					// For each referring tree, its transfer-in gates for this gate are added to
					// the set. The whole set gathered so far then receives the new referred name.
					for (Object caft : al)
					{
						CFaultTree t = (CFaultTree) caft;
						referringGates.addAll(t.getTransferInGates(gate));
						for (Iterator it = referringGates.iterator(); it.hasNext();)
							((CGateEvent) it.next()).setReferredGateName(value);
					}

					// The gate's own name is set after the references. Only a CHANGED result
					// triggers the second pass over the collected gates.
					er = gate.setName(value);
					if (er.code == EditReturn.Editcodes.CHANGED)
						for (Iterator it = referringGates.iterator(); it.hasNext();)
							((CGateEvent) it.next()).setReferredGateName(value);
					break;
				}

				case 1:
					er = gate.setQualitativeText(value);
					break;

				case 2:
					er = gate.setReferredTreeName(value);
					break;

				case 3:
					er = gate.setReferredGateName(value);
					break;

				case 4:
					er = gate.setTransferExtension(value);
					break;

				default:
					er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software error).", null);
			}

		}
		else if( integerParameter != null)
		{
			switch (integerParameter.ordinal())
			{
				case 0:
					// M and N are read from the text through Conversions.s2i, with 1 passed as its
					// second argument.
					er = gate.setM(Conversions.s2i(value, 1));
					break;

				case 1:
					er = gate.setN(Conversions.s2i(value, 1));
					break;

				default:
					er = new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "No method implemented (Software error).", null);
			}
		}
		else
			return new EditReturn(EditReturn.Editcodes.OP_NOT_POSS, "", null);

		MainWindow.setStatusText(er.text);
		undo = er.getUndo();

		presenter.refreshView();
		presenter.setSelectedEvent(gate);
		return er;
	}

	public void unexecute()
	{
		undo.undo();

		// Only a GATENAME edit touches other gates, so only then are the referring gates updated.
		if (stringParameter != null && stringParameter == FaultTreePresenter$GateEventStringValues.GATENAME)
		{
			String n = gate.getName();   // restored name
			for (Iterator it = referringGates.iterator(); it.hasNext();)   // update referring gates
				((CGateEvent) it.next()).setReferredGateName(n);
		}
		presenter.refreshView();
		presenter.setSelectedEvent(gate);
	}
}
