/*
 * Provides XML content completion. createContentProvider builds an XMLContentProvider over the
 * editor's DocumentTypeProvider, and createProposal picks an icon for each item and wraps it in an
 * XMLCompletionProposal. For element items, an optional XMLNodeRendererCustomizer can supply an
 * icon path, which is loaded once, cached by path and registered for disposal; it can also supply
 * the hover text. XMLCompletionProposal.insertProposal edits element names, attribute names and
 * close tags in place, and falls back to the base insertion when none of these cases applies.
 * shouldSkipProposal decides from the insert string and its caret offset, and as a side effect
 * marks the empty quotes of a newly inserted attribute.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.completion.CompletionProposalBase;
import com.valtevik.editor.swtutil.ImageColorsInverter;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.AttributeCompletionItem;
import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.contentcompletion.CompletionItem;
import ro.sync.contentcompletion.ElementCompletionItem;
import ro.sync.contentcompletion.MarkupCompletionItem;
import ro.sync.contentcompletion.ValueCompletionItem;
import ro.sync.contentcompletion.editor.ElementRenderingContext;
import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.XMLContentProvider;
import ro.sync.document.TextLayoutUtil;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.XMLEditingUtil;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.xml.Attribute;
import ro.sync.outline.xml.TagTokenItem;
import ro.sync.outline.xml.XMLTokenItem;
import ro.sync.outline.xml.XMLTokenUtil;
import ro.sync.ui.theme.ThemeManager;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * XML content completion processor.
 */
public class XMLCompletionProcessor extends CompletionProcessorBase {

  /**
   * Used only at debug or warn level; none of the failures it records stop completion.
   */
  private static final Logger logger = LoggerFactory.getLogger(XMLCompletionProcessor.class.getName());

  /**
   * The six fixed icons are created when the processor is constructed and passed to
   * addImageToDispose in both constructors.
   */
  protected Image sourceImage = Icons.source.createImage();

  protected Image tagImage = Icons.tag.createImage();

  protected Image attributeImage = Icons.attribute.createImage();

  protected Image entityImage = Icons.entity.createImage();

  protected Image elementImage = Icons.element.createImage();

  protected Image textImage = Icons.text.createImage();


  /**
   * Renderer customizer used to obtain the icon and tooltip for element proposals.
   */
  private XMLNodeRendererCustomizer rendererCustomizer;

  /**
   * Cache for icons used in completion proposals.
   */
  private HashMap<String, Image> iconCache = new HashMap<>();

  /**
   * Document type provider.
   */
  protected DocumentTypeProvider documentTypeProvider;

  /**
   * The super constructor.
   * 
   * @param editor base editor
   */
  public XMLCompletionProcessor(OxygenBaseEditor editor) {
    // Only this editor-based constructor applies the default schema manager to the editor's
    // document type provider.
    super(editor);
    registerImagesForDisposal();
    configureSchemaManager();
  }

  /**
   * The super constructor.
   * 
   * @param textViewer The text viewer.
   * @param id The id.
   */
  public XMLCompletionProcessor(ISourceViewer textViewer, String id) {
    super(textViewer, id);
    // Unlike the editor constructor, this one does not call configureSchemaManager.
    registerImagesForDisposal();
  }

  @Override
  protected final char[] getTriggerChars() {
    //Add trigger for both elements and attributes.
    char[] elementTriggerChars = XMLContentProvider.ELEMENT_TRIGGER_CHARS;
    char[] attrTriggerChars = XMLContentProvider.ATTRIBUTE_TRIGGER_CHARS; 
    char[] extraTriggerChars = getExtraTriggerChars();

    char[] triggerChars = null;
    // Joins the element triggers, the attribute triggers and any extras, in that order; for
    // example 2 element characters, 1 attribute character and null extras give a 3-character
    // array.
    int totalLength = elementTriggerChars.length + attrTriggerChars.length + (extraTriggerChars == null? 0: extraTriggerChars.length);
    triggerChars = new char[totalLength];

    System.arraycopy(elementTriggerChars, 0, triggerChars, 0, elementTriggerChars.length);
    System.arraycopy(attrTriggerChars, 0, triggerChars, elementTriggerChars.length, attrTriggerChars.length);
    if(extraTriggerChars != null) {
      // Extras start right after the element and attribute triggers.
      System.arraycopy(extraTriggerChars, 0, triggerChars, elementTriggerChars.length + attrTriggerChars.length, extraTriggerChars.length);
    }

    return triggerChars;
  }

  /**
   * Returns some extra character(except the attribute-element triggers) that 
   * might trigger the content assistant.
   * 
   * @return Some extra character(except the attribute-element triggers) that 
   *         might trigger the content assistant.
   */
  protected char[] getExtraTriggerChars() {
    // Null means no extra triggers; getTriggerChars counts a null as length zero.
    return null;
  }


  /**
   * Register the images for disposal.
   */
  private void registerImagesForDisposal() {
    addImageToDispose(tagImage);
    addImageToDispose(attributeImage);
    addImageToDispose(entityImage);
    addImageToDispose(elementImage);
    addImageToDispose(sourceImage);
    addImageToDispose(textImage);

    Iterator<String> iterator = iconCache.keySet().iterator();
    while (iterator.hasNext()) {
      addImageToDispose(iconCache.get(iterator.next()));
    }
  }

  @Override
  protected CompletionProposalBase createProposal(CompletionItem proposal, int offset,
      int pos, Point p) {
    // Default icon, chosen from the type and render string; it is replaced below only for element
    // items when the customizer returns an icon path.
    Image img = getProposalImage(proposal.getType(), proposal.getRenderString());
    if(rendererCustomizer != null) {
      // Call rendering customizer for replacing the default icon. 
      BasicRenderingInformation renderingInformation = null;
      if(proposal instanceof ElementCompletionItem) {
        ElementCompletionItem cotCi = (ElementCompletionItem)proposal; 
        CIElement element = cotCi.getElement();
        ElementRenderingContext resourceElement = 
            new ElementRenderingContext(element);
        renderingInformation = rendererCustomizer.getRenderingInformation(resourceElement);
        if (renderingInformation != null && renderingInformation.getIconPath() != null) {
          // The cache is keyed by the raw, unexpanded icon path, so each path creates at most one
          // Image once a load succeeds.
          img = iconCache.get(renderingInformation.getIconPath());
          if(img == null) {
            try {
              // Editor variables in the path are expanded before it is parsed as a URL. A
              // malformed URL is logged and leaves img null, so the proposal has no icon and the
              // next proposal with that path tries again, because nothing was cached.
              ImageDescriptor id = ImageDescriptor.createFromURL(new URL(EditorVariables.expandEditorVariables(renderingInformation.getIconPath(), null)));
              // Same dark high-contrast inversion as the toolbar icons: high contrast, not the
              // white theme, and only when the inverter says the icon needs it.
              if (ThemeManager.getInstance().isHighContrastTheme()
                  && !ThemeManager.getInstance().isHighContrastWhiteTheme()
                  && ImageColorsInverter.shouldInvertIcon(id)) {
                id = ImageColorsInverter.getInvertedImageDescriptor(id);
              }
              img = id.createImage();
              iconCache.put(renderingInformation.getIconPath(), img);
              // We need to dispose these.
              addImageToDispose(img);
            } catch (MalformedURLException e) {
              logger.warn(e.getMessage(), e); 
            }
          }
        } 
      }
    }
    // Every proposal gets the same stop characters and match algorithm; without an editor the line
    // delimiter falls back to "\n".
    return new XMLCompletionProposal(proposal, offset, pos, p, getStopChars(), img,
        syntaxDocument, isSkipStartAppend(), getMatchAlgorithm(), editor != null ? editor.getDefaultLineDelimiter() : "\n");
  }

  /**
   * Configure the default schema manager on the document type provider 
   * depending on the default schema manager usage.
   */
  protected void configureSchemaManager() {
    // Without an editor, or when either the schema manager or the provider is null, nothing is
    // configured.
    if (editor != null) {
      
      CompletionContext 
      completionContext = editor.getDefaultSchemaManager();
      DocumentTypeProvider provider = editor.getDocumentTypeProvider();
      
      if (completionContext != null && provider != null) {
        int currentCtxUsage =
            editor.getDefaultSchemaManagerUsage();
        // Usage codes 3, 4 and 2 each select one provider method; any other value leaves the
        // provider unchanged.
        if (currentCtxUsage == 3) {
          provider.useForNewDocument(completionContext, editor);
        } else if (currentCtxUsage == 4) {
          provider.useForNewXMLDocument(completionContext, editor);
        } else if (currentCtxUsage == 2) {
          provider.useLearnedSchema(completionContext);
        }
      }
    }
  }

  @Override
  protected char[] getStopChars() {
    // Passed to every XMLCompletionProposal from createProposal; a new array is returned on each
    // call.
    return new char[] { ':', '\n', '(', ')', ',' };
  }

  /**
   * Checks the text inserted by a completion proposal.
   * @param proposal
   *            Completion proposal.
   * @return <code>true</code> if the caret is placed inside "&gt;&lt;/" or if the
   *         character before the caret is accepted by the auto close support and
   *         is not '&gt;'.
   */
  @Override
  protected boolean shouldSkipProposal(CompletionItem proposal) {
    // Stays false when there is no editor, and also when any step below throws, since the catch
    // swallows the exception.
    boolean skip = false;
    if (editor != null) {
      try {
        String newString = proposal.getInsertString();
        // Last character of the inserted text may be an auto closed quote
        if(proposal instanceof ValueCompletionItem){
          // A value item whose insert string ends in a closing character, for example an
          // auto-closed quote, is never skipped.
          if(newString.length() > 0
              && getAutoCloseSupport().isClosingChar(newString.charAt(newString.length() - 1))){       
            return false;
          }
        }

        // Attributes only
        int attributeIDEndIndex = proposal.getInsertString().indexOf("=\"\"");
        // For an attribute item, caret offset index plus 2 lands between the empty quotes; in
        // 'id=""' the index is 2, so caret offset 4 triggers the marking.
        if(attributeIDEndIndex != -1) {
          // Check if we select it
          if(proposal.getCaretOffset() == attributeIDEndIndex + 2) {

            // Adds the proposal's caret offset to the editor caret, then marks the quote before
            // and the quote at that position; the cast throws for an editor that is not an
            // AbstractXMLTextEditor, which ends in false.
            int offset = editor.getCaretPosition() 
                // Caret relative position to start of attribute name
                + proposal.getCaretOffset();

            // Mark the quotes of the attribute value
            ((AbstractXMLTextEditor)editor).markQuotesOrApostrophes(
                offset - 1,
                offset,
                '"');
          }
        }

        boolean allowNewLine = false;
        try {
          // True when the three characters starting one before the caret are '></', for example
          // 'p></p>' with caret offset 2. A caret near either end throws and is logged, leaving
          // false.
          allowNewLine = "></".equals(proposal.getInsertString().substring(proposal.getCaretOffset() - 1, proposal.getCaretOffset() + 2));
        } catch (IndexOutOfBoundsException e){
          if (logger.isDebugEnabled()) {
            logger.debug(e.getMessage(), e);
          }
        }

        if(allowNewLine){
          return true;
        }
        // A caret offset of 0 makes this index -1; the resulting exception is caught and the
        // method returns false.
        char pos = proposal.getInsertString().charAt(proposal.getCaretOffset() - 1);

        // A '>' or an inserted CDATA section does not qualify.
        return pos != '>' && !"![CDATA[]]>".equals(proposal.getRenderString()) && getAutoCloseSupport().isClosingChar(pos);
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    return skip;
  }

  /**
   * Custom Oxygen completion proposal
   *
   */
  private class XMLCompletionProposal extends CompletionProposalBase {

    public XMLCompletionProposal(CompletionItem proposal, int offset,
        int pos, Point p, char[] stopChars, Image img,
        SyntaxDocumentBase doc, boolean skipStartAppend, int matchAlg,
        String aLineDelimiter) {
      super(proposal, offset, pos, p, stopChars, img,
          doc, skipStartAppend, matchAlg, aLineDelimiter);
    }

    @Override
    protected void insertProposal(CompletionItem proposal, IDocument document,
        final int offset, int pos) throws BadLocationException {

      // The element name is inserted by itself, with cursor position 1, only when the token left
      // of the offset matches the type tests below and has a matching token; otherwise the full
      // base insertion runs.
      if (proposal instanceof ElementCompletionItem) {
        String qname = ((ElementCompletionItem) proposal).getElement().getQName();
        boolean specialCase = false;
        try {
          // The left token and its enclosing item both come from the live tree model; a
          // BadLocationException is logged and leads to the base insertion.
          ITokenItem tokenItem = syntaxDocument.getLeftTokenItem(offset);
          if (tokenItem != null) {          
            ITokenItem tokenItemUnderCaret = syntaxDocument.getLiveTreeModel().getEnclosingItem(tokenItem);
            // The enclosing item's type (3 or 5) counts only together with a left token of type 1.
            boolean isOpenCloseWidgetUnderCaret = 
                tokenItemUnderCaret != null
                && (tokenItemUnderCaret.getType() == 3 
                || tokenItemUnderCaret.getType() == 5);
            if ((tokenItem.getType() == 4)
                || ((tokenItem.getType() == 2
                || (tokenItem.getType() == 1 && isOpenCloseWidgetUnderCaret)
                || tokenItem.getType() == 6) 
                && tokenItem.getMatchingTokenItem() != null)) {
              // StartTag behavior
              String name = tokenItem.getName();          
              // A missing or blank tag name leaves specialCase false, so the base insertion is
              // used instead.
              if (name != null && name.trim().length() > 0) {
                XMLEditingUtil.insertElementName(
                    syntaxDocument, offset,
                    qname,
                    // Cursor pos
                    1);
                specialCase = true;
              }
            } 
          }
        } catch (javax.swing.text.BadLocationException e1){
          if (logger.isDebugEnabled()) {
            logger.debug(e1.getMessage(), e1);
          }
        }
        if(!specialCase){    
          super.insertProposal(proposal, document, offset, pos);
        }
      } else if (proposal instanceof AttributeCompletionItem) {
        // Replace the name of the attribute found at the offset, 
        // unless the caret is at the start of its name.
        boolean specialCase = false;
        try {
          int line = syntaxDocument.getLineOfOffset(offset);
          int column = syntaxDocument.getColumnOfOffset(offset);
          // The offset is turned into line and column to find the token, and that token's
          // attributes are parsed with an empty namespace mapping.
          ITokenItem tokenItem = syntaxDocument.getLiveTreeModel().getItemAt(line,column, true);

          if(tokenItem != null) {
            // The token found at this position is assumed to be an XMLTokenItem.
            XMLTokenItem item = (XMLTokenItem) tokenItem;
            Attribute attribute = XMLTokenUtil.getAttributeAtOffset(
                XMLTokenUtil.parseAttributes(
                    // No namespace bindings
                    new ProxyNamespaceMapping(), 
                    item,
                    syntaxDocument),
                offset, false);
            if(attribute != null) {
              AttributeCompletionItem attributeProposal = (AttributeCompletionItem) proposal;
              int caretPos = editor.getCaretPosition();
              // If the caret is anywhere but the start of the attribute name, the existing name is
              // replaced and its value is selected. At the name start, the proposal is flagged as
              // caret-in-name and the base insertion runs instead.
              if(attribute.getNameStartOffset() != caretPos){
                XMLEditingUtil.replaceAttributeName(
                    attributeProposal,
                    syntaxDocument,
                    // Name start offset
                    attribute.getNameStartOffset(),
                    // Name end offset
                    attribute.getNameEndOffset());

                //Compute the difference between the inserted and the existing attribute name
                String qName = attribute.getQName();
                String replacementString = attributeProposal.getReplacementString(
                    false);
                // The value offsets were read before the name was replaced, so they shift by the
                // change in name length; replacing 'id' with 'name' gives 2, so a value ending at
                // 20 now ends at 22.
                int difference = replacementString.length() - qName.length();
                int startOffset = attribute.getValueStartOffset();
                int endOffset = attribute.getValueEndOffset();
                if(isValidRange(startOffset, endOffset)){
                  final int selectionOffset = endOffset + difference;
                  // The selection offset is the shifted value end and the length is the negated
                  // value length; a value from 15 to 20 with difference 2 gives offset 22 and
                  // length -5.
                  final int selectionLength = -(endOffset - startOffset);
                  // The selection is deferred through SwtUtil.asyncExec instead of being applied
                  // while the insertion is still in progress.
                  SwtUtil.asyncExec(new Runnable() {

                    @Override
                    public void run() {
                      editor.setSelectedRange(selectionOffset, selectionLength);
                    }
                  });

                }
                specialCase = true;
              } else {
                // Caret is at the start of the name
                attributeProposal.setCaretInName(true);
              }
            }
          } 
        } catch (javax.swing.text.BadLocationException e1) {
          if (logger.isDebugEnabled()) {
            logger.debug(e1.getMessage(), e1);
          }
        }

        if(!specialCase){
          super.insertProposal(proposal, document, offset, pos);
        }
      } else if(proposal instanceof MarkupCompletionItem){
        boolean closeTag = false;
        
        String propToInsert = ((MarkupCompletionItem) proposal).getInsertString();
        // Line delimiters are corrected before the close-tag test and the later line comparison.
        propToInsert = 
            syntaxDocument.corectLineDelimiters(propToInsert);
        
        int lineToIndent = -1;
        boolean specialCase = false;
        //Check if we are completing a close tag
        if(propToInsert.startsWith("/") && propToInsert.endsWith(">") && !propToInsert.endsWith("-->")){
          closeTag = true;
          if(undoManager != null){
            // Begin new compound undoable change
            // We need this because we sometimes replace an existing tag
            undoManager.beginCompoundChange();
          }
          try {
            ITokenItem leftTokenItem = syntaxDocument.getLeftTokenItem(offset);
            // Only a left token of type 6 whose text already ends in '>' is a candidate for
            // renaming in place.
            if(leftTokenItem != null && leftTokenItem.getType() == 6 
                && leftTokenItem.getType() != 8){
              
              if(leftTokenItem.getValue().endsWith(">") ) {
                TagTokenItem item = (TagTokenItem)leftTokenItem;
                // Compares the tag's name with the completed name stripped of its leading '/' and
                // trailing '>', so '/para>' gives 'para'; nothing is rewritten when they are
                // equal.
                if(!item.getName().equals(propToInsert.substring(1, propToInsert.length() - 1))){
                  //The completed name differs from the one you typed
                  //Get the position of the name of the tag
                  int lineStartOffset = syntaxDocument.getOffsetOfLineStart(
                      // Line
                      item.getLine() + 1);
                  // The tag's start offset is the start of line item.getLine() + 1 plus the tag's
                  // column; the old text is removed one character past that point and the
                  // completion is inserted there.
                  int nameOffset = lineStartOffset 
                      // Column.
                      + item.getColumn();

                  // Delete former element name
                  syntaxDocument.remove(
                      // offset + "/"
                      nameOffset +1,
                      // The name of the tag
                      item.getValue().length() - 1);

                  // Insert the completed tag
                  syntaxDocument.insertString(nameOffset + 1, propToInsert, null);
                  
                  // Mark a line for the indentation
                  lineToIndent = item.getLine();
                  // Marks the tag's line for indentation and skips the base insertion.
                  specialCase = true;
                }    
              }
            } 
          } catch (javax.swing.text.BadLocationException e1) {
            if (logger.isDebugEnabled()) {
              logger.debug(e1.getMessage(), e1);
            }
          }
        }
        // Insert non-start tags
        if(!specialCase){
          try {
            // Records the line of the offset before the base insertion runs; if the lookup fails,
            // it stays -1, which skips indentation.
            lineToIndent = syntaxDocument.getLineOfOffset(offset);
          } catch (javax.swing.text.BadLocationException e1) {
            if (logger.isDebugEnabled()) {
              logger.debug(e1.getMessage(), e1);
            }
          }
          
          super.insertProposal(proposal, document, offset, pos);
        }
        
        //Indent the line
        if (closeTag && lineToIndent != -1) {
          try {
            // Indents only when the line holds nothing but '<' plus the close tag, for example '
            // </para>' trimmed equals '<' + '/para>'.
            String line = syntaxDocument.getLineText(
                lineToIndent).toString();
            // Check if the line contains only the close tag.
            if(line.trim().equals("<" + propToInsert)){
              // Indent line
              TextLayoutUtil.indentLine(syntaxDocument, lineToIndent, getIndentSettings(), false);
            }
          } catch (javax.swing.text.BadLocationException e1) {
            if (logger.isDebugEnabled()) {
              logger.debug(e1.getMessage(), e1);
            }
          }
          
          if(undoManager != null){
            // End compound undoable change. 
            undoManager.endCompoundChange();
          }
        }
      } else {
        // Any other kind of completion item is inserted unchanged by the base class.
        super.insertProposal(proposal, document, offset, pos);
      }
    }

    /**
     * @param startOffset The start offset, not <code>-1</code>.
     * @param endOffset The end offset, not <code>-1</code>.
     */
    private final boolean isValidRange(int startOffset, int endOffset) {
      // Both offsets must differ from -1 before the value is selected.
      return startOffset != -1 && endOffset != -1;
    }
    /**
     * If the customizer wants a different tooltip use it.
     * 
     * @return Tooltip text.
     */
    @Override
    public String getAdditionalProposalInfo() {
      // Starts from the base hover text and uses the customizer's tooltip only for element items;
      // the customizer is queried again on each call, with no caching.
      String textToHover = super.getAdditionalProposalInfo();

      if(rendererCustomizer != null) {
        // Call rendering customizer for replacing the default tooltip. 
        BasicRenderingInformation renderingInformation = null;
        if(proposal instanceof ElementCompletionItem) {
          ElementCompletionItem cotCi = (ElementCompletionItem)proposal; 
          CIElement element = cotCi.getElement();
          ElementRenderingContext resourceElement = 
              new ElementRenderingContext(element);
          renderingInformation = rendererCustomizer.getRenderingInformation(resourceElement);
          if(renderingInformation != null && renderingInformation.getTooltipText() != null ) {
            textToHover = renderingInformation.getTooltipText();
          }
        }
      }
      return textToHover;
    }
  }

  @Override
  protected Image getImageForType(int type, String imagePath) {
    // The base class's image takes priority, and the switch is consulted only when it returns
    // null.
    Image img = super.getImageForType(type, imagePath);
    if (img != null) {
      return img;
    }
    switch (type) {
    // CODE_TEMPLATE_TYPE gets the source icon and codes 11, 12, 13, 15 and 16 get the tag,
    // attribute, text, entity and element icons; any other type yields null.
    case CODE_TEMPLATE_TYPE:
      img = sourceImage;
      break;
    case 11:
      img = tagImage;
      break;
    case 12:
      img = attributeImage;
      break;
    case 13:
      img = textImage;
      break;
    case 15:
      img = entityImage;
      break;
    case 16:
      img = elementImage;
      break;
    }
    return img;
  }

  /**
   * 
   * @return an xml content provider
   */
  @Override
  protected CompletionContentProvider createContentProvider() {
    // Kept in the protected field documentTypeProvider; without an editor, a new
    // DocumentTypeProvider built with null is used.
    documentTypeProvider = 
        editor == null ? new DocumentTypeProvider(null)
            : editor.getDocumentTypeProvider();
    return new XMLContentProvider(documentTypeProvider);
  }


  /**
   * @param rendererCustomizer The rendererCustomizer to set.
   */
  public void setRendererCustomizer(XMLNodeRendererCustomizer rendererCustomizer) {
    // Until this is called, proposals keep the type-based icons and the base hover text.
    this.rendererCustomizer = rendererCustomizer;
  }

}
