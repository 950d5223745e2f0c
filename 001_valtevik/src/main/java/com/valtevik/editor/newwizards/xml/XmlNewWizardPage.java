package com.valtevik.editor.newwizards.xml;

import com.valtevik.editor.editors.xml.SchemaChooserPanel;
import com.valtevik.editor.newwizards.NewWizardModel;
import com.valtevik.editor.newwizards.NewWizardPage;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.SchemaLabelProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xni.XNIException;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.StringUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.xml.BasicXmlUtil;
import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.CompletionContextWrapper;
import ro.sync.contentcompletion.xml.ContentFormatter;
import ro.sync.contentcompletion.xml.DefaultCIElement;
import ro.sync.contentcompletion.xml.ElementContentWriter;
import ro.sync.contentcompletion.xml.LoadableCompletionContext;
import ro.sync.contentcompletion.xml.RootElementWriter;
import ro.sync.contentcompletion.xml.dtd.DtdCompletionContext;
import ro.sync.contentcompletion.xml.nvdl.NvdlCompletionContext;
import ro.sync.contentcompletion.xml.relaxng.RncCompletionContext;
import ro.sync.contentcompletion.xml.relaxng.RngCompletionContext;
import ro.sync.contentcompletion.xml.xsd.XsdCompletionContext;
import ro.sync.exml.options.Options;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xmleditor.association.SchemaAssociationUtil;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.ui.text.AnnotationTextUtil;
import ro.sync.util.URLConverter;
import ro.sync.xml.ProxyNamespaceMapping;
import ro.sync.xml.encoding.EncodingDetector;

/**
 * New-document page for XML. The user picks a schema, a root element and its namespace and prefix.
 * A background thread loads the schema to list the root elements, and openContent builds the
 * starting document from these choices.
 */
public class XmlNewWizardPage implements NewWizardPage {
	/**
	 * The messages.
	 */
	protected static final Translator messages = TranslationManager.getTranslator();
	/**
	 * The wizard model.
	 */
	private NewWizardModel wizardModel;
  /**
   * Last schema used for provide the root elements.
   */
  private URL lastSchemaUrl = null;
  /**
   * Container composite.
   */
	private Composite container;
  /**
   * The content area of the wizard.
   */
  private Text contentText = null;
  /**
   * The schema chooser panel.
   */
  private SchemaChooserPanel schemaChooser;
  /**
   * The root element viewer.
   */
  private ComboViewer rootElementViewer;
  /**
   * The fields from the namespace area.
   */
  private Text namespaceText, prefixText;

  /**
   * Add optional content check-box. 
   */
  private Button optionalContentButton;
  /**
   * Add first choice content check-box. 
   */
  private Button firstChoiceButton;
  /**
   * The model of the current schema.
   */
  private CompletionContext schemaContent;
  /**
   * Thread that reloads the schema model.
   */
  private Thread schemaUpdaterThread;
  /**
   * <code>true</code> if the user requested the schema.
   */
  private boolean schemaRequested = false;
  /**
   * Guards the shared id-idref option while schemas load.
   */
  private static final Object ID_IDREF_LOCK = new Object();
  /**
   * Number of schema loads that have the id-idref option switched off.
   */
  private static int idIdrefLoads = 0;
  /**
   * The id-idref value saved by the first of the running loads.
   */
  private static boolean idIdrefSaved;

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   * @param embedded Indicates if the page is embedded.
   * 
   */
  public XmlNewWizardPage(Composite parent, boolean embedded) {
    container = SwtUtil.createComposite(parent,
        1, 0, embedded ? 0: 5);
  
    // Create the schema chooser panel.
    schemaChooser = new SchemaChooserPanel(
      container, null, false, 
      messages.getString("Embedded_schematron_rules"), 
      false, false, false, 
      null, false) {
        @Override
        protected void schemaSelected(int optionType, URL selectedFile) {
          // Each schema chosen in the panel triggers a reload of the root elements.
          reloadSchema();
        }
        
        @Override
        protected int getDefaultSchemaType() {
          return 0;
        } 
      };
    schemaChooser.getControl().setLayoutData(
        new GridData(SWT.FILL, SWT.NONE, true, false));
    
    // The namespace area
    SwtUtil.createLabel((Composite) schemaChooser.getControl(), messages.getString("Namespace")+":");
    namespaceText = SwtUtil.createText((Composite) schemaChooser.getControl());
    ((GridData) namespaceText.getLayoutData()).horizontalSpan = 2;
    // The namespace is never typed by the user. It is filled from the selected root element.
    namespaceText.setEnabled(false);
    namespaceText.setEditable(false);
    
    namespaceText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        updatePrefixEnabled(namespaceText, prefixText);
      }
    });
    
    // The prefix area
    SwtUtil.createLabel((Composite) schemaChooser.getControl(), messages.getString("Prefix")+":");
    prefixText = SwtUtil.createText((Composite) schemaChooser.getControl());
    ((GridData) prefixText.getLayoutData()).horizontalSpan = 2;
    
    // Create the root elements panel.
    SwtUtil.createLabel((Composite) schemaChooser.getControl(), messages.getString("Root_Element")+":");
    rootElementViewer = new ComboViewer((Composite)schemaChooser.getControl(), SWT.DROP_DOWN);
    GridData gdRootViewer = new GridData(SWT.FILL, SWT.NONE, true, false);
    gdRootViewer.horizontalSpan = 2;
    rootElementViewer.getControl().setLayoutData(gdRootViewer);
    rootElementViewer.setLabelProvider(new SchemaLabelProvider());
    rootElementViewer.setContentProvider(new ListContentProvider());
    rootElementViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // The namespace is updated before the annotation, and both follow every selection change,
        // including the ones made by setRootElements.
        updateNamespaceFromSelection(rootElementViewer, namespaceText);
        updateAnnotation(rootElementViewer, contentText);
      }
    });

    // The root elements list must be refreshed if the it was modified.
    rootElementViewer.getCombo().addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // Reload schema if modified in the meantime.
        URL currentSchema = schemaChooser.getSchemaURL();
        // Reloads only when the chooser's URL differs from the last completed load, so the list
        // follows a schema changed since then.
        if (currentSchema != null
            && !Equaler.verifyEquals(currentSchema, lastSchemaUrl)) {
          reloadSchema();
        }
      }
    });
    
    // Create the content viewer.
    Group contentGroup = SwtUtil.createGroup(
        container, 0, 1);
    contentGroup.setLayoutData(
        new GridData(SWT.FILL, SWT.FILL, true, true));
       
    contentText = new Text(contentGroup,
        SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.BORDER);
    GridData gd = new GridData(
        SWT.FILL, SWT.FILL, true, true);
    gd.widthHint = 300;
    gd.heightHint = 100;
    contentText.setLayoutData(gd);
    
    optionalContentButton = SwtUtil.createCheckBox(container, messages.getString("Add_optional_content"));
    gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    optionalContentButton.setLayoutData(gd);
	  
    firstChoiceButton = SwtUtil.createCheckBox(container, messages.getString("Add_first_choice_particle"));
    gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    firstChoiceButton.setLayoutData(gd);
   
    // The check boxes start from the options that saveOptions writes.
    optionalContentButton.setSelection(
        Options.getInstance().getBooleanProperty(
            "new.xml.add.optional.content"));
    
    firstChoiceButton.setSelection(
        Options.getInstance().getBooleanProperty(
            "new.xml.add.first.choice"));
        
  }

  /**
   * Sets the wizard model.
   * 
   * @param model The wizard model.
   */
  public void setWizardModel(NewWizardModel model) {
    this.wizardModel = model;
  }
  
	/**
   * Reloads the schema only if it is a local file.
   */
  private void refreshIfFileUrl() {
    URL selectedSchemaUrl = null;
    URL refSystemId = schemaChooser.getSchemaURL();
    if (refSystemId != null) {
      String protocol = refSystemId.getProtocol();
      if (protocol.equals("file")) {
        reloadSchema();
      }
    }
  }

  /**
   * Enable prefix field only if namespace is typed.
   */
  private void updatePrefixEnabled(Text namespaceText, Text prefixText) {
    String namespace = namespaceText.getText().trim();
    // A prefix only means something with a namespace. A namespace of only whitespace counts as
    // none.
    prefixText.setEnabled(!"".equals(namespace));
  }

  /**
   * Updates Namespace text box when a root element is selected.
   * 
   * @param rootElementViewer The root elements viewer instance.
   * @param namespaceText The namespace field.
   */
  private void updateNamespaceFromSelection(
      ComboViewer rootElementViewer,
      Text namespaceText) {
    IStructuredSelection ss = (IStructuredSelection) rootElementViewer.getSelection();
    if (!ss.isEmpty()
        && ss.getFirstElement() instanceof CIElement) {
      CIElement el = (CIElement) ss.getFirstElement();
      // Update namespace.
      if (el != null) {
        String elNS = el.getNamespace();
        if (elNS != null) {
          namespaceText.setText(elNS);
        } else {
          namespaceText.setText("");
        }
        
      }
    } else {
      namespaceText.setText("");
    }
  }

  /**
   * Shows an error message.
   * 
   * @param schema The schema.
   * @param systemID The SystemID.
   */
  private void showSchemaError(final CompletionContext schema, final URL systemID) {
    // Reports only when the load recorded an exception. The dialog is shown on the UI thread
    // because this is called from the loader thread.
    if (schema.getLoadException() != null) {
      // Show the error.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          @SuppressWarnings("null")
          Exception error = schema.getLoadException();
          // A load cancelled by interrupt comes back as an XNIException that wraps an
          // InterruptedException. Unwrapping it keeps cancelled loads from showing an error
          // dialog.
          if (error instanceof XNIException) {
            XNIException xniException = (XNIException) error;
            Exception exception = xniException.getException();
            if (exception instanceof InterruptedException) {
              // Just ignore
              error = exception;
            }
          }
          
          if (!(error instanceof InterruptedException)) {
            ErrorMessenger.getInstance().showErrorMessage(
                messages.getString("Unable_to_analyze_the_schema_with_the_systemid") + ":\n"
                    + "  " + systemID + "\n" + error.getMessage());
          }
        }
      });
    }
  }

	/**
	 * Reloads schema.
	 */
	private void reloadSchema() {
	  // A running load is interrupted so that only the newest schema feeds the root element list.
	  if (schemaUpdaterThread != null && schemaUpdaterThread.isAlive()) {
	    schemaUpdaterThread.interrupt();
	  }

    URL schemaLocation = schemaChooser.getSchemaURL();
    if (schemaLocation != null) {
      final URL schemaUrl = schemaLocation;
      
      int schemaType = schemaChooser.getSchemaType();
      // Schema type codes: 2 XSD, 1 DTD, 4 RELAX NG XML syntax, 3 RELAX NG compact, 9 NVDL.
      // openContent branches on the same codes.
      if (schemaType == 2) {
        schemaContent = new XsdCompletionContext();
      } else if (schemaType == 1) {
        schemaContent = new DtdCompletionContext();
      } else if (schemaType == 4) {
        schemaContent = new RngCompletionContext();
      } else if (schemaType == 3) {
        schemaContent = new RncCompletionContext();
      } else if (schemaType == 9) {
        schemaContent = new NvdlCompletionContext();
      }
      
      // baseContent keeps the unwrapped context so the DTD check in the thread sees the real type,
      // because schemaContent is replaced by the wrapper.
      final CompletionContext baseContent = schemaContent;
      if (schemaContent != null) {
        schemaContent = new CompletionContextWrapper(
            schemaContent);
      }
      final CompletionContext loadedContent = schemaContent;
      
      // Loading runs off the UI thread. Every widget update from it goes through SwtUtil.syncExec
      // or asyncExec.
      schemaUpdaterThread = new Thread("Customizer Schema Updater") {
        @Override
        public void run() {
          synchronized (ID_IDREF_LOCK) {
            if (idIdrefLoads++ == 0) {
              idIdrefSaved = Options.getInstance().getBooleanProperty(
                  "validation.relax-ng.id-idref");
            }
          }
          // The id-idref option is process-wide. It is switched off only while schemas load,
          // and the value saved by the first running load is put back in the finally block of the
          // last one, so a failing load still restores it.
          try {
            // Avoid id validation in completion for any schema type.
            Options.getInstance().setBooleanProperty(
                "validation.relax-ng.id-idref", false);
            ((LoadableCompletionContext) loadedContent).loadSchema(schemaUrl);
          } finally {
            synchronized (ID_IDREF_LOCK) {
              if (--idIdrefLoads == 0) {
                Options.getInstance().setBooleanProperty(
                  "validation.relax-ng.id-idref", idIdrefSaved);
              }
            }
          }
          
          // Display the error when the schema could not be loaded,
          // except for DTDs.
          if (!(baseContent instanceof DtdCompletionContext)) {
            // DTD load errors are not reported, but the root list below is still refreshed.
            showSchemaError(loadedContent, schemaUrl);
          }
          
          // An interrupted load leaves the root list and lastSchemaUrl untouched and only clears
          // the wait cursor that was set before the thread started.
          if (isInterrupted()) {
            // Clear cursor on UI thread.
            SwtUtil.syncExec(new Runnable() {
              @Override
              public void run() {
                container.setCursor(null);
              }
            });
            return;
          } else {
            // update the root elements view
            SwtUtil.asyncExec(new Runnable() {
              @Override
              public void run() {
                // The wizard may have closed while the schema loaded.
                if (container.isDisposed()) {
                  return;
                }
                // Remove content.
                contentText.setText("");
                namespaceText.setText("");
                List<CIElement> elements = loadedContent.getElements(false, false);
                // The previous selection is kept only when the same URL is loaded again.
                // lastSchemaUrl still holds the previous load here because it is assigned after
                // this call.
                setRootElements(elements, rootElementViewer, 
                    schemaUrl.equals(lastSchemaUrl));
                updateNamespaceFromSelection(rootElementViewer, namespaceText);
                container.setCursor(null);
                lastSchemaUrl = schemaUrl;
              }
            });
          }
        }
      };
      
      // Set wait cursor.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          container.setCursor(
              Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
        }
        });
      // The wait cursor is queued before the thread starts, and both exit paths of the thread
      // clear it.
      schemaUpdaterThread.start();
    } else {
      // Remove content.
      contentText.setText("");
      // With no schema, the list and fields are emptied at once and no thread is started.
      namespaceText.setText("");
      List<CIElement> elements = Collections.emptyList();
      setRootElements(elements, rootElementViewer, false);
    }
	}
	
  /**
   * Sets the elements that will be displayed in order to choose the root
   * @param ciList list of project entities
   * @param rootElementListViewer the list viewer
   * @param keepSelection keep last selection if possible
   */
  private static void setRootElements(
      List<CIElement> ciList,
      ComboViewer rootElementListViewer,
      boolean keepSelection) {
    // The selection is read before setInput replaces the input and may drop it.
    IStructuredSelection currSel = (IStructuredSelection) rootElementListViewer.getSelection();
    if (ciList == null) {
      ciList = new ArrayList<CIElement>();
    }
  
    // Sort elements alphabetically
    Collections.sort(ciList);
  
    // ciList was sorted in place, so the caller's list object is reordered too.
    rootElementListViewer.setInput(ciList);
    if (!ciList.isEmpty()) {
      if (keepSelection && !currSel.isEmpty()) {
        rootElementListViewer.setSelection(currSel, true);
      }
      // If nothing was kept, or the kept element is not in the new input, the first sorted element
      // is selected. An empty list leaves nothing selected.
      if (rootElementListViewer.getSelection().isEmpty()) {
        rootElementListViewer.setSelection(new StructuredSelection(ciList.get(0)), true);
      }
    }
  }

  /**
   * Updates the annotation text.
   * 
   * @param rootElementViewer The combo with root element choices.
   * @param annotationText The annotation/documentation text.
   * */
  private void updateAnnotation(ComboViewer rootElementViewer, Text annotationText) {
    // Selection events can arrive after the widgets are disposed, and setting text on a disposed
    // widget throws.
    if (rootElementViewer.getCombo().isDisposed()
        || annotationText.isDisposed()) {
      return;
    }
    String annotation = "";
    if (!rootElementViewer.getSelection().isEmpty()) {
      annotation = ((CIElement) ((IStructuredSelection) rootElementViewer
          .getSelection()).getFirstElement()).getAnnotation();
      if (annotation == null) {
        annotation = "";
      }
    }

    // The field is a plain Text, so markup annotations are shown as plain text.
    if (AnnotationTextUtil.isMarkup(annotation)) {
    	annotation = AnnotationTextUtil.toPlainText(annotation);
    }
    annotationText.setText(annotation);
  }

  /**
   * Refresh content on input change. The input is the configured schema.
   */
  public void refresh() {
    // Marks that content should be generated. Without a refresh, openContent returns only the XML
    // declaration.
    this.schemaRequested = true;
    // Refresh the current schema if one is configured.
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        // Clear current selection.
        schemaChooser.clearSelection();
        
        schemaChooser.setSchema(wizardModel.getSchema());
        // Only file URLs are reloaded here. Other schemas load when schemaSelected fires or when
        // the root combo gains focus with a changed URL.
        refreshIfFileUrl();
      }
    });
  }

  /**
   * Save wizard options.
   */
  public void saveOptions() {
    boolean addOptional = optionalContentButton.getSelection();
    Options.getInstance().setBooleanProperty(
        "new.xml.add.optional.content", addOptional);
    
    boolean addFirstChoice = firstChoiceButton.getSelection();
    Options.getInstance().setBooleanProperty(
        "new.xml.add.first.choice", addFirstChoice);
    
    // With either option on, the list is rebuilt from elements that include optional or
    // first-choice content, and the current selection is kept.
    if (addOptional || addFirstChoice) {
      if (schemaContent != null) {
        List<CIElement> ciList = schemaContent.getElements(addOptional,
            addFirstChoice);
        setRootElements(ciList, rootElementViewer, true);
      }
      
    }
  }
  
  /**
   * @see com.valtevik.editor.newwizards.NewWizardPage#openContent()
   */
  @Override
  public InputStream openContent() {
    StringBuilder doc = new StringBuilder();
    doc.append("<?xml version=\"1.0\" encoding=\"");
    String encoding = EncodingDetector.getInstance()
        .getDefaultIANAPlatformEncoding();
    doc.append(encoding).append("\"?>").append("\n");
    if (this.schemaRequested) {
      StringBuilder wizardContent = new StringBuilder();
      int schemaType = schemaChooser.getSchemaType();
   
      // The combo text can be a typed name with no matching schema element. In that case a
      // DefaultCIElement carries just that name.
      String rootName = rootElementViewer.getCombo().getText();
      if (rootName.length() > 0) {
	    CIElement ciElement = null;
	    if (!rootElementViewer.getSelection().isEmpty()) {
	      ciElement = (CIElement) ((IStructuredSelection) rootElementViewer.getSelection())
	          .getFirstElement();
        } else {
	      // Create a dummy element out of the specified root name.
	      ciElement = new DefaultCIElement();
	      ciElement.setName(rootName);
        }

        String schemaLocation = schemaChooser.getSchemaLocation();
        BasicXmlUtil.EscapeSelectionOptions escapeSelectionOptions = new BasicXmlUtil.EscapeSelectionOptions(
            false, false, true,
            false, false, false, 0, false);
        if (schemaLocation != null
            && schemaLocation.length() > 0
            && ciElement != null) {
          URL currentSchemaEntry = schemaChooser.getBaseURL();
          if (currentSchemaEntry != null) {
            // When a base URL is known, the location is written relative to it. It is then escaped
            // for use inside the generated markup.
            schemaLocation = URLUtil.getRelativeLocation(
                URLConverter.convert(currentSchemaEntry),
                URLUtil.correct(schemaLocation, false));
          }
          schemaLocation = BasicXmlUtil.escape(schemaLocation, escapeSelectionOptions);

          // XSD: the schema location goes on the root element (second argument true), and nothing
          // is added to the prolog.
          if (schemaType == 2) {
            String namespace = namespaceText.getText().trim();
            String prefix = "";
            if (namespace.length() > 0) {
              // The prefix is valid only if namespace is specified.
              prefix = prefixText.getText().trim();
            }

            RootElementWriter.writeRootElement(schemaLocation, true,
                ciElement, namespace, prefix, wizardContent);
          } else if (schemaType == 1) {
	          // Add DTD declaration.
	          String dtdGrammarPool = schemaChooser.getDtdGrammarPool();
	          // DTD: the DOCTYPE goes into the prolog before the root. wizardContent holds the
	          // element, starting with "<" and the name.
	          doc.append(
	              SchemaAssociationUtil
	              .createDocType(ciElement.toString(), schemaLocation, dtdGrammarPool));
	
	          // Pretty print.
	          wizardContent.append("<")
	            .append(ciElement.toString());
	          ElementContentWriter.writeContent(wizardContent, ciElement, true, true,
	              new ProxyNamespaceMapping(), false, null);
	          wizardContent.append("\n");
	        } else if (schemaType == 4
	                   || schemaType == 3) {
            String namespace = namespaceText.getText().trim();
            String prefix = "";
            if (namespace.length() > 0) {
              // The prefix is valid only if namespace is specified.
              prefix = prefixText.getText().trim();
            }

	          // RELAX NG: the association is written in the prolog, passing 0 for compact syntax
	          // (type 3) and 1 for XML syntax (type 4).
	          doc.append(
	              SchemaAssociationUtil
	              .createSchemaAssociation(
                          schemaLocation, schemaType == 3 ? 0 : 1));
              // Add root.
	          RootElementWriter.writeRootElement(
	              schemaLocation, 
	              false, ciElement, namespace, prefix, wizardContent);
	        } else if (schemaType == 9) {
            String namespace = namespaceText.getText().trim();
            String prefix = "";
            if (namespace.length() > 0) {
              // The prefix is valid only if namespace is specified.
              prefix = prefixText.getText().trim();
            }
	          // NVDL: the association is written in the prolog with kind 3, then the root element.
	          doc.append(SchemaAssociationUtil
	              .createSchemaAssociation(schemaLocation, 3));
	            RootElementWriter.writeRootElement(
	              schemaLocation, false, 
	              ciElement, namespace, prefix, wizardContent);
	        }
        }else {
          // Only normal tags.
          wizardContent.append("<").append(rootName).append(">");
          // Without a schema location, only an empty element with a blank line between its tags is
          // written, for example "<root>\n\n</root>".
          wizardContent.append("\n")
            .append("\n");
          wizardContent.append("</").append(rootName).append(">");
        }
      }

      // Formatting runs only when a root was written. Otherwise the result is the declaration
      // alone.
      if (wizardContent.length() > 0) {
        doc.append(ContentFormatter.format(wizardContent
            .toString()));
      }
    }
    
    // The returned bytes are always UTF-8 encoded.
    return new ByteArrayInputStream(
        StringUtil.convertStringToByteArray(
            doc.toString(), "UTF8"));
  }

  /**
   * @see com.valtevik.editor.newwizards.NewWizardPage#getControl()
   */
  @Override
  public Control getControl() {
    return container;
  }

  /**
   * @see com.valtevik.editor.newwizards.NewWizardPage#getDocumentType()
   */
  @Override
  public String getDocumentType() {
    return "xml";
  }

}
