/*
 * Paints validation problems as non-persistent highlights in the Author view and keeps the pop-up
 * errors view in step with them. updateErrors turns the reported problems into error entries
 * between validationLock.g() and validationLock.d(). applyHighlights then runs on the UI thread:
 * it clears the previous highlights and adds one per entry, picking one of three painters by
 * severity and attaching quick-fix actions. The painters and the HighlightColors given to the
 * pop-up share ImageFactory's severity colors, and a color listener refreshes both. The navigating
 * flag stops the caret listener from sending a caret move back to the pop-up when that move came
 * from the pop-up.
 */
package com.valtevik.editor.editors.author.highlight;

import com.valtevik.editor.ColorChangeListener;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.ImageFactory;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.author.quickfix.QuickFixDescriptor;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.component.kc;
import ro.sync.ecss.component.validation.d;
import ro.sync.ecss.component.y;
import ro.sync.ecss.component.yb;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.ecss.extensions.api.highlights.HighlightActionsProvider;
import ro.sync.ecss.extensions.api.highlights.PrioritizableHighlightPainter;
import ro.sync.ecss.m;
import ro.sync.exml.editor.validate.x;
import ro.sync.exml.editor.x.d.g;
import ro.sync.quickfix.IQuickFix;
import ro.sync.ui.f.q;
import ro.sync.util.Resource;
import ro.sync.util.bb;

/**
 * Error highlighter for the Author page. It allows highlighting errors inside
 * the Author component.
 */
public class ErrorHighlighter implements x {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorHighlighter.class.getName());

  /**
   * The highlight painter for the highest severity.
   */
  private d topLayerPainter;
  /**
   * The highlighter painter for the medium severity.
   */
  private d middleLayerPainter;
  /**
   * The highlighter painter for the lowest severity.
   */
  private d baseLayerPainter;

  /**
   * <p>
   * <code>true</code> if I am currently navigating to the error.
   * </p>
   * <p>
   * Avoids the problem when selecting an error in the "Errors" view causes the
   * update of the popup that shows up on caret change in the Author view.
   * </p>
   */
  private boolean navigating = false;

  /**
   * Pop-up that lists errors; it is also the source of error selection events and the target of
   * caret moves.
   */
  private PopupBounds editorView;
  private AbstractMultiPageXmlEditor editorPage;
  private final m editorAccess;
  private final HighlightColors highlightColors;
  private final g validationLock;

  /**
   * error panel view
   */
  private final ro.sync.ui.f.b errorsView;

  /**
   * Registered with ImageFactory in the constructor and removed in dispose, so painter colors
   * follow every change of the severity colors.
   */
  private ColorChangeListener colorChangeListener = new ColorChangeListener() {
    @Override
    public void colorsChanged() {
      refreshColors();
    }
  };

  /**
   * For each severity, copies the RGB of the SWT color into both the painter's color and an AWT
   * color in highlightColors, so the highlights and the pop-up always show the same shade. It
   * reads the painters and highlightColors, so it runs only after both exist; the constructor
   * calls it after creating highlightColors.
   */
  private void refreshColors() {
    {
      Color color = ImageFactory.getInstance().getHighSeverityColor();
      topLayerPainter
      .d(new ro.sync.exml.view.graphics.Color(color.getRed(), color.getGreen(), color.getBlue()));
      highlightColors.setHighSeverityColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
    }

    {
      Color color = ImageFactory.getInstance().getMediumSeverityColor();
      middleLayerPainter
      .d(new ro.sync.exml.view.graphics.Color(color.getRed(), color.getGreen(), color.getBlue()));
      highlightColors.setMediumSeverityColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
    }

    {
      Color color = ImageFactory.getInstance().getLowSeverityColor();
      baseLayerPainter
      .d(new ro.sync.exml.view.graphics.Color(color.getRed(), color.getGreen(), color.getBlue()));
      highlightColors
      .setLowSeverityColor(new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue()));
    }
    if (editorView != null) {
      editorView.redraw();
    }
  }

  /**
   * Constructor.
   * 
   * @param editorPage
   *          The Author editor.
   * @param authorAccess
   *          Access to the API of the Author component.
   * @param validationLock 
   * @param editorView
   *          Pop-up.
   */
  public ErrorHighlighter(AbstractMultiPageXmlEditor editorPage, final m authorAccess,
      g validationLock, PopupBounds editorView) {
    this.editorPage = editorPage;
    this.editorAccess = authorAccess;
    this.validationLock = validationLock;
    this.editorView = editorView;
    // Same view used to look up selected errors and to receive the entries built by
    // applyHighlights.
    this.errorsView = (ro.sync.ui.f.b) editorView.getErrorsView();

    Color color = ImageFactory.getInstance().getHighSeverityColor();
    // Each painter is bound to its own Z layer, so a high-severity highlight is drawn above medium
    // and low ones where ranges overlap.
    topLayerPainter = new d(
        new ro.sync.exml.view.graphics.Color(color.getRed(), color.getGreen(), color.getBlue()),
        PrioritizableHighlightPainter.ZLayer.TOP_LAYER);

    Color color1 = ImageFactory.getInstance().getMediumSeverityColor();
    middleLayerPainter = new d(
        new ro.sync.exml.view.graphics.Color(color1.getRed(), color1.getGreen(), color1.getBlue()),
        PrioritizableHighlightPainter.ZLayer.MIDDLE_LAYER);

    Color color2 = ImageFactory.getInstance().getLowSeverityColor();
    baseLayerPainter = new d(
        new ro.sync.exml.view.graphics.Color(color2.getRed(), color2.getGreen(), color2.getBlue()),
        PrioritizableHighlightPainter.ZLayer.BASE_LAYER);
    ImageFactory.getInstance().addColorChangeListener(colorChangeListener);

    // Reacts only once a selection is complete (isEnd) and names a real entry (position not -1).
    editorView.addErrorSelectionListener(new ro.sync.ui.f.s() {
      public void b(int position, int start, boolean isStart, boolean isEnd) {
        // if we have a selection
        if (position != -1 && isEnd) {
          // navigating is set inside the try and cleared in finally, so a failure while moving the
          // caret cannot leave the caret listener muted.
          try {
            // move the caret to the problem
            navigating = true;
            ro.sync.ui.f.g error = errorsView.t(position);
            if (error != null) {
              int loc = error.l();

              kc authorViewport = authorAccess.getAuthorViewport();
              // Clamps the target to the last document offset; with a length of 100 an error
              // reported at 120 is moved to 99.
              int lastOffset = authorViewport.getController().c().b().getLength() - 1;
              if (loc > lastOffset) {
                loc = lastOffset;
              }
              // Move to the context
              authorViewport.moveTo(loc);
              // The second move uses the entry's own r() offset, which is not clamped.
              authorViewport.moveTo(error.r(), true);
              bb.e(new yb(authorAccess));
              // we need to focus on the visual editor
              authorAccess.requestFocusFor(authorAccess);
            } else {
              logger.warn("Invalid selection changed event. Cannot find range for index : "
                  + position);
            }
          } finally {
            navigating = false;
          }
        }
      }
    });

    // Forwards user caret moves to the pop-up, but not those made while navigating to a selected
    // error.
    authorAccess.getAuthorViewport().addCaretListener(
        new y(new AuthorCaretListenerAdapter(y.te)) {
          public void ae(AuthorCaretEvent ev) {
            if (!navigating) {
              editorView.caretMoved(ev.getOffset());
            }
          }
        });

    // Created here so refreshColors can fill the severity colors; the background comes from the
    // pop-up, and the whole set is registered under q.l.
    highlightColors = new HighlightColors();
    refreshColors();
    Color bg = editorView.getBackground();
    highlightColors.setBackgroundColor(new java.awt.Color(bg.getRed(), bg.getGreen(), bg.getBlue()));
    editorView.setHighlightColors(q.l, highlightColors);
  }

  /**
   * Applies given highlights
   * 
   * @param errors
   *          Highlights.
   */
  private void applyHighlights(final List<ro.sync.ui.f.e> errors, final int lineStart, final int lineEnd) {
    // All painting and view updates happen on the UI thread, and the captured list is read there
    // later, so the caller must not change it afterwards.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        kc authorViewport = editorAccess.getAuthorViewport();

        // Removes every highlight under the error key before adding new ones, so fixed problems
        // disappear; an empty list clears them all.
        authorViewport.getNonPersistentHighlighter().k("ERRORS_HIGHLIGHT_KEY");

        for (int i = 0, n = errors.size(); i < n; i++) {
          ro.sync.ui.f.e error = errors.get(i);
          // Only entries whose k() is true get a highlight, but every entry still goes to the
          // errors view below.
          if (error.k()) {
            try {
              d painter;
              // x() picks the painter: 2 goes to the top layer, 1 to the middle layer, and any
              // other value to the base layer.
              if (error.x() == 2) {
                painter = topLayerPainter;
              } else if (error.x() == 1) {
                painter = middleLayerPainter;
              } else {
                painter = baseLayerPainter;
              }

              // The entry itself is stored as the tag, so the highlight can be traced back to its
              // error.
              Object errorTag = error;
              Highlight highlight = authorViewport.getNonPersistentHighlighter()
                  .f("ERRORS_HIGHLIGHT_KEY", error.r(), error.v(), painter,
                      errorTag);
              HighlightActionsProvider ap = createHighlightActions(error);
              if (ap != null) {
                highlight.setAdditionalData("hoverActionsData", ap);
              }
            } catch (BadLocationException e) {
              if (logger.isDebugEnabled()) {
                logger.debug(e.toString(), e);
              }
            }
          }
        }
        // The view is told about q.l before it receives the new entry list.
        errorsView.p(q.l);
        errorsView.mb(errors, lineStart, lineEnd);
      }
    });
  }

  /**
   * Updates highlights.
   * 
   * @param documentPositionedInfoList
   *          Document info list.
   */
  @Override
  public void updateErrors(
      final List<DocumentPositionedInfo> documentPositionedInfoList, int lineStart, int lineEnd) {
    // only update the highlights when the active page is AuthorPage
    if (editorPage != null && editorPage.getActivePageID() == "Author") {
      // Starts empty, so if the viewport is not ready the highlights are still cleared instead of
      // left stale.
      List<ro.sync.ui.f.e> errors = new ArrayList<ro.sync.ui.f.e>();

      try {
        // validationLock.d() is in the finally block, so it is always called after g() even if
        // building the entries throws.
        validationLock.g();
        // Get current errors
        if (documentPositionedInfoList != null && editorAccess != null
            && editorAccess.getAuthorViewport() != null
            && editorAccess.getAuthorViewport().getController() != null
            && editorAccess.getAuthorViewport().getController().c() != null) {
          ro.sync.exml.editor.k.d docInfo = ro.sync.exml.editor.k.c.b(editorPage);
          errors = ro.sync.ecss.component.validation.c.d(
              editorPage.getSystemId(), editorAccess.getAuthorViewport().getController(),
              documentPositionedInfoList, docInfo, validationLock, q.l);
        }
      } finally {
        validationLock.d();
      }

      // Highlighting runs after the lock is released, because applyHighlights only queues work for
      // the UI thread.
      applyHighlights(errors, lineStart, lineEnd);
    }
  }

  /**
   * Creates actions for this problem - quick fixes mostly.
   * 
   * @param error
   *          The details of the error.
   * 
   * @return The installed actions.
   */
  private HighlightActionsProvider createHighlightActions(final ro.sync.ui.f.g error) {
    // Stays null unless the entry is an e with at least one quick fix; applyHighlights then
    // attaches no hover data.
    HighlightActionsProvider ap = null;

    if (error instanceof ro.sync.ui.f.e) {
      final List<IQuickFix> quickFixes = ((ro.sync.ui.f.e) error).y();
      if (quickFixes != null && !quickFixes.isEmpty()) {

        // Computed once, outside the provider, so every hover shows the same tooltip, or none when
        // j() is null.
        final String tooltip;
        if (error.j() !=  null) {
          tooltip = error.j().b();
        } else {
          tooltip = null;
        }

        ap = new HighlightActionsProvider() {
          @Override
          public Object getExpandedWidgetIcon() {
            return Icons.EXPANDED_WIDGET_ICON;
          }

          @Override
          public Object getCollapsedWidgetIcon() {
            return Icons.COLLAPSED_WIDGET_ICON;
          }

          @Override
          public String getWidgetTooltipMessage() {
            return tooltip;
          }

          @Override
          public List getActions(AuthorAccess authorAccess) {
            // Builds fresh actions on every call, one per quick fix, each showing the fix's
            // rendered text and an icon chosen by the fix type.
            List<AbstractSchemaAction> actions = new ArrayList<AbstractSchemaAction>(quickFixes.size());

            for (final IQuickFix qf : quickFixes) {
              final QuickFixDescriptor descriptor = new QuickFixDescriptor(qf,
                  null);

              ImageDescriptor id = ImageDescriptor
                  .createFromURL(Resource.getResource(ro.sync.quickfix.c
                      .h(qf.getQuickFixType())));
              AbstractSchemaAction action = new AbstractSchemaAction(
                  descriptor.getRenderString(), "Quick_fix", id) {
                @Override
                protected void performAction() {
                  // Running the action applies its quick fix through the descriptor.
                  descriptor.apply();
                }
              };

              // The fix's documentation becomes the action tooltip.
              action.setToolTipText(descriptor
                  .getDocumentation());

              actions.add(action);
            }

            return actions;
          }};
      }
    }

    return ap;
  }

  /**
   * Removes the color change listener.
   */
  public void dispose() {
    // Clearing editorPage turns later updateErrors and markValidationInProgress calls into no-ops.
    editorPage = null;
    ImageFactory.getInstance().removeColorChangeListener(colorChangeListener);
  }

  /** 
   * Marks that validation is in progress.
   */
  @Override
  public void markValidationInProgress() {
    // only when the Author page is active
    if (editorPage != null && editorPage.getActivePageID() == "Author") {
      // Deferred to the UI thread, where the pop-up may already be disposed, so it is checked
      // again before redrawing.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          if (!editorView.isDisposed()) {
            if (errorsView != null) {
              errorsView.w();
            }
            editorView.redraw();
          }
        }
      });
    }
  }
}
