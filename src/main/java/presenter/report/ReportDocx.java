/*
 * Builds a Word report of a project's models with docx4j, either from a page-layout template or by
 * refreshing a report made earlier, and can also export one model as a drawing canvas. Each public
 * entry point loads a package into the shared static fields. buildGraphicsList then orders the
 * models to show, evaluateModels computes their results and renders each one as a PNG file or a
 * canvas, and the insert helpers append headings, figures, captions and tables to the body. Every
 * figure and table carries a unique identifier, which is also recorded in an XML part embedded in
 * the file; updateReport finds old drawings and tables by those identifiers and swaps in new ones.
 * findStyleId reads a map filled by loadStyleIds, so that must run before any helper adds styled
 * content.
 */
package presenter.report;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;

import model.CGenericBasicEvent;
import model.CLibrary;
import model.CModel;
import model.CPackage;
import model.CPackageMember;
import model.CProject;
import model.CResultList;
import model.CSystemModel;
import model.architecture.CArchitecture;
import model.component.CComponent;
import model.eventtree.CEventTree;
import model.faulttree.CFaultTree;
import model.markov.CMarkovModel;

import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.CTWordprocessingCanvas;
import org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingShape.CTWordprocessingShape;
import org.docx4j.dml.CTBackgroundFormatting;
import org.docx4j.dml.CTBlipFillProperties;
import org.docx4j.dml.CTGraphicalObjectFrameLocking;
import org.docx4j.dml.CTNoFillProperties;
import org.docx4j.dml.CTNonVisualDrawingProps;
import org.docx4j.dml.CTNonVisualGraphicFrameProperties;
import org.docx4j.dml.CTPositiveSize2D;
import org.docx4j.dml.CTTransform2D;
import org.docx4j.dml.CTWholeE2OFormatting;
import org.docx4j.dml.Graphic;
import org.docx4j.dml.GraphicData;
import org.docx4j.dml.picture.CTPictureNonVisual;
import org.docx4j.dml.picture.Pic;
import org.docx4j.dml.wordprocessingDrawing.CTEffectExtent;
import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.mce.AlternateContent;
import org.docx4j.mce.AlternateContent.Choice;
import org.docx4j.openpackaging.contenttype.ContentType;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.CustomXmlPart;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.WordprocessingML.StyleDefinitionsPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.sharedtypes.STOnOff;
import org.docx4j.wml.Body;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTPageNumber;
import org.docx4j.wml.CTString;
import org.docx4j.wml.CTTblCellMar;
import org.docx4j.wml.CTTblLayoutType;
import org.docx4j.wml.CTTblLook;
import org.docx4j.wml.Color;
import org.docx4j.wml.Document;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.FldChar;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STFldCharType;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.STTblLayoutType;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblBorders;
import org.docx4j.wml.TblGrid;
import org.docx4j.wml.TblGridCol;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.TblWidth;
import org.docx4j.wml.Tc;
import org.docx4j.wml.Text;
import org.docx4j.wml.Tr;
import org.docx4j.wml.TrPr;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import presenter.ArchitecturePresenter;
import presenter.EventTreePresenter;
import presenter.GraphDraw;
import presenter.MarkovPresenter;
import presenter.Presenter;
import presenter.ProgressMonitor;
import presenter.ProjectMemberPresenter;
import presenter.ProjectModelPresenter;

import view.MainWindow;
import view.TextOutput;
import model.faulttree.CFaultTree$MarkovChainModes;
import model.faulttree.CFaultTree$FTUnavailabilityModes;
import model.faulttree.CFaultTree$FTUnavailabilityAlgorithms;
import model.faulttree.CFaultTree$FTOccRateAlgorithms;

public final class ReportDocx
{
	/**
	 * Namespace of the report-properties XML. Its string form is also used as the relationship
	 * type when the properties part is embedded in the package.
	 */
	public static final String ReportPropsNamespaceString = "http://report-properties.example/fusasuReportProperties/xmlns";
	public static final Namespace ReportPropsNamespace = Namespace.getNamespace( ReportPropsNamespaceString );
	
	/**
	 * Package currently being built or updated. createReport, exportDml and updateReport reassign
	 * this and the part and body fields below. Every private helper writes into whatever these
	 * fields hold, so a package must be loaded before any helper runs.
	 */
	private static WordprocessingMLPackage docxPackage;
	private static MainDocumentPart mainDocumentPart;
	/**
	 * Only updateReport assigns this. replaceImage resolves image relationships through it, so
	 * image replacement depends on an update having loaded it first.
	 */
	private static RelationshipsPart relationshipsPart;
	private static StyleDefinitionsPart styleDefinitionsPart;
	private static Body body;
	/**
	 * GraphicsListEntry objects in report order. buildGraphicsList fills the list, evaluateModels
	 * adds canvases, files and sizes, and the report builders clear it once the figures are
	 * placed. getReportPage reads it in between.
	 */
	private static ArrayList graphicsEntries;
	/**
	 * CResultList tables that evaluateModels collects for all entries. createReport places each
	 * one under the group of its model, and updateReport matches each by its unique identifier.
	 */
	private static ArrayList resultLists;
	/**
	 * Top model of the group that evaluateModels is currently processing; it is reset to null when
	 * that method finishes.
	 */
	private static CModel calcTopModel;
	
	private final static ObjectFactory objectFactory = new ObjectFactory();
	private final static org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.ObjectFactory canvasObjectFactory = new org.docx4j.com.microsoft.schemas.office.word.x2010.wordprocessingCanvas.ObjectFactory();
	/**
	 * Maps lower-cased style names to the style ids of the loaded package's style part.
	 */
	private static HashMap styleIdsByName;
	
	/**
	 * Returns true only when the document has been saved. Every early return first calls
	 * finishLevel, so the monitor sublevel opened here, with one task for each of the five
	 * nextTask calls, is always closed again. Returns false on a missing template, missing or
	 * unreadable styles, cancellation, a failed properties write or a failed save.
	 */
	public static final boolean createReport( ProgressMonitor monitor, String projectName, File templateFolder, File destFolder )
	{
		// this method rebuilds the whole report 
		
		File file;
		
		String templateName;
		// Only ReportOptions.pageLayoutOption selects the template, and any value outside the four
		// named cases falls back to A4 landscape. The template provides the page size, margins and
		// style definitions that later helpers read.
		switch( ReportOptions.pageLayoutOption )
		{
			case A4Landscape:
				templateName = "templates/report_template_A4landscape.docx";
				break;
			case A4Portrait:
				templateName = "templates/report_template_A4portrait.docx";
				break;
			case LetterLandscape:
				templateName = "templates/report_template_letterLandscape.docx";
				break;
			case LetterPortrait:
				templateName = "templates/report_template_letterPortrait.docx";
				break;
			default:
				templateName = "templates/report_template_A4landscape.docx";
				break;
		}
		File reportPath = new File( templateFolder, templateName );
			
		// The output file is named by projectName alone inside destFolder, so the caller supplies
		// any file extension.
		file = new File( destFolder, projectName );
		
		monitor.createSublevel( "Create report...", 5 );
		
		// load report template
		
		monitor.nextTask( "Load template..." );
		
		try
		{
			docxPackage = WordprocessingMLPackage.load( reportPath );
		}
		catch( Docx4JException e )
		{
			MainWindow.setStatusText( "Couldn't find or open '" +templateName +"'." );
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		mainDocumentPart = docxPackage.getMainDocumentPart();
		Document document = mainDocumentPart.getJaxbElement();
		// The body is kept in a static field because every insert helper appends to it directly.
		body = document.getBody();
		
		styleDefinitionsPart = mainDocumentPart.getStyleDefinitionsPart();
		
		// no styles, no use...
		if( styleDefinitionsPart == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load styles part in Word ML package." );
			TextOutput.addText( "Error: File seems to be no valid Word ML file.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
			
		// Must succeed before the first heading or caption is added, because findStyleId reads the
		// map that loadStyleIds fills.
		if( !loadStyleIds() )
		{
			MainWindow.setStatusText( "Error: Couldn't load styles in styles part." );
			TextOutput.addText( "Error: Style part seems to be invalid.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		// create report structure
		
		monitor.nextTask( "Create report structure..." );
		
		// Rebuilds graphicsEntries from the current project. evaluateModels below iterates over
		// exactly this list.
		buildGraphicsList();
		
		// evaluate models and prepare graphics
		
		monitor.nextTask( "Evaluate models and create graphics..." );
				
		// evaluateModels returns false only when the user cancels. On success each entry holds its
		// canvas, or its PNG file and size, and resultLists holds the tables to place.
		if( evaluateModels( monitor ) == false )
		{
			monitor.finishLevel();
			return( false );
		}
		
		// create report content
		
		monitor.nextTask( "Create document content..." );
		
		// Collects the report options and one element per figure and table. The document is
		// written to a side file and embedded into the package, where updateReport reads it back
		// to restore the options.
		org.jdom2.Document reportProperties = new org.jdom2.Document();
		Element rootElement = new Element( "ReportProperties", ReportPropsNamespace );
		reportProperties.setContent( rootElement );
		
		// add report options to temp file
		Element optionsElement = ReportOptions.toXMLElement();
			
		rootElement.addContent( optionsElement );
			
		// add list of graphics to temp file
		org.jdom2.Element graphicsListElement = new Element( "ReportStructure", ReportPropsNamespace );
		rootElement.addContent( graphicsListElement );
				
		CPackageMember currentModel = null;
		P paragraph;
		R run;
		R runField;
		Text text;
		FldChar fieldCharacter;
		JAXBElement textWrapped;
			
		// add pictures of all models		
		
		double toProgress = 1.0 / (double)graphicsEntries.size();
		double progress = 0;
			
		for( int i = 0; i < graphicsEntries.size(); i++ )
		{
			// Consecutive entries that share a parentModel form one group. The first entry of a
			// group gets a section break and a level-1 heading, and each further entry gets a
			// level-2 heading with its own model name.
			GraphicsListEntry entry = (GraphicsListEntry)graphicsEntries.get( i );
				
			monitor.setTaskProgress( progress );
			progress += toProgress;
			
			if( monitor.isCancelled() )
			{
				monitor.finishLevel();
				return( false );
			}
			
			// entry belongs to the current top model
			if( ( currentModel != null ) && ( currentModel == entry.parentModel ) )
			{
				// add heading of type 2 for new entry
				addHeading( 2, entry.model.getName() );
			}
			else
			{
				// add heading of type 1 for new top model
				currentModel = entry.parentModel;
				
				// add section break before new top model
				addSectionBreak();
				
				// The first entry always takes this branch, because currentModel starts as null.
				// The package prefix is dropped when the package name is empty, so model Tree1 in
				// package Brakes is headed "Brakes : Tree1" and in an unnamed package simply
				// "Tree1".
				String packageName = currentModel.getPackage().getPackageName();
				if( !packageName.isEmpty() )
					packageName += " : ";
					
				addHeading( 1, ( packageName + currentModel.getName() ) );
			}
				
			// This label becomes the drawing's name in the document. updateReport searches for it,
			// so it must come out the same on the next run for the figure to be found again.
			String uniqueModelIdentifier = entry.getEntryLabel();
				
			// PNG sizes are multiplied by ten and then shrunk by fitDimension to fit the content
			// area. A null size, meaning no PNG export happened, leaves the sizing to docx4j.
			// Canvases take their extent from their shapes instead.
			if( ReportOptions.graphicsAsPng )
			{
				Dimension dimension = entry.size;
				if( dimension != null )
					dimension = ReportDocx.fitDimension( dimension.width * 10, dimension.height * 10 );
				// pictures should not exeed page area. Since WPC are scalable, this isn't necessary when inserting WPC
				insertImage( uniqueModelIdentifier, 1, 1, entry.file, dimension, null );
			}
			else
				insertCanvas( uniqueModelIdentifier, 1, entry.canvas, null );
			
			// add report structure for this picture to XML file
			Element newElement = new Element( "graphic", ReportPropsNamespace );
			// Each graphic element records package, model and identifier under ReportStructure, in
			// the same order as the figures in the body.
			newElement.setAttribute( "package", entry.model.getPackage().getPackageName() );
			newElement.setAttribute( "model", entry.model.getName() );
			newElement.setAttribute( "uniqueIdentifier", uniqueModelIdentifier );
			graphicsListElement.addContent( newElement );
			
			// add picture name
			String pictureName = entry.getEntryName();
				
			// add caption of figure
			paragraph = objectFactory.createP();
				
			// Gives the caption paragraph the template's "Caption" style id, or the literal name
			// when the template has no such style.
			PPr pPr = objectFactory.createPPr();
			PPrBase.PStyle pPrStyle = objectFactory.createPPrBasePStyle();
			pPrStyle.setVal( findStyleId( "Caption" ) );
			pPr.setPStyle( pPrStyle );
			paragraph.setPPr( pPr );
				
			// add "Figure " at start of picture name
			run = objectFactory.createR();
			text = objectFactory.createText();
			text.setSpace( "preserve" );
			text.setValue( "Figure " );
			run.getContent().add( text );
			paragraph.getContent().add( run );
				
			// This run and the four after it form one complex field: BEGIN, the instruction " SEQ
			// Figure \* ARABIC ", SEPARATE, a cached result and END. Word numbers the figures in
			// sequence when fields are updated; until then every caption shows the cached "1".
			runField = objectFactory.createR();
			fieldCharacter = objectFactory.createFldChar();
			fieldCharacter.setFldCharType( STFldCharType.BEGIN );
			runField.getContent().add( fieldCharacter );
			paragraph.getContent().add( runField );
				
			runField = objectFactory.createR();
			text = objectFactory.createText();
			text.setSpace( "preserve" );
			text.setValue( " SEQ Figure \\* ARABIC " );
			textWrapped = objectFactory.createRInstrText( text );
			runField.getContent().add( textWrapped );				
			paragraph.getContent().add( runField );
				
			runField = objectFactory.createR();
			fieldCharacter = objectFactory.createFldChar();
			fieldCharacter.setFldCharType( STFldCharType.SEPARATE );
			runField.getContent().add( fieldCharacter );
			paragraph.getContent().add( runField );
		
			runField = objectFactory.createR();
			text = objectFactory.createText();
			text.setValue( "1" );
			runField.getContent().add( text );
			paragraph.getContent().add( runField );
			
			runField = objectFactory.createR();
			fieldCharacter = objectFactory.createFldChar();
			fieldCharacter.setFldCharType( STFldCharType.END );
			runField.getContent().add( fieldCharacter );
			paragraph.getContent().add( runField );
						
			// add picture name
			run = objectFactory.createR();
			text = objectFactory.createText();
			text.setValue( ": " +pictureName );
			run.getContent().add( text );		
			paragraph.getContent().add( run );
			
			// add page break
			run = objectFactory.createR();
			Br pageBreak = objectFactory.createBr();
			pageBreak.setType( STBrType.PAGE );
			run.getContent().add( pageBreak );
			paragraph.getContent().add( run );
				
			// add completed paragraph to document
			body.getContent().add( paragraph );
			
			// insert tables of ResultLists for this model, if any
			boolean addResultLists = false;
			
			// Result tables go after the last entry of a group, which is either the final entry
			// overall or one whose successor has another parentModel. For entries A, A-sub and B,
			// the tables of A follow A-sub and the tables of B follow B.
			if( i == (graphicsEntries.size() - 1) )
				addResultLists = true;
			else
			{
				GraphicsListEntry nextEntry = (GraphicsListEntry)graphicsEntries.get( i + 1 );
				if( nextEntry.parentModel != currentModel )
					addResultLists = true;
			}
			
			if( addResultLists )
			{
				int nLists = resultLists.size();
				for( int list = 0; list < nLists; list++ )
				{
					CResultList resultList = (CResultList)resultLists.get( list );
				
					// Only lists whose model is the group's top model are placed, found by a
					// linear scan over all collected lists. A list whose getModel matches no top
					// model never appears in the new report.
					if( currentModel == resultList.getModel() )
					{
						// Each table gets a level-2 heading, a numbered caption and the table
						// itself. The table carries its identifier in the tblCaption property,
						// which replaceTable later matches.
						addHeading( 2, resultList.getCaption() );
						addTableCaption( resultList.getCaption() );
						
						String uniqueTableIdentifier = resultList.getUniqueIdentifier();
						insertTable( -1, uniqueTableIdentifier, resultList );
						
						// add report structure for this table to XML file
						newElement = new Element( "table", ReportPropsNamespace );
						newElement.setAttribute( "package", currentModel.getPackage().getPackageName() );
						newElement.setAttribute( "model", currentModel.getName() );
						newElement.setAttribute( "uniqueIdentifier", uniqueTableIdentifier );
						graphicsListElement.addContent( newElement );
					}
				}
			}
		}
		// The list is cleared rather than set to null, so getReportPage returns "" for every model
		// after the report is built.
		graphicsEntries.clear();
			
		// add qualitative analyses
		
		addSectionBreak();
		addHeading( 1, "Lists of Generic Basic Events" );
		
		// add gbe lists sorted by package / library
		CProject project = Presenter.getProject();
		
		ArrayList libraries = new ArrayList();
			
		Iterator iterator = project.getPackages().iterator();
			
		while( iterator.hasNext() )
		{
			CPackage cPackage = (CPackage)iterator.next();
			
			// A package whose library has no used generic basic events is skipped. Otherwise its
			// library is added once for that package.
			if( cPackage.getUsedGBEs( cPackage.getLibrary() ).isEmpty() )
				continue;
				
			libraries.add( cPackage.getLibrary() );
		}
			
		iterator = libraries.iterator();
		while( iterator.hasNext() )
		{
			CLibrary library = (CLibrary)iterator.next();
			
			addHeading( 2, "Package " +library.getName() );
			
			// Produces one table per GBE model type of each library. Lists with no lines are
			// skipped entirely, so they get no heading or caption either.
			for( CGenericBasicEvent.GBEmodels model : CGenericBasicEvent.GBEmodels.values() )
			{
				CResultList list = library.toResultList( '.', true, model );
				
				if( list.getNLines() == 0 )
					continue;
				
				addHeading( 3, list.getCaption() );
				addTableCaption( list.getCaption() );
				
				insertTable( -1, list.getUniqueIdentifier(), list );
			}
		}
		
		addSectionBreak();
		// Added last, so the section lists the messages that TextOutput holds at this point,
		// including those raised while building the report.
		addWarningsSection();
				
		// save document
		
		monitor.nextTask( "Save document..." );
		
		// Write XML report properties file
		File reportPropsFile = new File( destFolder, Presenter.getProjectName() +"_ReportProperties.xml" );
		
		Format format = Format.getRawFormat();
		format.setIndent( "  " );
			
		XMLOutputter outter = new XMLOutputter( format );
		
		// Write report properties to stream first (needed for word ML package)
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		try
		{
			// The properties are serialized twice: once to the side file next to the report, and
			// once into a byte array that becomes the content of the embedded part.
			FileOutputStream fileStream = new FileOutputStream( reportPropsFile );
			
			outter.output( reportProperties, fileStream );
			fileStream.flush();
			fileStream.close();
			
			outter.output( reportProperties, stream );
			stream.flush();
			stream.close();
		}
		catch( IOException e )
		{
			MainWindow.setStatusText( "Error saving report properties file." );
			TextOutput.addText( "Error saving report properties file.\n" + e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		byte [] resultBytes = stream.toByteArray();
		
		// add XML file with report properties to document as part
		Part part;
		PartName partName;
		
		try
		{
			// Fixed part name. updateReport looks up exactly this name, so the two must stay the
			// same.
			partName = new PartName( "/docProps/report_properties.xml" );
			part = new BinaryPart( partName );
		}
		catch( InvalidFormatException e )
		{
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			// If the part cannot be created, the report is still saved without it, and a later
			// updateReport on that file stops because it finds no properties part.
			part = null;
		}
		
		if( part != null )
		{
			ContentType contentType;
			
			contentType = new ContentType( "application/xml" );
			part.setContentType( contentType );
						
			// The relationship type is the properties namespace string, which ties the part to its
			// XML content.
			part.setRelationshipType( ReportPropsNamespaceString );
	
			((BinaryPart)part).setBinaryData( resultBytes );
			
			try
			{
				docxPackage.addTargetPart( part );
			}
			catch( InvalidFormatException e )
			{
				TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			}
		}
		
		// write result			
		try
		{
			// Writes the whole package, with the template content and everything appended above,
			// to the output file.
			docxPackage.save( file );
		}
		catch( Docx4JException e )
		{
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		TextOutput.addText( "Report created successfully.", TextOutput.TextCategories.Info );
		
		monitor.finishLevel();
		return( true );
	}
	
	/**
	 * Writes a single model as a canvas into a copy of the layout template and saves it as
	 * outFile. Templates are chosen as in createReport. No monitor is used and the model is not
	 * evaluated here; it is only drawn as it currently stands.
	 */
	public static final boolean exportDml( ProjectModelPresenter modelPresenter, File templateFolder, File outFile )
	{
		File file;
		CPackageMember modelInfo;
		String templateName;
		switch( ReportOptions.pageLayoutOption )
		{
			case A4Landscape:
				templateName = "templates/report_template_A4landscape.docx";
				break;
			case A4Portrait:
				templateName = "templates/report_template_A4portrait.docx";
				break;
			case LetterLandscape:
				templateName = "templates/report_template_letterLandscape.docx";
				break;
			case LetterPortrait:
				templateName = "templates/report_template_letterPortrait.docx";
				break;
			default:
				templateName = "templates/report_template_A4landscape.docx";
				break;
		}
		File reportPath = new File( templateFolder, templateName );
			
		file = outFile;
		
		// load report template
		
		try
		{
			docxPackage = WordprocessingMLPackage.load( reportPath );
		}
		catch( Docx4JException e )
		{
			MainWindow.setStatusText( "Couldn't find or open '" +templateName +"'." );
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			return( false );
		}
		
		mainDocumentPart = docxPackage.getMainDocumentPart();
		Document document = mainDocumentPart.getJaxbElement();
		body = document.getBody();
		
		styleDefinitionsPart = mainDocumentPart.getStyleDefinitionsPart();
		
		// no styles, no use...
		if( styleDefinitionsPart == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load styles part in Word ML package." );
			TextOutput.addText( "Error: File seems to be no valid Word ML file.", TextOutput.TextCategories.Error );
			return( false );
		}
			
		if( !loadStyleIds() )
		{
			MainWindow.setStatusText( "Error: Couldn't load styles in styles part." );
			TextOutput.addText( "Error: Style part seems to be invalid.", TextOutput.TextCategories.Error );
			return( false );
		}
		
		// create destination directory, if necessary
		
		File modelFolder = file.getParentFile();
		if( !modelFolder.exists() )
		{
			if( !modelFolder.mkdir() )
			{
				TextOutput.addTextIfNew( "Couldn't create directory " +modelFolder.toString() +"." , TextOutput.TextCategories.Info );
				TextOutput.addText( "Couldn't export graphics of model " +modelPresenter.getMemberName() +".", TextOutput.TextCategories.Info );
				return( false );
			}
		}
		
			// The maximum canvas size is taken from the template's content area before drawing, so
			// the drawing is laid out for the page it will land on.
			GraphDraw.setMaxWpcDimension( getContentDimension() );
			// An empty canvas with no background fill, set up the same way as in evaluateModels,
			// which the presenter then fills with shapes.
			CTWordprocessingCanvas canvas = canvasObjectFactory.createCTWordprocessingCanvas();
			
			CTBackgroundFormatting bgFormat = new CTBackgroundFormatting();
			bgFormat.setNoFill( new CTNoFillProperties() );
			canvas.setBg( bgFormat );
			
			CTWholeE2OFormatting wholeFormat = new CTWholeE2OFormatting();
			canvas.setWhole( wholeFormat );
			
			
			modelPresenter.drawWpc( canvas );

			// add picture
			
			modelInfo = (CModel)modelPresenter.getMember();
			// The identifier has the form "package:model", and shape id 1 is used since the
			// document holds only this one drawing.
			String uniqueModelIdentifier = modelInfo.getPackage().getPackageName() +":" +modelInfo.getName();
			insertCanvas( uniqueModelIdentifier, 1, canvas, null );
		
		// write result			
		try
		{
			docxPackage.save( file );
		}
		catch( Docx4JException e )
		{
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			return( false );
		}
		
		TextOutput.addText( "Report created successfully.", TextOutput.TextCategories.Info );
		
		return( true );
	}
	
	/**
	 * Refreshes the figures and tables of an existing report in place and saves the result as
	 * destFileName in the report's folder. Figures and tables are matched by the identifiers that
	 * createReport stored. Anything without a match only produces a warning and is not added.
	 * Apart from the matched items and the warnings section, the body is left as it is. The
	 * monitor sublevel counts six tasks.
	 */
	public static final boolean updateReport( ProgressMonitor monitor, File reportFile, String destFileName, File destFolder )
	{
		monitor.createSublevel( "Update report...", 6 );
	
		monitor.nextTask( "Load existing report..." );
	
		// load report
		
		try
		{
			docxPackage = WordprocessingMLPackage.load( reportFile );
		}
		catch( Docx4JException e )
		{
			MainWindow.setStatusText( "Error: Couldn't find or open '" +reportFile.getAbsolutePath() +"'." );
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		if( docxPackage == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load '" +reportFile.getAbsolutePath() +"'.");
			TextOutput.addText( "Error: File is no valid Word ML package", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		mainDocumentPart = docxPackage.getMainDocumentPart();
		if( mainDocumentPart == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load main document in Word ML package" );
			TextOutput.addText( "Error: File is no valid Word ML file.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
			
		// Needed later by replaceImage to resolve and remove the old image relationships.
		relationshipsPart = mainDocumentPart.getRelationshipsPart();
		if( relationshipsPart == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load main document relationships in Word ML package" );
			TextOutput.addText( "Error: File is no valid Word ML file.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
			
		styleDefinitionsPart = mainDocumentPart.getStyleDefinitionsPart();
			
		if( styleDefinitionsPart == null )
		{
			MainWindow.setStatusText( "Error: Couldn't load styles part in Word ML package" );
			TextOutput.addText( "Error: File is no valid Word ML file.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		// The result is ignored here, unlike in createReport. On failure the map stays empty, and
		// findStyleId then returns every style name unchanged.
		loadStyleIds();
		
		Document document = mainDocumentPart.getJaxbElement();
		body = document.getBody();
		
		// Get prop file
		PartName partName;
		Part partReportProps;
		
		try
		{
			partName = new PartName( "/docProps/report_properties.xml" );
		}
		catch( InvalidFormatException exception )
		{
			TextOutput.addText( exception.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		// Looks the part up by the fixed name that createReport used.
		partReportProps = docxPackage.getParts().get( partName );
		if( partReportProps == null )
		{
			MainWindow.setStatusText( "Error: Couldn't find report properties." );
			TextOutput.addText( "No properties part found. Cannot update report.", TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		ContentType contentType = new ContentType( "application/xml" );
		partReportProps.setContentType( contentType );
			
		Element rootElement;
		
		// Only a part that docx4j loaded as a CustomXmlPart is read. Any other part type ends the
		// update with false and without a message.
		if( partReportProps instanceof CustomXmlPart )
		{
			CustomXmlPart customPart = (CustomXmlPart)partReportProps;
			
			String xmlPart;
			
			try
			{
				xmlPart = customPart.getXML();
			}
			catch( Docx4JException exception )
			{
				TextOutput.addText( "Error loading report properties part: " +"Cannot interpret content in XML file.\n" +exception.getMessage(), TextOutput.TextCategories.Error );
				monitor.finishLevel();
				return( false );
			}
			
	        org.jdom2.Document reportProperties;
	        SAXBuilder builder = new SAXBuilder();
	        // do not resolve external entities or DTDs of the embedded properties file
	        builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
	        builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
	        builder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	        
			// getBytes uses UTF-8, the encoding the properties are written with, to turn the stored XML back into bytes.
			ByteArrayInputStream stream = new ByteArrayInputStream( xmlPart.getBytes( StandardCharsets.UTF_8 ) );
				
			try
			{
				reportProperties = builder.build( stream );
			}
			catch ( JDOMException exception )
			{
				TextOutput.addText( "Error (re)loading XML file: " +"Cannot interpret content in XML file.\n" +exception.getMessage(), TextOutput.TextCategories.Error );
				TextOutput.addText( "Please try to correct the file content or delete the file.", TextOutput.TextCategories.Hint );
				monitor.finishLevel();
				return( false );
			}
			catch ( IOException exception )
			{
				TextOutput.addText( exception.getMessage(), TextOutput.TextCategories.Error );
				monitor.finishLevel();
				return( false );
			}
			
			// setOptions, called just below, replaces ReportOptions before buildGraphicsList runs,
			// so the new list follows the subtree and graphics settings that the report was
			// created with.
			rootElement = reportProperties.getRootElement();
			boolean loadOK = true;
			
			// read options from XML file to options object
			ReportOptions.setOptions( rootElement );
			
			// Find structure of report
			if( loadOK )
			{
				// Only the presence of ReportStructure is checked. Its entries are not compared
				// with the list built below.
				Element structureElement = rootElement.getChild( "ReportStructure", ReportPropsNamespace );
				if( structureElement == null )
					loadOK = false;
			}
			
			if( !loadOK )
			{
				TextOutput.addText( "Properties File not valid.", TextOutput.TextCategories.Error );
				monitor.finishLevel();
				return( false );
			}
		}
		else
		{
			monitor.finishLevel();
			return( false );
		}
		
		// create new report structure
		
		monitor.nextTask( "Create new report structure..." );
		
		// Rebuilds the list from the current project. The new identifiers are then searched for in
		// the old document.
		buildGraphicsList();
		
		// evaluate models and prepare graphics
		
		monitor.nextTask( "Evaluate models and create graphics..." );
		
		if( evaluateModels( monitor ) == false )
		{
			monitor.finishLevel();
			return( false );
		}
			
		// find each old picture in word ML file and replace it with the new ones
		
		// non-wpc graphics counter
		int counterIDs = 1;
		// wpc and non-wpc graphics counter
		int counterShapeIDs = 1;
			
		monitor.nextTask( "Update graphics in report..." );
			
		double toProgress = 1.0 / (double)graphicsEntries.size();
		double progress = 0;
		
		// Both counters start at 1 and rise by one per entry, so the n-th entry uses n as its
		// shape id and picture id.
		Iterator iterator = graphicsEntries.iterator();
		while( iterator.hasNext() )
		{
			GraphicsListEntry entry = (GraphicsListEntry)iterator.next();
			
			// update progress information visible to user and check if process have been aborted
			monitor.setTaskProgress( progress );
			progress += toProgress;
				
			if( monitor.isCancelled() )
			{
				monitor.finishLevel();
				return( false );
			}
			
			String uniqueModelIdentifier = entry.getEntryLabel();
			
			// Canvas path. Walks the body paragraphs, their runs and each run item, unwrapping
			// JAXBElements, to find a Drawing. The Drawing may sit directly in the run or inside
			// an AlternateContent choice that requires "wpc". The Inline whose docPr name equals
			// the identifier is the match.
			if( !ReportOptions.graphicsAsPng )
			{
				CTWordprocessingCanvas canvas = entry.canvas;
				
				boolean foundFigure = false;
				List body2Content = body.getContent();
				Iterator iterator2 = body2Content.iterator();
				while( iterator2.hasNext() )
				{
					Object element = iterator2.next();
					if( element instanceof P )
					{
						P paragraph = (P)element;
						
						List pContent = paragraph.getContent();
						Iterator iteratorPContent = pContent.iterator();
						while( iteratorPContent.hasNext() )
						{
							Object elementPContent = iteratorPContent.next();
							if( elementPContent instanceof R )
							{
								R r = (R)elementPContent;
								List rContent = r.getContent();
	
								for( int pos = 0; pos < rContent.size(); pos++ )
								{
									Object run = rContent.get( pos );
									
									if( run instanceof JAXBElement )
										run = ((JAXBElement)run).getValue();
									
									Drawing drawing = null;
									
									if( run  instanceof AlternateContent )
									{
										Iterator choiceIterator = ((AlternateContent)run).getChoice().iterator();
										
										while( choiceIterator.hasNext() )
										{
											Object choice = choiceIterator.next();
											// Choices without a Requires value are skipped before
											// the string comparison, so a null never reaches
											// equals.
											if( ((Choice)choice).getRequires() == null )
												continue;
											
											if( !((Choice)choice).getRequires().equals( "wpc" ) )
												continue;
											
											Iterator anyIterator = ((Choice)choice).getAny().iterator();
											while( anyIterator.hasNext() )
											{
												Object any = anyIterator.next();
												if( any instanceof Drawing )
												{
													drawing = (Drawing)any;
													break;
												}
											}
											
											if( drawing != null )
												break;
										}
									}
									else if( run instanceof Drawing )
									{
										drawing = (Drawing)run;
									}
									
									if( drawing == null )
										continue;
									
									Iterator anchorOrInline = drawing.getAnchorOrInline().iterator();
									while( anchorOrInline.hasNext() )
									{
										Object inline = anchorOrInline.next();
										if( !(inline  instanceof Inline) )
											continue;
										
										CTNonVisualDrawingProps props = ((Inline)inline).getDocPr();
										if( props == null )
											continue;
										
										// On a match the old drawing is removed and the new canvas
										// is appended to the same run, so the figure stays at its
										// place in the text. Only the first match is replaced, and
										// the found flag ends all enclosing loops.
										if( uniqueModelIdentifier.equals( props.getName() ) )
										{
											rContent.remove( pos );
											insertCanvas( uniqueModelIdentifier, counterShapeIDs, canvas, r );
											foundFigure = true;
											break;
										}
									}
									
									if( foundFigure )
										break;
								}
								
								if( foundFigure )
									break;
							}
						}
						
						if( foundFigure )
							break;
					}
				}
								
				// A missing figure only produces a warning. Models added to the project since the
				// report was made do not appear in the updated report.
				if( !foundFigure )
					TextOutput.addText( "Warning: No equivalent graphic in report for " +uniqueModelIdentifier, TextOutput.TextCategories.Warning );
			}
			else
			{
				// PNG path. Uses the same times-ten scaling and page fitting as createReport;
				// replaceImage does the search and the swap.
				Dimension pictureSizeTwips = entry.size;
				// pictures should not exceed page size. Since wpc is scalable, it isn't necessary when inserting wpc
				if( pictureSizeTwips != null )
					pictureSizeTwips = fitDimension( pictureSizeTwips.width * 10, pictureSizeTwips.height * 10 );
				
				if( !ReportDocx.replaceImage( uniqueModelIdentifier, counterShapeIDs, counterIDs, entry.file, pictureSizeTwips ) )
					TextOutput.addText( "Warning: No equivalent graphic in report for " +uniqueModelIdentifier, TextOutput.TextCategories.Warning );
			}
			
			counterShapeIDs++;
			counterIDs++;
		}
		graphicsEntries.clear();
			
		// update tables
		
		monitor.nextTask( "Update tables in report..." );
		
		// As with the figures, an empty list gives an infinite step that is never used.
		toProgress = 1.0 / (double)resultLists.size();
		progress = 0;
		
		iterator = resultLists.iterator();
		while( iterator.hasNext() )
		{
			CResultList resultList = (CResultList)iterator.next();
			
			// update progress information visible to user and check if process have been aborted
			monitor.setTaskProgress( progress );
			progress += toProgress;
			
			if( monitor.isCancelled() )
			{
				monitor.finishLevel();
				return( false );
			}
			
			String uniqueTableIdentifier = resultList.getUniqueIdentifier();
			
			// replaceTable swaps a table whose tblCaption equals the identifier and keeps its
			// position.
			if( !replaceTable( uniqueTableIdentifier, resultList ) )
				TextOutput.addText( "Warning: No equivalent table in report for " +uniqueTableIdentifier, TextOutput.TextCategories.Warning );
		}
		
		// update gbe tables
		CProject project = Presenter.getProject();
		
		ArrayList libraries = new ArrayList();
			
		// Takes the libraries of all packages, unlike createReport, which skips packages without
		// used events. A list that was never in the report therefore only triggers a warning when
		// it has lines.
		iterator = project.getPackages().iterator();
			
		while( iterator.hasNext() )
		{
			CPackage cPackage = (CPackage)iterator.next();
			
			libraries.add( cPackage.getLibrary() );
		}
			
		iterator = libraries.iterator();
		while( iterator.hasNext() )
		{
			CLibrary library = (CLibrary)iterator.next();
			
			for( CGenericBasicEvent.GBEmodels model : CGenericBasicEvent.GBEmodels.values() )
			{
				CResultList list = library.toResultList( '.', true, model );
				String uniqueTableIdentifier = list.getUniqueIdentifier();
				
				if( !replaceTable( uniqueTableIdentifier, list ) )
				{
					if( list.getNLines() > 0 )
						TextOutput.addText( "Warning: Table " +uniqueTableIdentifier +" has not been updated.", TextOutput.TextCategories.Warning );
				}
			}
		}
		
		List body2Content = body.getContent();
		
		// Search for warnings/hint section, delete old section, insert new section
		
		boolean searchingHeading = true;
		// Finds the first Heading 1 paragraph whose text is exactly "Warnings, Hints,
		// Information". After that, this variable holds the Body Text id, and consecutive Body
		// Text paragraphs extend the section. Elements that are not paragraphs, and paragraphs
		// without a style, neither extend nor end it.
		String heading1StyleId = findStyleId( "Heading 1" );
		
		boolean foundWarningsHeading = false;
		int warningsSectionStart = 0;
		int warningsSectionEnd = -1;

		for( int paragraphIndex = 0; paragraphIndex < body2Content.size(); paragraphIndex++ )
		{
			Object element = body2Content.get( paragraphIndex );
			
			if( !(element instanceof P) )
				continue;
			
			P paragraph = (P)element;
			
			PPr pPr = paragraph.getPPr();
			
			if( ( pPr == null ) || ( pPr.getPStyle() == null ) )
				continue;
			
			if( searchingHeading )
			{
				if( !pPr.getPStyle().getVal().equals( heading1StyleId ) )
					continue;
					
				List pContent = paragraph.getContent();
				if( pContent == null )
					continue;
				
				Iterator iteratorPContent = pContent.iterator();
				while( iteratorPContent.hasNext() )
				{
					Object elementPContent = iteratorPContent.next();
					if( !(elementPContent instanceof R) )
						continue;
					
					R r = (R)elementPContent;
					List rContent = r.getContent();
					
					Iterator rIterator = rContent.iterator();
					while( rIterator.hasNext() )
					{
						Object run = rIterator.next();
						
						if( run instanceof JAXBElement )
							run = ((JAXBElement)run).getValue();
						
						if( !(run instanceof Text) )
							continue;
						
						if( !((Text)run).getValue().equals( "Warnings, Hints, Information" ) )
							continue;
							
						searchingHeading = false;
						foundWarningsHeading = true;
						heading1StyleId = findStyleId( "Body Text" );
						warningsSectionStart = paragraphIndex;
						warningsSectionEnd = paragraphIndex;
						break;
					}
					
					if( foundWarningsHeading )
						break;
				}
			}
			else
			{
				// The section runs on while paragraphs have the Body Text style. The first
				// paragraph with any other style ends it. The heading alone is removed when no
				// Body Text paragraph follows it.
				if( pPr.getPStyle().getVal().equals( heading1StyleId ) )
					warningsSectionEnd = paragraphIndex;
				else
					break;
			}
		}
		
		// Removes from the end back to the start so that lower indices stay valid, then appends a
		// fresh warnings section at the end of the body. With the heading at index 40, Body Text
		// up to 43 and another style at 44, it removes indices 43 down to 40, including any table
		// in between. If no heading was found, the end stays -1 and nothing is removed.
		for( int i = warningsSectionEnd; i >= warningsSectionStart; i-- )
			body2Content.remove( i );
		
		// Add new analysis section
		addWarningsSection();
		
		// save updated document
		
		monitor.nextTask( "Save updated report..." );
						
		// Serializes the properties root, which holds the options read from the file, into a byte
		// stream.
		Format format = Format.getRawFormat();
			
		XMLOutputter outter = new XMLOutputter( format );
			
		// Write report properties to stream
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		try
		{
			outter.output( rootElement.getDocument(), stream );
			stream.flush();
			stream.close();
		}
		catch( IOException e )
		{
			MainWindow.setStatusText( "Error saving report properties file." );
			TextOutput.addText( "Error saving report properties file.\n" + e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		// save document
		File file = new File( reportFile.getParentFile(), destFileName );
		
		try
		{
			// Saves to destFileName in the same folder as the loaded report, which can be the
			// report file itself.
			docxPackage.save( file );
		}
		catch( Docx4JException e )
		{
			TextOutput.addText( e.getMessage(), TextOutput.TextCategories.Error );
			monitor.finishLevel();
			return( false );
		}
		
		TextOutput.addText( "Report updated successfully.", TextOutput.TextCategories.Info );
		
		monitor.finishLevel();
		return( true );
	}
	
	// returns a string of the report's page of the given model in report format, returns null if there is no report structure and an empty string if there is no entry for this model
	public final static String getReportPage( CModel cModel )
	{
		// The entries' width and height hold the group number and member number set in
		// buildGraphicsList, so a result reads like "3 - 2". Under SubtreesOnceOnly the first
		// entry of the model wins. Otherwise a submodel matches only under calcTopModel, which is
		// non-null only while evaluateModels runs.
		if( graphicsEntries == null )
			return( null );
		
		Iterator iterator = graphicsEntries.iterator();
		while( iterator.hasNext() )
		{
			GraphicsListEntry entry = (GraphicsListEntry)iterator.next();
			if( entry.model == cModel )
			{
				if( entry.model == entry.parentModel )
					return( entry.width +" - " +entry.height );
				else
				{
					if( ReportOptions.subTreeOption == ReportOptions$SubTreeOptions.SubtreesOnceOnly )
						return( entry.width +" - " +entry.height );
					else
					{
						if( entry.parentModel == calcTopModel )
							return( entry.width +" - " +entry.height );
					}
				}
			}
		}
		
		return( "" );
	}
	
	public final static CModel getReportCalcTopModel()
	{
		// Non-null only during evaluateModels, where it names the top model of the group being
		// drawn.
		return( calcTopModel );
	}
	
	// get size (twips) of the page as specified in the report template
	private final static Dimension getPageDimension()
	{
		// Reads the page size from the body's final section properties, so the template must
		// define one. A missing sectPr or pgSz would throw a NullPointerException here.
		SectPr sectionProps = body.getSectPr();
		
		BigInteger width = sectionProps.getPgSz().getW();
		BigInteger height = sectionProps.getPgSz().getH();
		
		return( new Dimension( width.intValue(), height.intValue() ) );
	}
	
	// get size (twips) of the page area as specified in the report template
	private final static Dimension getContentDimension()
	{
		// Width is page width minus left margin, right margin and gutter. Height is page height
		// minus the absolute top and bottom margins and an 800-twip reserve for about one line. A
		// 16838 × 11906 page with margins of 1134 and no gutter gives 14570 × 8838.
		SectPr sectionProps = body.getSectPr();
		
		SectPr.PgSz sectPgSize = sectionProps.getPgSz();
		SectPr.PgMar sectPgMar = sectionProps.getPgMar();
		
		BigInteger contentWidth = sectPgSize.getW();
		// reduce page area width by distance of page border to content area of document
		contentWidth = contentWidth.subtract( sectPgMar.getLeft() );
		contentWidth = contentWidth.subtract( sectPgMar.getRight() );
		
		// reduce width by the gutter so two facing pages have the same margins from page edge to page area
		contentWidth = contentWidth.subtract( sectPgMar.getGutter() );

		BigInteger pageHeight = sectPgSize.getH();

		int defFontHeight = 800;
		// maximum height of a diagram is page height - (upper and lower border) - (default font height, ~ one line)
		BigInteger contentHeight = pageHeight.subtract( sectPgMar.getTop().abs() );
		// abs() is applied because the top and bottom margins may be stored as negative numbers,
		// which would otherwise enlarge the area.
		contentHeight = contentHeight.subtract( sectPgMar.getBottom().abs() );
		contentHeight = contentHeight.subtract( BigInteger.valueOf( defFontHeight ) );
		
		return( new Dimension( contentWidth.intValue(), contentHeight.intValue() ) );
	}
	
	/**
	 * Scales both sides by the same factor so the result fits the content area, and never
	 * enlarges. For a 14570 × 8838 area and a 20000 × 5000 input, the factor is min(0.7285, 1.0) =
	 * 0.7285, giving 14570 × 3642 after truncation.
	 */
	private final static Dimension fitDimension( int width, int height )
	{
		Dimension meas = getContentDimension();
		double percentageX = 1.0;
		double percentageY = 1.0;
		
		if( width > meas.width )
			percentageX = (double)meas.width / (double)width;
		
		if( height > meas.height )
			percentageY = (double)meas.height / (double)height;
		
		double percentage = Math.min( percentageX, percentageY );
		
		return( new Dimension( (int)(percentage * (double)width), (int)(percentage * (double)height) ) );
	}
	
	/**
	 * Builds the report order. For each non-global package it adds event trees, then
	 * architectures, fault trees with their subtrees, Markov models and components, and then the
	 * same categories for the global package. Fault trees that another tree in the same package
	 * transfers in are not listed as tops. The method ends by numbering groups and members, and
	 * its return value is always true.
	 */
	private final static boolean buildGraphicsList()
	{
		graphicsEntries = new ArrayList();
		
		CProject project = Presenter.getProject();
		
		CPackage globalPackage = project.getGlobalPackage();
		ArrayList referredGlobalTrees = new ArrayList();
		
		int nPackages = project.getNPackages();
		
		for( int p = 0; p < nPackages; p++ )
		{
			CPackage currentPackage = project.getPackage( p );
			
			// The global package is handled after this loop, once referredGlobalTrees knows which
			// global trees other packages use.
			if( currentPackage.isGlobalPackage() )
				continue;
			
			// add event trees
			int nModelsGraphic = currentPackage.getNModels();
			for( int m = 0; m < nModelsGraphic; m++ )
			{
				CModel model = currentPackage.getModel( m );
				
				if( !( model instanceof CEventTree ) )
					continue;

				graphicsEntries.add( new GraphicsListEntry( currentPackage, model, model ) );
			}
			
			nModelsGraphic = currentPackage.getNModels();
			for( int m = 0; m < nModelsGraphic; m++ )
			{
				CModel model = currentPackage.getModel( m );
				
				if( !( model instanceof CArchitecture ) )
					continue;

				graphicsEntries.add( new GraphicsListEntry( currentPackage, model, model ) );
			}
			
			// add fault trees
			nModelsGraphic = currentPackage.getNModels();
			for( int m = 0; m < nModelsGraphic; m++ )
			{
				CModel model = currentPackage.getModel( m );
				
				if( !( model instanceof CFaultTree ) )
					continue;
				
				CFaultTree fTree = (CFaultTree)model;
				
				// do not add trees which are referred by trees in the same package
				if( currentPackage.isTransferinInOtherFaulttree( fTree ) )
					continue;
				
				graphicsEntries.add( new GraphicsListEntry( currentPackage, fTree, fTree ) );
				
				// add subtrees of this tree
				ArrayList subTrees = new ArrayList();
				// getAllReferredTrees fills subTrees with the trees this top tree refers to, in
				// the order it supplies.
				fTree.getAllReferredTrees( subTrees );
				
				// SubtreesForEachTopModel lists every subtree under each top that refers to it,
				// even if the same tree already appears under another top. Global subtrees are
				// also recorded, so they are not listed again as tops in the global part below.
				if( ReportOptions.subTreeOption == ReportOptions$SubTreeOptions.SubtreesForEachTopModel )
				{
					Iterator iterator2 = subTrees.iterator();
					while( iterator2.hasNext() )
					{
						CFaultTree referredTree = (CFaultTree)iterator2.next();
						
						graphicsEntries.add( new GraphicsListEntry( currentPackage, referredTree, fTree ) );
						
						// add to list of global trees for later use
						if( referredTree.getPackage() == globalPackage )
						{
							if( !referredGlobalTrees.contains( referredTree ) )
								referredGlobalTrees.add( referredTree );
						}
					}
				}
				else
				{
					// With any other option, each non-global subtree is listed only once, under
					// the first top that refers to it. Global subtrees are only recorded here, so
					// they can be placed with the global package.
					Iterator iterator2 = subTrees.iterator();
					while( iterator2.hasNext() )
					{
						CFaultTree referredTree = (CFaultTree)iterator2.next();
						
						// if the following trees are from the global package, add label to referredGlobalTrees list for later use, otherwise add a reference
						if( referredTree.getPackage() == globalPackage )
						{
							if( !referredGlobalTrees.contains( referredTree ) )
									referredGlobalTrees.add( referredTree );
							
							continue;
						}
						else
						{
							boolean isReferred = false;
							
							Iterator addedModels = graphicsEntries.iterator();
							while( addedModels.hasNext() )
							{
								GraphicsListEntry entry = (GraphicsListEntry)addedModels.next();
								if( entry.model == referredTree )
								{
									isReferred = true;
									break;
								}
							}
							if( !isReferred )
								graphicsEntries.add( new GraphicsListEntry( currentPackage, referredTree, fTree ) );
						}
					}
				}
			}
			
			// add markov models
			nModelsGraphic = currentPackage.getNModels();
			for( int m = 0; m < nModelsGraphic; m++ )
			{
				CModel model = currentPackage.getModel( m );
				
				if( !( model instanceof CMarkovModel ) )
					continue;

				graphicsEntries.add( new GraphicsListEntry( currentPackage, model, model ) );
			}
			
			// add Components
			nModelsGraphic = currentPackage.getNModels();
			for( int m = 0; m < nModelsGraphic; m++ )
			{
				CModel model = currentPackage.getModel( m );
				
				if( !( model instanceof CComponent ) )
					continue;
				
				graphicsEntries.add( new GraphicsListEntry( currentPackage, model, model ) );
			}
		}
		
		// add event trees of global package
		int nModelsGraphic = globalPackage.getNModels();
		for( int m = 0; m < nModelsGraphic; m++ )
		{
			CModel model = globalPackage.getModel( m );
			
			if( !( model instanceof CEventTree ) )
				continue;

			graphicsEntries.add( new GraphicsListEntry( globalPackage, model, model ) );
		}
		
		// add architectures of global package
		nModelsGraphic = globalPackage.getNModels();
		for( int m = 0; m < nModelsGraphic; m++ )
		{
			CModel model = globalPackage.getModel( m );
			
			if( !( model instanceof CArchitecture ) )
				continue;

			graphicsEntries.add( new GraphicsListEntry( globalPackage, model, model ) );
		}
		
			// add fault trees of global package	
		nModelsGraphic = globalPackage.getNModels();
		for( int m = 0; m < nModelsGraphic; m++ )
		{
			CModel model = globalPackage.getModel( m );
					
			if( !( model instanceof CFaultTree ) )
				continue;
					
			CFaultTree fTree = (CFaultTree)model;
			
			// Global fault trees fall into four cases. An unreferenced top is added with its
			// subtrees, like the tops above. A tree that is only referred to from other packages
			// gets its own group under SubtreesOnceOnly, unless it is already listed. A tree
			// transferred into another global tree is never a top here.
			boolean transferredInOtherTree = globalPackage.isTransferinInOtherFaulttree( fTree );
			boolean isReferred = referredGlobalTrees.contains( fTree );
			
			if( !transferredInOtherTree && !isReferred )
			{				
				graphicsEntries.add( new GraphicsListEntry( globalPackage, fTree, fTree ) );
				
				ArrayList subTrees = new ArrayList();
				fTree.getAllReferredTrees( subTrees );
					
				if( ReportOptions.subTreeOption == ReportOptions$SubTreeOptions.SubtreesForEachTopModel )
				{
					Iterator iterator2 = subTrees.iterator();
					while( iterator2.hasNext() )
					{
						CFaultTree referredTree = (CFaultTree)iterator2.next();
						
						graphicsEntries.add( new GraphicsListEntry( globalPackage, referredTree, fTree ) );
					}
				}
				else
				{
					Iterator iterator2 = subTrees.iterator();
					while( iterator2.hasNext() )
					{
						CFaultTree referredTree = (CFaultTree)iterator2.next();
									
						boolean alreadyLabeled = false;
									
						Iterator addedModels = graphicsEntries.iterator();
						while( addedModels.hasNext() )
						{
							GraphicsListEntry entry = (GraphicsListEntry)addedModels.next();
							if( entry.model == referredTree )
							{
								alreadyLabeled = true;
								break;
							}
						}
						if( !alreadyLabeled )
							graphicsEntries.add( new GraphicsListEntry( globalPackage, referredTree, fTree ) );
					}
				}
			}
			else if( !transferredInOtherTree && isReferred )
			{
				// if a referred global tree is not referred again in any other tree, it keeps on its own uniqueIdentifier if in SubTreeOption SubtreesOnceOnly
				if( ReportOptions.subTreeOption == ReportOptions$SubTreeOptions.SubtreesOnceOnly )
				{
					boolean alreadyLabeled = false;
								
					Iterator addedModels = graphicsEntries.iterator();
					while( addedModels.hasNext() )
					{
						GraphicsListEntry entry = (GraphicsListEntry)addedModels.next();
						if( entry.model == fTree )
						{
							alreadyLabeled = true;
							break;
						}
					}
					if( !alreadyLabeled )
						graphicsEntries.add( new GraphicsListEntry( globalPackage, fTree, fTree ) );
				}
			}
		}
		
		// add markov models of global package
		nModelsGraphic = globalPackage.getNModels();
		for( int m = 0; m < nModelsGraphic; m++ )
		{
			CModel model = globalPackage.getModel( m );
			
			if( !( model instanceof CMarkovModel ) )
				continue;

			graphicsEntries.add( new GraphicsListEntry( globalPackage, model, model ) );
		}
		
		// add Components
		nModelsGraphic = globalPackage.getNModels();
		for( int m = 0; m < nModelsGraphic; m++ )
		{
			CModel model = globalPackage.getModel( m );
				
			if( !( model instanceof CComponent ) )
				continue;
				
			graphicsEntries.add( new GraphicsListEntry( globalPackage, model, model ) );
		}
		
		// finally, get a numbering for all models for easy reference in report/document
		// remember top model of most recent group of submodels
		int topModelNo = 1;
		// Each change of parentModel increments the group number and resets the member number to
		// 1, and each following entry with the same parent increments the member number. For
		// parents A, A, B the members are 1, 2, 1 and the group numbers k, k, k+1. The numbers are
		// stored in width and height for getReportPage.
		int subModelNo = 0;
		
		CModel previousTopModel = null;
		
		Iterator iterator2 = graphicsEntries.iterator();
		while( iterator2.hasNext() )
		{
			GraphicsListEntry entry = (GraphicsListEntry)iterator2.next();
				
			if( entry.parentModel == previousTopModel )
				subModelNo++;
			else
			{
				topModelNo++;
				subModelNo = 1;
				previousTopModel = entry.parentModel;
			}
	
			entry.width = topModelNo;
			entry.height = subModelNo;
		}
	
		return( true );
	}
	
	/**
	 * Evaluates every listed model, renders it, and collects its result tables into a new
	 * resultLists, using a nested monitor sublevel with one task per entry. It returns false only
	 * on cancellation and resets calcTopModel to null when it finishes normally.
	 */
	private final static boolean evaluateModels( ProgressMonitor monitor )
	{
		File folder = null;
		
		resultLists = new ArrayList();
		
		monitor.createSublevel( "Evaluate models...", graphicsEntries.size() );
		
		// Sets the canvas size limit from the page before any presenter draws a canvas.
		GraphDraw.setMaxWpcDimension( getContentDimension() );
		
		Iterator iterator = graphicsEntries.iterator();
		while( iterator.hasNext() )
		{
			if( monitor.isCancelled() )
			{
				TextOutput.addText( "Creating report aborted.", TextOutput.TextCategories.Error );
				
				monitor.finishLevel();
				return( false );
			}
			
			GraphicsListEntry entry = (GraphicsListEntry)iterator.next();
			
			monitor.nextTask( "Evaluate model '" +entry.model.getName() +"'..." );
		
			ProjectMemberPresenter presenter = Presenter.getPresenter( entry.model );
			// Entries whose presenter is not a ProjectModelPresenter are skipped and get no file,
			// canvas or size.
			if( !( presenter instanceof ProjectModelPresenter ) )
				continue;
			
			ProjectModelPresenter modelPresenter = (ProjectModelPresenter)presenter;
			
			Dimension pictureDimensionTwips = null;
			
			// The graphics folder is determined only for top models, and the variable survives
			// across iterations. Later submodel entries therefore write their PNGs into the folder
			// of the most recent top model. If creating the folder fails, only that top entry is
			// skipped.
			if( entry.model == entry.parentModel )
			{
				calcTopModel = entry.parentModel;
				
				if( ReportOptions.graphicsAsPng )
				{
					// create folder
					folder = new File( modelPresenter.getModelDirectory(), "graphics" );
					if( !folder.exists() )
					{
						if( !folder.mkdir() )
						{
							TextOutput.addTextIfNew( "Couldn't create directory " +folder.toString() +"." , TextOutput.TextCategories.Info );
							TextOutput.addText( "Couldn't export graphics of model " +modelPresenter.getMemberName() +".", TextOutput.TextCategories.Info );
							continue;
						}
					}
				}
			}
			
			// export models as PNG or Canvas
			
			if( ReportOptions.graphicsAsPng )
				entry.file = new File( folder, modelPresenter.getMemberName() +".png" );
			else
			{
				CTWordprocessingCanvas canvas = canvasObjectFactory.createCTWordprocessingCanvas();
				
				CTBackgroundFormatting bgFormat = new CTBackgroundFormatting();
				bgFormat.setNoFill( new CTNoFillProperties() );
				canvas.setBg( bgFormat );
				
				CTWholeE2OFormatting wholeFormat = new CTWholeE2OFormatting();
				canvas.setWhole( wholeFormat );
				
				entry.canvas = canvas;
			}
			
			// evaluate a subtree with the calculation settings of its top fault tree, only if subtrees are included once for each top fault tree;
			// the original settings of the subtree are restored afterwards
			if( ( entry.model instanceof CFaultTree ) && ( entry.parentModel instanceof CFaultTree )
					&& ( entry.parentModel != entry.model ) && ( ReportOptions.subTreeOption == ReportOptions$SubTreeOptions.SubtreesForEachTopModel ) )
			{
				CFaultTree cFaultTree = (CFaultTree)entry.model;
				CFaultTree cFaultTreeTop = (CFaultTree)entry.parentModel;
				
				// Saves the seven calculation settings that are copied from the top tree. They are
				// restored after drawing, so the subtree keeps its own settings while its picture
				// shows results under the top tree's settings.
				CSystemModel.CalcValues calcValue = cFaultTree.getCalcValue();
				CSystemModel.EvaluationModes evaluationMode = cFaultTree.getEvaluationMode();
				double intervalTime = cFaultTree.getIntervalTime();
				CFaultTree$FTOccRateAlgorithms ftOccAlgorithm = cFaultTree.getFTOccRateAlgorithm();
				CFaultTree$FTUnavailabilityAlgorithms ftUnavailablityAlgorithm = cFaultTree.getFTUnavailabilityAlgorithm();
				CFaultTree$FTUnavailabilityModes ftUnavailabilityMode = cFaultTree.getFTUnavailabilityMode();
				CFaultTree$MarkovChainModes markovChainMode = cFaultTree.getMarkovChainMode();
				
				cFaultTree.setCalcValue( cFaultTreeTop.getCalcValue() );
				cFaultTree.setEvaluationMode( cFaultTreeTop.getEvaluationMode() );
				cFaultTree.setIntervalTime( cFaultTreeTop.getIntervalTime() );
				cFaultTree.setFTOccRateAlgorithm( cFaultTreeTop.getFTOccRateAlgorithm() );
				cFaultTree.setFTUnavailabilityAlgorithm( cFaultTreeTop.getFTUnavailabilityAlgorithm() );
				cFaultTree.setFTUnavailabilityMode( cFaultTreeTop.getFTUnavailabilityMode() );
				cFaultTree.setMarkovChainMode( cFaultTreeTop.getMarkovChainMode() );
				
				cFaultTree.evaluateSystemModel( monitor );
				
				if( ReportOptions.graphicsAsPng )
					pictureDimensionTwips = modelPresenter.exportPNG( entry.file );
				else
					modelPresenter.drawWpc( entry.canvas );
				
				cFaultTree.setCalcValue( calcValue );
				cFaultTree.setEvaluationMode( evaluationMode );
				cFaultTree.setIntervalTime( intervalTime );
				cFaultTree.setFTOccRateAlgorithm( ftOccAlgorithm );
				cFaultTree.setFTUnavailabilityAlgorithm( ftUnavailablityAlgorithm );
				cFaultTree.setFTUnavailabilityMode( ftUnavailabilityMode );
				cFaultTree.setMarkovChainMode( markovChainMode );
			}
			else if( entry.model instanceof CSystemModel )
			{
				CSystemModel cSystem = (CSystemModel)entry.model;
				
				// The evaluation result only decides whether the extra tables are added; the
				// graphic is drawn in either case.
				boolean evaluatedSuccessfully = cSystem.evaluateSystemModel( monitor );

				if( ReportOptions.graphicsAsPng )
					pictureDimensionTwips = modelPresenter.exportPNG( entry.file );
				else
					modelPresenter.drawWpc( entry.canvas );
				
				if( evaluatedSuccessfully && ( entry.model == entry.parentModel ) )
				{
					// For fault trees, add tables of prime implicants
					if( ( entry.model instanceof CFaultTree ) && ( ReportOptions.includeCutsets ) )
					{
						CFaultTree cFaultTree = (CFaultTree)entry.model;
						
						boolean pisOK = false;
		
						// Prime implicants already available are only recalculated; otherwise they
						// are determined first. The list is added only when that step succeeds and
						// yields a list.
						if( cFaultTree.isPIsAvailable() )
							pisOK = cFaultTree.calculatePIs( monitor );
						else
							pisOK = cFaultTree.determineAndCalculatePIs( monitor );
					
						if( pisOK )
						{
							CResultList piList = cFaultTree.getPiList();
							if( piList != null )
								resultLists.add( piList );
						}
					}
					
					// add tables of importancies
					ArrayList lists = cSystem.calcImportanciesLists( monitor, ReportOptions.importancies );
					// Importance tables follow the kinds selected in ReportOptions.importancies. A
					// null result adds nothing.
					if( lists != null )
						resultLists.addAll( lists );
				}
				
				// For Markov models, add list of state numbers with description
				if( presenter instanceof MarkovPresenter )
				{
					// State descriptions are added for every Markov model, whether or not its
					// evaluation succeeded, in the language currently selected in the presenter.
					MarkovPresenter markovPresenter = (MarkovPresenter)presenter;
					CMarkovModel markovModel = (CMarkovModel)markovPresenter.getMember();
					
					String[] languageStrings = new String [1];
					languageStrings[0] = Presenter.getSelectedLanguageString();

					CResultList list = markovModel.getStateDescriptions( languageStrings );
					resultLists.add( list );
				}
			}
			else if( presenter instanceof ArchitecturePresenter )
			{
				// Reached only when the model is not a CSystemModel. Each architecture adds a
				// table of its component descriptions.
				if( ReportOptions.graphicsAsPng )
					pictureDimensionTwips = modelPresenter.exportPNG( entry.file );
				
				modelPresenter.drawWpc( entry.canvas );
				
				// add list with component contents
				CArchitecture cArchitecture = (CArchitecture)modelPresenter.getMember();
				String[] languageStrings = new String [1];
				languageStrings[0] = Presenter.getSelectedLanguageString();
				CResultList components = cArchitecture.getComponentDescriptions( languageStrings );
				resultLists.add( components );
			}
			else if( presenter instanceof EventTreePresenter )
			{
				// Reached only for a model that is not a CSystemModel. The steady state is
				// calculated before drawing, and two tables are added: condition descriptions and
				// damage descriptions.
				CEventTree cEventTree = (CEventTree)entry.model;
				
				cEventTree.calcSteadyState( monitor );

				if( ReportOptions.graphicsAsPng )
					pictureDimensionTwips = modelPresenter.exportPNG( entry.file );
								
				modelPresenter.drawWpc( entry.canvas );

				String[] languageStrings = new String [1];
				languageStrings[0] = Presenter.getSelectedLanguageString();
				CResultList list = cEventTree.getConditionDescriptions( languageStrings );
				resultLists.add( list );
				
				list = cEventTree.getDamageDescriptions( languageStrings );
				resultLists.add( list );
			}
			
			// Stays null unless a PNG was exported, and the inserters treat null as "let docx4j
			// size the image".
			entry.size = pictureDimensionTwips;
		}
		
		calcTopModel = null;
		
		monitor.finishLevel();
		return( true );
	}
	
	/**
	 * Appends a level-1 heading and then one coloured Body Text paragraph per TextOutput message,
	 * read by index until a message or its category is null. Errors and warnings are red, hints
	 * are blue, and other categories such as Info are left out.
	 */
	private final static void addWarningsSection()
	{
		int index;
		
		addHeading( 1, "Warnings, Hints, Information" );
		
		String message = null;
		TextOutput.TextCategories textCat = null;
		for( index = 0; ; index++ )
		{
			message = TextOutput.getString( index );
			if( message == null )
				break;
			
			textCat = TextOutput.getTextCat( index );
			if( textCat == null )
				break;
			
			switch( textCat )
			{
				case Error:
					addColoredParagraph( message, "FF0000" );
					break;
				case Warning:
					addColoredParagraph( message, "FF0000" );
					break;
				case Hint:
					addColoredParagraph( message, "0000FF" );
					break;
				default:
					break;
			}
		}
	}
	
	private final static void addHeading( int level, String heading )
	{
		// Level 2 resolves the style name "Heading 2". addStyledParagraphOfText appends the
		// paragraph to the end of the main document.
		String styleString = findStyleId( "Heading " + level );
		mainDocumentPart.addStyledParagraphOfText( styleString, heading );
	}
	
	private final static void addColoredParagraph( String text, String rgbColorString )
	{
		// The paragraph is appended first and then coloured. Only its first content element is
		// coloured, and only if that element is a run; otherwise the text keeps the style's
		// colour.
		String styleString = findStyleId( "Body Text" );
		P paragraph = mainDocumentPart.addStyledParagraphOfText( styleString, text );
		
		// set new color
		Color color = objectFactory.createColor();
		color.setVal( rgbColorString );
		
		Object object = paragraph.getContent().get( 0 );
		if( !(object instanceof R) )
			return;
		
		R run = (R)object;
		
		// if run is empty, add new RPr element to run
		if( run.getRPr() == null )
		{
			RPr rPr = objectFactory.createRPr();
			rPr.setColor( color );
			run.setRPr( rPr );
		}
		else
		{
			RPr rPr = run.getRPr();
			rPr.setColor( color );
		}
	}
	
	/**
	 * Adds pictureFile as an image part and wraps it in an inline drawing named
	 * uniqueModelIdentifier, so replaceImage can find it again. With a null run it appends a new
	 * centred paragraph; otherwise it appends the drawing to the given run. Failures are logged
	 * and nothing is inserted.
	 */
	private final static void insertImage( String uniqueModelIdentifier, int counterShapeIDs, int counterIDs, File pictureFile, Dimension pictureDimensionTwips, R run )
	{
		BinaryPartAbstractImage imagePart;
		try
		{
			imagePart = BinaryPartAbstractImage.createImagePart( docxPackage, pictureFile );
		}
		catch( Exception exception )
		{
			MainWindow.setStatusText( "Couldn't create image part for file " +pictureFile.getName() +"." );
			TextOutput.addText( exception.getMessage(), TextOutput.TextCategories.Error );
			return;
		}
		
		Inline inline;
		try
		{
			// A null size lets docx4j size the image. Otherwise twips are converted to EMU at 635
			// per twip as size limits, so 14570 twips becomes 9,251,950 EMU.
			if( pictureDimensionTwips == null )
				inline = imagePart.createImageInline( pictureFile.getName(), uniqueModelIdentifier, counterShapeIDs, counterIDs, false );
			else
			{
				// Convert twips to EMU
				long maxX = (long)( (double)635 * pictureDimensionTwips.getWidth() );
				long maxY = (long)( (double)635 * pictureDimensionTwips.getHeight() );
				inline = imagePart.createImageInline( pictureFile.getName(), uniqueModelIdentifier, counterShapeIDs, counterIDs, maxX, maxY, false );
			}
		}
		catch( Exception exception )
		{
			MainWindow.setStatusText( "Couldn't create inline image for file " +pictureFile.getName() +"." );
			TextOutput.addText( exception.getMessage(), TextOutput.TextCategories.Error );
			return;
		}
		
		// If any link down to the picture properties is missing, nothing is inserted, although the
		// image part created above stays in the package.
		if( inline.getGraphic() == null )
			return;
		if( inline.getGraphic().getGraphicData() == null )
			return;
		if( inline.getGraphic().getGraphicData().getPic() == null )
			return;
		if( inline.getGraphic().getGraphicData().getPic().getNvPicPr() == null )
			return;
		
		// name the picture with its unique identifier so it can be found again when updating
		inline.getGraphic().getGraphicData().getPic().getNvPicPr().getCNvPr().setName( uniqueModelIdentifier );
		
		Drawing drawing = objectFactory.createDrawing();
		drawing.getAnchorOrInline().add( inline );
		
		if( run == null )
		{
			// add picture as run in body content
			run = objectFactory.createR();
			run.getContent().add( drawing );
		
			P paragraph = objectFactory.createP();
			PPr pPr = objectFactory.createPPr();
		
			Jc pAlign = objectFactory.createJc();
			pAlign.setVal( JcEnumeration.CENTER );
			pPr.setJc( pAlign );
			paragraph.setPPr( pPr );
		
			paragraph.getContent().add( run );
			body.getContent().add( paragraph );
		}
		else
		{
			// add picture to the given run
			run.getContent().add( drawing );
		}
	}
	
	/**
	 * The extent is the furthest right and bottom edge, offset plus extent, over all shapes, with
	 * a minimum of 1. A shape at x=100 with cx=400 and another at x=0 with cx=300 give cx=500.
	 * Pictures and other items in the canvas are ignored.
	 */
	private final static CTPositiveSize2D computeCanvasExtent( CTWordprocessingCanvas canvas )
	{
		CTPositiveSize2D extent = new CTPositiveSize2D();
		long x = 1;
		long y = 1;
		
		Iterator iterator = canvas.getWspOrPicOrContentPart().iterator();
		while( iterator.hasNext() )
		{			
			Object object = iterator.next();
			
			if( !(object instanceof CTWordprocessingShape) )
				continue;
			
			CTTransform2D xfrm = ((CTWordprocessingShape)object).getSpPr().getXfrm();
			long objectSize = xfrm.getOff().getX() + xfrm.getExt().getCx();
			if( x < objectSize )
				x = objectSize;
			
			objectSize = xfrm.getOff().getY() + xfrm.getExt().getCy();
			if( y < objectSize )
				y = objectSize;
		}
		
		extent.setCx( x );
		extent.setCy( y );
		
		return( extent );
	}
	
	/**
	 * Wraps the canvas in an inline drawing with zero spacing, a fixed aspect ratio and a docPr
	 * that carries the shape id and uniqueModelIdentifier. updateReport matches on that name. A
	 * null run creates a new centred paragraph at the end of the body; otherwise the drawing is
	 * appended to the given run.
	 */
	private final static void insertCanvas( String uniqueModelIdentifier, int counterShapeIDs, CTWordprocessingCanvas canvasObject, R run )
	{
		Inline inline = new Inline();
		inline.setDistT( (long)0);
		inline.setDistB( (long)0);
		inline.setDistL( (long)0);
		inline.setDistR( (long)0);
		
		// create extent
		CTPositiveSize2D extent = computeCanvasExtent( canvasObject );
		inline.setExtent( extent );
		
		CTEffectExtent effe = new CTEffectExtent();
		effe.setT( (long)0);
		effe.setB( (long)0);
		effe.setL( (long)0);
		effe.setR( (long)0);
		inline.setEffectExtent( effe );
		
		CTNonVisualDrawingProps docPr = new CTNonVisualDrawingProps();
		docPr.setId( counterShapeIDs );
		docPr.setName( uniqueModelIdentifier );
		docPr.setDescr( "" );
		inline.setDocPr( docPr );
		
		CTNonVisualGraphicFrameProperties cnvgfp = new CTNonVisualGraphicFrameProperties();
		CTGraphicalObjectFrameLocking  cgofl = new  CTGraphicalObjectFrameLocking();
		cgofl.setNoChangeAspect( true );
		cnvgfp.setGraphicFrameLocks( cgofl );
		inline.setCNvGraphicFramePr( cnvgfp );
		
		Graphic graphic = new Graphic();
		GraphicData data = new GraphicData();
		// URI that marks the graphic data as a Word 2010 drawing canvas, so Word reads the wpc
		// element inside it.
		data.setUri( "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas" );
		
		data.getAny().add( canvasObjectFactory.createWpc( canvasObject ) );
		graphic.setGraphicData( data );
		inline.setGraphic( graphic );
	
		Drawing drawing = objectFactory.createDrawing();
		drawing.getAnchorOrInline().add( inline );

		if( run == null )
		{
			// add wpc as run in body content
			run = objectFactory.createR();
			run.getContent().add( drawing );
			
			P paragraph = objectFactory.createP();
			PPr pPr = objectFactory.createPPr();
			
			Jc pAlign = objectFactory.createJc();
			pAlign.setVal( JcEnumeration.CENTER );
			pPr.setJc( pAlign );
			paragraph.setPPr( pPr );
			
			paragraph.getContent().add( run );
			body.getContent().add( paragraph );
		}
		else
		{
			run.getContent().add( drawing );
		}
		
		// mark run as not to be proofed
		RPr rPr = objectFactory.createRPr();
		// The new run properties replace any existing ones on the run, so a reused run loses its
		// former formatting.
		BooleanDefaultTrue b = new BooleanDefaultTrue();
		rPr.setNoProof( b );
		run.setRPr( rPr );
	}
	
	/**
	 * Looks only at drawings wrapped in a JAXBElement inside runs. It finds the picture whose
	 * non-visual name equals the identifier, removes its relationship, image part and drawing, and
	 * inserts the new image into the same run. Returns false when no picture matches or the
	 * picture has no blip fill.
	 */
	private final static boolean replaceImage( String uniqueModelIdentifier, int counterShapeIDs, int counterIDs, File pictureFile, Dimension pictureDimensionTwips )
	{
		List body2Content = body.getContent();
		Iterator iterator2 = body2Content.iterator();
		while( iterator2.hasNext() )
		{
			Object element = iterator2.next();
			if( element instanceof P )
			{
				P paragraph = (P)element;
				
				List pContent = paragraph.getContent();
				Iterator iteratorPContent = pContent.iterator();
				while( iteratorPContent.hasNext() )
				{
					Object elementPContent = iteratorPContent.next();
					if( elementPContent instanceof R )
					{
						R r = (R)elementPContent;
						List rContent = r.getContent();
					
						for( int i = 0; i < rContent.size(); i++ )
						{
							Object object = rContent.get( i );
							if( !(object instanceof JAXBElement) )
								continue;
					
							object = ((JAXBElement)object).getValue();
							if( !(object instanceof Drawing) )
								continue;
		
							Drawing drawing = (Drawing)object;
							List nestedList = drawing.getAnchorOrInline();
						
							Iterator nestedIterator = nestedList.iterator();
							while( nestedIterator.hasNext() )
							{
								Object inlineObject = nestedIterator.next();

								if( !(inlineObject instanceof Inline) )
									continue;
									
								Inline inline = (Inline)inlineObject;
							
								if( inline.getGraphic() == null )
									continue;
							
								if( inline.getGraphic().getGraphicData() == null )
									continue;
							
								if( inline.getGraphic().getGraphicData().getPic() == null )
									continue;
							
								if( inline.getGraphic().getGraphicData().getPic().getNvPicPr() == null )
									continue;
							
								CTPictureNonVisual pictureNonVisual = inline.getGraphic().getGraphicData().getPic().getNvPicPr();
							
								if( !uniqueModelIdentifier.equals( pictureNonVisual.getCNvPr().getName() ) )
									continue;
							
								CTBlipFillProperties blipFill = inline.getGraphic().getGraphicData().getPic().getBlipFill();
								if( blipFill == null )
								{
									TextOutput.addText( "Warning: Could not update graphic " +uniqueModelIdentifier, TextOutput.TextCategories.Warning );
									return( false );
								}
							
								String idRel = blipFill.getBlip().getEmbed();
							
								// Resolves the embedded blip id through relationshipsPart, which
								// only updateReport sets.
								Relationship relationship = relationshipsPart.getRelationshipByID( idRel );
							
								PartName partName;
								String mediaPartURI = relationship.getTarget();
								try
								{
									partName = new PartName( "/" + mediaPartURI );
								}
								catch( InvalidFormatException exception )
								{
									TextOutput.addText( "Warning: Could not update graphic " +uniqueModelIdentifier +" because of exception:\n" +exception.getMessage(), TextOutput.TextCategories.Warning );
									return( false );
								} 
					
								// delete image and reference from word package (mainDocument and relationship part)
								relationshipsPart.removeRelationship( relationship );
								relationshipsPart.removePart( partName );
								// remove old drawing from run
								rContent.remove( i );
								
								insertImage( uniqueModelIdentifier, counterShapeIDs, counterIDs, pictureFile, pictureDimensionTwips, r );
								return( true );
							}
						}
					}
				}
			}
		}
		
		return( false );
	}
	
	/**
	 * Builds the same complex field as the figure captions, with the instruction " SEQ Table \*
	 * ARABIC ", so tables are numbered separately from figures. keepNext keeps the caption on the
	 * same page as the table that follows it.
	 */
	private final static void addTableCaption( String tableCaption )
	{
		P paragraph = objectFactory.createP();
		
		PPr pPr = objectFactory.createPPr();
		PPrBase.PStyle pPrStyle = objectFactory.createPPrBasePStyle();
		pPrStyle.setVal( findStyleId( "Caption" ) );
		pPr.setPStyle( pPrStyle );
		BooleanDefaultTrue booleanDefaultTrue = new BooleanDefaultTrue();
		booleanDefaultTrue.setVal( true );
		pPr.setKeepNext( booleanDefaultTrue );
		paragraph.setPPr( pPr );
		
//		add "Table " at start of table name
		R run = objectFactory.createR();
		Text text = objectFactory.createText();
		text.setSpace( "preserve" );
		text.setValue( "Table " );
		run.getContent().add( text );
		paragraph.getContent().add( run );
		
		R runField = objectFactory.createR();
		FldChar fieldCharacter = objectFactory.createFldChar();
		fieldCharacter.setFldCharType( STFldCharType.BEGIN );
		runField.getContent().add( fieldCharacter );
		paragraph.getContent().add( runField );
		
		runField = objectFactory.createR();
		text = objectFactory.createText();
		text.setSpace( "preserve" );
		text.setValue( " SEQ Table \\* ARABIC " );
		JAXBElement textWrapped = objectFactory.createRInstrText( text );
		runField.getContent().add( textWrapped );				
		paragraph.getContent().add( runField );
		
		runField = objectFactory.createR();
		fieldCharacter = objectFactory.createFldChar();
		fieldCharacter.setFldCharType( STFldCharType.SEPARATE );
		runField.getContent().add( fieldCharacter );
		paragraph.getContent().add( runField );
	
		runField = objectFactory.createR();
		text = objectFactory.createText();
		text.setValue( "1" );
		runField.getContent().add( text );
		paragraph.getContent().add( runField );
		
		runField = objectFactory.createR();
		fieldCharacter = objectFactory.createFldChar();
		fieldCharacter.setFldCharType( STFldCharType.END );
		runField.getContent().add( fieldCharacter );
		paragraph.getContent().add( runField );
					
		// add table caption
		run = objectFactory.createR();
		text = objectFactory.createText();
		text.setValue( ": " +tableCaption );
		run.getContent().add( text );		
		paragraph.getContent().add( run );
		
		body.getContent().add( paragraph );
	}
	
	/**
	 * Builds a bordered, centred, auto-fit table with a repeating header row and one row per
	 * result line, then inserts it at body index pos, or appends it when pos is negative. The
	 * identifier is stored in the table's caption property, which replaceTable later matches.
	 */
	private final static void insertTable( int pos, String uniqueTableIdentifier, CResultList resultList )
	{		
		int nColumns = resultList.getHeadings().length;
		int nLines = resultList.getNLines();
		
		// reduce number of rows if there were too many cut sets
		boolean warnMaxCutSets = false;
		// Only lists of type "PI" are cut. With 1200 lines and maxCutsets 1000, the table gets
		// 1000 rows plus a final note row.
		if( ( nLines > ReportOptions.maxCutsets )
				&& ( resultList.typeString.equals( "PI" ) ) )
		{
			nLines = ReportOptions.maxCutsets;
			warnMaxCutSets = true;
		}

		Tbl table = objectFactory.createTbl();
		TblPr tablePr = objectFactory.createTblPr();
		
		// Table Width
		TblWidth tableWidth = objectFactory.createTblWidth();
		tableWidth.setType( "auto" );
		tableWidth.setW( BigInteger.ZERO );
		tablePr.setTblW( tableWidth );
		
		// Table Justification
		Jc tableJustification = objectFactory.createJc();
		tableJustification.setVal( JcEnumeration.CENTER );
		tablePr.setJc( tableJustification );
		
		// Table Borders
		TblBorders tableBorders = objectFactory.createTblBorders();
		
		CTBorder border = objectFactory.createCTBorder();
		border.setVal( STBorder.SINGLE );
		border.setColor( "auto" );
		// Border size in eighths of a point, so 4 gives a half-point single line on every outer
		// and inner edge.
		border.setSz( BigInteger.valueOf( 4) );
		border.setSpace( BigInteger.ZERO);
		tableBorders.setTop( border );
		tableBorders.setLeft(border );
		tableBorders.setBottom( border );
		tableBorders.setRight(border );
		tableBorders.setInsideH(border );
		tableBorders.setInsideV(border );
		
		tablePr.setTblBorders( tableBorders );
		
		// Table Layout
		CTTblLayoutType layoutType = objectFactory.createCTTblLayoutType();
		layoutType.setType( STTblLayoutType.AUTOFIT );
		tablePr.setTblLayout( layoutType );
		
		// Cell Margin Defaults
		CTTblCellMar cellMargin = objectFactory.createCTTblCellMar();
		TblWidth tableCellMarginWidth = objectFactory.createTblWidth(); 
		tableCellMarginWidth.setType( "dxa" );
		tableCellMarginWidth.setW( BigInteger.valueOf( 57 ) );
		cellMargin.setTop( tableCellMarginWidth );
		cellMargin.setLeft( tableCellMarginWidth );
		cellMargin.setRight( tableCellMarginWidth );
		cellMargin.setBottom( tableCellMarginWidth );
		tablePr.setTblCellMar(cellMargin );
		
		CTTblLook tableLook = objectFactory.createCTTblLook();
		tableLook.setFirstColumn( STOnOff.TRUE );
		tableLook.setLastColumn( STOnOff.FALSE );
		tableLook.setFirstRow( STOnOff.TRUE );
		tableLook.setLastRow( STOnOff.FALSE );
		tableLook.setNoHBand( STOnOff.FALSE );
		tableLook.setNoVBand( STOnOff.TRUE );
		tableLook.setVal( "04A0" );
		tablePr.setTblLook( tableLook );
		
		// Stores the identifier as the table's caption property; this is the only marker
		// replaceTable uses to find the table again.
		CTString tableCaption = new CTString();
		tableCaption.setVal( uniqueTableIdentifier );
		tablePr.setTblCaption( tableCaption );
		
		table.setTblPr( tablePr );

		int[] columnWidths = new int[nColumns];
		// Every grid column starts at 2000 twips, and the auto-fit layout lets Word adjust the
		// widths to the content.
		for( int c = 0; c < nColumns; c++ )
			columnWidths[c] = 2000;
		
		// Table Grid
		
		TblGrid tableGrid = objectFactory.createTblGrid();
		for( int c = 0; c < nColumns; c++ )
		{
			TblGridCol gridCol = objectFactory.createTblGridCol();
			gridCol.setW( BigInteger.valueOf( columnWidths[c] ) );
			tableGrid.getGridCol().add( gridCol );
		}
		table.setTblGrid( tableGrid );
		
		// Table Contents
		
		Tr tableRowHeaders = objectFactory.createTr();
		
		// Table Headers
		TrPr tableRowPr = objectFactory.createTrPr();
		
		new org.docx4j.model.properties.table.tr.TrCantSplit().set( tableRowPr );
		tableRowHeaders.setTrPr(tableRowPr);
		BooleanDefaultTrue booleanDefaultTrue = objectFactory.createBooleanDefaultTrue();
		
		// Marks the heading row as a table header, so it repeats on each page. Like every other
		// row, it cannot split across pages.
		tableRowPr.getCnfStyleOrDivIdOrGridBefore().add( objectFactory.createCTTrPrBaseTblHeader( booleanDefaultTrue ) );

		for( int j = 0; j < nColumns; j++ )
		{
			Tc tableCell = objectFactory.createTc();
			// The style ids "TableHeader" and "TableContent" are used directly rather than through
			// findStyleId, so the template must define those ids.
			P paragraph = mainDocumentPart.createStyledParagraphOfText( "TableHeader", resultList.getHeadings()[j] );
			
			tableCell.getContent().add( paragraph );
			
			tableRowHeaders.getContent().add( tableCell );
		}
		table.getContent().add( tableRowHeaders );
		
		// Table content
		for( int i = 0; i < nLines; i++ )
		{
			String[] cutSet = resultList.getListLineAsStringArray( i );
			
			// Lines whose cell count differs from the number of headings are skipped, so the table
			// can have fewer rows than nLines.
			if( cutSet.length != nColumns )
				continue;
			
			Tr tableRow = objectFactory.createTr();
			
			// row properties
			tableRowPr = objectFactory.createTrPr();
			
			new org.docx4j.model.properties.table.tr.TrCantSplit().set( tableRowPr );
			tableRow.setTrPr(tableRowPr);
	
			for( int j = 0; j < nColumns; j++ )
			{
				Tc tableCell = objectFactory.createTc();
				P paragraph = mainDocumentPart.createStyledParagraphOfText( "TableContent", cutSet[j] );
				
				tableCell.getContent().add( paragraph );
				
				tableRow.getContent().add( tableCell );
			}
			table.getContent().add( tableRow );
		}
		
		// add information on reduced number of cut sets to table
		if( warnMaxCutSets )
		{
			Tr tableRow = objectFactory.createTr();
			
			// add unbreakable row properties
			TrPr tableRowPr2 = objectFactory.createTrPr();
			
			new org.docx4j.model.properties.table.tr.TrCantSplit().set( tableRowPr2 );
			tableRow.setTrPr( tableRowPr2 );
			
			Tc tableCell = objectFactory.createTc();
			P paragraph = mainDocumentPart.createStyledParagraphOfText( "TableContent", "Note: Maximum number of cut sets/prime implicants exceeded. List is not complete." );
			
			tableCell.getContent().add( paragraph );
			tableRow.getContent().add( tableCell );
			
			table.getContent().add( tableRow );
		}		
		
		// add table to reported document as element instead of paragraph
		if( pos >= 0 )
			body.getContent().add( pos, table );
		else
			body.getContent().add( table );
	}
	
	/**
	 * Scans the top-level body elements, unwrapping JAXBElements, for the first table whose
	 * tblCaption equals the identifier. It removes that table and inserts a new one at the same
	 * index. Returns false when there is no such table, and in that case the body is unchanged.
	 */
	private final static boolean replaceTable( String uniqueTableIdentifier, CResultList cResultList )
	{
		List body2Content = body.getContent();
		
		for( int paragraphIndex = 0; paragraphIndex < body2Content.size(); paragraphIndex++ )
		{
			Object element = body2Content.get( paragraphIndex );
			if( element instanceof JAXBElement )
				element = ((JAXBElement)element).getValue();
			
			if( !(element instanceof Tbl) )
				continue;
			
			Tbl tableElement = (Tbl)element;
			TblPr tblPr = tableElement.getTblPr();
			if( tblPr == null )
				continue;
					
			CTString tblCaption = tblPr.getTblCaption();
			if( tblCaption == null )
				continue;
					
			if( !uniqueTableIdentifier.equals( tblCaption.getVal() ) )
				continue;
			
			// delete table, reinsert new
			body2Content.remove( paragraphIndex );
			
			insertTable( paragraphIndex, uniqueTableIdentifier, cResultList );
			return( true );
		}
		
		return( false );
	}
	
	/**
	 * Appends an empty Body Text paragraph whose own section properties end the current section,
	 * so the following content starts a new section. The page size is copied from the template's
	 * page; width and height equal or width larger give landscape. Margins are fixed at 1134 twips
	 * and page numbering restarts at 1.
	 */
	private final static void addSectionBreak()
	{
		P paragraph = objectFactory.createP();
		PPr pPr = objectFactory.createPPr();
		PPrBase.PStyle pPrStyle = objectFactory.createPPrBasePStyle();
		pPrStyle.setVal( findStyleId( "Body Text" ) );
		pPr.setPStyle( pPrStyle );
		
		SectPr sectionBreak = objectFactory.createSectPr();
		SectPr.PgSz pageSize = objectFactory.createSectPrPgSz();
		
		int pageWidth = getPageDimension().width;
		pageSize.setW( BigInteger.valueOf( pageWidth ) );
		int pageHeight = getPageDimension().height;
		pageSize.setH( BigInteger.valueOf(pageHeight ) );
		
		if( pageHeight > pageWidth )
			pageSize.setOrient( STPageOrientation.PORTRAIT );
		else
			pageSize.setOrient( STPageOrientation.LANDSCAPE );
		
		sectionBreak.setPgSz( pageSize );

		SectPr.PgMar pageMargin = objectFactory.createSectPrPgMar();
		pageMargin.setBottom( BigInteger.valueOf( 1134 ) );
		pageMargin.setTop( BigInteger.valueOf( 1134 ) );
		pageMargin.setLeft( BigInteger.valueOf(  1134 ) );
		pageMargin.setRight( BigInteger.valueOf(  1134 ) );
		pageMargin.setHeader( BigInteger.valueOf( 720 ) );
		pageMargin.setFooter( BigInteger.valueOf(  720 ) );
		pageMargin.setGutter( BigInteger.ZERO );
		
		sectionBreak.setPgMar( pageMargin );
		
		CTPageNumber pageNumberType = objectFactory.createCTPageNumber();
		pageNumberType.setStart( BigInteger.valueOf( 1 ) );
		pageNumberType.setChapStyle( BigInteger.valueOf( 1 ) );
		
		sectionBreak.setPgNumType( pageNumberType );
		
		pPr.setSectPr( sectionBreak );
		
		paragraph.setPPr( pPr );
		
		body.getContent().add( paragraph );
	}
	
	private final static boolean loadStyleIds()
	{
		// A fresh map on every call; on failure it stays empty, and findStyleId then returns names
		// unchanged.
		styleIdsByName = new HashMap();
		
		Style styleDefinition;
		Styles styles;
		
		try
		{
			styles = styleDefinitionsPart.getContents();
		}
		catch( Docx4JException exception )
		{
			return( false );
		}
		
		List stylesList = styles.getStyle();
		Iterator iterator = stylesList.iterator();
		while( iterator.hasNext() )
		{
			styleDefinition = (Style)iterator.next();
			// Keys are lower-cased names, so lookups ignore case. If two styles share a name, the
			// one that comes last wins.
			styleIdsByName.put( styleDefinition.getName().getVal().toLowerCase(), styleDefinition.getStyleId() );
		}
		
		return( true );
	}
	
	/**
	 * Falls back to the given name when the template has no style of that name. "Heading 1" finds
	 * the key "heading 1"; an unknown name such as "Caption" with no match is used as the style id
	 * itself.
	 */
	private final static String findStyleId( String styleName )
	{
		String styleId = (String)styleIdsByName.get( styleName.toLowerCase() );

		if( styleId == null )
			styleId = styleName;
		
		return( styleId );
	}
}
