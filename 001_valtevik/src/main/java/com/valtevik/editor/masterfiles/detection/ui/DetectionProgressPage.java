/*
 * Wizard page that lets the user choose one resource type for main-file detection, then runs that
 * detection on a background thread and keeps the resulting detector for the wizard to read.
 * createControl must run before startDetection, because the selection listener and startDetection
 * read the choice buttons and the progress widget it creates. startDetection maps the selected
 * button to a MainFileDetectionType, and its worker thread asks the factory built in the
 * constructor for a detector. The result is stored in masterFileDetector, which
 * getMasterFileDetector returns and cancelDetection clears. That field is written from the worker
 * thread and read and cleared from the wizard, and a finished detector is reused while the same
 * type stays selected.
 */
package com.valtevik.editor.masterfiles.detection.ui;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.workspace.access.EditorFactory;
import com.valtevik.editor.masterfiles.MainFilesFinder;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ProgressWidget;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.execution.StoppedByUserException;
import ro.sync.exml.EditionInfo;
import ro.sync.exml.masterfiles.detection.MasterFileDetector;
import ro.sync.exml.masterfiles.detection.MasterFileDetectorFactory;
import ro.sync.exml.masterfiles.detection.ui.DetectionResourcesProvider;
import ro.sync.exml.masterfiles.detection.ui.MasterFileDetectorProvider;
import ro.sync.exml.modules.types.MainFileDetectionType;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.io.ProgressTrackerInterface;
import ro.sync.ui.application.HelpPageProvider;

public class DetectionProgressPage extends WizardPage implements MasterFileDetectorProvider, HelpPageProvider {
	
	private static final Logger logger = LoggerFactory.getLogger(DetectionProgressPage.class.getName());
	
	
  /**
   * Controls of the page. 
   */
  private Button xmlDocumentsButton;
  /**
   * In the limited edition createControl never creates this button or the next four, so they stay
   * null, and every read of them is guarded by EditionInfo.isLimitedEdition().
   */
  private Button xmlSchemaButton;
  private Button wsdlButton;
  private Button xsltButton;
  private Button relaxNgButton;
  private Button schematronButton;
  private Button ditaResourceButton; 
  private Button ditaOtProjectButton;
  private ProgressWidget progressWidget;
  
  /**
   * Null until a detection finishes without being canceled, and reset to null while a new
   * detection for a different type runs.
   */
  private volatile MasterFileDetector masterFileDetector;
  
  private MasterFileDetectorFactory detectorFactory;
  /**
   * Created when the page is built and released in dispose().
   */
  private Image image = Icons.MAIN_FILES_IMAGE.createImage();
  
  private Label noteLabel;

  /**
   * Translator for I18N.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * Constructor.
   * @param container The workspace container.
   * @param searchStart First directory selected in search.
   */
  public DetectionProgressPage(final IContainer container, final IFolder searchStart) {
	super(
        "Choose_the_Main_Files_detection_type", 
        translator.getString("Choose_the_Main_Files_detection_type"), 
        null);

    // The page starts complete because createControl selects the XML documents button by default.
    setPageComplete(true);

    // Each call on the provider runs a fresh MainFilesFinder, so nothing is cached between calls.
    // iterateResources searches from the container and searchStart, while getResources copies the
    // files found from searchStart alone into a new list.
    detectorFactory = new MasterFileDetectorFactory(
        new DetectionResourcesProvider() {
          @Override
          public Iterator<URL> iterateResources(ProgressTrackerInterface pti) {
            return new MainFilesFinder(container, searchStart).findFiles().iterator();
          }

          @Override
          public List<URL> getResources() {
            return new ArrayList<URL>(new MainFilesFinder(searchStart, null).findFiles());
          }
        }, new EditorFactory());
  }

  /**
   * The help page ID.
   */
  public String getHelpPageID() {
    // createControl prefixes this ID with the plugin ID to register context help for the page.
    return "detecting-main-files";
  }

  /**
   * Create the configuration page.
   */
  public void createControl(Composite parent) {
    final Composite page = SwtUtil.createComposite(parent, 1, 0);

    // One listener serves every choice button: it refreshes the note for the clicked type, then
    // recomputes whether the page can finish from the current selections.
    SelectionAdapter selectionAdapter = new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if(e.getSource() == xmlDocumentsButton) {
          updateNote(MainFileDetectionType.XML_DOCUMENTS);
        } else if(e.getSource() == xsltButton) {
          updateNote(MainFileDetectionType.XSLT);
        } else if(e.getSource() == xmlSchemaButton) {
          updateNote(MainFileDetectionType.XML_SCHEMA);
        }  else if(e.getSource() == wsdlButton) {
          updateNote(MainFileDetectionType.WSDL);
        } else if(e.getSource() == relaxNgButton) {
          updateNote(MainFileDetectionType.RELAX_NG);
        } else if(e.getSource() == schematronButton) {
          updateNote(MainFileDetectionType.SCHEMATRON);
        } else if(e.getSource() == ditaResourceButton) {
          updateNote(MainFileDetectionType.DITA_RESOURCE);
        } else if(e.getSource() == ditaOtProjectButton) {
          updateNote(MainFileDetectionType.DITA_OT_PROJECT);
        }

        if(!EditionInfo.isLimitedEdition()){
          setPageComplete(
              relaxNgButton.getSelection()
              || schematronButton.getSelection()
              || ditaResourceButton.getSelection()
              || ditaOtProjectButton.getSelection()
              || wsdlButton.getSelection()
              || xmlDocumentsButton.getSelection()
              || xmlSchemaButton.getSelection()
              || xsltButton.getSelection());
        } else {
          // Only the three buttons that exist in the limited edition are checked, since reading
          // the other, null, buttons would throw a NullPointerException.
          setPageComplete(
              xmlDocumentsButton.getSelection()
              || ditaResourceButton.getSelection()
              || ditaOtProjectButton.getSelection());
        }
      }
    };

    Composite choicesComposite = SwtUtil.createComposite(page, 1, 0);
    choicesComposite.setLayoutData(
        new GridData(SWT.FILL, SWT.NONE, true, false));

    Label explanationLabel = new Label(choicesComposite, SWT.WRAP);
    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd.heightHint = SWT.DEFAULT;
    // A fixed width hint gives the wrapping label a width to wrap against, so the long explanation
    // does not stretch the page.
    gd.widthHint =  300;
    explanationLabel.setLayoutData(gd);
    explanationLabel.setText(
        MessageFormat.format(
            translator.getString("Main_files_explanation"), EditorPlugin.getApplicationDisplayName()));

    Label label = SwtUtil.createLabel(
        choicesComposite, translator.getString ("Resources_types") + ":");
    gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
    gd.verticalIndent = 10;
    label.setLayoutData(gd);

    xmlDocumentsButton =
            SwtUtil.createRadioButton(choicesComposite, translator.getString("XML_documents"));
    xmlDocumentsButton.setSelection(true);
    xmlDocumentsButton.addSelectionListener(selectionAdapter);
    // This GridData instance is reused by every following choice button, so changing it here
    // changes the layout of all of them.
    gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
    gd.horizontalIndent = 7;
    gd.widthHint = 300;
    xmlDocumentsButton.setLayoutData(gd);

    if(!EditionInfo.isLimitedEdition()){
      xsltButton =
              SwtUtil.createRadioButton(choicesComposite, translator.getString("XSLT_Stylesheet"));
      xsltButton.addSelectionListener(selectionAdapter);
      xsltButton.setLayoutData(gd);

      xmlSchemaButton =
              SwtUtil.createRadioButton(choicesComposite, translator.getString("XML_schema"));
      xmlSchemaButton.addSelectionListener(selectionAdapter);
      xmlSchemaButton.setLayoutData(gd);

      wsdlButton =
              SwtUtil.createRadioButton(choicesComposite, "WSDL");
      wsdlButton.addSelectionListener(selectionAdapter);
      wsdlButton.setLayoutData(gd);

      relaxNgButton =
              SwtUtil.createRadioButton(choicesComposite, translator.getString("RELAX_NG_Schema"));
      relaxNgButton.addSelectionListener(selectionAdapter);
      relaxNgButton.setLayoutData(gd);

      schematronButton =
              SwtUtil.createRadioButton(choicesComposite, translator.getString("Schematron_schema"));
      schematronButton.addSelectionListener(selectionAdapter);
      schematronButton.setLayoutData(gd);    
    }

    ditaResourceButton =
            SwtUtil.createRadioButton(choicesComposite, translator.getString("Dita_resource"));
    ditaResourceButton.addSelectionListener(selectionAdapter);
    ditaResourceButton.setLayoutData(gd);

    ditaOtProjectButton =
            SwtUtil.createRadioButton(choicesComposite, translator.getString("Dita_ot_project"));
    ditaOtProjectButton.addSelectionListener(selectionAdapter);
    ditaOtProjectButton.setLayoutData(gd);        


    this.noteLabel = new Label(choicesComposite, SWT.WRAP);
    gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd.heightHint = SWT.DEFAULT;
    gd.widthHint =  300;
    gd.verticalIndent = 10;
    noteLabel.setLayoutData(gd);
    // Shows the note that matches the default XML documents selection.
    updateNote(MainFileDetectionType.XML_DOCUMENTS);

    
    // Hidden until the detection thread makes it visible, and hidden again when detection ends.
    progressWidget = new ProgressWidget(page, true);
    progressWidget.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, true));
    progressWidget.setVisible(false);

    // Register a help provider.
    String helpPageID = getHelpPageID();
    // Help is registered only for a real ID; the "no_help_page_id" marker means the page has no
    // help topic.
    if (helpPageID != null && !"no_help_page_id".equals(helpPageID)) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(
          page, 
          EditorPlugin.getPluginID() + "." + helpPageID
          );
    }

    setControl(page);
  }

  public void dispose() {
    image.dispose();
  }

  /**
   * Start the detection. Starts a thread to run the detection.
   */
  Thread startDetection() {
    // Returns the started thread so the caller can wait for detection to finish.
    Thread th = null;

    // XML documents is the fallback, the DITA buttons override it, and in the full edition the
    // schema-type buttons override both. For example, with only xsltButton selected the type ends
    // as XSLT.
    MainFileDetectionType type = MainFileDetectionType.XML_DOCUMENTS;
    if(ditaResourceButton.getSelection()){
      type = MainFileDetectionType.DITA_RESOURCE;
    } else if(ditaOtProjectButton.getSelection()) {
      type= MainFileDetectionType.DITA_OT_PROJECT;
    }
    
   
    // The edition check keeps the null buttons of the limited edition from being read.
    if(!EditionInfo.isLimitedEdition()){
      if (xmlSchemaButton.getSelection()){
        type = MainFileDetectionType.XML_SCHEMA;
      } else if (wsdlButton.getSelection()){
        type = MainFileDetectionType.WSDL;
      } else if (xsltButton.getSelection()){
        type = MainFileDetectionType.XSLT;
      } else if (relaxNgButton.getSelection()){
        type = MainFileDetectionType.RELAX_NG;
      } else if (schematronButton.getSelection()){
        type = MainFileDetectionType.SCHEMATRON;
      }
    }
    
    if(type != null) {
      final MainFileDetectionType finalType = type;
      th = new Thread("Master Files Detector") {
        @Override
        public void run() {
          try {
            // Widget changes must run on the SWT UI thread, so the worker thread hands this off
            // instead of touching the widget directly.
            SwtUtil.asyncExec(new Runnable() {
              @Override
              public void run() {
                if(!progressWidget.isDisposed()) {
                  progressWidget.setVisible(true);
                }
              }
            });

            
            if(logger.isDebugEnabled()) {
              logger.debug("Old master file detector: " + masterFileDetector);
            }
            
            // Run the detector only for new types.
            MasterFileDetector previousDetector = masterFileDetector;
            if(previousDetector == null
                || previousDetector.getDetectionType() != finalType) {
              masterFileDetector = null;
              
              MasterFileDetector currentDetector = null;
              try {
                // The progress widget acts as the tracker, so stopping it can end creation with
                // StoppedByUserException. That exception is only logged, and currentDetector stays
                // null.
                currentDetector = detectorFactory.createDetector(progressWidget, finalType);
              } catch(StoppedByUserException e) {
                if(logger.isDebugEnabled()) {
                  logger.debug("Stopped by user:", e);
                }
              } finally {
                // The cancel flag decides the outcome: after a cancel the field stays null even if
                // a detector was built, otherwise the new detector or null is stored.
                synchronized (DetectionProgressPage.this) {
                  if (!progressWidget.isCanceled()) {
                    if(logger.isDebugEnabled()) {
                      logger.debug("Set new detector: " + currentDetector);
                    }
                    masterFileDetector = currentDetector;
                  } else {
                    masterFileDetector = null;
                  }
                }
              }
            }
          } finally {
            // Running in finally hides the progress widget and marks it done even when detection
            // throws.
            SwtUtil.asyncExec(
                new Runnable() {
                  @Override
                  public void run() {
                    if(!progressWidget.isDisposed()) {
                      progressWidget.setVisible(false);
                    }
                    progressWidget.done();
                  }
                });
          }
        }
      };
      th.start();
    }

    return th;
  }

  /**
   * 
   * @return The master files detector or null if the detection is not finished or has
   * not been started before.
   */
  @Override
  public MasterFileDetector getMasterFileDetector() {
    return masterFileDetector;
  }

  /**
   * Cancel the detection.
   */
  void cancelDetection() {
    // The cancel flag is set only while a detection is in progress. The detector is cleared in
    // every case, so the next startDetection scans again, even for the same type.
    synchronized (this) {
      if(progressWidget.isInProgress()) {
        progressWidget.setCanceled(true);
      }
      this.masterFileDetector = null;
    }
  }

  @Override
  public void setVisible(boolean visible) {
    // Skips the visibility change once the page's control is disposed, which would otherwise fail
    // in the superclass.
    if (!getControl().isDisposed()) {
      super.setVisible(visible);
    }
  }
  
  /**
   * Update the note for the selected item.
   * 
   * @param type the master file type.
   */
  private void updateNote(MainFileDetectionType type) {
    if(MainFileDetectionType.XML_DOCUMENTS.equals(type)) {
      noteLabel.setText(translator.getString("Main_files_xml_note"));
    } else {
      noteLabel.setText("");
    }
    
    // The note is shown only when it has text, which happens only for the XML documents type.
    noteLabel.setVisible(!noteLabel.getText().isEmpty());
  }
}
