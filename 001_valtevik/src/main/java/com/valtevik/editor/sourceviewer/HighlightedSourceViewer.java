/*
 * Shows read-only text with syntax coloring driven by the global Options. createControl installs a
 * configuration whose presentation reconciler maps the single content type "oXygen_content_type"
 * to one damager-repairer from createDamagerRepairer. That repairer is XML-aware or token-marker
 * based, depending on xmlMode. Option listeners on the Options singleton re-apply the background,
 * the font or the coloring of the whole document, and they are removed when the text widget is
 * disposed. refresh, setTokenMarker and refreshPresentation all recolor the same way: they ask the
 * repairer for a presentation over offsets 0 to the document length and apply it.
 */
package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.editors.HighlightDamagerRepairer;
import com.valtevik.editor.editors.xml.XmlSyntaxDamagerRepairer;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;

import ro.sync.basic.util.Equaler;
import ro.sync.exml.options.Options;
import ro.sync.options.NotifyableMap;
import ro.sync.options.OptionsListener;
import ro.sync.syntaxhighlight.marker.TokenMarker;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * A source viewer with syntax highlighting capabilities.
 */
public class HighlightedSourceViewer extends WhitespaceSourceViewer {


  /**
   * Presentation reconciler which performs the highlight.
   */
  private PresentationReconciler presentationReconciler;
  /**
   * (Optional) Token marker used as color provider for the highlighting in text mode.
   * It is used to mark text specific content.
   */
  private TokenMarker tokenMarker;
  /**
   * Provider used to detect token types in xml mode.
   */
  private XmlSyntaxDamagerRepairer xmlDamagerRepairer = null;
  /**
   * Options map.
   */
  private NotifyableMap optionsMap;    
  /**
   * <code>true</code> to operate in xml mode, <code>false</code> for text mode (where
   * content is highlighted based on token marker indications).
   */
  private boolean xmlMode;
  /**
   * Current viewer's font data. 
   */
  private FontData fontData;

  /**
   * Current viewer's font. 
   */
  private Font font;
  
  /**
   * Constructor.
   * 
   * @param parent Parent.
   * @param optionsMap Options map.
   * @param xmlMode <code>true</code> to operate in xml mode, <code>false</code> for text mode.
   */
  public HighlightedSourceViewer(Composite parent, NotifyableMap optionsMap, boolean xmlMode) {
    super(parent, null, null, false, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);

    this.optionsMap = optionsMap;
    this.xmlMode = xmlMode;
    // createControl ran inside the super constructor, before these fields were set, so the
    // damager-repairer is built again with the real options map and mode.
    if (presentationReconciler != null) {
      HighlightDamagerRepairer damagerRepairer = createDamagerRepairer();
      presentationReconciler.setDamager(damagerRepairer, "oXygen_content_type");
      presentationReconciler.setRepairer(damagerRepairer, "oXygen_content_type");
    }
  }

  /**
   * Sets the operating mode.
   * 
   * @param xmlMode <code>true</code> - To operate in xml mode.<br/>
   * <code>false</code> - To operate in text mode (where the content is highlighted based on
   * token marker indications).
   */
  public void setXmlMode(boolean xmlMode) {
    // Only createDamagerRepairer reads this flag, so setting it does not recolor anything; it
    // takes effect the next time a damager-repairer is built, for example in setTokenMarker.
    this.xmlMode = xmlMode;
  }
  
  /**
   * Repairs (and re-sets) the text presentation.
   */
  @Override
  public void refresh() {
    // presentationReconciler is assigned only when the configuration hands it out in
    // createControl; before that, refresh does nothing.
    if (presentationReconciler != null) {
      // Looks up the repairer registered for the single content type, which is the one installed
      // by getPresentationReconciler or by the latest setTokenMarker.
      final IPresentationRepairer repairer = presentationReconciler.getRepairer("oXygen_content_type");

      TextPresentation presentation = new TextPresentation();
      // The region spans the whole document, from offset 0 to its current length, so every
      // character is recolored in one pass; a 120-character document gives offset 0 and length
      // 120.
      repairer.createPresentation(presentation, new ITypedRegion() {
        public String getType() {
          return "oXygen_content_type";
        }

        public int getLength() {
          return getDocument().getLength();
        }

        public int getOffset() {
          return 0;
        }
      });

      // The false flag applies the presentation without asking the viewer to manage redraw;
      // refreshPresentation passes true instead.
      changeTextPresentation(presentation, false);
    }
  }
  
  /**
   * Sets a new token marker to be used for syntax coloring.
   * Effective only if in text mode ({@link #xmlMode} == <code>false</code>).
   * 
   * @param tokenMarker New token marker.
   */
  public void setTokenMarker(TokenMarker tokenMarker) {
    // The marker is stored even while no reconciler exists; the text-mode repairer reads this
    // field lazily in createTokenMarker, so a reconciler built later still picks it up.
    this.tokenMarker = tokenMarker;

    // Commit the new damager-repairer as the main one of the presentation reconciler.
    if (presentationReconciler != null) {
      // A fresh repairer replaces the old one. In xml mode this also replaces xmlDamagerRepairer
      // and the marker is not used.
      HighlightDamagerRepairer damagerRepairer = createDamagerRepairer();
      // The repairer is built outside the reconciler's install path, so it must receive the
      // document here before createPresentation can read the text.
      damagerRepairer.setDocument(getDocument());

      // The same object serves as both damager and repairer, and it replaces the previous pair for
      // this content type.
      presentationReconciler.setDamager(damagerRepairer, "oXygen_content_type");
      presentationReconciler.setRepairer(damagerRepairer, "oXygen_content_type");

      // Repair coloring.
      TextPresentation presentation = new TextPresentation();
      // Recolors the whole document at once, from offset 0 to its length, so the new marker's
      // colors appear without waiting for an edit.
      damagerRepairer.createPresentation(presentation, new ITypedRegion() {
        public String getType() {
          return "oXygen_content_type";
        }

        public int getLength() {
          return getDocument().getLength();
        }

        public int getOffset() {
          return 0;
        }
      });
      
      changeTextPresentation(presentation, false);
    }
  }

  /**
   * Gets the token marker currently used in the source viewer.
   * 
   * @return The token marker currently used in the source viewer.
   */
  public TokenMarker getTokenMarker() {
    // May be null until the text-mode repairer fills it lazily from TokenMarkerFactory.
    return tokenMarker;
  }

  /**
   * Builds the widget, then wires the configuration, the initial background and font, and option
   * listeners whose lifetime is tied to the widget.
   */
  @Override
  protected void createControl(Composite parent, int styles) {
    // The superclass creates the text widget; getTextWidget returns it only after this call.
    super.createControl(parent, styles);
    // Kept so that the dispose listener at the end can unregister the option listeners when this
    // widget goes away.
    final StyledText styledText = getTextWidget();

    // Set source viewer configuration.
    this.configure(new SourceViewerConfiguration() {
      /**
       * Gets the token marker recognized content types.
       */
      @Override
      public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        // One content type and one partitioning name mean a single damager-repairer colors all of
        // the text.
        return new String[] {"oXygen_content_type"};
      }

      /**
       * Gets the document partitioning type.
       */
      @Override
      public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
        return "oXygen_partitioning";
      }

      @Override
      public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        HighlightDamagerRepairer damagerRepairer = createDamagerRepairer();

        // Stored in the field, and not just returned, because refresh, setTokenMarker and
        // refreshPresentation reach the repairer through it. configure calls this method before
        // createControl goes on to updateBackground, whose refreshPresentation needs the field.
        presentationReconciler = new PresentationReconciler();
        presentationReconciler.setDocumentPartitioning("oXygen_partitioning");

        presentationReconciler.setDamager(damagerRepairer, "oXygen_content_type");
        presentationReconciler.setRepairer(damagerRepairer, "oXygen_content_type");

        return presentationReconciler;
      }
    });
    
    // Use custom background color.
    updateBackground();
    // Set custom font.
    updateFont(DpiUtil.getInstance().getEditorFontData());

    // Handler for "Editor background color" option. 
    OptionsListener backgroundColorListener = new OptionsListener(new String[] {"editor.background-color"}) {
      @Override
      public void update() {
        updateBackground();
      }
    };
    // Handler for the syntax highlighting proxy map options. 
    OptionsListener refreshPresentationListener = new OptionsListener("ec.sh.proxy.map.", true) {
      @Override
      public void update() {
        // Only xml mode has an xmlDamagerRepairer. Its prefix-only flag is re-read from the option
        // before the recolor, so the new presentation uses the current value.
        if (xmlDamagerRepairer != null) {
          // Notify damage repairer that syntax highlighting options have changed. 
          xmlDamagerRepairer.setColorPrefixOnly(Options.getInstance().getBooleanProperty("sh.color.prefix.only"));
        }

        // Queued on the UI thread, so the recolor happens after this listener returns.
        refreshPresentation();
      }
    };
    // Handler for color options. 
    OptionsListener colorsListener = new OptionsListener("color.", true) {
      @Override
      public void update() {
        refreshPresentation();
      }
    };
    // Handler for style options. 
    OptionsListener stylesListener = new OptionsListener("style.", true) {
      @Override
        public void update() {
         refreshPresentation();
       }
    };
    // Handler for "Editor font" option. 
    OptionsListener fontListener = new OptionsListener(new String[] {"editor.font"}) {
      @Override
      public void update() {
        // updateFont does nothing when the font data equals the data last applied, so a new font
        // is created only when the editor font has actually changed.
        updateFont(DpiUtil.getInstance().getEditorFontData());
      }
    };
    // Handler for "Use other color for tag brackets" option. 
    OptionsListener brackersListener = new OptionsListener(new String[]{"use.other.color.for.tag.brackets"}) {
      @Override  
      public void update() {
        refreshPresentation();
      }
    };
    // Handler for "Tag brackets color" option. 
    OptionsListener bracketsColorListener = new OptionsListener(new String[]{"tag.brackets.color"}) {
        @Override
        public void update() {
          refreshPresentation();
        }
    };
    
    // Add the listeners.
    Options.getInstance().addPropertyListener(backgroundColorListener);
    // These listeners are registered on the shared Options singleton, which outlives this viewer;
    // each must be removed again in the dispose listener below.
    Options.getInstance().addPropertyListener(refreshPresentationListener);
    Options.getInstance().addPropertyListener(colorsListener);
    Options.getInstance().addPropertyListener(stylesListener);
    Options.getInstance().addPropertyListener(fontListener);
    Options.getInstance().addPropertyListener(brackersListener);
    Options.getInstance().addPropertyListener(bracketsColorListener);

    // Remove the listeners on dispose to avoid a leak.
    styledText.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent de) {
        // Mirrors the seven registrations above. A listener added above but not removed here would
        // keep this viewer reachable from Options after disposal.
        Options.getInstance().removePropertyListener(backgroundColorListener);
        Options.getInstance().removePropertyListener(refreshPresentationListener);
        Options.getInstance().removePropertyListener(colorsListener);
        Options.getInstance().removePropertyListener(stylesListener);
        Options.getInstance().removePropertyListener(fontListener);
        Options.getInstance().removePropertyListener(brackersListener);
        Options.getInstance().removePropertyListener(bracketsColorListener);
        
        // font holds the font from the latest updateFont call; any earlier fonts were already
        // disposed there when they were replaced.
        if (font != null) {
          font.dispose();
        }
        
      }
    });
  }
  
  /**
   * Updates the source viewer background according to the user options.
   */
  private void updateBackground() {
    // The option string is turned into RGB by SwtUtil, and the Color comes from the shared text
    // colors registry, which owns it; it is therefore neither created nor disposed here.
    String editorBackgroundColor = Options.getInstance().getStringProperty("editor.background-color");
    RGB rgb = SwtUtil.toRGB(editorBackgroundColor);
    Color backgroundColor = EditorsUI.getSharedTextColors().getColor(rgb);
    getTextWidget().setBackground(backgroundColor);
    refreshPresentation();
  }
  
  /**
   * Update the font
   * 
   * @param fontData Font data. 
   */
  public void updateFont(FontData fontData) {
    // Rebuilds only when the new data differ from the last applied fontData; with equal data the
    // whole call is a no-op.
    if (!Equaler.verifyEquals(this.fontData, fontData)) {
      this.fontData = fontData;

      // Stays null when the widget does not exist yet. In that case the old font is still disposed
      // below and the field becomes null.
      Font font = null;
      StyledText textWidget = getTextWidget();
      if (textWidget != null) {
        // Set font 
        font = new Font (Display.getDefault(), fontData);
        textWidget.setFont(font);
        
        final Font fontToDispose = font;
        // Each font gets its own dispose listener on the widget. The isDisposed check prevents a
        // second dispose, because the font may already have been disposed when it was replaced
        // below or by the viewer's dispose listener.
        textWidget.addDisposeListener(new DisposeListener() {
          @Override
          public void widgetDisposed(DisposeEvent event) {
            if (!fontToDispose.isDisposed()) {
              fontToDispose.dispose();
            }
          }
        });
        
      }

      // The old font is disposed only after the widget has switched to the new one, so the widget
      // never holds a disposed font.
      if (this.font != null) {
        this.font.dispose();
      }
      this.font = font;
    }
  }
  
  /**
   * Refreshes the tag and entities' colors.
   */
  private void refreshPresentation() {
    // Update the text presentation (the content should not be damaged).
    Display.getDefault().asyncExec(new Runnable() {
      // Runs later on the UI thread through asyncExec. Each option change queues its own full
      // recolor pass.
      @Override
      public void run() {
        // The document and the repairer are read when the runnable runs, not when it is queued; if
        // either is missing, the pass is skipped.
        final IDocument document = getDocument();
        final IPresentationRepairer repairer = 
            presentationReconciler.getRepairer("oXygen_content_type");
        if (document != null && repairer != null) {
          TextPresentation presentation = new TextPresentation();
          // Gives the repairer the current document, even if the repairer was built before any
          // document was set.
          repairer.setDocument(document);
          repairer.createPresentation(presentation, new ITypedRegion() {
            @Override
            public String getType() {
              return "oXygen_content_type";
            }
            
            @Override
            public int getOffset() {
              return 0;
            }
            
            @Override
            public int getLength() {
              return document.getLength();
            }
          });
          // The true flag asks the viewer to take care of redraw while the presentation is
          // applied.
          changeTextPresentation(presentation, true);
        }
      }
    });
  }
  
  /**
   * Damager repairer factory method.
   */
  private HighlightDamagerRepairer createDamagerRepairer() {
    // Called for the first reconciler and again from setTokenMarker. Each call replaces
    // xmlDamagerRepairer, so the proxy-map listener updates only the repairer currently in use.
    HighlightDamagerRepairer damagerRepairer = null;
    
    if (xmlMode) {
      // The prefix-only flag is read from Options when the repairer is created; later changes
      // reach it through the proxy-map listener.
      xmlDamagerRepairer = new XmlSyntaxDamagerRepairer(
          optionsMap, "text/xml", Options.getInstance().getBooleanProperty("sh.color.prefix.only"));
      damagerRepairer = xmlDamagerRepairer;
    } else {
      // Cleared so the proxy-map listener no longer updates an XML repairer that is not installed.
      xmlDamagerRepairer = null;
      damagerRepairer = new HighlightDamagerRepairer(optionsMap, "text/xml") {
        @Override
        protected TokenMarker createTokenMarker() {
          // Creates a marker from the repairer's contentType only when none has been set, and
          // stores it in the viewer field, so getTokenMarker and later repairers reuse the same
          // instance.
          if (HighlightedSourceViewer.this.tokenMarker == null) {
            HighlightedSourceViewer.this.tokenMarker = TokenMarkerFactory.newTokenMarker(contentType);
          }
          return HighlightedSourceViewer.this.tokenMarker;
        }
      };
    }
    
    return damagerRepairer;
  }
}
