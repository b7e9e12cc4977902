/*
 * Describes one model to be drawn as a graphic in a report: the package it belongs to, the model
 * and the model it sits under, plus slots for the image file, canvas and sizes. Both name methods
 * build the same colon-joined string from package, parent and model names.
 */
package presenter.report;

import java.awt.Dimension;
import java.io.File;

import model.CModel;
import model.CPackage;

import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.CTWordprocessingCanvas;

class GraphicsListEntry {
	private CPackage pkg;
	final CModel model;
	final CModel parentModel;
	File file;
	CTWordprocessingCanvas canvas;
	Dimension size;
	int width;
	int height;
	
	//------------------------------------------------------------------------
	
	GraphicsListEntry(CPackage pkg,CModel model,CModel parentModel) {
		this.pkg=pkg;
		this.model=model;
		this.parentModel=parentModel;
	}

	//------------------------------------------------------------------------
	
	final String getEntryName() {
		// An identity test, so the parent segment is dropped only when the same object is passed
		// twice. For example, package "P" with parent "A" and model "B" gives "P:A:B", and a model
		// that is its own parent gives "P:B".
		if(parentModel==model) {
			return pkg.getPackageName()+":"+model.getName();
		}
		
		return pkg.getPackageName()+":"+parentModel.getName()+":"+model.getName();
	}
	
	//------------------------------------------------------------------------
	
	final String getEntryLabel() {
		if(parentModel==model) {
			return pkg.getPackageName()+":"+model.getName();
		}
		
		return pkg.getPackageName()+":"+parentModel.getName()+":"+model.getName();
	}
	
	//------------------------------------------------------------------------
	
}
