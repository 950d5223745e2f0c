/*
 * Dialog that shows an HTML fragment in a source editor so the user can paste or edit it, with OK
 * relabelled as Save. The fragment given to the constructor is loaded into the editor when the
 * dialog area is built. On Save, okPressed reads the editor text back and stores it, turning blank
 * or whitespace-only text into null. getFragment then returns that result, or the constructor's
 * fragment if the user cancelled. A document listener enables Save only while the text has
 * non-whitespace content, and a cut/copy/paste/select-all context menu on the text widget is
 * disposed with the dialog area.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * An HTML fragment editor.
 *
 */
public class FeedbackFragmentDialog extends BaseDialog {

  /**
   * HTML Fragment.
   */
  private String fragment;
  
  /**
   * Source editor.
   */
  private SourceEditor editor;
  
  /**
   * The context menu.
   */
  private final MenuManager contextMenu = new AuthorMenuManager();
  
  /**
   * The source viewer.
   */
  private SourceViewer sourceViewer;
  
  /**
   * Constructor.
   * 
   * @param parent The parent shell.
   * @param fragment The fragment.
   */
  public FeedbackFragmentDialog(Shell parent, String fragment) {
    super(parent);
    // Kept until createDialogArea loads it into the editor; when it is null nothing is loaded.
    this.fragment = fragment;
  }


  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Edit_feedback_html_fragment"));
    super.configureShell(newShell);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) { 
    // The inherited method must create the buttons first, or getButton would find no OK button to
    // relabel.
    super.createButtonsForButtonBar(parent);

    Button ok = getButton(IDialogConstants.OK_ID);
    ok.setText(messages.getString("Save"));
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    String f = editor.getText();
    // Text made only of spaces or newlines counts as empty, so such an edit is reported through
    // getFragment as null.
    if (f != null && !f.trim().isEmpty()) {
      fragment = f;
    } else {
      fragment = null;
    }
    super.okPressed();
  }
  
  /**
   * @return The fragment.
   */
  public String getFragment() {
    // The saved text after a Save with content, null after a Save with blank text, or the
    // constructor's value if the dialog was cancelled.
    return fragment;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite base = (Composite) super.createDialogArea(parent);
    GridLayout editorLayout = new GridLayout(1, false);
    editorLayout.marginWidth = 0;
    editorLayout.marginHeight = 0;
    editorLayout.marginRight = 11;
    editorLayout.marginLeft = 11;
    editorLayout.marginTop = 11;
    // One column with no default margins, then 11 pixels added on the left, right and top only;
    // the bottom gets no margin.
    base.setLayout(editorLayout);

    Label label = SwtUtil.createLabel(base, messages.getString("Paste_the_HTML_fragment") + ":");
    GridData labelLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
    labelLayoutData.verticalIndent = 5;
    // The extra 11-pixel indent shifts the label inward, beyond the layout's left margin.
    labelLayoutData.horizontalIndent = 11;
    label.setLayoutData(labelLayoutData);
    
    editor = new SourceEditor(base, false);
    // Kept in a field so the context-menu actions and the dispose listener can reach the viewer.
    sourceViewer = editor.getSourceViewer();
    GridData viewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The size hints give the editor a starting area of 450 by 200 pixels, and FILL with grab lets
    // it grow with the dialog.
    viewerLayoutData.heightHint = 200;
    viewerLayoutData.widthHint = 450;
    viewerLayoutData.verticalIndent = 5;
    sourceViewer.getControl().setLayoutData(viewerLayoutData);
    
    // Each edit rechecks the Save button against the current text.
    editor.getSourceViewer().getDocument().addDocumentListener(new IDocumentListener() { 
      @Override
      public void documentChanged(DocumentEvent event) {
        String code = editor.getText();
        Button ok = getButton(IDialogConstants.OK_ID);
        // The button bar is built after the dialog area, so a change made while the area is being
        // set up finds no button yet.
        if (ok != null) {
          ok.setEnabled(code != null && !code.trim().isEmpty());
        }
      }
      
      @Override
      public void documentAboutToBeChanged(DocumentEvent event) {
      }
    });
    
    // The context menu.
    AbstractSchemaAction copy = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
        @Override
        public void performAction() {
          // Each action calls the StyledText widget behind the viewer, so it acts on the widget's
          // current selection and the system clipboard.
          sourceViewer.getTextWidget().copy();
        }
      };
      contextMenu.add(copy);

      AbstractSchemaAction cut = new AbstractSchemaAction("Edit_Cut", null, Icons.CUT) {
        @Override
        public void performAction() {
          sourceViewer.getTextWidget().cut();
        }
      };
      contextMenu.add(cut);

      AbstractSchemaAction paste = new AbstractSchemaAction("Edit_Paste", null, Icons.PASTE) {
        @Override
        public void performAction() {
          sourceViewer.getTextWidget().paste();
        }
      };
      contextMenu.add(paste);

      // The separator sets the clipboard actions apart from select-all.
      contextMenu.add(new Separator());

      AbstractSchemaAction selectAll = new AbstractSchemaAction("Select_all", null) {
        @Override
        public void performAction() {
          sourceViewer.getTextWidget().selectAll();
        }
      };
      contextMenu.add(selectAll);

      // Enable actions when menu pops-up
      SwtUtil.prepareMenu(contextMenu);

      // Create the SWT menu.
      Menu _menu = contextMenu.createContextMenu(sourceViewer.getTextWidget());
      // The menu is created for the text widget and installed there, so it appears only when
      // right-clicking inside the editor.
      sourceViewer.getTextWidget().setMenu(_menu);
   
    if (fragment != null) {
      // A null fragment skips loading, leaving the editor as it was created.
      editor.setText2(fragment);
    }
    
    // When the dialog area is disposed, the viewer reference is cleared and the menu manager this
    // dialog created is disposed with it.
    base.addDisposeListener(e -> {
      if (sourceViewer != null) {
        sourceViewer = null;
      }
      
      // dispose of the menu. 
      contextMenu.dispose();
    });
    
    return base;
  }
  
  /**
   * @return The help page ID.
   */
  @Override
  public String getHelpPageID()
  {
    return "dita-map-edit-feedback"; 
  }
  
  /**
   * @return The key of the dialog.
   */
  @Override
  protected String getTitleKey()
  {
    return "Edit_feedback_html_fragment";
  }
}
