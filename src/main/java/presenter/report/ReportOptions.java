/*
 * Keeps report settings in static fields shared by every caller, and copies them to and from a
 * JDOM element in the ReportDocx props namespace. toXMLElement writes one child per option, using
 * enum names and the ImportanceTypeNames text. setOptions reads those children back into the same
 * fields. A missing child or unknown text leaves that option unchanged, except importancies, which
 * is emptied whenever a ReportOptions element is present.
 */
package presenter.report;

import java.util.ArrayList;
import java.util.List;

import model.CSystemModel;
import model.CSystemModel.ImportanceTypes;

import org.jdom2.Element;

public class ReportOptions {
	public static ReportOptions$PageLayoutOptions pageLayoutOption = ReportOptions$PageLayoutOptions.A4Landscape;
	
	public static boolean graphicsAsPng = false;
	
	public static boolean includeCutsets = true;
	
	public static ReportOptions$SubTreeOptions subTreeOption = ReportOptions$SubTreeOptions.SubtreesOnceOnly;
	public static int maxCutsets = 1000;
	/**
	 * A raw list that must hold only CSystemModel.ImportanceTypes values, because toXMLElement
	 * casts each element and any other type throws ClassCastException.
	 */
	public static final List importancies=new ArrayList();
	
	//---------------------------------------------------------------------------
	
	public static Element toXMLElement() {
		Element elem = new Element("ReportOptions",ReportDocx.ReportPropsNamespace);
		
		Element subElem = new Element("Layout",ReportDocx.ReportPropsNamespace);
		switch(pageLayoutOption) {
		case A4Portrait:
			subElem.setText("A4Portrait");
			break;
		case A4Landscape:
			subElem.setText("A4Landscape");
			break;
		case LetterPortrait:
			subElem.setText("LetterPortrait");
			break;
		case LetterLandscape:
			subElem.setText("LetterLandscape");
			break;
		}
		elem.addContent(subElem);
		
		subElem = new Element("GraphicsAsPng",ReportDocx.ReportPropsNamespace);
		subElem.setText(Boolean.toString(graphicsAsPng));
		elem.addContent(subElem);

		subElem = new Element("IncludeCutsets",ReportDocx.ReportPropsNamespace);
		subElem.setText(Boolean.toString(includeCutsets));
		elem.addContent(subElem);
		
		subElem = new Element("Subtreeoption",ReportDocx.ReportPropsNamespace);
		switch(subTreeOption) {
		case SubtreesOnceOnly:
			subElem.setText("SubtreesOnceOnly");
			break;
		case SubtreesForEachTopModel:
			subElem.setText("SubtreesForEachTopModel");
			break;
		}
		elem.addContent(subElem);
			
		subElem = new Element("Importancies",ReportDocx.ReportPropsNamespace);
		// Starts as null so the first name gets no leading comma. For example, two selected types
		// with names "A" and "B" give "A,B".
		String strImps = null;
		for(Object o : importancies) {
			CSystemModel.ImportanceTypes imp = (CSystemModel.ImportanceTypes) o;
			if(strImps==null) {
				// Names are looked up by ordinal, so ImportanceTypeNames must list names in the
				// same order as the enum constants.
				strImps=CSystemModel.ImportanceTypeNames[imp.ordinal()];
			} else {
				strImps+=","+CSystemModel.ImportanceTypeNames[imp.ordinal()];
			}
		}
		subElem.setText(strImps);
		elem.addContent(subElem);

		subElem = new Element("MaxCutsets",ReportDocx.ReportPropsNamespace);
		subElem.setText(Integer.toString(maxCutsets));
		elem.addContent(subElem);
		
		return elem;
	}
	
	//---------------------------------------------------------------------------
	
	public static void setOptions(Element parentElem) {
		Element optsElem = parentElem.getChild("ReportOptions",ReportDocx.ReportPropsNamespace);
		// No ReportOptions child means nothing is changed, including the importancies list.
		if(optsElem==null) return;

		Element subElem = optsElem.getChild("Layout",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			// Text that matches no constant name keeps the current layout, and the same holds for
			// the subtree option below.
			switch(opt) {
			case "A4Portrait":
				pageLayoutOption = ReportOptions$PageLayoutOptions.A4Portrait;
				break;
			case "A4Landscape":
				pageLayoutOption = ReportOptions$PageLayoutOptions.A4Landscape;
				break;
			case "LetterPortrait":
				pageLayoutOption = ReportOptions$PageLayoutOptions.LetterPortrait;
				break;
			case "LetterLandscape":
				pageLayoutOption = ReportOptions$PageLayoutOptions.LetterLandscape;
				break;
			}
		}
		
		subElem = optsElem.getChild("GraphicsAsPng",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			graphicsAsPng = Boolean.parseBoolean(opt);
		}
		
		subElem = optsElem.getChild("IncludeCutsets",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			includeCutsets = Boolean.parseBoolean(opt);
		}
		
		subElem = optsElem.getChild("Subtreeoption",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			switch(opt) {
			case "SubtreesOnceOnly":
				subTreeOption = ReportOptions$SubTreeOptions.SubtreesOnceOnly;
				break;
			case "SubtreesForEachTopModel":
				subTreeOption = ReportOptions$SubTreeOptions.SubtreesForEachTopModel;
				break;
			}
		}
		
		// Cleared before parsing so the loaded list replaces the old selection instead of adding
		// to it. It also ends up empty when the Importancies child is missing.
		importancies.clear();
		subElem = optsElem.getChild("Importancies",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			if(opt!=null) {
				// Each comma-separated piece must equal a name exactly. Pieces that match no name
				// are dropped, and the matching index is mapped back to the enum through
				// values()[i], the reverse of the ordinal lookup used when writing.
				String vals[] = opt.split(",");
				for(String val : vals) {
					for(int i=0;i<CSystemModel.ImportanceTypeNames.length;i++) {
						if(CSystemModel.ImportanceTypeNames[i].equals(val)) {
							CSystemModel.ImportanceTypes imp = CSystemModel.ImportanceTypes.values()[i];
							importancies.add(imp);
							break;
						}
					}
				}
			}
		}

		subElem = optsElem.getChild("MaxCutsets",ReportDocx.ReportPropsNamespace);
		if(subElem!=null) {
			String opt = subElem.getText();
			// Non-numeric text makes parseInt throw NumberFormatException, and the options already
			// set earlier in this method stay changed.
			maxCutsets = Integer.parseInt(opt);
		}
	}
	
	//---------------------------------------------------------------------------
	
}
