/*
 * Shows the results of the transformation scenarios in the result views of the workbench: a text
 * result in the Text view, in the tab named after the result, a sequence in the Sequence view and
 * a map in the Results view. Each view is shown on the active page of the active window first,
 * and the work is done on the display thread, whatever thread reports the result. EditorPlugin
 * installs it when the plug-in starts.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.nxd.results.ResultSequence;
import ro.sync.exml.editor.results.iterator.ResultItem;
import ro.sync.exml.editor.xmleditor.transform.ResultsPresenter;

/**
 * Feeds the Text, Sequence and Results views with transformation results.
 */
public class ResultViewsPresenter extends ResultsPresenter {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(ResultViewsPresenter.class.getName());

  /**
   * Shows the text in the tab of the Text view named after the result.
   * 
   * @see ResultsPresenter#showText(String, String, String)
   */
  @Override
  public void showText(final String text, final String contentType, final String area) {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IViewPart view = showView(OxygenTextView.getViewID());
        if (view instanceof OxygenTextView) {
          ((OxygenTextView) view).updateContent(text, contentType, area);
        }
      }
    });
  }

  /**
   * Shows the sequence in the tab of the Sequence view named after the result.
   * 
   * @see ResultsPresenter#showSequence(ResultSequence, String)
   */
  @Override
  public void showSequence(final ResultSequence sequence, final String id) {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IViewPart view = showView(OxygenSequenceView.getViewID());
        if (view instanceof OxygenSequenceView) {
          ((OxygenSequenceView) view).updateContent(sequence, id);
        }
      }
    });
  }

  /**
   * Shows the map in the tab of the Results view named after the result.
   * 
   * @see ResultsPresenter#showResultItem(ResultItem, String)
   */
  @Override
  public void showResultItem(final ResultItem item, final String id) {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        IViewPart view = showView(OxygenResultsMapView.getViewID());
        if (view instanceof OxygenResultsMapView) {
          ((OxygenResultsMapView) view).updateContent(item, id);
        }
      }
    });
  }

  /**
   * Shows a view on the active page, on top of its stack, without taking the focus from the part
   * that has it.
   * 
   * @param viewID The ID of the view.
   * @return The view, <code>null</code> if there is no active page or the view cannot be made.
   */
  private static IViewPart showView(String viewID) {
    IWorkbenchPage page = SwtUtil.getActivePage();
    if (page != null) {
      try {
        IViewPart view = page.showView(viewID, null, IWorkbenchPage.VIEW_VISIBLE);
        page.bringToTop(view);
        return view;
      } catch (PartInitException e) {
        log.warn(e.getMessage(), e);
      }
    }
    return null;
  }
}
