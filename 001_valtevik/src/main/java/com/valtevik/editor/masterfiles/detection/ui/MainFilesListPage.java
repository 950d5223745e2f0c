/*
 * Shows, as a table, the main file URLs chosen on the previous wizard page, and becomes complete
 * once it receives them. setFiles copies the list, makes the copy the viewer input and marks the
 * page complete. It uses the viewer built by createControl, so createControl must run first.
 * getFiles returns a copy, which is empty before setFiles. Each row shows the decoded file name in
 * bold followed by the project-relative path in gray, with an icon from the workbench label
 * provider.
 */
package com.valtevik.editor.masterfiles.detection.ui;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.FileUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;

import ro.sync.basic.util.URLUtil;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;

public class MainFilesListPage extends WizardPage implements HelpPageProvider {

  /**
   * Resource bundle
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  
  /**
   * Default image used for common file types.
   */
  private Image defaultImage = Icons.DEFAULT_FILE.createImage();
  
  /**
   * Viewer with selected main files to add to the project.
   */
  private TableViewer filesViewer;

  /**
   * Files to display.
   */
  private List<String> files;

  /**
   * Creates a wizard page with selected main files. 
   */
  public MainFilesListPage() {
    super(messages.getString("Main_files_to_be_added_in_project"),
          messages.getString("Main_files_to_be_added_in_project"), null);
    // Initially there's no selection.
    setPageComplete(false);
  }
  
  @Override
  public void dispose() {
    // The image created for the field belongs to this page and is released here. It is the
    // fallback icon when the icon lookup throws.
    defaultImage.dispose();
    super.dispose();
  }

  public String getHelpPageID() {
    return "detecting-main-files";
  }

  public void createControl(Composite parent) {
    Composite pageContainer = SwtUtil.createComposite(parent, 1, 0);
    
    filesViewer = new TableViewer(pageContainer);
    GridData gdTree = new GridData(SWT.FILL, SWT.FILL, true, true);
    // The 400 by 400 hints set the table's preferred size, and FILL with grab lets it grow beyond
    // that.
    gdTree.widthHint = 400;
    gdTree.heightHint = 400;
    filesViewer.getTable().setLayoutData(gdTree);

    filesViewer.setLabelProvider(
        new StyledCellLabelProvider() {
          @Override
          public void update(ViewerCell cell) {
            // Gets the element
            String urlFromCell = (String) cell.getElement();            
            // Sets file name text
            String fileName = URLUtil.uncorrect(URLUtil.extractFileName(urlFromCell));
            
            // Any failure, including a URL with no matching workspace file, leaves this empty.
            // Only the name then shows, and the gray range has zero length.
            String projectRelativePathStr = "";
            try {
              projectRelativePathStr = ResourceLocator.findFile(new URL(urlFromCell))
                  .getProjectRelativePath().toString();
            } catch (Throwable e) {
              // Ignore
            }
            // Name and path are joined by one space, which the bold range includes. Example:
            // "a.xml" and "docs/a.xml" give "a.xml docs/a.xml"; the bold range covers offsets 0 to
            // 5 (length 6), and gray starts at 6 for 10 characters.
            cell.setText(fileName + " " + projectRelativePathStr);
            
            // Sets image
            Image image = null;
            try {            
              // The icon comes from a file handle with that name in the first accessible project.
              // No accessible project leaves the image null, and an exception switches to
              // defaultImage.
              IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
              if (projects != null && projects.length > 0) {
                for (int i = 0; i < projects.length; i++) {
                  // Uses the first accessible project
                  if (projects[i].isAccessible()) {
                    IFile file = FileUtil.getFile(projects[i].getName(), new Path(fileName));
                    image = WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider().getImage(file);
                    break;
                  } 
                }
              }
            } catch (Throwable t) {
              // Uses default image 
              image = defaultImage;
            }
            cell.setImage(image);

            // Sets the style ranges
            StyleRange styleRangeBold = new StyleRange(0, fileName.length() + 1, null, null);
            styleRangeBold.fontStyle = SWT.BOLD;
            StyleRange styleRangeColored = new StyleRange(
                fileName.length() + 1, 
                projectRelativePathStr.length(), 
                Display.getDefault().getSystemColor(SWT.COLOR_GRAY), 
                null);
            cell.setStyleRanges(new StyleRange[] { 
                styleRangeBold, 
                styleRangeColored});

            super.update(cell);
          }
          
        });
    // The viewer input is the list of URL strings passed to setFiles.
    filesViewer.setContentProvider(new ListContentProvider());
    
    String helpPageID  = getHelpPageID();
    // "no_help_page_id" marks that no help is attached.
    if (helpPageID != null && !"no_help_page_id".equals(helpPageID)) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, 
          EditorPlugin.getPluginID() + "." + helpPageID);
    }
    
    setControl(pageContainer);
  }

  /**
   * Sets the file to be displayed in the viewer.
   * 
   * @param files The file list.
   */
  public void setFiles(List<String> files) {
    // The list is copied so later changes to the caller's list do not alter the table.
    this.files = new ArrayList<>(files);
    filesViewer.setInput(this.files);
    
    // Any call, even with an empty list, completes the page.
    setPageComplete(true);
  }

  /**
   * Returns the main files that are to be added to the project.
   * 
   * @return main files list
   */
  public List<String> getFiles() {
    // Returns a copy so callers cannot change the page's list.
    if (files != null) {
      return new ArrayList<>(files);
    }
    return new ArrayList<>();
  }
}
