/*
 * The SWT control that hosts a visual editor viewport outside the Author page (for example in a
 * compare side): it fills its parent, is the viewport's host, takes the focus on a click and
 * paints the viewport's document text.
 */
package com.valtevik.editor.editors.author;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.AuthorComponentHost;
import ro.sync.ecss.component.AuthorViewport;

/**
 * The control that hosts a viewport.
 */
public class AuthorControl extends Canvas implements AuthorComponentHost {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorControl.class.getName());

  /**
   * The viewport shown.
   */
  private final AuthorViewport viewport;

  /**
   * The main viewport of the editor (the one that owns the document).
   */
  private final AuthorViewport mainViewport;

  /**
   * The editor the control belongs to, null for none.
   */
  private final Object editor;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param viewport The viewport shown.
   * @param mainViewport The main viewport of the editor.
   * @param editor The editor the control belongs to, null for none.
   */
  public AuthorControl(Composite parent, AuthorViewport viewport, AuthorViewport mainViewport, Object editor) {
    super(parent, SWT.DOUBLE_BUFFERED | SWT.V_SCROLL | SWT.H_SCROLL);
    this.viewport = viewport;
    this.mainViewport = mainViewport;
    this.editor = editor;
    viewport.setHost(this);
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    addListener(SWT.MouseDown, e -> setFocus());
    addPaintListener(this::paint);
  }

  /**
   * Paints the document text of the viewport, line by line.
   *
   * @param e The paint event.
   */
  private void paint(PaintEvent e) {
    if (viewport.getController() == null) {
      return;
    }
    AbstractDocument.Content content = viewport.getController().getDocumentNode().getContent();
    try {
      String text = content.getString(0, content.length() - 1);
      int lineHeight = e.gc.getFontMetrics().getHeight();
      int y = 2;
      for (String line : text.split("\r\n|\r|\n", -1)) {
        e.gc.drawText(line, 2, y, true);
        y += lineHeight;
      }
    } catch (BadLocationException ex) {
      logger.warn(ex.getMessage(), ex);
    }
  }

  /**
   * @return The viewport shown.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }

  /**
   * @see ro.sync.ecss.AuthorComponentHost#getAuthorViewport()
   */
  @Override
  public AuthorViewport getAuthorViewport() {
    return viewport;
  }

  /**
   * @return The main viewport of the editor.
   */
  public AuthorViewport getMainViewport() {
    return mainViewport;
  }

  /**
   * @return The editor the control belongs to, null for none.
   */
  public Object getEditor() {
    return editor;
  }
}
