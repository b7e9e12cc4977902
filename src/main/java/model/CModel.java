package model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom2.Element;

import presenter.ProgressMonitor;

/**
 * <p>Elterklasse für alle konkreten Modellklassen.</p>
 *
 */
public abstract class CModel extends CPackageMember implements IProbabilityChangeListener
{
	/**
	 * Text string of the negation sign (prefix for negated literals).
	 */
	public static final String NEGSIGN = "\u00AC"; //$NON-NLS-1$

	/**
	 * List of objects who are informed about changes of probability values.
	 */
	private final ArrayList pChangeListeners = new ArrayList();

	/**
	 * <p>Gibt an, ob die berechneten Werte aktuell sind.</p>
	 * <p>Wird das Flag von $true$ auf $false$ zurückgesetzt, wird an alle Elemente, die in
	 * $pChangeListeners$ enthalten sind, eine Nachricht gesendet ($informPChangeListeners$).</p>
	 */
	boolean valid = false;

	/**
	 * <p>Dieses Flag gibt an, ob das Modell "temporär" ist (d.h. nicht im Paket angemeldet wird).</p>
	 */
	public final boolean isTemporary;

	/**
	 * <p>Konstruktorkette für eine Modellklasse.</p>
	 *
	 * @param p Paket, in dem das Modell angelegt wird.
	 * @param name	Name des Modells.
	 * @param temporary	Wird das Modellobjekt nicht im Paket angemeldet?
	 */
	public CModel( CPackage p, String name, boolean temporary)
	{
		super( p, name);
		this.isTemporary = temporary;
		// The project status is set by the superclass constructor. Only non-temporary models whose
		// creation succeeded are registered in their package.
		if( !isTemporary && status == CProject.CreationStates.OK) pack.addModel( this);
	}

	/**
	 * <p>Konstruktorkette für ein nicht temporäres Modell.</p>
	 * 
	 * @param p Paket, in dem das Modell angelegt wird.
	 * @param name	Name des Modells.
	 */
	public CModel( CPackage p, String name)
	{
		super( p, name);
		isTemporary = false;
		if( status == CProject.CreationStates.OK) pack.addModel( this);
	}

	/**
	 * <p>Konstruktorkette für eine Modellklasse, die aus einem XML-Element gelesen wird.</p>
	 *
	 * @param p Paket, in dem das Modell angelegt wird.
	 * @param input	Element des XML-Baums, das das Modell beschreibt.
	 * @param modelName	Name des Modells.
	 */
	public CModel( CPackage p, Element input, String modelName)
	{
		super( p, input, modelName);
		isTemporary = false;

		// Wir melden das Objekt in seinem Paket an.
		if( status == CProject.CreationStates.OK) pack.addModel( this);
	}

	/**
	 * <p>Returns the latest modification time of the model, its locally used generic basic
	 * events and the system models they link to.</p>
	 *
	 * @return	Last modification time.
	 *
	 * @see model.CPackageMember#getLastModificationTime()
	 */
	public final long getLastModificationTime()
	{
		// Zunächst verläßt man sich auf das eigene Änderungsdatum.
		long reminder = lastModificationTime;

		// Alle lokalen Grundereignisse werden durchsucht.
		Iterator lBEIter = getLocallyUsedGBEs().iterator();
		// The result is the latest of the model's own time, every used GBE and every linked system
		// model. For example, own 100, GBE 150 and linked model 120 give 150.
		while( lBEIter.hasNext())
		{
			CGenericBasicEvent gbe = (CGenericBasicEvent) lBEIter.next();

			// Wenn dieses GBE ein neueres Änderungsdatum besitzt, übernehmen wir dieses als
			// Referenz.
      if( gbe.getLastModificationTime() > reminder)
        reminder = gbe.getLastModificationTime();

      // Verweist das Grundereignis auf ein Systemmodell, wird dessen Änderungsdatum nur
      // übernommen, wenn es neuer ist.
      if( gbe.isLink())
      {
      	CPackageMember link = gbe.getLinkedSystemModel();
      	// A link GBE may return no linked model. It is then skipped and only its own time counts.
      	if( link != null && link.getLastModificationTime() > reminder)
      		reminder = link.getLastModificationTime();
      }
		}

		return reminder;
	}

	/**
	 * @return	Ist das Modell temporär?
	 */
	public final boolean isTemporary()
	{
		return isTemporary;
	}

	/**
	 * <p>Aktualisiert (sofern nötig) alle Verweise auf Grundereignisse.</p>
	 *
	 * @return	Fehlermeldung oder $null$, wenn keine Fehler auftreten.
	 */
	public abstract String updateGBEreferences();

	/**
	 * <p>Aktualisiert die im Modell gespeicherten Namen der Grundereignisse.</p>
	 */
	public abstract void updateBEsNameReminders();

	/**
	 * @return		Liste aller in diesem Modell verwendeten Grundereignisse.
	 */
	public abstract HashSet getLocallyUsedGBEs();
	
	/**
	 * @param library	Bibliothek, aus der die Grundereignisse stammen.
	 * 
	 * @return		Liste der in diesem Modell verwendeten Grundereignisse.
	 */
	public abstract HashSet getLocallyUsedGBEs(CLibrary library);

	/**
	 * <p>Diese Methode sagt, ob das Modell eine Referenzkette zum übergebenen Modell besitzt.</p>
	 * 
	 * @param p Modell, das auf Links untersucht wird
	 * 
	 * @return	Besteht eine Referenzkette von $this$ nach $p$?
	 */
	public abstract boolean hasLinkTo( CModel p);

	/**
	 * @param gbe	Das zu suchende Grundereignis.
	 * 
	 * @return	Wird das Grundereignis im Modell verwendet?
	 */
	public abstract boolean hasReferenceTo( CGenericBasicEvent gbe);

	/**
	 * <p>Evaluiert alle übergebenen Grundereignisse.</p>
	 * 
	 * @param gbes	Liste aller zu evaluierenden Grundereignisse.
	 * @param progMon	Fortschrittsobjekt; für die Evaluation wird eine eigene Ebene angelegt
	 * 	und am Ende wieder geschlossen.
	 * @param evalModel
	 * @param effThreshold
	 * 
	 * @return	Wurde die Evaluation erfolgreich durchgeführt?
	 */
	public final boolean evaluateGBEs( Set gbes, ProgressMonitor progMon, CSystemModel.EvaluationModes evalModel, double effThreshold)
	{
		// Erzeugt eine neue Fortschrittsebene für die Evaluation.
		progMon.createSublevel( "Evaluate generic basic events for model '" + name + "'...", 1);
		// This level is closed on every return path, including both abort paths below.
		progMon.nextTask( "Evaluate generic basic events...");

		// Den Fortschritt zählen wir hoch, bis alle Grundereignisse evaluiert wurden.
		int progPos = 0;

		// Die Gesamtzahl aber steht im Nenner.
		int progMax = gbes.size();

		// In einem ersten Schritt werden alle GBEs evaluiert, die auf ein Systemmodell verweisen,
		// in einem zweiten Schritt die übrigen GBEs.
		Iterator gbeIter = gbes.iterator();
		// GBEs that link to a system model are evaluated first, the rest in the second loop. Each
		// GBE is counted in exactly one pass, so the progress ends at 1.0. For example, 4 GBEs
		// with 1 link give 0.25 after the first pass. With an empty set neither loop runs, so 0/0
		// is never computed.
		while( gbeIter.hasNext())
		{
			CGenericBasicEvent gbe = (CGenericBasicEvent) gbeIter.next();
			if( gbe.isLink())
			{
					// On failure, GBEs evaluated earlier keep this model as a listener and are not
					// rolled back.
					if( !gbe.evaluate( evalModel, effThreshold, progMon))
					{
						// Die Evaluation wird abgebrochen.
						progMon.finishLevel();
						return false;
					}
				// The model registers only after a successful evaluation, so it is told when this
				// GBE's probabilities change.
				gbe.addPChangeListener( this);
				progPos++;
				progMon.setTaskProgress( ((double) progPos) / progMax);
			}
		}

		// Dann folgen alle übrigen Grundereignisse.
		gbeIter = gbes.iterator();
		while( gbeIter.hasNext())
		{
			CGenericBasicEvent gbe = (CGenericBasicEvent) gbeIter.next();
			if( !gbe.isLink())
			{
					// Same abort rule as in the first pass.
					if( !gbe.evaluate( evalModel, effThreshold, progMon))
					{
						// Die Evaluation wird abgebrochen.
						progMon.finishLevel();
						return false;
					}
				gbe.addPChangeListener( this);
				progPos++;
				progMon.setTaskProgress( ((double) progPos) / progMax);
			}
		}

		// Die Evaluationsebene wird wieder geschlossen.
		progMon.finishLevel();
		return true;
	}

	/**
	 * <p>Setzt $valid$ auf $true$.</p>
	 */
	protected void setValuesValid() { valid = true; }

	/**
	 * <p>Wird gerufen, wenn sich Wahrscheinlichkeitswerte geändert haben; setzt $valid$ zurück.</p>
	 * 
	 * @param o	Wird ignoriert
	 */
	public void pChanged( Object o)
	{
		resetP();
	}

	/**
	 * <p>Setzt $valid$ auf $false$ und benachrichtigt dann die Listener.</p>
	 * 
	 * @return	Mußte das Flag geändert werden?
	 */
	public boolean resetP()
	{
		// Listeners are informed only on the change from valid to invalid. A model that is already
		// invalid returns at once, which ends chains of notifications instead of repeating them.
		if( valid)
		{
			valid = false;
			informPChangeListeners();
			return true;
		}
		else return false;
	}

	/**
	 * @return	Sind die berechneten Werte aktuell?
	 */
	public final boolean isValuesValid()
	{
		return valid;
	}
	
	/**
	 * Fügt dem Modell einen Listener bei, der informiert wird, wenn sich die Wahrscheinlichkeitswerte
	 * ändern.
	 * 
	 * @param l	Der Listener.
	 */
	public final void addPChangeListener( IProbabilityChangeListener l)
	{
		// A listener is stored at most once, so it is informed at most once per reset.
		if( !pChangeListeners.contains( l)) pChangeListeners.add( l);
	}

	/**
	 * <p>Benachrichtigt alle eingetragenen Listener über Änderungen der Wahrscheinlichkeitswerte
	 * und entfernt sie danach aus der Liste.</p>
	 */
	protected final void informPChangeListeners()
	{
		int p = pChangeListeners.size();
		// Listeners are one-shot. The list is walked backwards so that removing by index does not
		// shift the entries not yet visited. A listener must register again, as evaluateGBEs does,
		// to be informed of later changes.
		for( int i=p-1; i>=0; i--)
		{
			((IProbabilityChangeListener) pChangeListeners.get( i)).pChanged( this);
			// Removal happens only after the call, so the listener is dropped even if it added
			// itself again.
			pChangeListeners.remove( i);
		}
	}
}
