/*
 * Builds an SWT source viewer over an empty document whose partitioner, annotation model and
 * decoration support are set up during construction. configureContentAssist then attaches a
 * content assistant and a syntax highlighter, both bound to the same partitioning name and content
 * type. Subclasses supply the completion processor and may replace the popup and the content type
 * used for highlighting. A key listener routes Ctrl+Space to the content assist operation. The
 * text widget is a StyledText subclass that asks the editor, as a PasteGuard, whether a paste is
 * allowed, and this editor never reports read-only.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.OxygenDocumentPartitioner;
import com.valtevik.editor.editors.HighlightDamagerRepairer;
import com.valtevik.editor.editors.SourceViewerConfiguration2;
import com.valtevik.editor.editors.completion.CompletionPopup;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.sourceviewer.EditorPopupMenu;
import com.valtevik.editor.sourceviewer.WhitespaceSourceViewer;
import com.valtevik.editor.swtutil.PasteGuard;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.DefaultRangeIndicator;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;

/**
 * Textual editor for an XML page.
 */
@SuppressWarnings("restriction")
public abstract class XMLExpressionEditor extends WhitespaceSourceViewer implements PasteGuard {

	/**
	 * Logger for logging.
	 */
	private static Logger logger = LoggerFactory.getLogger(XMLExpressionEditor.class.getName());

	/**
	 * Content assistant.
	 */
	private CompletionPopup  contentAssistant = null;
	
	/**
	 * The actual type of processor depends on content type
	 */
	private CompletionProcessorBase contentAssistProcessor = null;

	
	/**
	 * Constructor.
	 *
	 * @param parent The parent.
	 * @param ruler  The vertical ruler.
	 * @param styles styles
	 * @param bars The action bars.
	 * @param showsLineNumbers Line numbers.
	 */
	public XMLExpressionEditor(Composite parent, IVerticalRuler ruler, int styles, IActionBars bars, boolean showsLineNumbers) {
		super(
			parent, 
			ruler, 
			  null,    // No overview ruler
			  false,
			styles);
		EditorPopupMenu.installContextMenu(this, null, bars);
		configureDocument(showsLineNumbers);
		
		appendVerifyKeyListener(new VerifyKeyListener() {
			@Override
			public void verifyKey(VerifyEvent event) {
				// stateMask is compared for equality, so only Ctrl alone matches; Ctrl+Shift+Space
				// or Ctrl+Alt+Space pass through untouched.
				if (event.stateMask == SWT.CTRL && event.character == ' ') {
					if (canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
						doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
					}
					// The keystroke is consumed even when content assist cannot run, so Ctrl+Space
					// never inserts a space.
					event.doit = false;				  // invoked on Ctrl-Space
				}
			}
		});
	}
	


	/**
	 * Create a <code>PasteGuardStyledText</code>.
	 * 
	 * @param parent Parent.
	 * @param styles Styles.
	 * @return A <code>PasteGuardStyledText</code>.
	 */
	@Override
	protected StyledText createTextWidget(Composite parent, int styles) {
		// Passing this editor as the guard makes every paste on the widget consult isReadOnly
		// first.
		return new PasteGuardStyledText(parent, styles, this);
	}
	
	/*
	 * @see PasteGuard#isReadOnly()
	 */
	@Override
	public boolean isReadOnly() {
		// Always false here, so PasteGuardStyledText never blocks a paste for this editor; a
		// subclass can override it to turn paste into a no-op.
		return false;
	}

	@SuppressWarnings("deprecation")
	public void configureContentAssist() {
		// Removing the previous configuration first lets this method be called again without the
		// old assistant and reconciler staying installed next to the new ones.
		unconfigure();
		configure(new SourceViewerConfiguration2() {
			
			@Override
			public IContentAssistant getContentAssistant(final ISourceViewer viewer) {

				try {
					// The fields are filled as a side effect when the viewer asks for its
					// assistant during configure, so getContentAssistant2 and
					// getContentAssistProcessor return null until this callback has run.
					contentAssistant = XMLExpressionEditor.this.createContentAssistant();
					contentAssistProcessor = XMLExpressionEditor.this.createContentAssistProcessor();
					
					// The partitioning name must match the one the partitioner is registered under
					// in configureDocument and the one the reconciler below uses; otherwise no
					// partition of the content type would be found for any offset.
					contentAssistant.setDocumentPartitioning("oXygen_partitioning");
										
					contentAssistant.setContentAssistProcessor(contentAssistProcessor, "oXygen_content_type");
					
					contentAssistant.enableAutoActivation(true);
					// Auto-activation fires 100 milliseconds after one of the processor's trigger
					// characters is typed.
					contentAssistant.setAutoActivationDelay(100);
					contentAssistant.setInformationControlCreator(getInformationControlCreator(viewer));
					contentAssistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
					contentAssistant.setContextInformationPopupOrientation(20);
					return contentAssistant;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					// The error dialog is queued with asyncExec and opens after configuration
					// returns. Returning null leaves the viewer with no content assistant, so
					// canDoOperation reports false and Ctrl+Space does nothing.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							SwtUtil.showError(viewer.getTextWidget().getShell(),
									"Could not create Content Assistant",
									e.getMessage());
						}
					});
					return null;
				}
				
			}
			
			@Override
			public final IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
			     PresentationReconciler reconciler = new PresentationReconciler();
			     
			     reconciler.setDocumentPartitioning("oXygen_partitioning");			     
			     
			     // The same object is both damager and repairer
			     HighlightDamagerRepairer damagerRepairer = new HighlightDamagerRepairer(
			    		 Options.getInstance(), XMLExpressionEditor.this.getContentType());
			     // One HighlightDamagerRepairer serves both the custom content type and the
			     // default one, so text the partitioner leaves in default partitions is still
			     // damaged and recolored.
			     reconciler.setDamager(damagerRepairer, "oXygen_content_type");
			     reconciler.setRepairer(damagerRepairer, "oXygen_content_type");
			     
			     reconciler.setDamager(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
			     reconciler.setRepairer(damagerRepairer, IDocument.DEFAULT_CONTENT_TYPE);
				
			     return reconciler;
			}
		});
	}


	/**
	 * @return the content type for the editor
	 */
	protected String getContentType() {
		// Passed to HighlightDamagerRepairer each time the presentation reconciler is built; an
		// override takes effect from the next configureContentAssist call.
		return "text/xpath";
	}


	
	/**
	 * Configure the document.
	 * 
	 * @param showsLineNumbers Line numbers.
	 */
	private void configureDocument(boolean showsLineNumbers) {
		Document document = new Document(""); //$NON-NLS-1$

		OxygenDocumentPartitioner oxygenDocumentPartitioner = new OxygenDocumentPartitioner();
		// The partitioner is connected to the document before it is registered under the
		// partitioning name, so the document is partitioned from the start.
		oxygenDocumentPartitioner.connect(document);
		document.setDocumentPartitioner("oXygen_partitioning", oxygenDocumentPartitioner);
		// An AnnotationModel is supplied together with the document so annotations can be shown.
		setDocument(document, new AnnotationModel());
		showAnnotations(true);
		
		// Decoration support paints annotations, the current line and the print margin. It reads
		// its settings from the preference store passed to install at the end, after all painter
		// keys and annotation preferences have been set.
		SourceViewerDecorationSupport support = new SourceViewerDecorationSupport(
				this, 
				null,   // No overview ruler
				new DefaultMarkerAnnotationAccess(), 
				EditorsPlugin.getDefault().getSharedTextColors());
		
		setRangeIndicator(new DefaultRangeIndicator());

		MarkerAnnotationPreferences markerAnnotationPreferences = new MarkerAnnotationPreferences();
		@SuppressWarnings("unchecked")
		List<AnnotationPreference> markerAnnotationPreferenceList = markerAnnotationPreferences
				.getAnnotationPreferences();
		// Every marker annotation type known to the workbench is registered, so its color and
		// style preferences apply here.
		for (AnnotationPreference annotationPreference : markerAnnotationPreferenceList) {
			support.setAnnotationPreference(annotationPreference);
		}
		
		// The current-line highlight is turned on only when line numbers are shown.
		if (showsLineNumbers) {
			support.setCursorLinePainterPreferenceKeys(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_CURRENT_LINE,
			        AbstractDecoratedTextEditorPreferenceConstants.EDITOR_CURRENT_LINE_COLOR);
		}
		
		support.setMarginPainterPreferenceKeys(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN,
		        AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLOR,
		        AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLUMN);

		support.setSymbolicFontName(JFaceResources.TEXT_FONT);

		support.install(EditorsUI.getPreferenceStore());
		
		getTextWidget().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				support.dispose();
			}
		});
	}

	/**
	 * Create the content assist processor to be instantiated depending on content type
	 * @return the content assist processor
	 */
	protected abstract CompletionProcessorBase createContentAssistProcessor();
	
	/**
	 * Create the content assistant.
	 * 
	 * @return A content assistant.
	 */
	protected CompletionPopup createContentAssistant() {
		return new CompletionPopup();
	}
	
	/**
	 * The content assist popup for the XPath expression area
	 * 
	 * @return the content assistant
	 */
	public CompletionPopup getContentAssistant2() {
		return contentAssistant;
	}
	
	/**
	 * @return The content assist processor.
	 */
	public CompletionProcessorBase getContentAssistProcessor() {
		return contentAssistProcessor;
	}

	//
	// Inner classes
	//

	/**
	 * StyledText that intercepts paste into the XPath expression when 
	 * the editor is in read-mode.
	 * 
	 */
	public static class PasteGuardStyledText extends StyledText {
		private final PasteGuard owner;
		/**
		 * Constructor.
		 * 
		 * @param parent The parent.
		 * @param styles Styles.
		 * @param guard The paste "guard".
		 */
		public PasteGuardStyledText(Composite parent, int styles, PasteGuard guard) {
			super(parent, styles);
			owner = guard;
		}
		
		/*
		 * This is necessary to avoid <code>SWTException</code>s
		 * 
		 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
		 */
		@Override
		protected void checkSubclass() {
			// Intentionally blank
		}
		
		/**
		 * If the text area is in read-only mode then the paste is ignored.
		 * 
		 * @see org.eclipse.swt.custom.StyledText#paste()
		 */
		@Override
		public void paste() {
			// A null owner means there is no guard and the paste proceeds; otherwise the paste is
			// dropped silently while the owner reports read-only.
			if (owner == null || owner.isReadOnly() == false) {
				super.paste();
			}
		}
	}

}
