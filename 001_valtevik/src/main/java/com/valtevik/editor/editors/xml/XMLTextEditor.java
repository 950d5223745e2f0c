/*
 * Adds ID-aware navigation, search, rename and refactoring actions to a text XML editor, along
 * with schema-based validation, definition lookup and drag-and-drop or paste insertion supplied by
 * the document's extensions bundle. Most features rely on one ID type recognizer, built from the
 * schema manager and the extensions bundle. updateEditorComponents wraps that recognizer in an
 * adapter and gives the adapter to the occurrence marker, the ID hyperlink detector, the quick
 * assist processor and the search and rename actions. It runs after createPartControl, after every
 * schema manager change and, on the UI thread, when the document type changes. The document type
 * and master files listeners are added in init and removed in dispose, and the drop listeners are
 * rebuilt from scratch on every document type change.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.components.actions.InplaceRenameAction;
import com.valtevik.editor.components.actions.RenameAction;
import com.valtevik.editor.components.actions.SearchAction;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.DropTargetListener2;
import com.valtevik.editor.editors.TextDnDDropTargetListener;
import com.valtevik.editor.editors.TextDnDListener;
import com.valtevik.editor.editors.author.AuthorDropTargetListener;
import com.valtevik.editor.editors.hyperlinks.ElementHyperlinkDetector;
import com.valtevik.editor.editors.hyperlinks.HyperlinkDetector;
import com.valtevik.editor.editors.hyperlinks.ReferenceHyperlinkDetector;
import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;
import com.valtevik.editor.hierarchy.HierarchyAction;
import com.valtevik.editor.parameter.RefactoryOperationDialog;
import com.valtevik.editor.parameter.RefactoryOperationDialogConfig;
import com.valtevik.editor.parameter.RefactoryOperationDialogModel;
import com.valtevik.editor.parameter.WorkspaceAccess;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.ContentContextProvider;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.xml.XMLContentCompletionManager;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.link.IDTypeRecognizer;
import ro.sync.ecss.extensions.api.text.TextPageExternalObjectInsertionHandler;
import ro.sync.ecss.extensions.api.text.TextPageOperationException;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.DocumentSchemaInfo;
import ro.sync.exml.editor.finders.ComponentFinder;
import ro.sync.exml.editor.ids.ContentCompletionAdapter;
import ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.xmleditor.CompositeIDTypeRecognizer;
import ro.sync.exml.editor.xmleditor.DocumentTypeAdapter;
import ro.sync.exml.editor.xmleditor.DocumentTypeListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.EditorCacheManager;
import ro.sync.exml.editor.xmleditor.ErrorScannerFactory;
import ro.sync.exml.editor.xmleditor.completion.SchemaContentCompletionAdapter;
import ro.sync.exml.helpers.MasterFileHelper;
import ro.sync.exml.masterfiles.MasterFilesListener;
import ro.sync.exml.masterfiles.MasterFilesSupport;
import ro.sync.exml.masterfiles.MasterFilesUtil;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.options.Options;
import ro.sync.exml.validate.ErrorScanner;
import ro.sync.exml.validate.MessagesErrorScanner;
import ro.sync.exml.validate.scanners.CompositeErrorScanner;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.sync.exml.xmlrefactory.RefactoryExecutionMode;
import ro.sync.exml.xmlrefactory.XMLRefactoryConstants;
import ro.sync.exml.xmlrefactory.XMLRefactoryOperationsManager;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.ui.editor.EditorContextUtil;
import ro.sync.options.OptionsListener;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;
import ro.sync.outline.xml.Attribute;
import ro.sync.outline.xml.AttributeFinder;
import ro.sync.outline.xml.XMLTokenItem;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Text editor for XML documents.
 * Besides the common text editing support it adds:
 * <ul>
 *   <li>Document validation</li>
 *   <li>Drag and drop support</li>
 *   <li>Hyperlink detection</li>
 *   <li>Quick Assist processors</li>
 *   <li>Occurrence marker</li>
 *   <li>Hierarchy action creation</li>
 *   <li>Search action creation</li>
 *   <li>XMLRefactoringActions management</li>
 *   <li>Show the definition for the element / type of a given element</li>
 *   <li>Paste as external object support</li>
 * </ul>
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XMLTextEditor  extends AbstractXMLTextEditor {
	
	/**
	 * Logger for logging.
	 */
  private static Logger logger = LoggerFactory.getLogger(XMLTextEditor.class);

	/**
	 * All registered drop target listeners.
	 */
	private List<DropTargetListener2> dropTargetListeners = null;
	
	/**
	 * Helper for marking occurrences in the text.
	 */
	private OccurrenceMarker occurrenceMarker;
	
	/**
	 * The listener on document type changes
	 */
	private DocumentTypeListener documentTypeListener =
		new DocumentTypeAdapter() {
			// The document type provider calls this, possibly from a non-UI thread, so all widget
			// and component work is posted to the UI thread through runOnUIThread.
			@Override
			public void documentTypeChanged(
					final DocumentTypePO documentType,
					final ExtensionsBundle extensionsBundle,
					long flags) {
				SwtUtil.asyncExec(new Runnable() {
					@Override
					public void run() {
						// Drop listeners are refreshed even for a null document type; in that case
						// updateDropTargetListeners only unregisters the old ones and registers
						// nothing new.
						updateDropTargetListeners(documentType, extensionsBundle);
						// The outline refresh and the component update run only when a document
						// type exists; a null type leaves the ID adapters as they were.
						if (documentType != null) {
							// The outline page may not have been created yet, so it is checked
							// before it is refreshed.
							if (outlinePage != null) {
								outlinePage.refresh();
							}
							// As the document type has changed associated components should be updated
							updateEditorComponents();
						}
					}
				});
			}
		};
		
		/**
		 * Master files support.
		 */
    private final MasterFilesSupport masterFilesSupport = ErrorMessenger.getInstance().getMasterFilesSupport();
    
		/**
		 * Master files listener.
		 */
		private MasterFilesListener masterFilesListener = new MasterFilesListener() {
			// Identifies this editor's document to the master files support by delegating to the
			// enclosing editor's system ID.
			@Override
			public String getSystemId() {
				return XMLTextEditor.this.getSystemId();
			}
			
			// Runs when the master file configuration changes: the master file is processed first,
			// then the schema is detected again, and only then is validation scheduled, so the new
			// validation sees both.
			@Override
			public void masterFilesChanged() {
				String masterFileURL = MasterFilesUtil
						.findMasterFile(getEditorLocation());
				// A null result means no master file was found for this location; the schema
				// detection and revalidation below still run.
				if (masterFileURL != null) {
					MasterFileHelper.processMasterFile(masterFileURL);
				}
				useDetectedSchema();
				scheduleValidationTask(false);
			}
			

			@Override
			public String getContentType() {
				return XMLTextEditor.this.getContentType();
			}
			
			// Lets the master files support request a fresh validation of this editor without
			// changing anything else.
			@Override
			public void revalidate() {
				scheduleValidationTask(false);				
			}
			
			// Returns the name of the Eclipse project that holds the edited workspace file, or
			// null when the document is not a workspace file or the file has no project.
			@Override
			public String getProjectName() {
				String projectName = null;
				IFile editedIFile = getEditedIFile();
				if (editedIFile != null && editedIFile.getProject() != null) {
					projectName = editedIFile.getProject().getName();
				}
				return projectName;
			}
		};
		
	
		/**
		 * The element hyperlink detector.
		 */
		private ElementHyperlinkDetector elementHyperlinkDetector;

		/**
		 * The references hyperlink detector.
		 */
		private ReferenceHyperlinkDetector referenceHyperlinkDetector;

		/**
		 * The IDs hyperlink detector.
		 */
		private HyperlinkDetector idHyperlinkDetector;

	/**
	 * The rename component action.
	 */
	private RenameAction renameAction;

	/**
	 * The in-place rename action.
	 */
	private InplaceRenameAction inplaceRenameAction;

	/**
	 * Search references action.
	 */
	private SearchAction searchReferencesAction;

	/**
	 * Search references in action
	 */
	private SearchAction searchReferencesInAction;

	/**
	 * Search declaration action.
	 */
	private SearchAction searchDeclarationsAction;

	/**
	 * Search declaration in action.
	 */
	private SearchAction searchDeclarationsInAction;

	 
	/**
	 * Search occurrences in file action.
	 */
	private SearchAction searchOccurrencesInFileAction;

	/**
	 * Content completion adapter.
	 */
	private ContentCompletionAdapter contentCompletionAdapter = null;
	
	/**
	 * Updates the ID type recognizer adapter of the occurrence marker,
	 * hyperlink detector, quick assist processor and actions.
	 */
	private void updateEditorComponents() {
	   // The adapter stays null when no recognizer is available, and that null is passed to every
	   // component below, so components lose any earlier adapter instead of keeping an outdated
	   // one.
	   DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter = null;
      IDTypeRecognizer idTypeRecognizer = getIDTypeRecognizer();
      if (idTypeRecognizer != null) {
        idTypeRecognizerAdapter = new DefaultIDTypeRecognizerAdapter(idTypeRecognizer, getContentCompletionAdapter());
      }
      
      // Occurrence marker
      if (occurrenceMarker != null) {
        // The adapter is set immediately, but the occurrence recomputation is posted with runLater
        // so it runs after the current call has returned.
        occurrenceMarker.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
        // Make sure that everything is up to date after the manager change
        SwtUtil.asyncExec(new Runnable() {
          @Override
          public void run() {
            occurrenceMarker.updateOccurrences();
          }
        });
      }

      // Hyperlink detector.
      if (idHyperlinkDetector != null) {
        // The ID hyperlink detector is null until getHyperlinkDetectors first runs; it then gets
        // its adapter when it is created.
        idHyperlinkDetector.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }

      // Quick assist processors
      if (refactoryQuickAssistProcessor != null) {
        // The quick assist processor is inherited and may not exist yet, hence the null check.
        refactoryQuickAssistProcessor.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }

      // Actions
      if (searchReferencesAction != null) {
        // The search and rename actions exist only after createActions has run on an editable
        // editor; on a read-only editor they stay null and are skipped here.
        searchReferencesAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if (searchReferencesInAction != null) {
        searchReferencesInAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if (searchDeclarationsAction != null) {
        searchDeclarationsAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if (searchDeclarationsInAction != null) {
        searchDeclarationsInAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if (searchOccurrencesInFileAction != null) {
        searchOccurrencesInFileAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if(renameAction != null) {
        renameAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
      if(inplaceRenameAction != null) {
        inplaceRenameAction.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
      }
	}
	
	/**
	 * @return The content completion adapter.
	 */
	private ContentCompletionAdapter getContentCompletionAdapter(){
	  // Built lazily on the first call and cached in the field. While the completion manager is
	  // not an XMLContentCompletionManager the field stays null, each call tries again, and
	  // callers receive null.
	  if(contentCompletionAdapter == null) {
	    ContentCompletionManager schemaManager = getCCManager();
	    if(schemaManager instanceof XMLContentCompletionManager) {
	      contentCompletionAdapter = 
	          new SchemaContentCompletionAdapter((XMLContentCompletionManager)schemaManager);
	    }
	  }
	  // Once the adapter has been created, later calls return the same cached instance.
	  return contentCompletionAdapter;
	}
	
	/**
	 * Constructor
	 */
	public XMLTextEditor() {
		// Default construction; all setup is done by the superclass and later by init and
		// createPartControl.
		super();
	}

	/**
	 * Constructor
	 * @param enableUndoManager Passed to the super constructor.
	 */
	public XMLTextEditor(boolean enableUndoManager) {
		// Only forwards the undo manager flag; nothing specific to this class happens at
		// construction time.
		super(enableUndoManager);
	}

	/**
	 * Builds the validation scanner from freshly loaded schema information for this document. A
	 * temporary DocumentSchemaInfo supplies the schema descriptors, the encoding and any parse
	 * messages. These are turned into a schema scanner and, where messages exist, a messages
	 * scanner, which are then combined.
	 */
	@Override
	public ErrorScanner getErrorScanner() {
		DocumentSchemaInfo tmpPO = new DocumentSchemaInfo();
		tmpPO.load(this);

		SchemaDescriptor[] dtds = tmpPO.getSchemaDescriptors();
		List parsedMessages = tmpPO.getParseMessages();

		ErrorScanner scanner =
				getErrorScanner(
						dtds,
						tmpPO.getEncoding(),
						null);
		// With both scanners present, the composite reports parse messages first and schema errors
		// second. If the schema scanner is null, only the messages scanner is returned. With no
		// parse messages, the schema scanner is returned as is, which may be null.
		if (parsedMessages != null && !parsedMessages.isEmpty()) {
			ErrorScanner parsedMessageScanner =
					new MessagesErrorScanner(parsedMessages);
			if (scanner != null) {
				scanner =
						new CompositeErrorScanner(
								new ErrorScanner[] {parsedMessageScanner, scanner});
			} else {
				scanner = parsedMessageScanner;
			}
		}

		return scanner;
	}

	/**
	 * The preserveSpace argument is not used; the factory receives only this editor, the schema
	 * descriptors and the encoding.
	 */
	@Override
	public ErrorScanner getErrorScanner(
			SchemaDescriptor[] dtds,
			String encoding,
			String[] preserveSpace) {
    return ErrorScannerFactory.createErrorScanner(this, dtds, encoding);
	}

	/**
	 * Does nothing when no document type provider is attached.
	 */
	@Override
	public void doUseDetectedSchema() {
    DocumentTypeProvider documentTypeProvider = getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      documentTypeProvider.useDetectedSchema(false);
    }
	}

	/**
	 * Opens the definition of the element, attribute or xsi:type value at the caret. The caret is
	 * first mapped to its item in the live tree model. An attribute under the caret then moves the
	 * lookup context to the end of the attribute value. Otherwise the context of the element item
	 * is used. If no definition with a system ID is found, an error message names what was looked
	 * up.
	 */
	@Override
	public boolean showDefinition() {

	   int caretOffset = getCaretPosition();
      DocumentAdaptor documentAdaptor = getDocumentAdaptor(); 
      // The cast requires the completion manager to be an XMLContentCompletionManager or null; a
      // null manager or a missing definition finder skips the whole lookup.
      XMLContentCompletionManager cc = (XMLContentCompletionManager) getCCManager();
      if(cc != null && cc.getDefinitionFinder() != null) {
        DocumentPositionedInfo documentPositionedInfo = null;
        boolean isType = false;
        
        // Starts at the caret and is replaced by an offset derived from the item found at the
        // caret, if there is one.
        int insertionOffset = caretOffset;
        ITokenItem mainEvent = null;
        // Try to retrieve and element offset for the current position.
        try {
          LiveTreeModel liveTreeModel = documentAdaptor.getLiveTreeModel();
          if (liveTreeModel != null) {
            // Looks up the outline item that covers the caret's line and column.
            mainEvent = liveTreeModel.getItemAt(documentAdaptor.getLineOfOffset(caretOffset), documentAdaptor.getColumnOfOffset(caretOffset), true, true);
            if (mainEvent != null) {
              // Example: if getOffsetOfLineStart(mainEvent.getLine() + 1) returns 120 and the
              // item's column is 4, the context offset becomes 125. The context is then computed
              // for the item instead of for the raw caret position.
              insertionOffset = documentAdaptor.getOffsetOfLineStart(mainEvent.getLine() + 1) + mainEvent.getColumn() + 1;
            }
          }
        } catch (BadLocationException e) {
          // Ignored, the caret offset is used.
        }
        
        // If the offset lookup threw BadLocationException, insertionOffset is still the caret
        // offset here.
        ContentContextProvider contentContextProvider = new ContentContextProvider(insertionOffset, documentAdaptor);
        Context context = contentContextProvider.getContext();
        
        // Type name for attribute.
        boolean isAttribute = false;
        String attrName = null;
        String attrFQName = null;
        if(mainEvent != null) {
  
          // If we are located on an attribute event, then we will search
          // for the definition of its type.
          ProxyNamespaceMapping nsMapping = context.getPrefixNamespaceMapping();
          // The attribute lookup uses the real caret offset, not the adjusted one, so only an
          // attribute actually under the caret is found.
          Attribute attributeType = AttributeFinder.findAttribute(
                       documentAdaptor,
                       (XMLTokenItem) mainEvent,
                       nsMapping, 
                       caretOffset, false);
  
          if(attributeType != null) {
            // Looking for a type on an attribute. It looks like an attribute event.
            isAttribute = true;
            // isType is true only for the type attribute in the XML Schema instance namespace. For
            // it, the error message reports the attribute's value (the type name) instead of the
            // attribute name.
            isType = "type".equals(attributeType.getLocalName()) &&
                    "http://www.w3.org/2001/XMLSchema-instance".equals(attributeType.getNamespace());
            attrName = attributeType.getLocalName();
            attrFQName = attributeType.getValue();
            
            // The context is computed again at the end of the attribute value, this time with
            // computeContext(null) instead of getContext.
            insertionOffset = attributeType.getValueEndOffset();
            contentContextProvider = new ContentContextProvider(insertionOffset, documentAdaptor);
            context = contentContextProvider.computeContext(null);
          }
        }

        // Look for the definition of the current context
        documentPositionedInfo = cc.getDefinitionFinder().findDefinition(context);
        // A definition is opened only when it carries a system ID; a result without one is handled
        // like no result at all.
        if (documentPositionedInfo != null &&
            documentPositionedInfo.getSystemID() != null) {
          EditorOpener.openLocation(
              documentPositionedInfo, true);
        } else {
          // Show an error message related to the selected attribute
          StringBuilder detailes = null;
          // For an attribute the message names the attribute or, for xsi:type, its value;
          // otherwise it names the current element. When neither applies, no message is shown.
          if(isAttribute) {
            if(isType) {
              detailes = new StringBuilder(messages.getString("Cannot_find_definition_for_type"));
              // Example: for xsi:type="addressType" the localized prefix is followed by "
              // addressType.".
              detailes.append(" ").append(attrFQName).append(".");
            } else {
              detailes = new StringBuilder(messages.getString("Cannot_find_definition_for_attribute"));
              detailes.append(" ").append(attrName).append(".");
            }
          } 
          // Show an error message related to the selected element
          else if(contentContextProvider.getCurrentElement() != null) {
            detailes = new StringBuilder(messages.getString("Cannot_find_definition_for_element"));
            detailes.append(" ").append(contentContextProvider.getCurrentElement().getName()).append(".");
          }
          if (detailes != null) {
            ErrorMessenger.getInstance().showErrorMessage(detailes.toString());
          }
        }
      }
        // Always returns false, whether a definition was opened, an error was shown or nothing
        // happened.
        return false;
    }


	/**
	 * This editor supplies no default schema manager.
	 */
	@Override
	public CompletionContext getDefaultSchemaManager() {
		return null;
	}

	/**
	 * Breakpoint support requires the superclass to allow it and the running plugin's ID to differ
	 * from the ID given here.
	 */
	@Override
	public boolean availableBreakpointSupport() {
		return super.availableBreakpointSupport()
				&& !"com.valtevik.author".equals(EditorPlugin.getPluginID());
	}

	/**
	 * Fixed help page identifier for this editor's specific actions.
	 */
	@Override
	public String getHelpPageID() {
		return "xml-editor-specific-actions";
	}

	/**
	 * super.init runs first. The document type provider is used here without a null check, so it
	 * must exist after initialization, while master files support may be absent.
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
	  super.init(site, input);

      getDocumentTypeProvider().addDocumentTypeListener(documentTypeListener);
      if (masterFilesSupport != null) {
        masterFilesSupport.addMasterFilesListener(masterFilesListener);
      }
		
		// Add the drop support
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // Posted with runLater, this uses the document type and extensions bundle that are current
        // when it runs; later document type changes replace these listeners through the document
        // type listener.
        updateDropTargetListeners(getDocumentType(),
            getExtensionsBundle());
      }
    });
	}
	
	/**
	 * The ID recognizer depends on the schema manager, so every ID-aware component gets a new
	 * adapter after the superclass has handled the change.
	 */
	@Override
	protected void schemaManagerChanged(CompletionContext schemaManager) {
		super.schemaManagerChanged(schemaManager);
		
		updateEditorComponents();
	}
	

	/**
	 * Clears this editor's cache with false, where resetValidationCache passes true. It then
	 * removes exactly the listeners added in init before the superclass disposes, so no callback
	 * reaches a disposed editor.
	 */
	@Override
	public void dispose() {
		EditorCacheManager.getInstance().clear(this, false);

      getDocumentTypeProvider().removeDocumentTypeListener(documentTypeListener);
      if (masterFilesSupport != null) {
        masterFilesSupport.removeMasterFilesListener(masterFilesListener);
      }
		super.dispose();
		
	}
	
	/**
	 * Each detector is created once and reused; every call adds all three to the list returned by
	 * the superclass. The ID detector gets its adapter only when it is created, and later changes
	 * reach it through updateEditorComponents.
	 */
	@Override
	public List<IHyperlinkDetector> getHyperlinkDetectors() {
		List<IHyperlinkDetector> result = super.getHyperlinkDetectors();

		// Create the element hyperlink detector.
		if (elementHyperlinkDetector == null) {
			elementHyperlinkDetector = new ElementHyperlinkDetector(this);
		}
		result.add(this.elementHyperlinkDetector);

		// Create the the references hyperlink detector.
		if (referenceHyperlinkDetector == null) {
			referenceHyperlinkDetector = new ReferenceHyperlinkDetector(this);
		}
		result.add(this.referenceHyperlinkDetector);

		// Create the IDs hyperlink detector.
		if (idHyperlinkDetector == null) {
			// The editor is passed twice, apparently filling two different roles expected by the
			// detector.
			idHyperlinkDetector = new HyperlinkDetector(this, this);
			DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter = null;
			IDTypeRecognizer idTypeRecognizer = getIDTypeRecognizer();
			if (idTypeRecognizer != null) {
			  idTypeRecognizerAdapter = new DefaultIDTypeRecognizerAdapter(idTypeRecognizer, getContentCompletionAdapter());
			}
			idHyperlinkDetector.setIDTypeRecognizerAdapter(idTypeRecognizerAdapter);
		}
		result.add(this.idHyperlinkDetector);

		return result;
	}
	
	/**
	 * Adds three listeners on top of those of the superclass, each reacting to changes of one
	 * option key.
	 */
	@Override
	protected void addOptionListeners(List optionListeners) {
		super.addOptionListeners(optionListeners);

		// Add XML schema version listener.
		optionListeners.add(new OptionsListener(new String[] {"default.xml.schema.version"}) {
			@Override
			public void update() {
				// A change of the default XML schema version only schedules a new validation.
				scheduleValidationTask(false);
			}
		});
		
		// Add prefer DTD option listener.
		optionListeners.add(new OptionsListener(new String[] {"code.insight.prefer.dtd.oxygen.doc.comments.annotations"}) {
			@Override
			public void update() {
        // Annotations are reloaded only when both the document type provider and its schema
        // manager exist.
        if (getDocumentTypeProvider() != null && getDocumentTypeProvider().getSchemaManager() != null) {
          getDocumentTypeProvider().getSchemaManager().reloadAnnotations();
        }
			}
		});
		
		// Add occurrence marking support.
		optionListeners.add(new OptionsListener(new String[] {"mark.occurrences.in.xml.files"}) {
			@Override
			public void update() {
        // The new value is read from the global options. If the occurrence marker has not been
        // created yet (before createPartControl), the change is ignored here.
        Options options = Options.getInstance();
        boolean enable = options.getBooleanProperty("mark.occurrences.in.xml.files");
        if (occurrenceMarker != null) {
          occurrenceMarker.setEnabled(enable);
        }
			}
		});

	}

	/**
	 * The occurrence marker is created only after the superclass has built the widgets.
	 * updateEditorComponents is then called at once so the marker and any existing actions get the
	 * current ID adapter.
	 */
	@Override
	public void createPartControl(Composite composite) {
		super.createPartControl(composite);
		
		// Initialize occurrence marker. 
		this.occurrenceMarker = new OccurrenceMarker(this);
		
		updateEditorComponents();
	}
	
	/**
	 * @return The IDTypeRecognizer associated with this editor, or <code>null</code>.
	 */
	@Override
	public IDTypeRecognizer getIDTypeRecognizer(){

		// Combines two recognizers: the schema manager's, skipped when the manager is a
		// placeholder, and the one the extensions bundle creates. It returns null only when both
		// are missing. Each call builds a new composite and asks the bundle for a new recognizer,
		// so callers should not keep the result across schema or document type changes.
		CompositeIDTypeRecognizer compositeIdTypeRecognizer = null;
		IDTypeRecognizer oxygenRecognizer = null;
        DocumentTypeProvider documentTypeProvider = getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      // We have an Oxygen detector!
      CompletionContext completionContext = documentTypeProvider.getSchemaManager();
	  if(completionContext != null &&
        !completionContext.isPlaceholder()) {
          oxygenRecognizer = completionContext.getIDTypeRecognizer();
        }
    }
		
		// Check if we have a user defined recognizer.
		IDTypeRecognizer idTypeRecognizer = null;
		ExtensionsBundle extensionsBundle = getExtensionsBundle();
		if(extensionsBundle != null) {
			idTypeRecognizer = extensionsBundle.createIDTypeRecognizer();
		}
		if(oxygenRecognizer != null || idTypeRecognizer != null) {
		  compositeIdTypeRecognizer = new CompositeIDTypeRecognizer(
		          oxygenRecognizer, idTypeRecognizer);
		}
		
		return compositeIdTypeRecognizer;
	}
	
	
	/**
	 * The hierarchy and dependencies actions are always created. The search and rename actions are
	 * created only for an editable editor, so on a read-only editor those fields stay null. Each
	 * action is added to allActions, registered under its definition ID and, except for in-place
	 * rename, installed as a global action handler.
	 */
	@Override
	protected void createActions() {
		super.createActions();
		IActionBars actionBars = getActionBars();

		// Create 'Show hierarchy'  action
		AbstractSchemaAction showStructureAction = new HierarchyAction(this, false, "text/xml");
		showStructureAction.setActionDefinitionId("com.valtevik.editor.showHierarchy");
		// The text-only page detector is set on every action here, tying each action to the text
		// page.
		showStructureAction.setPageDetector(getTextOnlyPageDetector());
        allActions.add(showStructureAction);
		setAction("com.valtevik.editor.showHierarchy", showStructureAction);
		actionBars.setGlobalActionHandler("com.valtevik.editor.showHierarchy" , showStructureAction);

		// Create 'Show dependences'  action
		AbstractSchemaAction showDependencesAction = new HierarchyAction(this, true, "text/xml");
		showDependencesAction.setActionDefinitionId("com.valtevik.editor.showDependences");
		showDependencesAction.setPageDetector(getTextOnlyPageDetector());
        allActions.add(showDependencesAction);
		setAction("com.valtevik.editor.showDependences", showDependencesAction);
		actionBars.setGlobalActionHandler("com.valtevik.editor.showDependences" , showDependencesAction);

		// Everything below depends on editability; the ID-aware menus in addSearchActions check
		// the same condition before adding rename entries.
		if(isEditable()) {
			// The search references action
			searchReferencesAction = new SearchAction(
					this, 
					ComponentFinder.SearchType.REFERENCES, 
					"Search_references", 
					Icons.SEARCH_REFERENCES, 
					Icons.SEARCH_REFERENCES_DISABLED, 
					false, 
					ComponentFinder.SearchScope.DEFAULT, 
					messages.getString("Search_component_references"),
					ComponentFinder.ResultKind.REFERENCES);
			searchReferencesAction.setActionDefinitionId("com.valtevik.editor.search.references");
			searchReferencesAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(searchReferencesAction);
			setAction("com.valtevik.editor.search.references", searchReferencesAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.search.references", searchReferencesAction);
			
			// The "in" variants pass no icons, the true flag and the USER_SELECTED scope, unlike
			// the DEFAULT-scope actions above.
			searchReferencesInAction = new SearchAction(
					this, 
					ComponentFinder.SearchType.REFERENCES, 
					"Search_references_in",
					null,
					null,
					true, 
					ComponentFinder.SearchScope.USER_SELECTED, 
					messages.getString("Search_component_references"),
					ComponentFinder.ResultKind.REFERENCES);
			searchReferencesInAction.setActionDefinitionId("com.valtevik.editor.search.references.in");
			searchReferencesInAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(searchReferencesInAction);
			setAction("com.valtevik.editor.search.references.in", searchReferencesInAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.search.references.in", searchReferencesInAction);
			
			searchDeclarationsAction = new SearchAction(
					this, 
					ComponentFinder.SearchType.DECLARATIONS, 
					"Search_declarations", 
					Icons.SEARCH_DECLARATIONS, 
					Icons.SEARCH_DECLARATIONS_DISABLED, 
					false, 
					ComponentFinder.SearchScope.DEFAULT, 
					messages.getString("Search_component_declaration"),
					ComponentFinder.ResultKind.DECLARATIONS);
			searchDeclarationsAction.setActionDefinitionId("com.valtevik.editor.search.declaration");
			searchDeclarationsAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(searchDeclarationsAction);
			setAction("com.valtevik.editor.search.declaration", searchDeclarationsAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.search.declaration", searchDeclarationsAction);
			
			searchDeclarationsInAction = new SearchAction(
					this, ComponentFinder.SearchType.DECLARATIONS, "Search_declarations_in", null, null, true, ComponentFinder.SearchScope.USER_SELECTED, messages.getString("Search_component_declaration"), ComponentFinder.ResultKind.DECLARATIONS);
			searchDeclarationsInAction.setActionDefinitionId("com.valtevik.editor.search.declaration.in");
			searchDeclarationsInAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(searchDeclarationsInAction);
			setAction("com.valtevik.editor.search.declaration.in", searchDeclarationsInAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.search.declaration.in", searchDeclarationsInAction);
			// The rename component action.
			renameAction = new RenameAction("Rename_in", this);
			renameAction.setActionDefinitionId("com.valtevik.editor.rename.component");
			renameAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(renameAction);
			setAction("com.valtevik.editor.rename.component", renameAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.rename.component", renameAction);
			
			// The in-place rename action.
			inplaceRenameAction = new InplaceRenameAction("Rename_in_file", this);
			inplaceRenameAction.setActionDefinitionId("com.valtevik.editor.rename.inplace.component");
			inplaceRenameAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(inplaceRenameAction);
			// The in-place rename action is registered with the editor but, unlike the other
			// actions, gets no global action handler.
			setAction("com.valtevik.editor.rename.inplace.component", inplaceRenameAction);
			
			// The search occurrences in current file action
			searchOccurrencesInFileAction = new SearchAction(
					this, 
					ComponentFinder.SearchType.OCCURRENCES, 
					"Search_occurrences_in_file", 
					Icons.SEARCH_OCCURRENCES, 
					Icons.SEARCH_OCCURRENCES_DISABLED, 
					false, 
					ComponentFinder.SearchScope.CURRENT_FILE, 
					messages.getString("Search_component_occurrences_in_current_file"),
					ComponentFinder.ResultKind.OCCURRENCES);
			searchOccurrencesInFileAction.setActionDefinitionId("com.valtevik.editor.search.occurrences.in.editor");
			searchOccurrencesInFileAction.setPageDetector(getTextOnlyPageDetector());
            allActions.add(searchOccurrencesInFileAction);
			setAction("com.valtevik.editor.search.occurrences.in.editor", searchOccurrencesInFileAction);
			actionBars.setGlobalActionHandler("com.valtevik.editor.search.occurrences.in.editor", searchOccurrencesInFileAction);
			
		}
	}

	
	/**
	 * The hierarchy and dependencies entries appear in the context menu only when the current
	 * recognizer reports that ID type recognition is available.
	 */
	@Override 
	protected void editorContextMenuIsAboutToShow(IMenuManager menu) {
		super.editorContextMenuIsAboutToShow(menu);
		if(hasIDTypeRecognizer()) {
			addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.showHierarchy");
			addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.showDependences");
		}
	}

	/**
	 * @return <code>true</code> if an ID Type Recognizer is available for the currently detected
	 * schema type
	 */
	private boolean hasIDTypeRecognizer() {
		// Returns true only when a recognizer exists and reports availability; a new composite
		// recognizer is built on every call.
		boolean available = false;
		IDTypeRecognizer recognizer = getIDTypeRecognizer();
		if (recognizer != null) {
			available = recognizer.isIDTypeRecognitionAvailable();
		}
		return available;
	}
	
	/**
	 * Module types detected by the framework take precedence; the superclass result is used only
	 * when they are null. An empty array is returned as is.
	 */
	@Override
	public ModuleType[] getModuleTypes() {
		// We prefer to take the module types directly from framework
		ModuleType[] explicitModuleTypes = getFrameworkDetectedModuleTypes();
		if(explicitModuleTypes != null) {
			return explicitModuleTypes;
		}
		
		return super.getModuleTypes();
	}


	/**
	 * The superclass builds the processor list; afterwards the inherited refactoring processor, if
	 * present, is switched to text mode by turning author mode off.
	 */
	@Override
	protected List<QuickAssistProcessor> getQuickAssistProcessors() {
		List<QuickAssistProcessor> result = super.getQuickAssistProcessors();
		
		if (this.refactoryQuickAssistProcessor != null) {
			this.refactoryQuickAssistProcessor.setAuthorMode(false);
		}
		return result;
	}

	/**
	 * Always returns true for this editor.
	 */
	@Override
	protected boolean addMFProperties() {
	  return true;
	}
	
  
	/**
	 * After the superclass reset, this editor's cache entries are cleared with true, unlike
	 * dispose, which passes false.
	 */
	@Override
	public void resetValidationCache() {
		super.resetValidationCache();
		
		EditorCacheManager.getInstance().clear(this, true);
	}


	/**
	 * Builds a submenu for managing IDs inside the refactoring group, but only when ID recognition
	 * is available. Rename entries come first and only for an editable editor. Separators then
	 * split references, declarations and occurrences into groups. Entries are added by action ID,
	 * so they depend on createActions having registered those IDs.
	 */
	@Override
	protected void addSearchActions(final IMenuManager menu) {
		
		if(hasIDTypeRecognizer()) {
			MenuManager refactorGroupMenu = new AuthorMenuManager(messages.getString("Manage_ids"), "Manager_IDs_Group_ID");
	        menu.appendToGroup("Source&Refactory_Group_ID", refactorGroupMenu);
	        
	        if(isEditable()) {
				addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.rename.component");
				addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.rename.inplace.component");
				refactorGroupMenu.add(new Separator());
	        }
			addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.search.references");
			addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.search.references.in");
			refactorGroupMenu.add(new Separator());
	        addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.search.declaration");
	        addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.search.declaration.in");
	        refactorGroupMenu.add(new Separator());
	        addAction(menu, "Manager_IDs_Group_ID", "com.valtevik.editor.search.occurrences.in.editor");
		}
	}


    /**
     * Replaces the category map on every call. The LinkedHashMap keeps insertion order, but that
     * order follows the iteration order of the HashMap returned by the manager. Operations whose
     * IDs are hidden are skipped. A category whose operations are all hidden still gets an entry
     * with an empty list.
     */
    @Override
    protected void createXMLRefactoringActions(String documentType) {
      // the pairs: refactoring operation category -> list of refactoring operations actions
      xmlRefactoringActions = new LinkedHashMap<>();
      XMLRefactoryOperationsManager xmlRefactoringOperationsMap = XMLRefactoryOperationsManager.getInstance(WorkspaceAccess.getInstance());
      final HashMap<String, List<IXMLRefactoryOperation>> refactoringOperationsPerCategory = xmlRefactoringOperationsMap.getOperationsByCategory(documentType, true);
      if (refactoringOperationsPerCategory != null && !refactoringOperationsPerCategory.isEmpty()) {
        for(Map.Entry<String, List<IXMLRefactoryOperation>> refactoryOperationsForCategory  : refactoringOperationsPerCategory.entrySet() ) {
          List<IXMLRefactoryOperation> refactoryOperations = refactoryOperationsForCategory.getValue();
          // Untyped list of actions for one category, stored under the category name below.
          List actions = new ArrayList<>();
          for (final IXMLRefactoryOperation refactoringOperation : refactoryOperations) {
            if (!XMLRefactoryConstants.HIDDEN_OPERATION_IDS.contains(refactoringOperation.getID())) {
              AbstractSchemaAction refactoringAction = new RefactoringAction(refactoringOperation.getName(), "XML_Document", refactoringOperation) {

                @Override
                public void performAction() {
                  // The context is computed when the action runs, from the caret position at that
                  // moment, not when the action is created.
                  Context context = EditorContextUtil.getContext(XMLTextEditor.this.getDocumentAdaptor(), XMLTextEditor.this.getCaretPosition());

                  RefactoryOperationDialogModel dialogModel = new RefactoryOperationDialogModel(SwtUtil.getShell(), this);
                  
                  dialogModel.setContext(context);

                  RefactoryOperationDialog dialog = new RefactoryOperationDialog(
                      dialogModel, 
                      new RefactoryOperationDialogConfig(SwtUtil.getShell(), null, actionMessages.getString("Ok"), true, "text/xml", null));

                  // The dialog runs in interactive execution mode, using the context gathered
                  // above.
                  dialog.show(RefactoryExecutionMode.INTERACTIVE);
                }
              };
              refactoringAction.setPageDetector(getTextOnlyPageDetector());
              allActions.add(refactoringAction);
              // Each refactoring action is registered under its own ID, so a later call registers
              // new actions under those same IDs again.
              setAction(refactoringAction.getId(), refactoringAction);
              actions.add(refactoringAction);
            }
          }
          if (!actions.isEmpty()) xmlRefactoringActions.put(refactoryOperationsForCategory.getKey(), actions);
        }
      }
    }

	/**
	 * Update listener for the standard target listeners.
	 * 
	 * @param documentType The document type.
	 * @param extensionsBundle The extensions bundle for the editor page.
	 */
	private void updateDropTargetListeners(DocumentTypePO documentType, ExtensionsBundle extensionsBundle) {
		
		// All previously registered listeners are removed first and the field is reset to null, so
		// repeated calls never stack duplicate listeners.
		if(dropTargetListeners != null){
			// Remove old drop listeners
			for (int j = 0; j < this.dropTargetListeners.size(); j++) {
				unregisterDropTargetListener(this.dropTargetListeners.get(j));
			}
			this.dropTargetListeners = null;
		}
		
		// Both a document type and an extensions bundle are needed; if either is missing, the
		// method ends with no drop listeners at all.
		if(documentType != null && extensionsBundle != null) {
			TextDnDListener textDndListener = (TextDnDListener) extensionsBundle.createTextSWTDndListener();
			if(textDndListener != null) {
              // The DnD listener is bound to the current styled text widget, document and system
              // ID before it is wrapped and registered.
              textDndListener.init(
                  getStyledText(),
                  getDocument(),
                  getSystemId());
            }

			if (textDndListener != null) {
				TextDnDDropTargetListener dropTargetListener =
						new TextDnDDropTargetListener(
								textDndListener);
				registerDropTargetListener(dropTargetListener);
				
				// The list is created only when the first listener is registered, so it stays null
				// when nothing is registered, and the removal step above relies on that.
				if (this.dropTargetListeners == null) {
					this.dropTargetListeners = new ArrayList<DropTargetListener2>();
				}
				this.dropTargetListeners.add(dropTargetListener);
			}
			
			// A handler for external objects from the bundle adds a second drop listener that
			// inserts dropped content through the text page API.
			TextPageExternalObjectInsertionHandler contentHandler =
					extensionsBundle.createTextPageExternalObjectInsertionHandler();
			if (contentHandler != null) {
				AuthorDropTargetListener contentEntityDropTargetListener =
						new AuthorDropTargetListener(
								this,
								(WSXMLTextEditorPage) createWSTextPageAPIImpl(),
								contentHandler);
				registerDropTargetListener(contentEntityDropTargetListener);
				
				if (this.dropTargetListeners == null) {
					this.dropTargetListeners = new ArrayList<DropTargetListener2>();
				}
				this.dropTargetListeners.add(contentEntityDropTargetListener);
			}
		}
	}

	/**
	 * Returns true only when the bundle's insertion handler accepts the URLs. In every other case,
	 * including no bundle or no handler, false is returned and the URLs count as not consumed.
	 */
	@Override
	protected boolean customConsumePastedURLs(List<URL> urls) {
		boolean urlsConsumed = false;
		
		ExtensionsBundle extensionsBundle = getExtensionsBundle();
		if (extensionsBundle != null) {
			TextPageExternalObjectInsertionHandler contentHandler = extensionsBundle.createTextPageExternalObjectInsertionHandler();
			if (contentHandler != null) {
				// A new text page API object is created for this paste and passed to both the
				// acceptance check and the insertion.
				WSXMLTextEditorPage textPage = (WSXMLTextEditorPage) createWSTextPageAPIImpl();
				// Check and drop URLs only if the API says so.
				if (contentHandler.acceptsURLs(textPage, urls, 3)) {
					try {
						// A TextPageOperationException here is caught and reported; the URLs
						// are still marked as consumed once the handler has accepted them.
						contentHandler.insertURLs(textPage, urls, 3);
					} catch (TextPageOperationException e) {
						logger.error(e.getMessage(), e);
						ErrorMessenger.getInstance().showErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
					}
					urlsConsumed = true;
				}
			}
		}
		
		return urlsConsumed;
	}
}
