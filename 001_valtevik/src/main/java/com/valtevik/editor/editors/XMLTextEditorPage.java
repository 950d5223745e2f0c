/*
 * Exposes XML-specific services of a text editor page (schema access, XPath queries and fragment
 * insertion) by working on the inherited textEditor. Both XPath methods build the XPath of the
 * caret context, evaluate the expression against a fresh reader over the editor content with the
 * editor's system id as base URI, and turn any failure into an XPathException. Both insertion
 * paths first check editability and, for a read-only editor, only notify readOnlyListener when one
 * is set. The page returns itself as its document controller, so callers reach the insertion
 * methods through the same object.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.XPathAwareXMLEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

import ro.sync.contentcompletion.xml.XMLContextUtil;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.TextDocumentUtil;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.OperationsAwareEditor;
import ro.sync.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.sync.exml.editor.xmleditor.operations.InsertXMLFragmentOperation;
import ro.sync.exml.editor.xmleditor.operations.XMLOperationException;
import ro.sync.exml.editor.xmleditor.operations.context.InsertOperationContext;
import ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.sync.exml.editor.xmleditor.operations.context.XPathContextNodeInfo;
import ro.sync.exml.editor.xmleditor.pageauthor.ExtensionsBundleProvider;
import ro.sync.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;
import ro.sync.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.sync.exml.workspace.api.editor.page.text.xml.TextDocumentController;
import ro.sync.exml.workspace.api.editor.page.text.xml.TextOperationException;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;
import ro.sync.exml.workspace.api.editor.page.text.xml.XPathException;
import ro.sync.exml.workspace.impl.editor.page.text.WSTextXMLSchemaManagerImpl;
import ro.sync.exml.workspace.impl.editor.page.text.WSXMLTextNodeRangeImpl;
import ro.sync.outline.ITokenItem;
import ro.sync.xml.xpath.XPathEvaluationResult;
import ro.sync.xml.xpath.XPathEvaluator;

/**
 * Default {@link WSXMLTextEditorPage} Implementation
 * 
 */
@SuppressWarnings("restriction")
public class XMLTextEditorPage extends BaseTextEditorPage implements WSXMLTextEditorPage,
		TextDocumentController, ExtensionsBundleProvider {

  /**
   * Logger.
   */
  private static Logger LOG = LoggerFactory.getLogger(XMLTextEditorPage.class.getName());


  /**
   * Constructor.
   * 
   * @param xmlEditor Editor
   * @param actionProvider Text actions provider.
   */
  public XMLTextEditorPage(OxygenBaseEditor xmlEditor, TextActionsProvider actionProvider) {
    super(xmlEditor, actionProvider);
  }

  @Override
  public WSTextXMLSchemaManager getXMLSchemaManager() {
  	// Stays null unless the editor is an AbstractXMLTextEditor; otherwise a new manager is built
  	// on every call.
  	WSTextXMLSchemaManager xmlSchemaManager = null;
    
  	if(textEditor instanceof AbstractXMLTextEditor) {
  	  xmlSchemaManager = new WSTextXMLSchemaManagerImpl(textEditor.getDocumentAdaptor(), textEditor.getDocumentTypeProvider(), textEditor);
  	}
    
  	return xmlSchemaManager;
  }

  @Override
  public WSXMLTextNodeRange[] findElementsByXPath(String xPathExpression) throws XPathException {
    // The cast happens before the try block, so a non-XML editor raises ClassCastException rather
    // than XPathException.
    AbstractXMLTextEditor xmlEditor = (AbstractXMLTextEditor)textEditor;
    //Data to fill
    List nodeList = new ArrayList();
    
    try {
      // The XPath of the caret's context is passed to the evaluator as the point the expression is
      // evaluated from.
      String evaluatePoint = XMLContextUtil.getContextXPath(
                                  xmlEditor.getDocumentAdaptor(),
                                  xmlEditor.getCaretPosition(), 
                                  true,
                                  2);
      String baseURI = xmlEditor.getSystemId();
      
        // A new reader is created for each evaluation, so the current editor text is used,
        // including unsaved edits.
        XPathEvaluationResult evaluateXPathInfo = XPathEvaluator.evaluate(
        		xPathExpression,
            evaluatePoint,
            xmlEditor.createReader(),
            baseURI,
            2,
            false,
            null);
      
      if (evaluateXPathInfo != null) {
        List nodes = evaluateXPathInfo.getResults();
        
        if (nodes != null) {
          for (int i = 0; i < nodes.size(); i++) {
            
            // Only DOM nodes carry start and end positions in the result, so any other result
            // values are skipped.
            if (nodes.get(i) instanceof Node) {
              Node node = (Node) nodes.get(i);
              // The range copies the line and column bounds that the evaluation recorded for this
              // node.
              nodeList.add(
                      new WSXMLTextNodeRangeImpl(
                              evaluateXPathInfo.getStartLine(node),
                              evaluateXPathInfo.getStartColumn(node),
                              evaluateXPathInfo.getEndLine(node),
                              evaluateXPathInfo.getEndColumn(node)));
              
            }
          }
        }
      }
    } catch(Exception e) {
      // Any exception, including runtime ones, is logged at debug level and rethrown with its
      // message as the cause text.
      if(LOG.isDebugEnabled()) {
    	  LOG.debug(e.getMessage(), e); 
      }
      throw new XPathException("The xpath expression cannot be evaluated. Cause " + e.getMessage(), e);
    }
 
    // An empty array is returned when the evaluation yields no result, a null list or no nodes.
    return (WSXMLTextNodeRange[])nodeList.toArray(new WSXMLTextNodeRange[]{});
  }

  

  @Override
  public Object[] evaluateXPath(String xPathExpression) throws XPathException {
    // Unlike findElementsByXPath, the raw results are returned, including values that are not
    // nodes.
    AbstractXMLTextEditor xmlEditor = (AbstractXMLTextEditor)this.textEditor;
    List nodes = new ArrayList();
    try {
      String evaluatePoint = XMLContextUtil.getContextXPath(
                                  xmlEditor.getDocumentAdaptor(),
                                  xmlEditor.getCaretPosition(), 
                                  true,
                                  2);
      String baseURI = xmlEditor.getSystemId();
      
      XPathEvaluationResult evaluateXPathInfo = XPathEvaluator.evaluate(
    		  xPathExpression,
          evaluatePoint,
          xmlEditor.createReader(),
          baseURI,
          2,
          false,
          null);
      
      if (evaluateXPathInfo != null) {
        List evaluatedNodes = evaluateXPathInfo.getResults();
        if (evaluatedNodes != null) {
          // The evaluator's list is used as is; when it is null, the empty list set above makes
          // the result an empty array.
          nodes = evaluatedNodes;
        }
      }
    } catch(Exception e) {
      if(LOG.isDebugEnabled()) {
    	  LOG.debug(e.getMessage(), e); 
      }
      throw new XPathException("The xpath expression cannot be evaluated. Cause " + e.getMessage(), e);
    }
    
    return nodes.toArray();
  }

  @Override
  public TextDocumentController getDocumentController() {
    // The page implements TextDocumentController itself.
    return this;
  }

  @Override
  public void insertXMLFragment(String fragment, String xPath, RelativeInsertPosition relativePosition) throws TextOperationException {
    // Editors that cannot execute operations ignore the request without notice. A read-only editor
    // notifies readOnlyListener, if one is set, and throws nothing.
    if(textEditor instanceof OperationsAwareEditor) {
      // A read-only editor leads to the popup and a normal return, so callers cannot tell the
      // insert was skipped.
      if (!textEditor.isEditable()) {
        if (readOnlyListener != null) {
          readOnlyListener.showReadOnlyPopup();
        }
      } else {
        insertFragmentAtPosition(fragment, xPath, relativePosition);
      }
    }
  }

  /**
   * Insert XML fragment at a position.
   * 
   * @param fragment The fragment to insert.
   * @param xPath The XPath expression where to insert the fragment.
   * @param relativePosition The relative position where to insert the fragment.
   * 
   * @throws TextOperationException
   */
  private void insertFragmentAtPosition(String fragment, String xPath, RelativeInsertPosition relativePosition) throws TextOperationException {
    // The caller has already checked that the editor implements OperationsAwareEditor, so this
    // cast holds.
    OperationsAwareEditor xmlEditorAdapter = (OperationsAwareEditor)textEditor;
    try {
      // The target node is located by the given XPath, and the fragment is placed relative to it
      // according to relativePosition.
      XPathContextNodeInfo contextNodeInfo = new XPathContextNodeInfo(xPath);
      IXMLEditorOperation insertOperation = new InsertXMLFragmentOperation(
          fragment, new InsertOperationContext(contextNodeInfo, null, relativePosition));
      xmlEditorAdapter.executeOperation(new IXMLEditorOperation[] {insertOperation});
      
     // Place the caret in a normalized position.
      Point selection = textEditor.getSelection();
      // The caret is set only when the editor reports a selection after the operation has run.
      if (selection != null) {
        SyntaxDocumentBase bkdocument = textEditor.getDocumentAdaptor();
        int newPos = -1;
        //Find the first token after the start selection offset. We need to place the caret in this
        //offset 
        try {
          // Looks for the first token that starts at or after the selection start.
          ITokenItem firstTokenAfterSelectionOffset = bkdocument.getRightStartTokenItem(selection.x);
          if (firstTokenAfterSelectionOffset != null) {
            // Converts the token's line and column into a document offset; the +1 adapts the
            // token's line number to the numbering getOffsetOfLineStart expects.
            int lineOffset = bkdocument
                .getOffsetOfLineStart(firstTokenAfterSelectionOffset.getLine() + 1)
                + firstTokenAfterSelectionOffset.getColumn();
            // Example: with a selection from 10 to 40, a token at offset 25 puts the caret on that
            // token, while a token at offset 50 leaves newPos at -1.
            if (selection.x <= lineOffset && lineOffset <= selection.y) {
              //The offset is in selection. 
              newPos = TextDocumentUtil.getCaretOffsetForToken(bkdocument, firstTokenAfterSelectionOffset);
            }

            // When the token lies outside the selection, the caret goes to the selection end.
            if (newPos == -1) {
              //Use the end selection offset.
              newPos = selection.y;
            }
          }

          textEditor.setCaretPosition(newPos);
        } catch (BadLocationException e) {
          // Offset errors while placing the caret are reported as TextOperationException, even
          // though the fragment was already inserted.
          throw new TextOperationException(e.getMessage(), e);
        }
      } 
    } catch (XMLOperationException e) {
      // Failures of the insert operation reach the caller as TextOperationException with the same
      // message.
      throw new TextOperationException(e.getMessage(), e);
    } 
  }

  @Override
  public ExtensionsBundle getExtensionsBundle() {
		// Stays null when the editor has no document type provider or the provider has no document
		// type info.
		ExtensionsBundle bundle = null;
		DocumentTypeProvider authoringProvider = textEditor
				.getDocumentTypeProvider();
		if(authoringProvider != null) {
			DocumentTypeInfo saEditor = authoringProvider
					.getDocumentTypeInfo();
			if(saEditor != null) {
				bundle = saEditor.getExtensionsBundle();
			}
		}
		return bundle;	
	}

	  @Override
	  public void insertXMLFragment(String xmlFragment, int offset) throws TextOperationException {
	    // Unlike the XPath-based overload, this one does not require an OperationsAwareEditor.
	    if (!textEditor.isEditable()) {
        if (readOnlyListener != null) {
          readOnlyListener.showReadOnlyPopup();
        }
	    } else {
	      // The insertion at the offset is delegated to TextDocumentUtil, with this page as the
	      // document controller.
	      TextDocumentUtil.insertXMLFragment(this, xmlFragment, offset);
	    }
	  }
	
	  @Override
	  public String getXPath(int offset, boolean keepIndexes) {
	    // Returns null for editors that cannot build XPath expressions and also when the offset
	    // causes a BadLocationException.
	    if(textEditor instanceof XPathAwareXMLEditor) {
	      try {
          return ((XPathAwareXMLEditor)textEditor).getXpathExpresion(keepIndexes, offset);
        } catch (BadLocationException e) {
        }
	    }
	    //Unknown.
	    return null;
	  }
}
