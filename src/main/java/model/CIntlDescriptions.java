/*
 * Keeps the descriptions of one event as (language code, text) pairs, in the order they were
 * added, and copies them, reads them from and writes them to an intlDescriptions element in the
 * project's common namespace. Entries without a language code are skipped on load and on save. The
 * first entry is the fallback text, and reading an unknown language adds an entry seeded with it,
 * so lookups can grow the list.
 */
package model;

import java.util.ArrayList;

import org.jdom2.Element;

import presenter.Presenter;

public final class CIntlDescriptions {
	public final static String XML_INTLDESCRIPTIONS_TAG = "intlDescriptions";

	private final ArrayList	descriptions	= new ArrayList();

	public CIntlDescriptions() {
	}

	public CIntlDescriptions(CIntlDescriptions other) {
		for (Object o : other.descriptions) {
			IntlDescription oi = (IntlDescription) o;
			descriptions.add(new IntlDescription(this, oi.lang, oi.text));
		}
	}

	public CIntlDescriptions(Element intlDescriptions) {
		for (Element ide : intlDescriptions.getChildren("intlDescription", CProject.getCommonNamespace())) {
			String langCode = ide.getAttributeValue("lang");
			if ((langCode == null) || (langCode.isEmpty()))
				continue;
			String description = ide.getText();
			descriptions.add(new IntlDescription(this, langCode, description));
		}
	}

	public final Element marshalToXml() {
		Element eret = new Element(XML_INTLDESCRIPTIONS_TAG, CProject.getCommonNamespace());
		for (Object o : descriptions) {
			IntlDescription id = (IntlDescription) o;
			if ((id.lang == null) || (id.lang.isEmpty()))
				continue;
			Element e = new Element("intlDescription", CProject.getCommonNamespace());
			e.setAttribute("lang", id.lang);
			e.setText(id.text);
			eret.addContent(e);
		}
		return eret;
	}

	/**
	 * Writes the entry for the language currently selected in the UI and does nothing when no
	 * language is selected.
	 */
	public final void setFirstDescription(String description) {
		String selectedLocale = Presenter.getSelectedLanguageString();
		if (selectedLocale == null)
			return;
		if (selectedLocale.isEmpty())
			return;
		for (Object o : descriptions) {
			IntlDescription id = (IntlDescription) o;
			if (id.lang.equals(selectedLocale)) {
				id.text = description;
				return;
			}
		}
		descriptions.add(new IntlDescription(this, selectedLocale, description));
	}

	/**
	 * Returns true only when an entry was added or its text really changed, which lets callers
	 * skip marking anything modified.
	 */
	public final boolean setDescription(String langCode, String description) {
		if (langCode == null)
			return false;
		if (langCode.isEmpty())
			return false;
		for (Object o : descriptions) {
			IntlDescription id = (IntlDescription) o;
			if (id.lang.equals(langCode)) {
				if (id.text.equals(description))
					return false;
				id.text = description;
				return true;
			}
		}
		descriptions.add(new IntlDescription(this, langCode, description));
		return true;
	}

	public final String getFirstDescription() {
		String ret = "";
		if (descriptions.isEmpty())
			return ret;
		else
			return ((IntlDescription) descriptions.get(0)).text;
	}

	/**
	 * Returns null for a null or empty code; an unknown code gets a new entry with the first
	 * entry's text, or "" when the list is empty.
	 */
	public final String getDescription(String langString) {
		if (langString == null)
			return null;
		if (langString.isEmpty())
			return null;
		for (Object o : descriptions) {
			IntlDescription id = (IntlDescription) o;
			if (id.lang.equals(langString)) {
				return id.text;
			}
		}
		String text = "";
		if (!descriptions.isEmpty())
			text = ((IntlDescription) descriptions.get(0)).text;
		descriptions.add(new IntlDescription(this, langString, text));
		return text;
	}

	static class IntlDescription {

		final String	lang;

		private CIntlDescriptions	owner	= null;

		String						text;

		IntlDescription(CIntlDescriptions owner, String l, String t) {
			this.owner = owner;
			lang = l;
			text = t;
		}
	}
}
