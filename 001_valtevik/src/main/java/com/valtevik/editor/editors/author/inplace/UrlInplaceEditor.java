/*
 * SWT in-place editor that shows a URL chooser combo inside an Author form control and reports
 * user actions through the AbstractInplaceEditor events. getEditorComponent records the
 * AuthorAccess and builds the chooser, taking colors, font, file filters and a base URL provider
 * from the context arguments. The initial value is set with notifications off. Values that parse
 * as URLs are made relative to the base before they are committed: the element's XML base when it
 * uses one, otherwise the editor location. Key, selection, focus and traverse listeners turn user
 * actions into commit, cancel and next/previous location requests. Stopping or cancelling disposes
 * the colors, the font and the chooser, so the editor is unusable afterwards.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.basic.util.URLUtil;
import ro.sync.ecss.dom.ElementUtil;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.ui.BaseUrlProvider;

public class UrlInplaceEditor extends AbstractInplaceEditor implements ITextOperationTarget {
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(UrlInplaceEditor.class.getName());
	
	/**
	 * URL chooser.
	 */
	private UrlChooser urlChooser;

	/**
	 * Font used by editor
	 */
	private Font font;

	/**
	 * Foreground color of the editor
	 */
	private Color foregroundColor;
	
	/**
	 * Background color of the editor
	 */
	private Color backgroundColor;

	/**
	 * The traverse event that was intercepted while the combo list was visible on macOS.
	 */
	private TraverseEvent pendingTraverseEvent;
	/**
	 * The author access instance.
	 */
	private AuthorAccess authorAccess;
	
	/**
	 * If <code>false</code> no notifications should occur.
	 */
	private boolean notifyOnChange = true;
	
	/**
	 * If <code>true</code> focus lost events will be ignored.
	 */
	private boolean suppressFocusLost;
	
	/**
	 * Creates SWT control for the inplace editor.
	 * 
	 * @param inplaceContext Inplace editing context, providing initial state and arguments
	 */
	private void createEditorControl(final AuthorInplaceContext inplaceContext) {
		// The anonymous UrlChooser subclass filters its actions, relativizes URLs set by actions,
		// and adds small margins.
		urlChooser = new UrlChooser((Composite) inplaceContext.getParentHost(),
				null, null, false) {
			/**
			 * Keeps only the schema actions, wrapped. This chooser browses with buttons, not with a
			 * list of actions, so nothing calls this hook.
			 */
			protected void configureActions(java.util.List<Action> availableActions) {
				// super fills the list first, then it is rebuilt. Actions that are not
				// AbstractSchemaAction are dropped, and schema actions are wrapped in
				// ActionWrapper so focus-lost handling is suppressed while they run.
				// Copy actions to another list
				List<Action> copyOfexistingActions = new ArrayList<Action>(availableActions);
				// Clear existing actions, only the wrapped schema actions are added back.
				availableActions.clear();
				for (Action a : copyOfexistingActions) {
					if(a instanceof AbstractSchemaAction) {
						// Add the hooked action
						availableActions.add(new ActionWrapper((AbstractSchemaAction)a));
					}
				}
			}
			@Override
			public void urlChanged(String relativePath) {
				// When notifications are on, as for a URL set by a chooser action, the value is
				// made relative, then editing-occurred and a commit (with false as the event's
				// second argument) are fired. When they are off, as during setValueSilently, the
				// text is set verbatim with no events. A MalformedURLException means the text is
				// not a URL, so it is stored as it is.
				if (notifyOnChange) {
					try {
						super.setURLText(makeRelativeUrl(new URL(relativePath)));
					} catch (MalformedURLException e) {
						// Wasn't a URL, so just set the value
						super.setURLText(relativePath);
					}
					fireEditingOccured();
					fireCommitValue(new EditingEvent((String) getValue(), false));
				} else {
					super.setURLText(relativePath);
				}
			}
			
			/**
			 * Overrides layout
			 */
			@Override
			protected GridLayout createLayout() {
				// Adds a 2-pixel top and left margin to the layout from super.
				GridLayout layout = super.createLayout();
				layout.marginTop = 2;
				layout.marginLeft = 2;
				return layout;
			}
		};
		
		// The chooser builds its contents in its constructor, before getComboViewer is used below.

		// Initialize color of the control
		ro.sync.exml.view.graphics.Color color = (ro.sync.exml.view.graphics.Color) inplaceContext.getArguments().get("color");
		Combo c = urlChooser.getComboViewer().getCombo();
		// The SWT Color created here belongs to this editor and is released in disposeResources.
		// With no "color" argument the combo keeps its default foreground.
		if (color != null) {
			// Cached it for disposal later
			foregroundColor = new org.eclipse.swt.graphics.Color(
				Display.getDefault(), color.getRed(), color.getGreen(), color.getBlue());		  		  
			c.setForeground(foregroundColor);
		}
		
		//Initialize background color of the control
		color = (ro.sync.exml.view.graphics.Color) inplaceContext.getArguments().get("bg_color");
		// Unlike the foreground, which is set only on the combo, the background is applied to the
		// whole chooser.
		if (color != null) {
			// Cached it for disposal later
			backgroundColor = new org.eclipse.swt.graphics.Color(
				Display.getDefault(), color.getRed(), color.getGreen(), color.getBlue());		  		  
			urlChooser.setBackground(backgroundColor);
		}
		
		// The base is computed on each call, so the element's XML base is read at the time it is
		// needed rather than once at creation.
		urlChooser.setBaseUrlProvider(new BaseUrlProvider() {
			@Override
			public URL getBaseUrl() {
				URL docBase = inplaceContext.getAuthorAccess().getEditorAccess().getEditorLocation();
				AuthorElement containingNode = (AuthorElement) inplaceContext.getElem();
				if (ElementUtil.usesXMLBase(containingNode, false)) {
					// Use the XML base URL of the element.
					docBase = containingNode.getXMLBaseURL();
				}
				return docBase;
			}
			
		});
		
		// Whitespace is stripped, then the string is split on commas. For " xml, dita ," that
		// gives ["xml","dita"] (split drops trailing empties), producing {"*.*","*.xml","*.dita"}.
		String fileFilter = (String) inplaceContext.getArguments().get("fileFilter");
		if(fileFilter != null) {
			String[] tokens = fileFilter.replaceAll("\\s+","").split(",");
			
			// We always have the possibility to show all files.
			Set<String> showTypes = new LinkedHashSet<String>();
			// LinkedHashSet keeps "*.*" first and preserves token order, and it drops duplicates,
			// so "xml,xml" yields a single "*.xml".
			showTypes.add("*.*");
			
			// Compute the file types
			for (int i = 0; i < tokens.length; i++) {
				// Skips empty tokens in the middle, such as the one from "xml,,dita".
				if(!tokens[i].equals("")) {
					showTypes.add("*." + tokens[i]); 
				}
			}
			
			urlChooser.setFileFilters(showTypes.toArray(new String[0]));
		} else {
			urlChooser.setFileFilters(null);
		}

		// Get the font specified for the combo.
		ro.sync.exml.view.graphics.Font font = (ro.sync.exml.view.graphics.Font) inplaceContext
				.getArguments().get("font");
		if (font != null) {
			// SWT's Font takes height before style, matching getSize then getStyle. This font is
			// owned and disposed here; the JFace dialog font in the else branch is not.
			this.font = new Font(Display.getDefault(), font
					.getName(), font.getSize(), font.getStyle());
			c.setFont(this.font);
		} else {
			// No font configured, use the default one for UI components.
			c.setFont(JFaceResources.getDialogFont());
		}
		
		// Runs before any listener is attached to the combo, so filling in the initial value
		// triggers no editing or commit events.
		setValueSilently(inplaceContext);
		
		
		c.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Picking an entry from the list commits at once. A default selection only marks
				// that editing occurred.
				fireEditingOccured();
				fireCommitValue(new EditingEvent((String) getValue()));
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				fireEditingOccured();
			}
		});
		
		c.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
			  // Every text change marks editing without committing.
			  fireEditingOccured();
			}
		});
		
		c.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(SwtUtil.isEnterKey(e.keyCode)) {
					// Enter and Escape are consumed so the combo does not handle them. Escape
					// cancels, which also disposes the editor's resources.
					e.doit = false;
					fireEditingOccured();
					fireNextEditLocationRequested();
				} else if(e.keyCode == SWT.ESC){
					e.doit = false;
					cancelEditing();
				}
			};
		});
		c.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
			  // Focus loss caused by a running wrapped schema action is ignored. Otherwise a tab
			  // traversal stored on macOS decides between next and previous location; with no
			  // stored traversal, the value is committed.
			  if(!suppressFocusLost) {
  			  if (logger.isDebugEnabled()) {
            logger.debug("Process focus lost event");
          }
  				if(pendingTraverseEvent != null) {
  					// Process the traverse event that was intercepted earlier.
  					if(pendingTraverseEvent.detail == SWT.TRAVERSE_TAB_NEXT) {
  						fireNextEditLocationRequested();
  					} else if (pendingTraverseEvent.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
  						firePreviousEditLocationRequested();
  					}
  					pendingTraverseEvent = null;
  				} else {
  					fireCommitValue(new EditingEvent((String)getValue()));
  				}
			  }
			}
		});
		
		// Don't allow the traversing event to go outside of the inplace editor.
		urlChooser.getComboViewer().getControl().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// On macOS, while the drop-down list is open, the event is kept for the focus-lost
				// handler and left unconsumed. Otherwise tab next/previous becomes a location
				// request, and every traversal, including other kinds, is consumed so focus stays
				// within the editor.
				if(PlatformDetector.isMacOS() && c.getListVisible()) {
					// On macOS with the list visible, keep the event and process it on focus lost.
					pendingTraverseEvent = e;
				} else {
					if(e.detail == SWT.TRAVERSE_TAB_NEXT) {
						fireNextEditLocationRequested();
					} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
						firePreviousEditLocationRequested();
					}
					e.doit = false;
				}
			}
		});
	}

	/**
	 * Set the initial value silently.
	 * 
	 * @param inplaceContext Inplace editor context.
	 */
	private void setValueSilently(final AuthorInplaceContext inplaceContext) {
		// Turning notifications off makes the setUrl override skip relativizing and skip firing
		// events for the initial value.
		notifyOnChange = false;
		String value = (String) inplaceContext.getArguments().get("initial_value");
		value = URLUtil.uncorrect(value);
		urlChooser.setURLText(value);
		notifyOnChange = true;
	}

	/**
	 * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#getEditorComponent(ro.sync.ecss.extensions.api.editor.AuthorInplaceContext,
	 *      ro.sync.exml.view.graphics.Rectangle,
	 *      ro.sync.exml.view.graphics.Point)
	 */
	@Override
	public Object getEditorComponent(
			final AuthorInplaceContext inplaceContext, Rectangle bounds, Point mouseClickInformation) {
		// authorAccess must be set before the control is built, because makeRelativeUrl depends on
		// it. Each call creates a new chooser.
		this.authorAccess = inplaceContext.getAuthorAccess();
		createEditorControl(inplaceContext);
		return urlChooser;
	}

	/**
	 * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#getScrollRectangle()
	 */
	@Override
	public Rectangle getScrollRectangle() {
		return null;
	}

	/**
	 * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#requestFocus()
	 */
	@Override
	public void requestFocus() {
		// Valid only between getEditorComponent and disposal, since it reaches into the chooser's
		// combo.
		urlChooser.getComboViewer().getCombo().setFocus();
	}

	/**
	 * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#getValue()
	 */
	@Override
	public Object getValue() {
		String value = null;
		// If the chooser cannot produce a URL, the typed text is returned verbatim. A null result,
		// as when the chooser has no URL, becomes the empty string, so callers never get null.
		try {
			value = makeRelativeUrl(urlChooser.getSelectedURL());
		} catch (MalformedURLException e) {
			value = urlChooser.getText();
		}
		if(value == null) {
			value = "";
		}
	  return value;
  }
	
	
	/**
	 * Uses Oxygen to make the URL relative to the base.
	 * 
	 * @param url The URL to make relative.
	 * 
	 * @return Relative URL.
	 */
	private String makeRelativeUrl(URL url) {
	  String relativePath = null;
	  
	  if(url != null) {
  	  // Make the URL relative
      url = authorAccess.getUtilAccess().removeUserCredentials(url);
      URL docBase = authorAccess.getEditorAccess().getEditorLocation();

      // Use the base URL from the provider when there is one.
      BaseUrlProvider baseUrlProvider = urlChooser.getBaseUrlProvider();
      if (baseUrlProvider != null) {
        docBase = baseUrlProvider.getBaseUrl();
      }

      relativePath = authorAccess.getUtilAccess().makeRelative(docBase, url);
	  }
	  
	  return relativePath;
  }
	/**
   * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#stopEditing()
   */
  @Override
  public void stopEditing() {
 		// The value is read before the overridden fireEditingStopped disposes the chooser. The
 		// true flag marks this as the final event.
 		fireEditingStopped(new EditingEvent((String)getValue(), true));
  }

	
  /**
   * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#commitValue()
   */
  @Override
  public void commitValue() {
		// Commits without disposing anything, so editing can continue.
		fireCommitValue(new EditingEvent((String)getValue()));
  }

  /**
   * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#cancelEditing()
   */
  @Override
  public void cancelEditing() {
 		// Cancelling goes through the fireEditingCanceled override, which disposes resources.
 		fireEditingCanceled();
  }
  
  /**
   * @see ro.sync.ecss.extensions.api.editor.InplaceEditor#getDescription()
   */
  @Override
  public String getDescription() {
    return "An input URL panel form control.";
  }
  
  /**
   * Release resources
   */
	private void disposeResources() {
		// Colors and font exist only when their arguments were given, hence the null checks. The
		// chooser is not checked, so this must run only after getEditorComponent.
		if(foregroundColor != null) {
			foregroundColor.dispose();
		}
		if(font != null) {
			font.dispose();
		}
		if(backgroundColor != null) {
			backgroundColor.dispose();
		}
		// Dispose the URL chooser.
		urlChooser.dispose();
	}
	
	/**
	 * @see ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor#fireEditingCanceled()
	 */
	@Override
	protected void fireEditingCanceled() {
		// super runs first, so listeners receive the event while the control still exists.
		super.fireEditingCanceled();
		// Release the resources, no more sent events.
		disposeResources();
	}
	
	/**
	 * @see ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor#fireEditingStopped(ro.sync.ecss.extensions.api.editor.EditingEvent)
	 */
	@Override
	protected void fireEditingStopped(EditingEvent e) {
		super.fireEditingStopped(e);
		// Release the resources, no more sent events.
		disposeResources();
	}
	
	/**
	 * @see ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor#refresh(ro.sync.ecss.extensions.api.editor.AuthorInplaceContext)
	 */
	@Override
	public void refresh(AuthorInplaceContext inplaceContext) {
		// Reloads "initial_value" with notifications off, so a refresh fires no commit.
		setValueSilently(inplaceContext);
	}

	/** (non-Javadoc)
	 * @see org.eclipse.jface.text.ITextOperationTarget#canDoOperation(int)
	 */
	@Override
	public boolean canDoOperation(int operation) {
		// Only copy, cut, paste and select-all are supported; every other operation reports false.
		return (operation == ITextOperationTarget.COPY ||
				operation == ITextOperationTarget.CUT ||
				operation == ITextOperationTarget.PASTE ||
				operation == ITextOperationTarget.SELECT_ALL );
	}
	
	/** (non-Javadoc)
	 * @see org.eclipse.jface.text.ITextOperationTarget#doOperation(int)
	 */
	@Override
  public void doOperation(int operation) {
	  String text = null;
		if (operation ==  ITextOperationTarget.COPY) {
			urlChooser.getComboViewer().getCombo().copy();
		}else if (operation ==  ITextOperationTarget.CUT) {
			urlChooser.getComboViewer().getCombo().cut();
		} else if (operation ==  ITextOperationTarget.PASTE) {
			urlChooser.getComboViewer().getCombo().paste();
		}else if (operation ==  ITextOperationTarget.SELECT_ALL) {
		// Select-all selects from 0 to the text length. Empty text leaves the selection unchanged.
		text = urlChooser.getComboViewer().getCombo().getText();
			if (text.length() > 0) {
				org.eclipse.swt.graphics.Point selection = new org.eclipse.swt.graphics.Point(0, text.length());
				urlChooser.getComboViewer().getCombo().setSelection(selection);
			}
		}
	}
  
	
	/**
	 * Action wrapper.
	 * <p>
	 * Focus lost events are ignored while the wrapped action runs.
	 */
	private class ActionWrapper extends AbstractSchemaAction {
	  
	  /**
	   * The wrapped  action.
	   */
    private AbstractSchemaAction wrappedAction;
    
    /**
     * Constructor.
     * 
     * @param schemaAction Action to wrap.
     */
    public ActionWrapper(AbstractSchemaAction schemaAction) {
      // Copies the key, label and image so the wrapper looks like the wrapped action in the
      // chooser.
      super(schemaAction.getActionKey(), schemaAction.getActionLabel(), schemaAction.getImageDescriptor());
      this.wrappedAction = schemaAction;
    }
    
    /**
	   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
	   */
	  @Override
	  protected void performAction() {
	    // Suppress focus lost events
	    suppressFocusLost = true;
	    // The finally block clears the flag even if the action throws, so later focus loss is
	    // handled again.
	    try {
        wrappedAction.run();
      } finally {
        suppressFocusLost = false;
      }
	  } 

    
    /**
     * @see com.valtevik.editor.AbstractSchemaAction#processEvent(org.eclipse.swt.widgets.Event)
     */
    @Override
    protected void processEvent(Event event) {
      // Do nothing here, not needed.
    }  
	  
	}
}
