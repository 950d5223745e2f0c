/*
 * Routes debugger output to three workbench views from one shared instance. Process outputs go to
 * OutputView and, concatenated in contentBuffer, to OutputBrowserView, while tab creation and text
 * for named tabs go to Saxon8OutputView. Each view reference is cached in a field. When it is null
 * or disposed, it is looked up again on the UI thread through syncExec, and the view is shown if
 * it has never been opened. resetViews empties the views and the buffer, appendOutput adds to
 * them, and an option listener hides the tab view when its option is switched off.
 */
package com.valtevik.dxsl.output;

import com.valtevik.editor.EditorPlugin;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.Workbench;

import ro.sync.exml.options.Options;
import ro.sync.debugger.output.ProcessOutput;
import ro.sync.options.OptionsListener;
import ro.sync.debugger.view.BackMappingStackPresenter;
import ro.sync.debugger.output.OutputHandler;

/**
 * The manager interacting with the output view
 *
 */
public class OutputManager implements OutputHandler {

  /**
   * Created on the first call to getInstance; dispose does not reset it.
   */
  private static OutputManager instance;
  private OptionsListener resultDocumentListener = null;

  private OutputView outputView = null;
  private Saxon8OutputView saxonOutputView = null;
  private OutputBrowserView outputBrowserView = null;
  /**
   * Holds all process output since the last reset, so the browser view always gets the whole text,
   * not just the new part.
   */
  private final StringBuffer contentBuffer=new StringBuffer();

  
  /**
   * Creation happens on first use without locking, and that first call also registers the option
   * listener.
   */
  public static OutputManager getInstance() {
    if(instance == null){
    	instance = new OutputManager();
    }
    return instance;
  }
  
  /**
   * Create OutputManager singleton and register a listener on the result document redirect option.
   */
  private OutputManager() {
    resultDocumentListener = new OptionsListener(new String[]{
        "redirect.saxon.xsl.result.document"}
    ) {
      @Override
      public void update() {
        // Only the off state acts here; turning the option on does nothing, and the view is opened
        // when a tab is created.
        boolean showSaxonResultDocumentTab = Options.getInstance().getBooleanProperty(
            "redirect.saxon.xsl.result.document");
        if(!showSaxonResultDocumentTab){
          if(saxonOutputView != null){
            // Hiding is posted to the UI thread because the listener may run on another thread.
            Display.getDefault().asyncExec(new Runnable(){

              @Override
              public void run() {
                EditorPlugin.getActiveWorkbenchWindow().getActivePage().hideView(saxonOutputView);
              }
            });
          }
        }
      }
    };
    // The listener stays registered until dispose removes it.
    ro.sync.exml.options.Options.getInstance().addPropertyListener(resultDocumentListener);
  }


  /**
   * Get output view.
   *
   * @return The output view or <code>null</code> if can't be activated.
   */
  private OutputView getOutputView(){
    // syncExec runs the lookup on the UI thread and blocks until it finishes, so the field read
    // after it holds the result.
    Display.getDefault().syncExec(
        new Runnable(){
          public void run(){
            if(EditorPlugin.getActiveWorkbenchWindow() != null 
            		&& EditorPlugin.getActiveWorkbenchWindow().getActivePage() != null){
              IWorkbenchPage activePage = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
              // Do nothing while the workbench is closing.
              if(!Workbench.getInstance().isClosing()){
                // While the workbench is closing, the cached reference is returned unchanged.
                // Otherwise an existing, undisposed view is reused without being brought to the
                // top.
                if(outputView == null || outputView.isDisposed()){
                  try {
                    outputView = (OutputView) activePage.findView(OutputView.getViewID());
                    //if the value is null then the view hasn't been opened before
                    if(outputView == null){
                      // showView opens and activates a view that was never opened; an already open
                      // view is only brought to the top.
                      outputView = (OutputView) activePage.showView(OutputView.getViewID());
                    } else{
                      activePage.bringToTop(outputView);
                    }
                  } catch (PartInitException e) {
                    outputView = null;
                  }
                }
              }
            } else{
              // With no active window or page, the cache is cleared and null is returned.
              outputView = null;
            }
          }
        }
        );
    return outputView;
  }

  /**
   * Get saxon output view.
   *
   * @return saxon output view
   */
  private Saxon8OutputView getSaxonOutputView(){
    Display.getDefault().syncExec(
        new Runnable(){
          public void run(){
            if(EditorPlugin.getActiveWorkbenchWindow() != null && EditorPlugin.getActiveWorkbenchWindow().getActivePage() != null){
              // Same lookup as getOutputView, but without the workbench-closing check.
              if(saxonOutputView == null || saxonOutputView.isDisposed()){
                try {
                  saxonOutputView = (Saxon8OutputView) EditorPlugin.getActiveWorkbenchWindow().getActivePage().findView(Saxon8OutputView.getViewID());
                  //if the value is null then the view hasn't been opened before
                  if(saxonOutputView == null){
                    saxonOutputView = (Saxon8OutputView) EditorPlugin.getActiveWorkbenchWindow().getActivePage().showView(Saxon8OutputView.getViewID());
                  } else {
                    EditorPlugin.getActiveWorkbenchWindow().getActivePage().bringToTop(saxonOutputView);
                  }
                } catch (PartInitException e) {
                  saxonOutputView = null;
                }
              }
            } else{
              saxonOutputView = null;
            }
          }
        }
        );
    return saxonOutputView;
  }

  /**
   * Get output browser view.
   *
   * @param isToBeOpen True to open.
   *
   * @return Output browser view. Can be null.
   */
  private OutputBrowserView getOutputBrowserView(boolean isToBeOpen){
    // With true, the view is found or opened on the UI thread. With false, it is hidden if
    // available, the reference is forgotten and null is returned.
    if(isToBeOpen){


      Display.getDefault().syncExec(
          new Runnable(){
            public void run(){
              if(EditorPlugin.getActiveWorkbenchWindow() != null && EditorPlugin.getActiveWorkbenchWindow().getActivePage() != null){
                IWorkbenchPage activePage = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
                if(outputBrowserView == null || outputBrowserView.isDisposed()){
                  try {
                    outputBrowserView = (OutputBrowserView) activePage.findView(OutputBrowserView.getViewID());
                    //if the value is null then the view hasn't been opened before
                    if(outputBrowserView == null){
                      outputBrowserView = (OutputBrowserView) activePage.showView(OutputBrowserView.getViewID());
                    }
                    // A view that reports itself unavailable is hidden right away, but the
                    // reference is still kept and returned, so callers check isAvailable before
                    // use.
                    if(!outputBrowserView.isAvailable()) {
                      activePage.hideView(outputBrowserView);
                    } else{
                      EditorPlugin.getActiveWorkbenchWindow().getActivePage().bringToTop(outputBrowserView);
                    }
                  } catch (PartInitException e) {
                    outputBrowserView = null;
                  }
                }
              } else{
                outputBrowserView = null;
              }
            }
          }
          );
    } else {
      if(outputBrowserView != null && outputBrowserView.isAvailable()){
        // Hiding is posted rather than run, so it may happen after this method returns.
        Display.getDefault().asyncExec(new Runnable(){

          @Override
          public void run() {
            EditorPlugin.getActiveWorkbenchWindow().getActivePage().hideView(outputBrowserView);
          }
        });
      }
      outputBrowserView = null;
    }
    return outputBrowserView;
  }


  /**
   * Clear the output views..
   *
   * @param isOutputBrowserToBeOpen True to open (if possible) the browser view at the end of the reset.
   */
  public void resetViews(boolean isOutputBrowserToBeOpen) {
    // The whole reset runs later on the UI thread, so it is ordered after work posted earlier,
    // such as appendText inserts, but not after anything posted later.
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        if (outputView != null) {
          outputView.clear();
          outputView.clearBackMappingInformation();
        }
        if (saxonOutputView != null) {
          saxonOutputView.clear();
          // Posted again so the view is hidden only after the current runnable has finished
          // clearing it.
          Display.getDefault().asyncExec(new Runnable(){

            @Override
            public void run() {
              EditorPlugin.getActiveWorkbenchWindow().getActivePage().hideView(saxonOutputView);
            }
          });
        }
        // The buffer is emptied before the browser view gets its content, so it receives an empty
        // string.
        contentBuffer.setLength(0);
        // Show the browser view.
        outputBrowserView = getOutputBrowserView(isOutputBrowserToBeOpen);
        if(outputBrowserView != null && outputBrowserView.isAvailable()){
          outputBrowserView.setContent(contentBuffer.toString());
        }
      }
    });
  }

  /**
   * Append output.
   *
   * @param cList The output results.
   * @param errors Errors to be added in the message view.
   * @param isOutputBrowserToBeOpen True if the browser view can be displayed.
   */
  public void appendOutput(List<ProcessOutput> cList, String errors,
      boolean isOutputBrowserToBeOpen) {
    // A null or disposed reference triggers a lookup here.
    if(outputView == null || outputView.isDisposed()){
      outputView = getOutputView();
    }

    if(outputView != null){
      outputView.appendResults(cList, errors);
    }
    // Outputs are appended in list order. Example: the buffer holds x, outputs a and b arrive, and
    // the browser view is given xab.
    for (ProcessOutput cl:cList){
      contentBuffer.append(cl.getOutput());
    }
    // Called with false, this also hides the browser view and drops the reference.
    outputBrowserView = getOutputBrowserView(isOutputBrowserToBeOpen);
    if(outputBrowserView != null && outputBrowserView.isAvailable()){
      outputBrowserView.setContent(contentBuffer.toString());
    }
  }

  /**
   * Release resources.
   */
  public void dispose(){
    // The tab view reference is kept. The shared instance itself is not cleared, so a later
    // getInstance returns this instance without its listener.
    Options.getInstance().removePropertyListener(resultDocumentListener);
    resultDocumentListener = null;
    contentBuffer.setLength(0);
    outputView = null;
    outputBrowserView = null;
  }
  
  @Override
  public void createTab(final String title, String fileName) {
    // Makes sure the tab view is open, and returns without creating a tab if it cannot be found or
    // shown.
    if(getSaxonOutputView() == null){
      return;
    }
    // The tab and its widgets are built on the UI thread and the call waits for them, so a
    // following appendText finds the tab by title; the file name becomes the tab's tooltip.
    Display.getDefault().syncExec(
        new Runnable(){
          public void run(){
              saxonOutputView.createTab( title, fileName);
          }
        }
        );
    }

  @Override
  public void appendText(String title, String text) {
    // Opens or brings up the tab view if needed; the view itself posts the insert to the UI
    // thread.
    if(getSaxonOutputView() != null){
      saxonOutputView.appendText(title, text);
    }
  }
  
  /**
   * @see ro.sync.debugger.output.OutputHandler#setUseLineNumbers(boolean)
   */
  @Override
  public void setUseLineNumbers(boolean useLineNumbers) {
    // Not supported.
  }

  /**
   * @see ro.sync.debugger.output.OutputHandler#setVisibleFoldStripe(boolean)
   */
  @Override
  public void setVisibleFoldStripe(boolean visibleFoldStripe) {
    // Not supported
  }

  /**
   * Set the back mapping stack view.
   *
   * @param view View to be set.
   */
  public void setBackMappingStackView(BackMappingStackPresenter view){
    // The second call returns the view cached by the first, though it still makes a UI-thread
    // round trip.
    if(getOutputView() != null){
      getOutputView().setBackMappingStackPresenter(view);
    }
  }
}
