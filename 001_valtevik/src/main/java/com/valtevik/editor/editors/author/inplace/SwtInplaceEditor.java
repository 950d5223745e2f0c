package com.valtevik.editor.editors.author.inplace;

import java.awt.Insets;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.ecss.DisplayPanel;
import ro.sync.ecss.component.editor.InplaceEditorController;
import ro.sync.ecss.component.editor.InplaceEditorWrapper;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.InplaceEditingTraversalListener;
import ro.sync.ecss.extensions.api.editor.InplaceRenderer;
import ro.sync.ecss.host.HostProvider;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.ViewMouseEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * SWT editor for displaying in place.
 */
public class SwtInplaceEditor extends InplaceEditorWrapper {
	private static final Logger logger = LoggerFactory.getLogger(SwtInplaceEditor.class.getName());
	
	/**
	 * Returns a parent component for the in place editor.
	 */
	private Supplier<Object> parentHostSupplier;

	/**
	 * Constructor.
	 * 
	 * @param traversalListener The traversal listener.
	 * @param host              Host provider.
	 * @param parentHostSupplier Supplies the parent host used for the renderer context.
	 */
	public SwtInplaceEditor(InplaceEditingTraversalListener traversalListener, HostProvider host,
			Supplier<Object> parentHostSupplier) {
		super(host, SwtInplaceFactory.getInstance(),
				traversalListener);
		
		this.parentHostSupplier = parentHostSupplier;
	}

	@Override
	public void postMouseEvent(final ViewMouseEvent rawEvent,
	    final DisplayPanel parent) {
		// Mouse handling runs later through invokeLater, so availability, activity and visibility
		// are checked when it runs, not when the event arrives.
		ErrorMessenger.getInstance().invokeLater(new Runnable() {
			@Override
			public void run() {
				if (logger.isDebugEnabled()) {
					logger.debug("Process " + rawEvent);
				}
				// The editor location is added to the raw coordinates before the bounds test, so
				// the event is compared in the same space as the control bounds.
				Point point = getEditorLocation();
				if (isEditorAvailable() && active) {
					if(editorControl instanceof Control) {
						Control coreEditor = (Control) editorControl;
						if(!coreEditor.isDisposed()) {
							// Only events inside a visible control are forwarded; anything outside
							// its bounds is dropped without being posted.
							if(coreEditor.isVisible() && coreEditor.getBounds().contains(rawEvent.X + point.x, rawEvent.Y + point.y)) {
								// The rawEvent is in the editor bounds!.
								if (rawEvent.state == 1) {
									// Post a mouse press followed by a mouse release
									sendMouseEvent(rawEvent, (Composite) parent, SWT.MouseDown);
									sendMouseEvent(rawEvent, (Composite) parent, SWT.MouseUp);
								} else {
									// The event type is derived from the event state
									sendMouseEvent(rawEvent, (Composite) parent, SWT.None);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Send a event on a widget.
	 * 
	 * @param event The event.
	 * @param w     The widget.
	 * @param src   The SWT event type, or <code>SWT.None</code> to derive it from the event state.
	 */
	protected void sendMouseEvent(ViewMouseEvent event, Composite w, int src) {
		// The event is posted through Display.post, which takes display coordinates, so the
		// panel-relative point is converted first.
		org.eclipse.swt.graphics.Point point = w.toDisplay(event.X, event.Y);
		Event e = new Event();
		// The source event must be an SWT MouseEvent; any other source type throws a
		// ClassCastException here.
		MouseEvent srcEvent = (MouseEvent) event.getSourceEvent();
		e.x = point.x;
		e.y = point.y;
		// State 1 maps to a press, 2 to a release and 5 to a move; any other state leaves the type
		// at its default of 0.
		if (src == SWT.None) {
			if (event.state == 1) {
				e.type = SWT.MouseDown;
			} else if (event.state == 2) {
				e.type = SWT.MouseUp;
			}
			if (event.state == 5) {
				e.type = SWT.MouseMove;
			}
		} else {
			e.type = src;
		}
		e.button = srcEvent.button;
		e.stateMask = srcEvent.stateMask;
		e.count = srcEvent.count;
		Display.getDefault().post(e);
	}

	@Override
	public boolean doTextOperation(int textChangeEvent) {
		boolean doTextOperation = false;
		if(isEditorAvailable() && textEditor instanceof ITextOperationTarget) {
			ITextOperationTarget textOperationTarget = (ITextOperationTarget) textEditor;
			// Only UNDO is checked with canDoOperation first. Every other operation runs without
			// that check and reports true.
			if(textChangeEvent != ITextOperationTarget.UNDO || textOperationTarget.canDoOperation(textChangeEvent)) {
				// If it's UNDO it must check if it can be done
				textOperationTarget.doOperation(textChangeEvent);
				doTextOperation = true;
			}
		}
		return doTextOperation;
	}

	@Override
	public boolean canDoTextOperation(int textChangeEvent) {
		boolean canDoTextOperation = false;
		if(isEditorAvailable() && textEditor instanceof ITextOperationTarget) {
			ITextOperationTarget textOperationTarget = (ITextOperationTarget) textEditor;
			canDoTextOperation = textOperationTarget.canDoOperation(textChangeEvent);
		}
		return canDoTextOperation;
	}
	
	@Override
  protected Rectangle computeEditorBounds(AuthorInplaceContext authorInplaceContext,
	    Rectangle editorBounds) {
		// A copy is adjusted so the rectangle passed in is left unchanged.
		Rectangle result = new Rectangle(editorBounds);

		InplaceEditorController inplaceEditorController = (InplaceEditorController)host.getController();
		InplaceRenderer inplaceRenderer = inplaceEditorController.getRenderer(authorInplaceContext);
		// On macOS the bounds are shrunk by half of the renderer border insets
		if(PlatformDetector.isMacOS()) {
			if(inplaceRenderer != null) {
				AuthorInplaceContext context = new AuthorInplaceContext(authorInplaceContext);
				context.setParentHost(parentHostSupplier.get());
				JComponent rendererComponent = (JComponent) inplaceRenderer.getRendererComponent(context);
				boolean combobox = rendererComponent instanceof JComboBox;
				if(combobox) {
					rendererComponent = (JComponent) ((JComboBox) rendererComponent).getEditor().getEditorComponent();
				}
				if(rendererComponent instanceof JTextComponent) {
					Border border = rendererComponent.getBorder();
					
					// The Swing border sizes the inset, and the SWT control's own border width is
					// subtracted so it is not counted twice.
					Control coreEditor = (Control) editorControl;
					if(border != null) {
						/* Compute the insets that we should use for the editor */
						Insets borderInsets = border.getBorderInsets(rendererComponent);
						// Integer division, for example: left inset 6 and border width 2 give
						// insetW 2, so x grows by 2 and width shrinks by 4. A left inset of 5
						// gives 1.
						int insetW = (borderInsets.left - coreEditor.getBorderWidth()) / 2;
						result.x += insetW;
						result.width -= 2 * insetW;
						
						int insetH = (borderInsets.top - coreEditor.getBorderWidth()) / 2;
						result.y += insetH;
						result.height -= 2 * insetH;
						
						if(combobox) {
							result.width += 2;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void disposeEditor(DisplayPanel parent) {
		// The wrapper cleanup runs first, and then the SWT control itself is disposed.
		super.disposeEditor(parent);
		if(editorControl instanceof Control) {
			((Control) editorControl).dispose();
		}
	}

	/**
	 * Updates the editor only while its control is available.
	 */
	@Override
	public void updateLayout(DisplayPanel displayPanelCallBack) {
		if(isEditorAvailable()) {
			super.updateLayout(displayPanelCallBack);
		}
	}
	
	@Override
	public boolean isEditorAvailable() {
		// This assumes editorControl is an SWT Control; any other non-null type throws a
		// ClassCastException.
		return editorControl != null && !((Control) editorControl).isDisposed();
	}

	@Override
	protected void applyReadOnly(AuthorInplaceContext authorContext) {
	  // This only disables the control. A context that is not read-only leaves the current state
	  // unchanged and never re-enables it.
	  if(authorContext.isReadOnlyContext() && editorControl instanceof Control) {
	    // Mark as disabled and prevent editing
	    applyEnabled((Control) editorControl, false);
	  }
	}

	/**
	 * Sets composite and children recursive as enabled or disabled.
	 * 
	 * @param c   composite.
	 * @param val <code>true</code> to set as enabled.
	 */
	public static void setCompositeEnabled(Composite c, boolean val) {
		// The parent is changed first, then each child. Nested composites recurse, and the other
		// controls go through setEditableOrEnabled.
		c.setEnabled(val);
		Control[] children = c.getChildren();
		for (Control control : children) {
			if (control instanceof Composite) {
				setCompositeEnabled((Composite) control, val);
			} else {
				setEditableOrEnabled(control, val);
			}
		}
	}

	/**
	 * @param c   control.
	 * @param val <code>true</code> to set as enabled.
	 */
	public static void applyEnabled(Control c, boolean val) {
		// StyledText is itself a Composite, so it is checked first. Otherwise it would be disabled
		// outright instead of just made read-only.
		if(c instanceof StyledText) {
			setEditableOrEnabled(c, val);
		} else if (c instanceof Composite) {
			setCompositeEnabled((Composite) c, val);
		} else {
			setEditableOrEnabled(c, val);
		}
	}

	/**
	 * A StyledText is only made non-editable, so its text can still be selected. Every other
	 * control is enabled or disabled.
	 */
	private static void setEditableOrEnabled(Control c, boolean val) {
		if (c instanceof StyledText) {
			((StyledText) c).setEditable(val);
		} else {
			c.setEnabled(val);
		}		
	}

}
