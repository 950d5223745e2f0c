/*
 * Supplies a single-line in-place text editor built on an XML source viewer, with content
 * completion, undo and the other text operations forwarded through ITextOperationTarget.
 * setUpTextEditor creates the viewer, fills it from the initial or default value, and wires key,
 * focus, traversal and document listeners. Every document change copies the text into the text
 * field; getValue returns that field and commits report it. Enter moves to the next edit location,
 * Escape cancels, Tab moves between locations and losing focus commits, but while suspendCommit is
 * in effect Enter, Escape and focus loss do nothing. disposeResources releases the widget, font
 * and color at the end of each path.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.editors.completion.CompletionPopup;
import com.valtevik.editor.editors.completion.ContentChangeHandler;
import com.valtevik.editor.sourceviewer.XMLSourceViewer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import ro.sync.contentcompletion.ContentDocument;
import ro.sync.ecss.component.editor.KeyFilter;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

public class TextFieldEditor extends AbstractInplaceEditor implements ContentChangeHandler, ITextOperationTarget {
  
	private XMLSourceViewer textEditor = null;
	/**
	 * Accepts characters only when a context is set and its hasMultipleValues argument is missing
	 * or true. When hasMultipleValues is false, every typed and inserted character is refused, and
	 * with no context everything is refused.
	 */
	private KeyFilter keyFilter = new KeyFilter() {
	  @Override
	  public boolean acceptChar(char ch) {
	    boolean acceptChar = false;
	    
	    AuthorInplaceContext context = getContext();
	    if (context != null) {
	      Boolean hasMultipleValues = (Boolean) context.getArguments().get("hasMultipleValues");
	      if (hasMultipleValues == null || hasMultipleValues) {
	        acceptChar = super.acceptChar(ch);
	      }
	    }
	    
	    return acceptChar;
	  }
	  
	  @Override
	  public boolean acceptInsertedChar(char ch) {
	    boolean acceptChar = false;
	    
	    AuthorInplaceContext context = getContext();
	    if (context != null) {
	      Boolean hasMultipleValues = (Boolean) context.getArguments().get("hasMultipleValues");
	      if (hasMultipleValues == null || hasMultipleValues) {   
	        acceptChar = super.acceptInsertedChar(ch);
	      }
	    }
	    
	    return acceptChar;
	  }
	};
	/**
	 * Mirrors the document content and is updated by the document listener and
	 * syncTextFromDocument. This is the value committed and reported when editing stops.
	 */
	private String text;
	/**
	 * Set by suspendCommit and cleared by resumeCommit. While set, Enter, Escape and focus loss
	 * are swallowed without committing, moving on or cancelling.
	 */
	private boolean suppressCommit;
	/**
	 * Created from the font argument during setup and released in disposeResources.
	 */
	private Font font;
	private Color foregroundColor;

	/**
	 * Creates and configures the text editor exposed by this inplace editor.
	 * 
	 * @param context The inplace editor context.
	 */
	private void setUpTextEditor(final AuthorInplaceContext context) {
		// Releases the widget, font and color from any earlier setup before building new ones.
		disposeResources();
		
		// The filter gets the context before the viewer exists, so its hasMultipleValues test
		// already applies to the first keystroke.
		keyFilter.setContext(context);
		
		// Creates the text editor that we expose.
		this.textEditor = new XMLSourceViewer((Composite)context.getParentHost(), true, (ro.sync.contentcompletion.CompletionResolver) null, null) {
			@Override
			protected StyledText createTextWidget(Composite parent, int styles) {
				// Whatever styles are requested, the widget is forced to be single-line with a
				// border, with a 1-pixel left margin and no line spacing.
				StyledText textWidget = super.createTextWidget(parent, SWT.SINGLE | SWT.BORDER);
				textWidget.setMargins(1, 0, 0, 0);
				textWidget.setLineSpacing(0);
				return textWidget;
			}
		};
		textEditor.getTextWidget().addVerifyKeyListener(e -> e.doit = e.doit && (e.character < ' ' || keyFilter.acceptChar(e.character)));
		textEditor.getTextWidget().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
			  // Ctrl+Space shows the content completion proposals.
			  if (e.keyCode == ' ' && e.stateMask == SWT.CTRL) {
			    // Content assist is triggered on key release; the verify listener below keeps the
			    // space out of the text.
			    textEditor.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			  }
			}
		});
		textEditor.getTextWidget().addVerifyKeyListener(new VerifyKeyListener() {
			@Override
			public void verifyKey(VerifyEvent event) {
			  switch (event.keyCode) {
          case ' ':
            // Ctrl+Space is blocked so no space is inserted, while a plain space passes through.
            event.doit = (event.stateMask & SWT.CTRL) == 0;
            break;
          case '\n':
          case '\r':
          case SWT.KEYPAD_CR:
            if (suppressCommit) {
              event.doit = false;
              break;
            }
            
            // Do not commit on Ctrl+Enter
            if ((event.stateMask & SWT.CTRL) == 0) {
              // Plain Enter is swallowed and moves to the next edit location, disposing this
              // editor. With Ctrl held, doit stays true and the key reaches the widget.
              event.doit = false;
              finishEditing(false, true);
            }
            break;
          case SWT.ESC:
            if (suppressCommit) {
              event.doit = false;
              break;
            }
            // Escape is swallowed so the widget never sees it, and then editing is cancelled.
            event.doit = false;
            cancelEditing();
            break;
          default:
            break;
        }
			}
		});
		FocusAdapter focusListener = new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
			  // If this is not suspended
			  if (!suppressCommit && textEditor != null && !textEditor.getTextWidget().isDisposed()) {
			    // Check if the completion popup is focused. 
			    ContentAssistant contentAssistant = textEditor.getHighlighter().getContentAssistant();
			    boolean focused = false;
			    if (contentAssistant != null) {
			      // If the CC popup is focused ...
			      if (contentAssistant instanceof CompletionPopup) {
			        CompletionPopup completionPopup = (CompletionPopup) contentAssistant;
			        focused = completionPopup.hasPopupFocus();
			      } else {
			        // Any other content assistant.
              focused = contentAssistant.hasProposalPopupFocus();
			      }
			    }
			    
			    // .. don't commit the value.
			    if (!focused) {
            // Commits without disposing the editor, so the field stays usable if focus returns. A
            // focused completion popup is skipped, so picking a proposal does not commit
            // half-typed text.
            fireCommitValue(new EditingEvent((String) getValue()));
          }
			  }
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		};
		textEditor.getTextWidget().addFocusListener(focusListener);
		
		// The value is set and the undo history reset before the document listener is added
		// further down. As a result, the initial fill cannot be undone and does not fire an
		// editing-occurred event.
		setInitialValue(context);
		textEditor.getUndoManager().reset();

		textEditor.getTextWidget().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					fireNextEditLocationRequested();
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					firePreviousEditLocationRequested();
				}
				// All traversal is consumed so focus never leaves by SWT's own handling; Tab keys
				// become edit-location requests.
				e.doit = false;
			}
		});
		
		IDocumentListener docListener = new IDocumentListener() {
			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {}
			@Override
			public void documentChanged(DocumentEvent event) {
				// Keeps text in step with every edit and notifies listeners of the change.
				TextFieldEditor.this.text = textEditor.getDocument().get();
				TextFieldEditor.this.fireEditingOccured();
			}
		};
		textEditor.getDocument().addDocumentListener(docListener);

		// An optional font argument is turned into an SWT font owned by this editor; without it
		// the dialog font is used.
		ro.sync.exml.view.graphics.Font f = (ro.sync.exml.view.graphics.Font) context.getArguments().get("font");
		if (f != null) {
			font = new Font(
					Display.getDefault(), 
					new FontData(f.getName(), f.getSize(), f.getStyle()));
		}
		if (font != null) {
			textEditor.getTextWidget().setFont(font);
		} else {
			textEditor.getTextWidget().setFont(JFaceResources.getDialogFont());
		}

		ro.sync.exml.view.graphics.Color col = (ro.sync.exml.view.graphics.Color) context.getArguments().get("color");
		if (col != null) {
			// The color is kept in a field so disposeResources can release it.
			foregroundColor = new Color(Display.getDefault(), col.getRed(), col.getGreen(), col.getBlue());
			textEditor.getTextWidget().setForeground(foregroundColor);
		}

		String currentText = textEditor.getTextWidget().getText();
		// Places the caret after the last character; for an initial value "abc" the offset is 3.
		this.textEditor.getTextWidget().setCaretOffset(currentText.length());
		// Runs later through ErrorMessenger so the caret is scrolled into view after the current
		// setup finishes; the widget is checked again because it may be gone by then.
		ErrorMessenger.getInstance().invokeLater(new Runnable() {
            public void run() {
              if (textEditor.getTextWidget() != null) {
                textEditor.getTextWidget().showSelection();
              }
            }
          });
		String tooltip = (String) context.getArguments().get("tooltip");
		textEditor.getTextWidget().setToolTipText(tooltip);
	}
	
	private void setInitialValue(AuthorInplaceContext context) {
		// Lookup order is initial_value, then default_value, then the empty string.
		text = (String) context.getArguments().get("initial_value");
		if (text == null) {
			text = (String) context.getArguments().get("default_value");
		}
		if (text == null) {
			text = "";
		}
		textEditor.getTextWidget().setText(text);
	}

	@Override
	public Object getEditorComponent(
			AuthorInplaceContext context, 
			Rectangle boundingRect,
			Point locationInContext) {
		this.setUpTextEditor(context);
		// The StyledText is the component placed in the host.
		return this.textEditor.getTextWidget();
	}

	@Override
	public void requestFocus() {
		this.textEditor.getTextWidget().setFocus();
	}

	@Override
	public Object getValue() {
		return text;
	}

	@Override
	public void stopEditing() {
		// Stopping reports the current text with selectSourceViewerArea set to true.
		finishEditing(true, false);
	}

	@Override
	public void commitValue() {
		// Reports the value without ending the session; the widget stays alive.
		fireCommitValue(new EditingEvent((String) getValue()));
	}

	/**
	 * Notify listeners that editing has finished.
	 * 
	 * @param selectSourceViewerArea Flag passed to the editing stopped event.
	 * @param isNext If <code>true</code> the next edit location is requested instead.
	 */
	private void finishEditing(boolean selectSourceViewerArea, boolean isNext) {
		// The value is read before disposal so it survives the widget's destruction.
		String value = (String) getValue();
		
		if (isNext) {
		  // When isNext is true, no editing-stopped event is fired; the next-location request
		  // takes its place.
		  fireNextEditLocationRequested();
		} else {
		  fireEditingStopped(new EditingEvent(value, selectSourceViewerArea));
		}
		disposeResources();
	}

	/**
	 * Dispose all used resources.
	 */
	private void disposeResources() {
		if (font != null) {
			font.dispose();
			font = null;
		}
		// Only the text widget is disposed; textEditor itself stays assigned.
		if (textEditor != null && textEditor.getTextWidget() != null) {
			textEditor.getTextWidget().dispose();
		}
		if (foregroundColor != null) {
			foregroundColor.dispose();
		}
	}

	@Override
	public void cancelEditing() {
		// Resources are released first, then listeners are told about the cancel.
		disposeResources();
		fireEditingCanceled();
	}

	@Override
	public String getDescription() {
		return "A text field renderer and editor";
	}
	
  @Override
  public void onContentChanged(ContentDocument document, int offset, int length) {
  }
  
  @Override
  public void syncTextFromDocument(ContentDocument document) {
    // We update the Value to commit accordingly.
    text = textEditor.getDocument().get();
  }
  
	@Override
	public Rectangle getScrollRectangle() {
	  // The caret's bounds in widget coordinates are copied into the editor's Rectangle type.
	  org.eclipse.swt.graphics.Rectangle bounds = textEditor.getTextWidget().getCaret().getBounds();
    return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}
  
  
  @Override
  public void suspendCommit() {
    this.suppressCommit = true;
  }
  
  @Override
  public void resumeCommit() {
    this.suppressCommit = false;
  }

  @Override
  public void refresh(AuthorInplaceContext context) {
    // Refreshing reloads the value from the context arguments and replaces whatever was typed.
    setInitialValue(context);
  }


  @Override
  public boolean canDoOperation(int operation) {
    // Before setup there is no viewer, so every operation is reported as unavailable.
    return this.textEditor != null ? textEditor.canDoOperation(operation) : false;
  }

  @Override
  public void doOperation(int operation) {
    if (this.textEditor != null) {
      textEditor.doOperation(operation);
    }
  }

  /**
   * Insert the given string content at the current caret position.
   * 
   * @param content The content to insert.
   * 
   * @return Always <code>true</code>.
   */
  public boolean insertContent(String content) {
    // Inserts at the caret and then sets the caret just after the inserted content; inserting "xy"
    // at offset 3 leaves the caret at 5.
    StyledText textEditWidget = textEditor.getTextWidget();
    int offset = textEditWidget.getCaretOffset();
    textEditWidget.insert(content);
    textEditWidget.setCaretOffset(offset + content.length());
    
    return true;
  }
}
