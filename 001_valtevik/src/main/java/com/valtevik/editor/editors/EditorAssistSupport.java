package com.valtevik.editor.editors;

import com.valtevik.editor.editors.completion.CompletionPopup;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistEvent;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlinkPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.EditorsUI;

import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;

/**
 * Support for various editor assist functionalities.
 *
 */
public class EditorAssistSupport extends OxygenSourceViewerConfiguration {
	/**
	 * Content assistant.
	 */
	protected ContentAssistant contentAssistant;
	/**
	 * Flag to mark editable editor.
	 */
	protected boolean editable = false;
	/**
	 * Editor.
	 */
	protected OxygenBaseEditor editor = null;

	/**
	 * Quick assist processor.
	 */
	private IQuickAssistProcessor quickAssistProcessor;
	
	/**
	 * Listens to property changes and updates the CC activation delay.
	 */
	private final OptionsListener activationDelayListener1 = new OptionsListener(
			new String[] {"cc.activation.delay"}) {
		@Override
		public void update() {
			// The listener is registered in the constructor, before getContentAssistant creates
			// the assistant, so a delay change can arrive while the field is still null; the
			// current value is then read when the assistant is built.
			if (contentAssistant != null) {
				contentAssistant.setAutoActivationDelay(Options.getInstance()
						.getIntegerProperty("cc.activation.delay"));
			}
		}
	};
	
	/**
	 * Set quick assist processor.
	 * 
	 * @param quickAssistProcessor
	 */
	public void setQuickAssistProcessor(IQuickAssistProcessor quickAssistProcessor) {
		this.quickAssistProcessor = quickAssistProcessor;
	}
	
	/**
	 * Constructor.
	 *
	 * @param editor
	 *            {@link OxygenBaseEditor} editor to support.
	 * @param editable
	 *            <code>true</code> if the editor is editable.
	 */
	public EditorAssistSupport(OxygenBaseEditor editor, boolean editable) {
		super();
		this.editor = editor;
		this.editable = editable;
		// Registered here and removed only in dispose(); a configuration that is never disposed
		// stays referenced by the options singleton.
		Options.getInstance().addPropertyListener(activationDelayListener1);
	}

	/**
	 * Stops listening to the activation delay option.
	 */
	@Override
	public void dispose() {
		super.dispose();
		// Pairs with the registration made in the constructor.
		Options.getInstance().removePropertyListener(activationDelayListener1);
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getDoubleClickStrategy(org.eclipse.jface.text.source.ISourceViewer,
	 *      java.lang.String)
	 */
	@Override
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer arg0, String arg1) {
		// A new strategy is created on every call; both arguments are ignored.
		return new EditorDoubleClickStrategy(editor);
	}
	
	/**
	 * <br>
	 * 
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getQuickAssistAssistant(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public final IQuickAssistAssistant getQuickAssistAssistant(ISourceViewer arg0) {
		// A new quick assist assistant is built on every call; the processor is whatever
		// setQuickAssistProcessor set last, and may still be null.
		IQuickAssistAssistant quickAssistAssistant = new QuickAssistAssistant();
		quickAssistAssistant.setQuickAssistProcessor(quickAssistProcessor);
		quickAssistAssistant.setInformationControlCreator(createInformationControlCreator());
		if (this.editor != null) {
			// The editor's session flag follows the quick assist popup so editor actions can be
			// updated while it is open; without an editor no listener is added.
			quickAssistAssistant.addCompletionListener(new ICompletionListener() {
				@Override
				public void selectionChanged(ICompletionProposal arg0, boolean arg1) {	}
				@Override
				public void assistSessionStarted(ContentAssistEvent event) {
					EditorAssistSupport.this.editor.setAssistSessionActive(true);
				}
				@Override
				public void assistSessionEnded(ContentAssistEvent event) {
					EditorAssistSupport.this.editor.setAssistSessionActive(false);
				}
			});
		}
		return quickAssistAssistant;
	}

	/**
	 * Create {@link IInformationControlCreator}.
	 * 
	 * @return the {@link IInformationControlCreator}.
	 */
	private IInformationControlCreator createInformationControlCreator() {
		return new IInformationControlCreator() {
		    // Creates a new information control.
		    public IInformationControl createInformationControl(Shell parent) {
		        return new DefaultInformationControl(parent);
		    }
		};
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getContentAssistant(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public final IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		// Built once and cached, so later calls return the same instance whatever viewer is
		// passed. When the processor is null nothing is cached and every call tries again.
		if (contentAssistant == null) {
			// Obtain the processor.
			CompletionProcessorBase processor = createContentAssistProcessor();
			if (processor == null) {
				// Nothing to do.
				return null;
			}
			// The partitioning name must match the one given to the presentation reconciler so
			// both see the same partitions.
			contentAssistant = createContentAssistant(sourceViewer);
			// Register the partitioning.
			contentAssistant.setDocumentPartitioning("oXygen_partitioning");
			// Register all the content types.
			contentAssistant.setContentAssistProcessor(processor, "oXygen_content_type");
			// Also registered for the default type, as in the reconciler, because regions without
			// a content type are reported as IDocument.DEFAULT_CONTENT_TYPE.
			contentAssistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);

			contentAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
			
			// Set the properties
			contentAssistant.enableAutoInsert(false);
			// The delay is read once here; later changes to the option arrive through
			// activationDelayListener1.
			contentAssistant.enableAutoActivation(true);
			contentAssistant.setAutoActivationDelay(Options.getInstance().getIntegerProperty("cc.activation.delay"));
			contentAssistant.setProposalPopupOrientation(ContentAssistant.PROPOSAL_STACKED);
			contentAssistant.setContextInformationPopupOrientation(ContentAssistant.CONTEXT_INFO_ABOVE);
			
			String foregroun = Options.getInstance().getStringProperty("cc.window.foreground");
			// Each color is applied only when its option is set; otherwise the default stays. The
			// colors come from the shared text colors registry, which owns them.
			if (foregroun != null) {
				contentAssistant.setProposalSelectorForeground(EditorsUI.getSharedTextColors().getColor(
						SwtUtil.toRGB(foregroun)));
			}
			String background = Options.getInstance().getStringProperty("cc.window.background");
			if (background != null) {
				contentAssistant.setProposalSelectorBackground(EditorsUI.getSharedTextColors().getColor(
						SwtUtil.toRGB(background)));
			}
		}
		
		return contentAssistant;
	}
	
	/**
	 * Create the content assistant.
	 * 
	 * @param sourceViewer
	 *          Source viewer.
	 * 
	 * @return The content assistant.
	 */
	protected ContentAssistant createContentAssistant(final ISourceViewer sourceViewer) {
		return new CompletionPopup() {
			  @Override
			  public String showPossibleCompletions() {
				  // Without an editor there is no caret to probe, so the popup is always opened.
				  if (EditorAssistSupport.this.editor == null) {
					  EditorAssistSupport.this.startAssist();
					  // Call the super implementation
					  return super.showPossibleCompletions();
				  } else {
					  // Must detect if there are possible completions 
					  int offset = EditorAssistSupport.this.editor.getCaretPosition();
					  // With a selection the offset is its start, because a proposal replaces the
					  // selected text; a selection of (12, 7) gives offset 7.
					  Point selection = EditorAssistSupport.this.editor.getSelection();
					  if (selection.x != selection.y) {
						  // Will replace the selection
						  offset = Math.min(selection.x, selection.y);
					  }
					  // Proposals are computed here only to decide whether to open the popup; the
					  // popup computes them again itself. The editor's viewer is asked, since the
					  // assistant is made before the viewer exists (sourceViewer is null then).
					  IContentAssistProcessor contentAssistProcessor = getContentAssistProcessor("oXygen_content_type");
					  ICompletionProposal[] completionProposals = contentAssistProcessor.computeCompletionProposals(
							  EditorAssistSupport.this.editor.getTextSourceViewer(), offset);
					  // A null or empty result opens no popup and leaves the session flag
					  // unchanged.
					  if (completionProposals != null && completionProposals.length > 0) {
						  // There are possible completions to show.
						  EditorAssistSupport.this.startAssist();
						  // Call the method from the super class
						  return super.showPossibleCompletions();
					  } else {
						  // No work is done
						  return "";
					  }
				  }
			  }
			  
			  // Clears the session flag set by startAssist whenever the proposal popup closes.
			  @Override
			  protected void possibleCompletionsClosed() {
				// Call the super
				super.possibleCompletionsClosed();
				// Notify the model
				EditorAssistSupport.this.endAssist();
			  };
		};
	}

	/**
	 * Content assist assisted started.
	 */
	protected void startAssist() {
		if (editor != null) {
			// Tell the model to update the actions (like disable/enable)
			editor.setAssistSessionActive(true);
		}
	}

	/**
	 * Content assist session ended.
	 */
	protected void endAssist() {
		if (editor != null) {
			// Tell the model to update the actions (like disable/enable)
			editor.setAssistSessionActive(false);
		}
	}

	/**
	 * Create a content assist processor.
	 * 
	 * @return new {@link CompletionProcessorBase}
	 */
	protected CompletionProcessorBase createContentAssistProcessor() {
		// By default there is no content assist; with a null processor getContentAssistant returns
		// null.
		return null;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public final IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		// A new reconciler and repairer are created on every call, and the editor is handed the
		// latest repairer.
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning("oXygen_partitioning");
		
		SyntaxColoringRepairer presentationRepairer = createPresentationRepairer();
		
		reconciler.setDamager(presentationRepairer, "oXygen_content_type");
	    reconciler.setRepairer(presentationRepairer, "oXygen_content_type");
	    
	    // We need to do this for the DEFAULT_CONTENT_TYPE because an unspecified content type will be interpreted by 
	    // Eclipse as DEFAULT_CONTENT_TYPE
	    reconciler.setDamager(presentationRepairer, IDocument.DEFAULT_CONTENT_TYPE);
	    reconciler.setRepairer(presentationRepairer, IDocument.DEFAULT_CONTENT_TYPE);
	    
	    if (editor != null) {
	    	// No editor is also possible, we support that
	    	editor.setRepairer(presentationRepairer);
	    }
	    
		return reconciler;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getAnnotationHover(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public final IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
		return new EditorAnnotationHover(editor);
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getTextHover(org.eclipse.jface.text.source.ISourceViewer,
	 *      java.lang.String)
	 */
	@Override
	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		return new EditorTextHover(editor);
	}
	
	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getHyperlinkPresenter(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public IHyperlinkPresenter getHyperlinkPresenter(ISourceViewer sourceViewer) {
		return super.getHyperlinkPresenter(sourceViewer);
	}

	/**
	 * Create a new {@link SyntaxColoringRepairer}.
	 * 
	 * @return new {@link SyntaxColoringRepairer}.
	 */
	protected SyntaxColoringRepairer createPresentationRepairer() {
		// getContentType dereferences the editor, so this default needs a non-null editor.
		return new SyntaxColoringRepairer(Options.getInstance(), getContentType());
	}

	/**
	 * @return Content type of the editor.
	 */
	protected String getContentType() {
		return editor.getContentType();
	}
	
	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getHyperlinkDetectors(org.eclipse.jface.text.source.ISourceViewer)
	 */
	@Override
	public IHyperlinkDetector[] getHyperlinkDetectors(ISourceViewer sourceViewer) {
		// A missing editor or a null list from the editor both give an empty array, never null.
		List<IHyperlinkDetector> allDetectors = null;
		if (editor != null) {
			allDetectors = editor.getHyperlinkDetectors();
		}
		if (allDetectors == null) {
			allDetectors = new ArrayList<IHyperlinkDetector>();
		}
		return (IHyperlinkDetector[]) allDetectors.toArray(new IHyperlinkDetector[allDetectors.size()]);
	}

}
