/*
 * Shows an in-place toolbar button that runs an author extension action. getEditorComponent calls
 * configureButton, which resets the previous button, creates a new ToolbarButton and reads the
 * context arguments: transparency, hover look, actionID, icon and text flags, font, color and
 * read-only enabling. It then attaches the click, traversal and key listeners and builds the
 * component. A click, Return or Enter fires editing stopped with an EditingEvent carrying the
 * action, Escape cancels, and Tab asks for the next or previous edit location. Each stop, cancel
 * or fire path resets the button afterwards.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.editors.author.menu.IconLoader;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.view.graphics.Font;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

public class ActionInplaceEditor extends AbstractInplaceEditor {
	/**
	 * Translator.
	 */
	protected static final Translator translator = TranslationManager.getTranslator();
	/**
	 * Resolved again from the actionID argument on each configuration, and null when that argument
	 * is not an IAuthorExtensionAction; the listeners pass it to the EditingEvent as it stands.
	 */
	private IAuthorExtensionAction action;
    /**
     * Replaced by ToolbarButton.create on each configureButton call, after resetButton has been
     * applied to the previous instance.
     */
    private ToolbarButton button;
    
	/**
	 * Configure the button with the button attributes and define behavior on
	 * button clicked.
	 * 
	 * @param authorInplaceContext This argument holds the editor, Author component
	 *                             provider and arguments.
	 */
	private void configureButton(final AuthorInplaceContext authorInplaceContext) {
		//Prepare the button to be reused.
		resetButton();
		
		// Either argument may be absent; Boolean.TRUE.equals turns a null into false, so the
		// default is an opaque button without the forced toolbar look.
		Boolean transparent = (Boolean) authorInplaceContext.getArguments().get("transparent");
		Boolean highlightWhenHover = (Boolean) authorInplaceContext.getArguments().get("force_toolbar_look");
		button = ToolbarButton.create((Composite)authorInplaceContext.getParentHost(),
        Boolean.TRUE.equals(transparent), Boolean.TRUE.equals(highlightWhenHover));

		// The actionID argument is used only when it is an IAuthorExtensionAction instance. Any
		// other object clears the action field.
		final Object actionId = authorInplaceContext.getArguments().get("actionID");
		
		SelectionListener buttonClickedListener = new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// With no resolved action the error is shown, and the editing-stopped event below
				// is still fired, with a null action.
				if (action == null) {
					ErrorMessenger.getInstance().showErrorMessage("Unknown action ID: " + actionId + ". "
              + "The document must have an associated Document Type in which an action with the given ID must be declared.");
				}
				fireEditingStopped(new EditingEvent(action));

				resetButton();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				//Nothing
			}
		};
		
		
		if(actionId instanceof IAuthorExtensionAction) {
			action = (IAuthorExtensionAction) actionId;
		} else {
			action = null;
		}
		
		Image image = null;
		// Kept only when no action was resolved; otherwise it is replaced below by an empty string
		// or the action name.
		String buttonText = translator.getString("Unknown");
		
		String description = null;
		if(action != null) {
			description = (String) action.getValue("description");
			//Check if we should show the icon.
			Boolean showIcon = getBoolean(authorInplaceContext, "showIcon");
			
			ImageDescriptor icon = null;
			// A missing showIcon argument counts as true. The small icon path is tried first and
			// the large one is the fallback.
			if (showIcon == null || showIcon) {
				icon = IconLoader.getImageDescriptor((String) action.getValue("small_icon_path"), null);
				if (icon == null) {
					icon = IconLoader.getImageDescriptor((String) action.getValue("large_icon_path"), null);
				}
				if (icon != null) {
					// createImage allocates an SWT image; setButtonContents disposes it when the
					// button is disposed.
					image = icon.createImage();
				}
			}

			Boolean showText = getBoolean(authorInplaceContext, "showText");
			buttonText = "";
			// The name is shown when no icon was found or when showText is explicitly true. For
			// example, with showIcon false the icon stays null, so the action name is the label;
			// with an icon found and showText absent, the button shows only the icon.
			if(icon == null || Boolean.TRUE.equals(showText)) {
				buttonText = (String) action.getValue("action_name");				
			}
		}
		
		setButtonContents(buttonClickedListener, image, buttonText, description);
		
		TraverseListener traverseListener = new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					fireNextEditLocationRequested();
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					firePreviousEditLocationRequested();
				} else if (e.detail == SWT.TRAVERSE_ESCAPE || e.keyCode == SWT.ESC) {
					cancelEditing();
				} else if (e.detail == SWT.TRAVERSE_RETURN) {
					// Fire action and reset button.
					fireEditingStopped(new EditingEvent(action));

					resetButton();
				}
				// Cancels every traversal, including unhandled details, so SWT never moves focus
				// itself; navigation goes only through the fired requests.
				e.doit = false;
			}
		};
		button.addTraverseListener(traverseListener);
		
		KeyAdapter keyListener = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.keyCode == SWT.ESC) {
					cancelEditing();
				} else if (SwtUtil.isEnterKey(keyEvent.keyCode)) {
					fireEditingStopped(new EditingEvent(action));
					resetButton();
				}
			}

		};
		button.addKeyListener(keyListener);

		// Get the font to be setted in this editor.
		Font fontEditor = (Font) authorInplaceContext.getArguments().get("font");
		if (fontEditor != null) {
			// This font is created for this button alone and released by the dispose listener. The
			// shared dialog font in the else branch is not disposed.
			final org.eclipse.swt.graphics.Font swtFont = new org.eclipse.swt.graphics.Font(Display.getDefault(),
					new FontData(fontEditor.getName(), fontEditor.getSize(), fontEditor.getStyle()));
			button.setFont(swtFont);
			button.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					swtFont.dispose();

				}
			});
		} else {
			final org.eclipse.swt.graphics.Font dialogFont = JFaceResources.getDialogFont();
			button.setFont(dialogFont);
		}

		Color foregroundColor = (Color) authorInplaceContext.getArguments().get("color");
		if (foregroundColor != null) {
			final org.eclipse.swt.graphics.Color swtColor = new org.eclipse.swt.graphics.Color(Display.getDefault(),
					foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue());
			button.setForeground(swtColor);
			button.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					swtColor.dispose();
				}
			});
		}
		
		AuthorNode elem = authorInplaceContext.getElem();
		if(elem.getType() == 6) {
			// Check the editability on the parent node.
			elem = elem.getParent();
		}
		// Without author access the button keeps whatever enabled state ToolbarButton.create gave
		// it.
		if(authorInplaceContext.getAuthorAccess() != null) {
			boolean enabled = 
					authorInplaceContext.getAuthorAccess().getDocumentController().isEditable(elem) &&
							authorInplaceContext.getAuthorAccess().getEditorAccess().isEditable();
			if(!enabled) {
				// Ask the arguments if it is to be enabled in read only mode.
				enabled = "true".equals(authorInplaceContext.getArguments().get("enableInReadOnlyContext"));
			}
			button.setEnabled(enabled);
		}
		button.refreshLayout();
	}

	/**
	 * Set the contents of the button. Button text, description and listener.
	 */
	private void setButtonContents(SelectionListener selectionListener,
	    final Image image, String buttonText, String description) {

		if (selectionListener != null) {
			// Add the listener when is pressed.
			button.addSelectionListener(selectionListener);
		}

		button.setImage(image);
		if (image != null) {
			button.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent arg0) {
					image.dispose();
				}
			});
		}
		button.setText(buttonText);
		button.setToolTipText(description);
	}

	@Override
	public Object getEditorComponent(AuthorInplaceContext authorInplaceContext, Rectangle editCellBounds,
			Point relativeLocation) {
		// Configure the button to the given attributes.
		configureButton(authorInplaceContext);
		// Each call reconfigures from the given context before the component is built, so
		// arguments changed between calls take effect.
		return button.createComponent(editCellBounds);
	}

	@Override
	public void requestFocus() {
		button.setFocus();
	}

	@Override
	public Object getValue() {
		// The button has no value of its own; the action travels in the EditingEvent instead.
		return null;
	}

	@Override
	public void stopEditing() {
		// Unlike a click, this path fires with a null string rather than the action.
		fireEditingStopped(new EditingEvent((String) null));
		resetButton();
	}

	@Override
	public void commitValue() {
		// Committing is the same as stopping, so it also resets the button.
		stopEditing();
	}
	
	@Override
	public void cancelEditing() {
		fireEditingCanceled();
		resetButton();
	}
	
	/**
	 * Reset the state of the button. Called when the editor is stopped or canceled
	 * and before the button is configured again.
	 */
	private void resetButton() {
		// Guards the first configureButton call, made before any button exists.
		if (button != null) {
			button.reset();
		}
	}

	@Override
	public String getDescription() {
		return "A button linked to an author extension action";
	}

	@Override
	public Rectangle getScrollRectangle() {
		return null;
	}

  @Override
  public void refresh(AuthorInplaceContext authorInplaceContext) {
  }

}
