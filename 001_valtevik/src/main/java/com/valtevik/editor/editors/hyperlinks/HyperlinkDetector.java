/*
 * Ctrl-click links on the ID references that the document type's ID recognizer knows: while the
 * document type gives an ID type recognizer adapter, references to IDs of the document link to
 * their declarations; without one there are no such links.
 */
package com.valtevik.editor.editors.hyperlinks;

import com.valtevik.editor.editors.OxygenBaseEditor;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter;

/**
 * Links from recognized ID references to their declarations.
 */
public class HyperlinkDetector extends ReferenceHyperlinkDetector {

  /**
   * The object that gives the ID recognizer.
   */
  private final Object idSupport;

  /**
   * The ID type recognizer adapter, may be null.
   */
  private DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter;

  /**
   * @param editor The editor.
   * @param idSupport The object that gives the ID recognizer.
   */
  public HyperlinkDetector(OxygenBaseEditor editor, Object idSupport) {
    super(editor);
    this.idSupport = idSupport;
  }

  /**
   * @param adapter The ID type recognizer adapter, may be null.
   */
  public void setIDTypeRecognizerAdapter(DefaultIDTypeRecognizerAdapter adapter) {
    this.idTypeRecognizerAdapter = adapter;
  }

  @Override
  public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
    if (idTypeRecognizerAdapter == null || idTypeRecognizerAdapter.getRecognizer() == null
        || !idTypeRecognizerAdapter.getRecognizer().isIDTypeRecognitionAvailable()) {
      return null;
    }
    return super.detectHyperlinks(textViewer, region, canShowMultipleHyperlinks);
  }
}
