/*
 * Loads the topicmeta child of a single selected element into an embedded XML source editor with
 * schema-driven completion, and writes the user's edits back to the editing model as edited
 * content. On SELECTION_CHANGED, onAction serializes and pretty-prints that topicmeta and loads it
 * through setSourceText. It then either runs refreshState or only updates the buttons.
 * refreshState asks the completion manager which elements may go at the current position, records
 * their names per ElementType key, fills in a default topicmeta when the editor is empty, and
 * enables or disables the Metadata tab. The insert buttons run an XSL template over the editor
 * text, with elementNames as parameters, and select the text the template marks with $select. The
 * updatingText flag makes the text listener ignore programmatic loads, and originalText is the
 * baseline that syncToModel compares against so unchanged content is reported as null.
 */
package com.valtevik.editor.editors.author.dita.metadata;

import com.valtevik.editor.sourceviewer.SchemaCompletionViewer;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.swtutil.SourceViewerTweaks;
import com.valtevik.editor.sourceviewer.SourceViewerConfig;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.Equaler;
import ro.sync.contentcompletion.CompletionInfo;
import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.contentcompletion.xml.CIAttribute;
import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.ContextElement;
import ro.sync.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.sync.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.ecss.access.AuthorDocumentAccess;
import ro.sync.ecss.dita.reference.edit.ContextUtil;
import ro.sync.ecss.dita.reference.edit.PanelContainer;
import ro.sync.ecss.dita.reference.edit.model.MetadataElements.ElementType;
import ro.sync.ecss.dita.reference.edit.panel.PanelActions.ActionType;
import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.sync.outline.xml.Attribute;
import ro.sync.util.Resource;
import ro.sync.xml.transformer.TransformerBundle;

/**
 * The panel which allows editing DITA Metadata in a SWT environment.
 */
public class MetadataPanel extends AbstractAuthorPanel {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER2 = LoggerFactory.getLogger(MetadataPanel.class.getName());
  /**
   * Source editor embedded in this panel.
   */
  private SourceEditor sourceEditor;
  /**
   * <code>true</code> while we load content into our embedded SourceEditor component.
   * It is used to avoid updating the model while we load our component.
   */
  private boolean updatingText = false;
  /**
   * The text last loaded into the source editor.
   */
  private String originalText;
  
  /**
   * The replacement text prefix.
   */
  private static final String SELECT_PREFIX = "$select(\"";
  
  /**
   * The replacement text suffix.
   */
  private static final String SELECT_SUFFIX = "\")";

  /**
   * Maps ElementType keys to the element names the schema allows at the current position; it stays
   * null until refreshState computes it. The buttons also store an INSERTED_ELEMENT entry here
   * before a template runs, so the same map serves as the template parameters.
   */
  private Map<String, String> elementNames = null;

  private Button navtitleButton;

  private Button linktextButton;

  private Button shortdescButton;

  private Button keywordButton;

  private Button indextermButton;
  
  /**
   * Create the panel.
   * 
   * @param container The container which holds this panel and manages it.
   */
  public MetadataPanel(final PanelContainer container) {
    super(container);
    // The GridLayout made by the superclass constructor is reused; two columns put the source
    // editor and the button column side by side, while the heading label spans both.
    GridLayout gridLayout = (GridLayout) getLayout();
    gridLayout.numColumns = 2;

    Label metadataLabel = SwtUtil.createLabel(this, messages.getString("Insert_topicmeta_content"));
    GridData metadataLabelData = new GridData(SWT.NONE, SWT.CENTER, false, false);
    metadataLabelData.horizontalSpan = 2;
    metadataLabel.setLayoutData(metadataLabelData);

    // Content completion for the embedded source editor
    XmlContentCompletionProcessor schemaManager = new XmlContentCompletionProcessor(container.getAuthorEditor().getCompletionSupport()) {
      @Override
      public CompletionInfo getCompletionInfo(SyntaxDocumentBase doc, int offset, int length) {
        // The base proposal is kept unless the whole editor text, trimmed, is just "<", in which
        // case returning null suppresses the popup; if reading the text fails, the computed
        // proposal is kept.
        CompletionInfo proposal = super.getCompletionInfo(doc, offset, length);
        if (proposal != null) {
          try {
            String contextStr = doc.getText(0, doc
                .getLength());
            // If we edit just a "<" suppress completion
            if (contextStr != null && "<".equals(contextStr.trim())) {
              proposal = null;
            }
          } catch (BadLocationException ex) {
            // Keep the computed proposal.
          }
        }
        return proposal;
      }
    };
    // The embedded editor drops both rulers by returning null, and its configuration hands the
    // completion viewer the schemaManager above, so proposals come from the Author document's
    // completion support rather than from the small fragment alone.
    sourceEditor = new SourceEditor(this, schemaManager.getCompletionContext()) {
      @Override
      protected IVerticalRuler createVerticalRuler() {
        return null;
      }

      @Override
      protected IOverviewRuler createOverviewRuler() {
        return null;
      }

      @Override
      protected SourceViewerConfig createConfig(CompletionContext completionContext) {
        return new SourceViewerConfig(completionContext) {
          @Override
          protected SchemaCompletionViewer createCompletionViewer(ISourceViewer viewer,
              CompletionContext completionContext) throws PartInitException {
            return new SchemaCompletionViewer(viewer, completionContext) {

              @Override
              protected ContentCompletionProcessor createContentProvider() {

                // When the inherited editor field is null, a DocumentTypeProvider built from null
                // is used instead of asking the editor for one.
                if (editor == null) {
                  documentTypeProvider = new DocumentTypeProvider(null);
                } else {
                  documentTypeProvider = editor.getDocumentTypeProvider();
                }

                return schemaManager;
              }
            };
          }
        };
      }
    };

    GridData sourceEditorData = new GridData(SWT.FILL, SWT.FILL, true, true);
    sourceEditorData.verticalIndent = DEFAULT_SPACING;
    sourceEditor.getSourceViewer().getControl().setLayoutData(sourceEditorData);
    
    // Listen for sourceEditor text changes and write them in the model.
    sourceEditor.getSourceViewer().addTextListener(new ITextListener() {
      @Override
      public void textChanged(TextEvent event) {
        // Every text change, programmatic ones included, reaches syncToModel; loads done through
        // setSourceText are skipped there because updatingText is set.
        syncToModel(container);
      }
    });
    
    // Keeps up to 25 undo levels, recorded for this viewer only.
    TextViewerUndoManager undoManager = new TextViewerUndoManager(25);
    undoManager.connect(sourceEditor.getSourceViewer());
    sourceEditor.getSourceViewer().setUndoManager(undoManager);

    SourceViewerTweaks.install(sourceEditor.getSourceViewer());
    
    // A one-column composite stacks the five insert buttons vertically in the second grid column,
    // aligned to its top-left.
    Composite mainContainer = SwtUtil.createComposite(this, 1, 0);
    GridData buttonsGroupData = new GridData(SWT.NONE, SWT.NONE, false, false);
    buttonsGroupData.verticalIndent = DEFAULT_SPACING;
    buttonsGroupData.horizontalAlignment = SWT.LEFT;
    buttonsGroupData.verticalAlignment = SWT.TOP;
    mainContainer.setLayoutData(buttonsGroupData);
    
    navtitleButton = new Button(mainContainer, SWT.NONE);
    GridData navtitleButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    navtitleButton.setLayoutData(navtitleButtonData);
    // The label is a translated pattern with the element name filled in as argument 0.
    navtitleButton.setText(MessageFormat.format(messages.getString("Add_var_element_name"), "navtitle"));
    navtitleButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Removing INSERTED_ELEMENT keeps a name left by an earlier keyword or indexterm insertion
        // from being passed to this template as a parameter.
        elementNames.remove(ElementType.INSERTED_ELEMENT.getKey());
          
        insertTemplate("/builtin/metadata/navtitle.xsl");
      }
    });
    
    linktextButton = new Button(mainContainer, SWT.NONE);
    GridData linktextButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    linktextButton.setLayoutData(linktextButtonData);
    linktextButton.setText(MessageFormat.format(messages.getString("Add_var_element_name"), "linktext"));
    linktextButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        elementNames.remove(ElementType.INSERTED_ELEMENT.getKey());
        
        insertTemplate("/builtin/metadata/linktext.xsl");
      }
    });
    
    shortdescButton = new Button(mainContainer, SWT.NONE);
    GridData shortdescButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    shortdescButton.setLayoutData(shortdescButtonData);
    shortdescButton.setText(MessageFormat.format(messages.getString("Add_var_element_name"), "shortdesc"));
    shortdescButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        elementNames.remove(ElementType.INSERTED_ELEMENT.getKey());
        
        insertTemplate("/builtin/metadata/shortdesc.xsl");
      }
    });
    
    keywordButton = new Button(mainContainer, SWT.NONE);
    GridData keywordButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    keywordButton.setLayoutData(keywordButtonData);
    keywordButton.setText(MessageFormat.format(messages.getString("Add_var_element_name"), "keyword"));
    keywordButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The template learns which element to insert through INSERTED_ELEMENT, set here from the
        // schema name found for KEYWORD; if that name is unknown, nothing is inserted and an error
        // is logged.
        String elem = elementNames.get(ElementType.KEYWORD.getKey());
        if (elem != null) {
          elementNames.put(ElementType.INSERTED_ELEMENT.getKey(), elem);
        
          insertTemplate("/builtin/metadata/keyword.xsl");
        } else {
          LOGGER2.error("The keyword element name cound not be determined!");
        }
      }
    });
    
    indextermButton = new Button(mainContainer, SWT.NONE);
    GridData indextermButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    indextermButton.setLayoutData(indextermButtonData);
    indextermButton.setText(MessageFormat.format(messages.getString("Add_var_element_name"), "indexterm"));
    indextermButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Same pattern as the keyword button, but INSERTED_ELEMENT carries the name found for
        // INDEXTERM.
        String elem = elementNames.get(ElementType.INDEXTERM.getKey());
        if (elem != null) {
          elementNames.put(ElementType.INSERTED_ELEMENT.getKey(), elem);
        
          insertTemplate("/builtin/metadata/keyword.xsl");
        } else {
          LOGGER2.error("The indexterm element name cound not be determined!");
        }
      }
    });
  }

  @Override
  public void onAction(ActionType broadcastedAction) {
    // Null when there is no selection; it may also hold several elements.
    AuthorElement[] selectedElements = container.getSelectedElements();
  switch (broadcastedAction) {
    case SELECTION_CHANGED:
      // Load the metadata
      container.getEditingModel().setUpdating(true);
      
      // The element names belong to the previous selection, so they are cleared; the insert
      // buttons stay disabled until refreshState recomputes them.
      elementNames = null;
      String docContent = "";
      if (selectedElements != null && selectedElements.length == 1) {
        // Find the <topicmeta> child element and serialize it.
        ro.sync.ecss.dom.ElementNode topicmeta = null;
        // The first direct child whose class attribute contains " map/topicmeta ", with the
        // surrounding spaces so only a whole class token matches, is taken; text nodes and other
        // children are skipped.
        for (Iterator<AuthorNode> iterator = selectedElements[0].getContentNodes().iterator(); iterator.hasNext();) {
          AuthorNode nextNode = iterator.next();
          if (nextNode instanceof ro.sync.ecss.dom.ElementNode) {
            ro.sync.ecss.dom.ElementNode nextTopicMeta = (ro.sync.ecss.dom.ElementNode) nextNode;
            AttrValue classVal = nextTopicMeta.getAttribute("class");
            if (classVal  != null && classVal.getValue().contains(" map/topicmeta ")) {
              topicmeta = nextTopicMeta;
              break;
            }
          }
        }
        AuthorDocumentAccess authorAccess = container.getDocumentAccess();
        
        if (topicmeta != null) {
          try {
            // The fragment spans the topicmeta's start and end offsets, so its own tags are
            // included. If the offsets fail, docContent stays empty; if only pretty-printing
            // fails, the unformatted serialized XML is loaded.
            AuthorDocumentFragment fragmentToEdit = authorAccess.createDocumentFragment(topicmeta.getStartOffset(), topicmeta.getEndOffset());
            docContent = authorAccess.serializeFragmentToXML(fragmentToEdit);
            docContent = PrettyPrinter.prettyPrint(new StringReader(docContent), null, true);
          } catch (BadLocationException e) {
            LOGGER2.error(e.getMessage(), e);
          } catch (PrettyPrintException ex) {
            LOGGER2.error(ex.getMessage(), ex);
          }
        }
      }
      
      // Loading through setSourceText makes this text the originalText baseline and keeps the
      // listener from writing it back while the model is marked as updating.
      setSourceText(docContent);
      // The tab stays enabled with no selection or exactly one element; selecting several elements
      // disables it.
      container.setTabEnabled("Metadata", selectedElements == null || selectedElements.length == 1);
      container.getEditingModel().setUpdating(false);
      
      // refreshState runs only when the model asks for it; until then the insert buttons are
      // disabled, as the element names are not known for the new selection.
      if (container.getEditingModel().shouldRefresh()) {
        refreshState();
      } else {
        updateButtonStates();
      }
      
      break;
    // REFRESH recomputes applicability and element names against the current editor text; other
    // action types are ignored.
    case REFRESH:
      refreshState();
    }
  }

  /**
   * Recomputes the element names, fills in default topicmeta content when the editor is empty,
   * enables or disables the Metadata tab, and then either clears or syncs the edited content. It
   * reads the editor text, so it must run after the content for the selection has been loaded.
   */
  private void refreshState() {
    elementNames = null;
    
    // Trimmed so whitespace-only content counts as empty.
    String docContent = sourceEditor.getText().trim();
    
    // Check if the panel is applicable and compute the map used by the insert buttons.
    WhatElementsCanGoHereContext whatElementsContext = ContextUtil
        .createContext(container);
    CIElement element = null;
    
    if (whatElementsContext != null) {
      // Passing null starts a fresh search; the TOPICMETA entry of the result decides whether the
      // panel applies at all.
      Map<String, CIElement> whatElements = findAvailableElements(whatElementsContext, null);
      element = whatElements.get(ElementType.TOPICMETA.getKey());
      elementNames = toElementNames(whatElements);
      updateButtonStates();
      
      // No topicmeta to edit... Insert the default content of the element if possible
      if (docContent.isEmpty()) {
        // A default fragment is built from the schema only when topicmeta is allowed. Loading it
        // through setSourceText makes it the baseline, so the later syncToModel sees no change and
        // passes null; any failure leaves the editor empty.
        if (element != null) {
          try {
            AuthorDocumentFragment fragmentToEdit = container.getDocumentAccess()
                .getAuthorSchemaManager().createAuthorDocumentFragment(element);
            String serializeFragmentToXML = container.getDocumentAccess()
                .serializeFragmentToXML(fragmentToEdit);
            String docContentNew = PrettyPrinter.prettyPrint(new StringReader(serializeFragmentToXML), null, true);
            setSourceText(docContentNew);
          } catch (Exception e) {
            // The editor stays empty.
          }
        }
      }
    }
    
    //The panel is applicable only if the <topicmeta> is permitted and there is some content.
    boolean applicable = element != null && !sourceEditor.getText().trim().isEmpty();
    
    // If this is false, we may have to switch tab selection.
    TabFolder tabFolder = (TabFolder) container.getTabFolder();
    // The tab counts as visible only when it is the single selected item of the folder.
    boolean isVisible = tabItem != null && tabFolder.getSelection().length == 1 &&
        tabFolder.getSelection()[0] == tabItem;
        
    container.setTabEnabled("Metadata", applicable);
    if (!applicable && isVisible) {
      // This tab was the selected one and it is hidden now... Switch to Attributes.
      container.selectTab("Attributes");
      // Clearing the edited content keeps a tab that has just been hidden from pushing its text
      // into the model.
      container.getEditingModel().setEditedContent(null);
    } else {
      // Synchronize the model with the current content.
      syncToModel(container);
    }
  }

  /**
   * Each insert button is enabled only when its element type is allowed at the current position;
   * all are disabled while the element names are not known.
   */
  private void updateButtonStates() {
    // A null map is replaced by an empty one, so every button is disabled instead of the lookups
    // failing.
    Map<String, String> names = elementNames != null ? elementNames : Collections.<String, String>emptyMap();
    navtitleButton.setEnabled(names.containsKey(ElementType.NAVTITLE.getKey()));
    linktextButton.setEnabled(names.containsKey(ElementType.LINKTEXT.getKey()));
    shortdescButton.setEnabled(names.containsKey(ElementType.SHORTDESC.getKey()));
    keywordButton.setEnabled(names.containsKey(ElementType.KEYWORD.getKey()));
    indextermButton.setEnabled(names.containsKey(ElementType.INDEXTERM.getKey()));
  }

  /**
   * Keeps only each CIElement's name under the same ElementType key; a null input gives null.
   */
  private Map<String, String> toElementNames(Map<String, CIElement> whatElements) {
    Map<String, String> elementNames = null;
    
    if (whatElements != null) {
      elementNames = new HashMap<>(whatElements.size());
      for (Iterator<String> iterator = whatElements.keySet().iterator(); iterator.hasNext();) {
        String type = iterator.next();
        CIElement element = whatElements.get(type);
        elementNames.put(type, element.getName());
      }
    }
    
    return elementNames;
  }
  
  /**
   * Asks the completion manager which elements may go at the context position and records, for
   * each ElementType not yet found, a proposal whose class default contains that type's class
   * value. When the match is topicmeta or keywords, that element is pushed onto the context's
   * element stack and the search recurses, so children such as navtitle inside topicmeta are found
   * too. The push stays on the stack, so the caller's context is changed by the call.
   */
  private Map<String, CIElement> findAvailableElements(WhatElementsCanGoHereContext context, Map<String, CIElement> previous) {
    Map<String, CIElement> result = new HashMap<>();
    if (previous != null) {
      result.putAll(previous);
    }
    
    CIElement next = null;
    List<?> allProposals = ((CompletionContext) container.getAuthorEditor().getContentCompletionManager()).whatElementsCanGoHere(context);
    // Iterate the potential elements and find the ones used by topicmeta
    ElementType[] values = ElementType.values();
    for (Iterator<?> iterator = allProposals.iterator(); iterator.hasNext();) {
      Object completionProposal = iterator.next();
      if (completionProposal instanceof CIElement) {
        CIElement elem = (CIElement) completionProposal;
        List<CIAttribute> attrs = elem.getAttributes();
        for (Iterator<CIAttribute> iterator2 = attrs.iterator(); iterator2.hasNext();) {
          CIAttribute attribute = iterator2.next();
          if("class".equals(attribute.getName())) {
            String value = attribute.getDefaultValue();
            if (value != null) {
              // Each proposal fills at most one type: the loop stops at the first unfound
              // ElementType whose class value it contains, and types already in result are
              // skipped, so earlier matches are never overwritten.
              for (int i = 0; i < values.length; i++) {
                ElementType type = values[i];
                if (!result.containsKey(type.getKey())) {
                  String elementName = type.getClassValue();
                  if(elementName != null && value.contains(elementName)) {
                    result.put(type.getKey(), elem);
                    
                    if (type.getKey() == ElementType.TOPICMETA.getKey() || type.getKey() == ElementType.KEYWORDS.getKey()) {
                      next = elem;
                    }
                    break;
                  }
                }
              }
            }  //endif - not empty
            // Only the first class attribute of a proposal is examined.
            break;
          } //endif - class attr
        }
      } //endif for CIElement
    }
    
    // next is set only when TOPICMETA or KEYWORDS is matched for the first time, and found types
    // are skipped, so the recursion goes at most two levels deep.
    if (next != null) {
      // Look for more elements inside the container element
      ContextElement contextElement = new ContextElement();
      contextElement.setQName(next.getQName());
      contextElement.setPnm(context.getPrefixNamespaceMapping());
      // The pushed context element carries no attributes, only the container's qualified name and
      // namespace and the existing prefix mapping.
      contextElement.setAttributes(new Attribute[0]);
      contextElement.setNamespace(next.getNamespace());
      context.getElementStack().push(contextElement);
      // The recursive call starts from result, so it returns every earlier match plus any new ones
      // found inside the container.
      result.putAll(findAvailableElements(context, result));
    }
    return result;
  }
  
  /**
   * Turns \r\n line ends into \n, records the text as the originalText baseline, and loads it with
   * updatingText set; finally resets the flag even if loading throws, so later user edits are
   * still synced.
   */
  private void setSourceText(String text) {
    try {
      updatingText = true;
      String json = text == null ? null : text.replaceAll("\r\n", "\n");
      originalText = json;
      sourceEditor.setText2(json);
    } finally {
      updatingText = false;
    }
  }

  /**
   * Attribute changes do not apply to this panel, so setAttributeValue calls on it have no effect.
   */
  @Override
  public void applyAttribute(String attributeName, String attrValue, boolean selectIfApplied) {
  }

  @Override
  public boolean isVisibleFor(boolean selectionAvailable, boolean selectionSpansText) {
    // The panel is hidden only when no selection is available but the selection spans text:
    // (false, true) gives false; (false, false) and (true, anything) give true.
    return selectionAvailable || !selectionSpansText;
  }

  @Override
  public boolean isApplicable() {
    // The applicability is checked when the content changes.
    return true;
  }

  /**
   * Compiles the XSLT text into a transformer, sets each map entry as a stylesheet parameter, and
   * returns the result of transforming the XML string; a null map sets no parameters.
   */
  public static String transformXml(String xml, String xslt,
      Map<String, String> parameters) throws TransformerException, IOException {
    // The stylesheet is read from a string with no system ID and no extra URLs.
    TransformerBundle transformerByName = ro.sync.xml.transformer.TransformerCreator.createBundle(new StreamSource(new StringReader(xslt), null), "Saxon-HE", new URL[0], null);
    ro.sync.xml.transformer.TransformerCreator.configureBundle(transformerByName);
    Transformer transf = transformerByName.getTransformer();
    
    if (parameters != null) {
      for (Iterator<String> iterator = parameters.keySet().iterator(); iterator
          .hasNext();) {
        String key = iterator.next();
        transf.setParameter(key, parameters.get(key));
      }
    }
    
    StringWriter sw = new StringWriter();
    transf.transform(new StreamSource(new StringReader(xml), null), new StreamResult(sw));
    sw.close();
    
    return sw.toString();
  }
  

  /**
   * Applies a template to the content of the source editor. 
   * If the result contains a <code>$select("...")</code> marker,
   * the marker is replaced with the text it encloses, the result is set in the editor
   * and the enclosed text is selected.
   * 
   * @param templateSystemID The template system ID.
   */
  private void insertTemplate(String templateSystemID) {
    try {
      String doc = sourceEditor.getText();
      // An empty editor is given a self-closing element named as the schema's topicmeta, e.g.
      // "<topicmeta/>", so the template has a root to insert into; without a TOPICMETA name, the
      // empty text is passed on unchanged.
      if (doc == null || doc.trim().isEmpty()) {
        String elem = elementNames.get(ElementType.TOPICMETA.getKey());
        if (elem != null) {
          doc = "<" + elem + "/>";
        }
      }
      
      // applyTemplate shows its own errors and returns null on failure, and then the editor is
      // left unchanged.
      String text = MetadataPanel.applyTemplate(doc, templateSystemID, elementNames);
      if (text != null && !text.isEmpty()) {
        // Example: with text "<a>$select(\"T\")</a>", start is 3 and stop is 13 + 2 = 15, so
        // selStart is 12, selStop is 13 and selection is "T"; newText becomes "<a>T</a>", and the
        // range (3, 1) selects T.
        int start = text.indexOf(SELECT_PREFIX);
        int stop = text.indexOf(SELECT_SUFFIX) + SELECT_SUFFIX.length();
        
        if (start != -1 && stop != -1) {
          int selStart = start + SELECT_PREFIX.length();
          int selStop = stop - SELECT_SUFFIX.length();
          
          String selection = text.substring(start + SELECT_PREFIX.length(), stop - SELECT_SUFFIX.length());
          // The marker is cut out, so in the new text the enclosed text begins at start itself;
          // that is why the selected range begins at start and not at selStart.
          String newText = text.substring(0, start) + selection + text.substring(stop);
          // setText2 is called directly, not setSourceText, so originalText keeps the loaded
          // baseline and the text listener reports the template result to the model as edited
          // content.
          sourceEditor.setText2(newText);
          
          // Select the inserted text
          sourceEditor.getSourceViewer().getTextWidget().setFocus();
          sourceEditor.getSourceViewer().setSelectedRange(start, selStop - selStart);
          sourceEditor.getSourceViewer().getTextWidget().showSelection();
        }
      }
    } catch (Exception e1) {
      // Any exception from the steps above is shown to the user instead of propagating into the
      // button handler.
      ErrorMessenger.getInstance().showErrorMessage(e1);
    }
  }

  /**
   * Reads the template resource as UTF-8, transforms doc with extraParams as parameters, and
   * pretty-prints the result with \n line ends. For a transformer error the cause's message is
   * preferred. If reading or transforming fails the result is null, while a pretty-print failure
   * returns the unformatted transform output.
   */
  public static String applyTemplate(String doc, String templateSystemID, Map<String, String> extraParams) {
    String text = null;
    try {
      text = transformXml(doc, IOUtil.readURL(Resource.getResource(templateSystemID), "utf8"), extraParams);
      text = PrettyPrinter.prettyPrintWithLineSeparator(new StringReader(text), null, true, "\n");
    } catch (TransformerException ex) {
      ErrorMessenger.getInstance().showErrorMessage(
          messages.getString("Metadata_cannot_be_inserted") + ": \n" + 
              (ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()));
    } catch (Exception ex) {
      ErrorMessenger.getInstance().showErrorMessage(
          messages.getString("Metadata_cannot_be_inserted") + ": \n" + ex.getMessage());
    }
    
    return text;
  }
  
  /**
   * Loads text without setSourceText, so originalText is kept and the listener reports the new
   * text to the model as an edit whenever it differs from the baseline.
   */
  public void setContent(String documentContent) {
    sourceEditor.setText2(documentContent);
  }
  
  /**
   * Synchronize the model with the forms content.
   * 
   * @param editor The editor whose model will be changed.
   */
  private void syncToModel(PanelContainer editor) {
    // Skipped while setSourceText is loading, so a load never counts as a user edit.
    if (!updatingText) {
      String text = sourceEditor.getText();
      
      // An empty or null baseline becomes null; otherwise it is trimmed for the comparison below.
      originalText = originalText == null || originalText.isEmpty() ? null :
        originalText.trim();
      // Both sides are trimmed, so whitespace at the ends is not an edit; e.g. baseline
      // "<topicmeta/>\n" and editor text "<topicmeta/>" give null edited content.
      if (Equaler.verifyEquals(text.trim(), originalText)) {
        // The content is the same as the loaded one.
        editor.getEditingModel().setEditedContent(null);
      } else {
        editor.getEditingModel().setEditedContent(text);
      }
    }
  }

  @Override
  public String getTabName() {
    // Matches the name passed to setTabEnabled elsewhere in this class.
    return "Metadata";
  }
}
