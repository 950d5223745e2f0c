/*
 * The DITA map editor, seen through the workspace API and hosted by the DITA Maps Manager view.
 * EditorPlugin reads the location and the document type of the map it edits to resolve the current
 * condition set. The view opens, saves and closes maps through it and puts its editing actions in
 * its menus. The workspace's editor change listeners of the DITA Maps Manager are told when a map
 * opens or closes.
 */
package com.valtevik.editor.editors.dita;

import ro.sync.exml.editor.persistance.DocumentTypePO;

import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.actions.transform.ScenarioEditorAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISaveablePart2;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.sync.ecss.dita.DitaKeyRefSupport;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.sync.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.sync.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.listeners.WSEditorListener;

/**
 * The DITA map editor.
 */
public class DitaEditor extends Composite implements WSEditor {

  /**
   * The location of the edited map, <code>null</code> when no map is open.
   */
  protected URL editorLocation;

  /**
   * The provider of the document type of the edited map.
   */
  protected DocumentTypeProvider documentTypeProvider;

  /**
   * @see ro.sync.exml.workspace.api.editor.WSEditor#getEditorLocation()
   */
  @Override
  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * @return The provider of the document type of the edited map.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  // ---------------------------------------------------------------------------------------------
  // The map editor shown in the DITA Maps Manager view. The map is read from its XML with JAXP and
  // shown as a tree of its elements (topic references, key definitions, topic groups...). The
  // editing commands work on the elements selected in the tree; each change keeps the previous
  // state of the map for undo. The host is told whenever the modified state changes.
  // ---------------------------------------------------------------------------------------------

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(DitaEditor.class);

  /**
   * Translator for the texts of the editor.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * Option keeping the location of the last map opened in the editor.
   */
  private static final String LAST_MAP_OPTION = "eclipse.last.edited.dita.map.url";

  /**
   * Elements that hold the metadata of their parent and are not shown as tree nodes.
   */
  private static final List<String> METADATA_ELEMENTS = java.util.Arrays.asList("title", "topicmeta");

  /**
   * The part that hosts this editor.
   */
  private DitaMapEditorHost host;

  /**
   * The tree of the map.
   */
  private TreeViewer treeViewer;

  /**
   * The map document, <code>null</code> when no map is open.
   */
  private Document mapDocument;

  /**
   * <code>true</code> when the map has changes not saved.
   */
  private boolean modified;

  /**
   * The states of the map before the changes that can be undone, last change first.
   */
  private final Deque<String> undoStates = new ArrayDeque<String>();

  /**
   * The states of the map before the undone changes, last undo first.
   */
  private final Deque<String> redoStates = new ArrayDeque<String>();

  /**
   * The elements last cut or copied.
   */
  private final List<Element> clipboard = new ArrayList<Element>();

  /**
   * The actions of this editor.
   */
  private DitaMapActionsProvider actionsProvider;

  /**
   * Finds the map nodes at document offsets.
   */
  private DitaMapController controller;

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   * @param host The part that hosts the editor.
   */
  public DitaEditor(Composite parent, DitaMapEditorHost host) {
    super(parent, SWT.NONE);
    this.host = host;
    setLayout(new FillLayout());
    treeViewer = new TreeViewer(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    treeViewer.setContentProvider(new MapContentProvider());
    treeViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return getNodeLabel((Element) element);
      }
    });
    actionsProvider = new DitaMapActionsProvider(this);
    controller = new DitaMapController();
    treeViewer.addSelectionChangedListener(event -> actionsProvider.updateActions());
  }

  /**
   * Open a map in the editor.
   * 
   * @param url The location of the map.
   * @param askToSaveCurrent <code>true</code> to ask the user to save the changes of the map open
   *          now before it is replaced.
   * @throws IOException When the map cannot be read or is not well-formed.
   */
  public void openMap(URL url, boolean askToSaveCurrent) throws IOException {
    if (askToSaveCurrent && !saveIfModified(true, true)) {
      return;
    }
    Document document;
    try (InputStream in = url.openStream()) {
      InputSource source = new InputSource(in);
      source.setSystemId(url.toExternalForm());
      document = newDocumentBuilder().parse(source);
    } catch (SAXException e) {
      throw new IOException(e.getMessage(), e);
    }
    fireMapChanged(editorLocation, false);
    mapDocument = document;
    editorLocation = url;
    undoStates.clear();
    redoStates.clear();
    Options.getInstance().setStringProperty(LAST_MAP_OPTION, url.toExternalForm());
    showMap();
    setModified(false);
    // The keys that the map defines are now the ones in use.
    DitaKeyRefSupport.getKeyRefManager().fireKeysChanged();
    fireMapChanged(url, true);
  }

  /**
   * Tells the editor change listeners of the DITA Maps Manager that a map opened or closed.
   *
   * @param location The location of the map, <code>null</code> when no map was open.
   * @param opened <code>true</code> when the map opened, <code>false</code> when it closed.
   */
  private static void fireMapChanged(URL location, boolean opened) {
    if (location != null && PluginWorkspaceProvider.getPluginWorkspace() instanceof EclipsePluginWorkspace) {
      for (WSEditorChangeListener listener
          : ((EclipsePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getDitaMapChangeListeners()) {
        if (opened) {
          listener.editorOpened(location);
        } else {
          listener.editorClosed(location);
        }
      }
    }
  }

  /**
   * Save the map if it has changes.
   * 
   * @param ask <code>true</code> to ask the user first.
   * @param cancelable <code>true</code> to let the user cancel.
   * @return <code>false</code> when the user cancelled or the save failed.
   */
  public boolean saveIfModified(boolean ask, boolean cancelable) {
    int answer = checkModifiedOnClose(ask, true, cancelable);
    return answer != ISaveablePart2.CANCEL && !modified || answer == ISaveablePart2.NO;
  }

  /**
   * Check whether the map has changes before it is closed and ask the user what to do.
   * 
   * @param ask <code>true</code> to ask the user; otherwise a modified map is to be saved.
   * @param saveNow <code>true</code> to save the map here when the answer is to save it.
   * @param cancelable <code>true</code> to let the user cancel the close.
   * @return {@link ISaveablePart2#YES} to save, {@link ISaveablePart2#NO} to close without saving
   *         (also when there is nothing to save) or {@link ISaveablePart2#CANCEL}.
   */
  public int checkModifiedOnClose(boolean ask, boolean saveNow, boolean cancelable) {
    if (!modified) {
      return ISaveablePart2.NO;
    }
    int answer = ISaveablePart2.YES;
    if (ask) {
      String[] buttons = cancelable 
          ? new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}
          : new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL};
      MessageDialog dialog = new MessageDialog(getShell(), messages.getString("DITA_Maps_Manager"), null,
          messages.getString("Save_changes_to_map") + " " + editorLocation, MessageDialog.QUESTION, buttons, 0);
      int index = dialog.open();
      // The buttons are in the order of the answers: Yes, No, Cancel. Closing the dialog cancels
      // when it can, otherwise it means No.
      answer = index == 0 ? ISaveablePart2.YES : index == 1 ? ISaveablePart2.NO 
          : cancelable ? ISaveablePart2.CANCEL : ISaveablePart2.NO;
    }
    if (answer == ISaveablePart2.YES && saveNow) {
      save();
    }
    return answer;
  }

  /**
   * Save the map into its location. A failure is shown to the user.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#save()
   */
  @Override
  public void save() {
    if (mapDocument == null || editorLocation == null) {
      return;
    }
    try {
      File file = new File(editorLocation.toURI());
      newTransformer().transform(new DOMSource(mapDocument), new StreamResult(file));
      setModified(false);
      for (WSEditorListener listener : editorListeners) {
        listener.editorSaved(0);
      }
    } catch (URISyntaxException | IllegalArgumentException | TransformerException e) {
      logger.error(e.getMessage(), e);
      ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
    }
  }

  /**
   * Close the map. The changes not saved are dropped, so callers save them first
   * ({@link #saveIfModified(boolean, boolean)}).
   * 
   * @return <code>true</code> once the map is closed.
   */
  public boolean closeMap() {
    clearMap();
    return true;
  }

  /**
   * Empty the editor, dropping the changes of the map.
   */
  public void clearMap() {
    URL closedLocation = editorLocation;
    mapDocument = null;
    editorLocation = null;
    undoStates.clear();
    redoStates.clear();
    showMap();
    setModified(false);
    DitaKeyRefSupport.getKeyRefManager().fireKeysChanged();
    fireMapChanged(closedLocation, false);
  }

  /**
   * @see ro.sync.exml.workspace.api.editor.WSEditor#isModified()
   */
  @Override
  public boolean isModified() {
    return modified;
  }

  /**
   * Get the actions of the editor.
   * 
   * @return The actions provider.
   */
  public DitaMapActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  /**
   * Get the controller of the map nodes.
   * 
   * @return The controller.
   */
  public DitaMapController getController() {
    return controller;
  }

  /**
   * Get the map as an XML editor, the target of the transformation scenarios.
   * 
   * @return The XML editor of the map, or <code>null</code> when no map is open.
   */
  public XmlEditor getXmlEditor() {
    return editorLocation != null 
        ? new ScenarioEditorAdapter(ErrorMessenger.getInstance(), editorLocation, EditorUtil.getEditorContext()) 
        : null;
  }

  /**
   * Gives the focus to the tree of the map.
   */
  @Override
  public boolean setFocus() {
    return treeViewer.getControl().setFocus();
  }

  /**
   * @return <code>true</code> if elements other than the map root are selected.
   */
  boolean hasSelection() {
    return !getSelectedElements().isEmpty();
  }

  /**
   * @return <code>true</code> if elements were cut or copied.
   */
  boolean canPaste() {
    return mapDocument != null && !clipboard.isEmpty();
  }

  /**
   * @return <code>true</code> if there is a change to undo.
   */
  boolean canUndo() {
    return !undoStates.isEmpty();
  }

  /**
   * @return <code>true</code> if there is an undone change to redo.
   */
  boolean canRedo() {
    return !redoStates.isEmpty();
  }

  /**
   * @return <code>true</code> if a map is open.
   */
  boolean hasMap() {
    return mapDocument != null;
  }

  /**
   * Copy the selected elements.
   */
  void copySelection() {
    List<Element> selected = getSelectedElements();
    if (!selected.isEmpty()) {
      clipboard.clear();
      for (Element element : selected) {
        clipboard.add((Element) element.cloneNode(true));
      }
    }
  }

  /**
   * Copy the selected elements and remove them from the map.
   */
  void cutSelection() {
    copySelection();
    deleteSelection();
  }

  /**
   * Remove the selected elements from the map.
   */
  void deleteSelection() {
    List<Element> selected = getSelectedElements();
    if (!selected.isEmpty()) {
      beginChange();
      for (Element element : selected) {
        if (element.getParentNode() != null) {
          element.getParentNode().removeChild(element);
        }
      }
      endChange();
    }
  }

  /**
   * Insert the cut or copied elements after the selected element, or at the end of the map when
   * nothing is selected.
   */
  void paste() {
    if (!canPaste()) {
      return;
    }
    beginChange();
    List<Element> selected = getSelectedElements();
    Element root = mapDocument.getDocumentElement();
    Node parent = selected.isEmpty() ? root : selected.get(selected.size() - 1).getParentNode();
    Node before = selected.isEmpty() ? null : selected.get(selected.size() - 1).getNextSibling();
    for (Element element : clipboard) {
      parent.insertBefore(mapDocument.importNode(element, true), before);
    }
    endChange();
  }

  /**
   * Undo the last change.
   */
  void undo() {
    if (canUndo()) {
      redoStates.push(serialize());
      restore(undoStates.pop());
    }
  }

  /**
   * Redo the last undone change.
   */
  void redo() {
    if (canRedo()) {
      undoStates.push(serialize());
      restore(redoStates.pop());
    }
  }

  /**
   * Read the map again from its location when it has no changes, otherwise show the tree again.
   */
  void refresh() {
    if (editorLocation != null && !modified) {
      try {
        openMap(editorLocation, false);
      } catch (IOException e) {
        ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
      }
    } else {
      treeViewer.refresh();
    }
  }

  /**
   * The text shown for a map element: its navigation title, its title, its target or its name.
   * 
   * @param element The element.
   * @return The label.
   */
  static String getNodeLabel(Element element) {
    String label = element.getAttribute("navtitle");
    if (label.isEmpty()) {
      label = childText(element, "topicmeta", "navtitle");
    }
    if (label.isEmpty()) {
      label = childText(element, "title", null);
    }
    if (label.isEmpty()) {
      label = element.getAttribute("href");
    }
    if (label.isEmpty()) {
      label = element.getAttribute("keys");
    }
    return label.isEmpty() ? element.getTagName() : label.trim();
  }

  /**
   * The text of a child element, or of a child of that child.
   */
  private static String childText(Element element, String child, String grandChild) {
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && child.equals(((Element) node).getTagName())) {
        if (grandChild == null) {
          return node.getTextContent().trim();
        }
        return childText((Element) node, grandChild, null);
      }
    }
    return "";
  }

  /**
   * @return The selected elements, without the map root.
   */
  private List<Element> getSelectedElements() {
    List<Element> selected = new ArrayList<Element>();
    if (mapDocument != null) {
      for (Object item : ((IStructuredSelection) treeViewer.getSelection()).toList()) {
        if (item != mapDocument.getDocumentElement()) {
          selected.add((Element) item);
        }
      }
    }
    return selected;
  }

  /**
   * Keeps the state of the map before a change.
   */
  private void beginChange() {
    undoStates.push(serialize());
    redoStates.clear();
  }

  /**
   * Shows the changed map and marks it modified.
   */
  private void endChange() {
    treeViewer.refresh();
    setModified(true);
  }

  /**
   * Replaces the map with a kept state.
   */
  private void restore(String state) {
    try {
      mapDocument = newDocumentBuilder().parse(new InputSource(new StringReader(state)));
    } catch (SAXException | IOException e) {
      logger.error(e.getMessage(), e);
    }
    showMap();
    setModified(true);
  }

  /**
   * Shows the map document in the tree.
   */
  private void showMap() {
    if (!treeViewer.getControl().isDisposed()) {
      treeViewer.setInput(mapDocument);
      treeViewer.expandAll();
    }
    actionsProvider.updateActions();
  }

  /**
   * Sets the modified state and tells the host when it changes.
   */
  private void setModified(boolean modified) {
    boolean changed = this.modified != modified;
    this.modified = modified;
    actionsProvider.updateActions();
    if (changed && host != null) {
      host.modifyStateChanged();
    }
  }

  /**
   * @return The map as XML text.
   */
  private String serialize() {
    StringWriter writer = new StringWriter();
    try {
      newTransformer().transform(new DOMSource(mapDocument), new StreamResult(writer));
    } catch (TransformerException e) {
      logger.error(e.getMessage(), e);
    }
    return writer.toString();
  }

  /**
   * @return A parser that does not load the DTDs of the maps.
   */
  private static DocumentBuilder newDocumentBuilder() throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      return builder;
    } catch (ParserConfigurationException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * @return A transformer that writes the map with its document type declaration.
   */
  private Transformer newTransformer() throws TransformerException {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    DocumentType doctype = mapDocument != null ? mapDocument.getDoctype() : null;
    if (doctype != null) {
      if (doctype.getPublicId() != null) {
        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
      }
      if (doctype.getSystemId() != null) {
        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
      }
    }
    return transformer;
  }

  /**
   * Tree content: the root of the map and, under each element, its child elements other than
   * metadata.
   */
  private static class MapContentProvider implements ITreeContentProvider {

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getElements(Object input) {
      return input instanceof Document ? new Object[] {((Document) input).getDocumentElement()} : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
      List<Element> children = new ArrayList<Element>();
      for (Node node = ((Element) parent).getFirstChild(); node != null; node = node.getNextSibling()) {
        if (node instanceof Element && !METADATA_ELEMENTS.contains(((Element) node).getTagName())) {
          children.add((Element) node);
        }
      }
      return children.toArray();
    }

    @Override
    public Object getParent(Object element) {
      Node parent = ((Element) element).getParentNode();
      return parent instanceof Element ? parent : null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return getChildren(element).length > 0;
    }
  }

  /**
   * The listeners of the editor events.
   */
  private final List<WSEditorListener> editorListeners = new ArrayList<WSEditorListener>();

  /**
   * Save the map into another location, which becomes its location.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#saveAs(java.net.URL)
   */
  @Override
  public void saveAs(URL url) {
    editorLocation = url;
    save();
  }

  /**
   * A map is always opened from a location.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#isNewDocument()
   */
  @Override
  public boolean isNewDocument() {
    return false;
  }

  /**
   * The map editor is shown in a view, not in an editor tab, so it has no tab text.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#setEditorTabText(java.lang.String)
   */
  @Override
  public void setEditorTabText(String text) {
    // No editor tab.
  }

  /**
   * The map editor is shown in a view, not in an editor tab, so it has no tab tooltip.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#setEditorTabTooltipText(java.lang.String)
   */
  @Override
  public void setEditorTabTooltipText(String tooltip) {
    // No editor tab.
  }

  /**
   * @see ro.sync.exml.workspace.api.editor.WSEditor#addEditorListener(WSEditorListener)
   */
  @Override
  public void addEditorListener(WSEditorListener listener) {
    editorListeners.add(listener);
  }

  /**
   * @see ro.sync.exml.workspace.api.editor.WSEditor#removeEditorListener(WSEditorListener)
   */
  @Override
  public void removeEditorListener(WSEditorListener listener) {
    editorListeners.remove(listener);
  }

  /**
   * No transformation runs from the map editor itself.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#stopCurrentTransformationScenario()
   */
  @Override
  public void stopCurrentTransformationScenario() {
    // Nothing runs.
  }

  /**
   * The scenarios of the map are run from the Transformation Scenarios view; none is known here.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#runTransformationScenario(String, java.util.Map, TransformationFeedback)
   */
  @Override
  public void runTransformationScenario(String scenarioName, java.util.Map<String, String> inputFilesMap,
      TransformationFeedback feedback) throws TransformationScenarioNotFoundException {
    throw new TransformationScenarioNotFoundException(scenarioName);
  }

  /**
   * The scenarios of the map are run from the Transformation Scenarios view; none is known here.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#runTransformationScenarios(String[], TransformationFeedback)
   */
  @Override
  public void runTransformationScenarios(String[] inputFilesName, TransformationFeedback feedback)
      throws TransformationScenarioNotFoundException {
    throw new TransformationScenarioNotFoundException(java.util.Arrays.toString(inputFilesName));
  }

  /**
   * No validation scenario is known to the map editor.
   * 
   * @see ro.sync.exml.workspace.api.editor.WSEditor#runValidationScenarios(String[])
   */
  @Override
  public Thread runValidationScenarios(String[] extensionScenarioURL)
      throws ValidationScenarioNotFoundException, OperationInProgressException {
    throw new ValidationScenarioNotFoundException(java.util.Arrays.toString(extensionScenarioURL));
  }

  /**
   * @return The location of the edited map as a string, <code>null</code> when no map is open.
   */
  public String getSystemId() {
    return editorLocation != null ? editorLocation.toExternalForm() : null;
  }

  /**
   * Reads the edited map again from its location. A disposed editor only reads the document.
   *
   * @throws IOException When the map cannot be read or is not well-formed.
   */
  public void reload() throws IOException {
    if (editorLocation != null) {
      if (isDisposed()) {
        try (InputStream in = editorLocation.openStream()) {
          InputSource source = new InputSource(in);
          source.setSystemId(editorLocation.toExternalForm());
          mapDocument = newDocumentBuilder().parse(source);
        } catch (SAXException e) {
          throw new IOException(e.getMessage(), e);
        }
      } else {
        openMap(editorLocation, true);
      }
    }
  }

  /**
   * @param includeExternal <code>true</code> to list the references with external scope too.
   * @return The map and the resources all its elements refer to (href), without fragments.
   */
  public List<URL> getAllUrls(boolean includeExternal) {
    List<URL> urls = new ArrayList<URL>();
    if (mapDocument != null) {
      urls.add(editorLocation);
      collectUrls(mapDocument.getDocumentElement(), true, includeExternal, urls);
    }
    return urls;
  }

  /**
   * @param recurse <code>true</code> to list the references of the descendants of the selected
   *          elements too.
   * @param includeExternal <code>true</code> to list the references with external scope too.
   * @return The resources the selected elements refer to (href), without fragments.
   */
  public URL[] getSelectedUrls(boolean recurse, boolean includeExternal) {
    List<URL> urls = new ArrayList<URL>();
    for (Element element : getSelectedElements()) {
      collectUrls(element, recurse, includeExternal, urls);
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * Adds the resource the element refers to and, when recursing, those of its descendants.
   */
  private void collectUrls(Element element, boolean recurse, boolean includeExternal, List<URL> urls) {
    String href = element.getAttribute("href");
    if (!href.isEmpty() && (includeExternal || !"external".equals(element.getAttribute("scope")))) {
      int hash = href.indexOf('#');
      try {
        URL url = new URL(editorLocation, hash >= 0 ? href.substring(0, hash) : href);
        if (!urls.contains(url)) {
          urls.add(url);
        }
      } catch (java.net.MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    if (recurse) {
      for (org.w3c.dom.Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element) {
          collectUrls((Element) child, true, includeExternal, urls);
        }
      }
    }
  }

  /**
   * @return The map that gives the keys context of the topics opened from this editor: the
   *         edited map itself.
   */
  public URL qne() {
    return editorLocation;
  }

  /**
   * @return The main (root) map of the editor: the edited map itself.
   */
  public URL une() {
    return editorLocation;
  }

  /**
   * @return The document type of the edited map, <code>null</code> while it is not detected.
   */
  public DocumentTypePO getDocumentTypePO() {
    if (documentTypeProvider != null && documentTypeProvider.getDocumentTypeInfo() != null) {
      return documentTypeProvider.getDocumentTypeInfo().getDocumentType();
    }
    return null;
  }

  /**
   * @return The name of the document type of the edited map, <code>null</code> while it is not
   *         detected.
   */
  public String pne() {
    DocumentTypePO documentType = getDocumentTypePO();
    return documentType != null ? documentType.getName() : null;
  }

  /**
   * Reads the map again, so that the keys it defines are computed anew.
   *
   * @param contextChanged <code>true</code> when the keys context itself changed.
   */
  public void refreshKeys(boolean contextChanged) {
    try {
      reload();
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }
}
