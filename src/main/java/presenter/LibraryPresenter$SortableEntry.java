/*
 * Pairs a generic basic event with its index in the store, so a sorted table row can be traced
 * back to the original event. Comparison reads the presenter's sortMode on every call, so the same
 * entries order differently once the mode changes.
 */
package presenter;

import model.CGenericBasicEvent;

class LibraryPresenter$SortableEntry implements Comparable {
	private LibraryPresenter presenter;
	CGenericBasicEvent event;
	int index; //index of the original gbe in gbestore.
	LibraryPresenter$SortableEntry(LibraryPresenter parent, CGenericBasicEvent event, int index) {
		presenter = parent;
		this.index = index;
		this.event = event;
	}
	
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 83 * hash + (this.event != null ? this.event.hashCode() : 0);
		hash = 83 * hash + this.index;
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LibraryPresenter$SortableEntry))
			return false;
		LibraryPresenter$SortableEntry o = (LibraryPresenter$SortableEntry) obj;
		switch(presenter.sortMode) {
		case NONE:
			return true;
		case MODEL:
			return o.event.getModel().equals(event.getModel());
		case NAME:
			return o.event.getName().equals(event.getName());
		default:
			return false;
		}
	}

	/**
	 * Under NONE all entries compare equal, so a stable sort keeps their existing order; MODEL and
	 * NAME compare the two events' model or name values.
	 */
	@Override
	public int compareTo(Object obj) {
		LibraryPresenter$SortableEntry o = (LibraryPresenter$SortableEntry) obj;
		switch(presenter.sortMode) {
		case NONE:
			return 0;
		case MODEL:
			return event.getModel().compareTo(o.event.getModel());
		case NAME:
			return event.getName().compareTo(o.event.getName());
		default:
			return 0;
		}
	}
}
