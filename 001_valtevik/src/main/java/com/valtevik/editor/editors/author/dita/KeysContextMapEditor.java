/*
 * Resolves DITA keys for the keys context, trying first a key scope, then the context map URL,
 * then the attached DitaEditor. resolveKeys follows that order and falls back to ojs, so it never
 * returns null. The constructor registers listeners on the "keys.context" option, on a conditions
 * source and on workspace editors being opened, saved and closed; these call inherited refresh
 * methods such as bgn, mgn and xfn. setContextEditor moves a save listener from the old editor to
 * the new one, so saving only the current editor triggers bgn.
 */
package com.valtevik.editor.editors.author.dita;

import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.editors.dita.DitaEditor;

import java.net.URL;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.URLUtil;
import ro.sync.ecss.conditions.c.b;
import ro.sync.ecss.dita.b.b.e;
import ro.sync.ecss.dita.b.b.h;
import ro.sync.ecss.dita.jb;
import ro.sync.ecss.dita.mapeditor.j;
import ro.sync.ecss.dita.reference.keyref.f;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.listeners.WSEditorListener;

/**
 * DITA Map keys context. It takes the keys from the context map, using the
 * map editor associated with it when that map is opened there.
 *
 */
public class KeysContextMapEditor extends j implements h {
  /*
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(KeysContextMapEditor.class.getName());

  /**
   * The edited DITA Map associated with the Map Editor.
   */
  private DitaEditor contextEditor;

  /**
   * Listener for map save.
   */
  private WSEditorListener mapSaveListener;
  
  /***
   * Constructor. It listens to changes of:
   * <ul>
   * <li>the used context in options.
   * <li>The maps opened, saved and closed in the workspace.
   * </ul>
   */
  public KeysContextMapEditor() {
    // A change of the "keys.context" option refreshes the keys without a context change, then
    // calls xfn.
    Options.getInstance().addPropertyListener(new ro.sync.options.OptionsListener(new String[]{"keys.context"}) {
      public void update() {
        refreshKeysContext(false);
        xfn();
      }
    });
    // Events from this source count as a context change, so the context editor is refreshed with
    // true.
    ro.sync.ecss.conditions.c.g.b().i(new b() {
      
      public void viq() {
        refreshKeysContext(true);
        mgn();
      }
    });
    processAppearNotOpenedMaps();
  }
  
  // Set the keys refresh listeners
  private void processAppearNotOpenedMaps() {
    
    // The cast requires the workspace to be an EclipsePluginWorkspace.
    final EclipsePluginWorkspace workspace = (EclipsePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
    // Registered for area 0: every editor opened there gets a save listener that calls bgn and mgn
    // when the current editor's location passes ro.sync.ecss.dita.v.b.
    workspace.addEditorChangeListener(new WSEditorChangeListener() {
      @Override
      public void editorOpened(final URL editorLocation) {
        WSEditor editorAccess = workspace.getEditorAccess(editorLocation);
        if (editorAccess != null) {
          editorAccess.addEditorListener(new WSEditorListener() {
            @Override
            public void editorSaved(final int operationType) {
              WSEditor currentEditor = workspace.getCurrentEditorAccess(0);
              if (currentEditor != null && currentEditor.getEditorLocation() != null) {
                if (ro.sync.ecss.dita.v.b(currentEditor.getEditorLocation().toString())) {
                  bgn();
                  mgn();
                }
              }
            }
          });
        }
      }
    }, 0);

    workspace.addEditorChangeListener(new WSEditorChangeListener() {
      @Override
      public void editorOpened(final URL editorLocation) {
        // Registered for area 1, where editor access is also fetched with 1.
        WSEditor editorAccess = workspace.getEditorAccess(editorLocation, 1);
        if (editorAccess != null) {
          // Add a listener for map save
          editorAccess.addEditorListener(new WSEditorListener() {
            @Override
            public void editorSaved(int operationType) {
              // A save in this area calls mgn only while ign() is false.
              if (!ign()) {
                mgn();
              }
            }
          });
        }
        
        String context = Options.getInstance().getStringProperty("keys.context");
        boolean usesDefaultContext = !ign()
            && (context == null || Equaler.verifyEquals("http://Default", context));
        if (usesDefaultContext) {
          // When the default context is used all map open events are handled
          xfn();
        } else {
          if (!ign()) {
            // The opened map is the context map
            if (Equaler.verifyEquals(context, editorLocation.toString())) {
              mgn();
            }
          }
        }
      }
      
      @Override
      public void editorClosed(URL url) {
        // Closing is handled only under the default context; closing an explicit context map
        // triggers nothing here.
        final boolean usesDefaultContext = !ign()&& usesDefaultContext(); 
        if (usesDefaultContext) {
          // When the default context is used all map close events are handled
          xfn();
        } 
      }
      
      // Reads the option on each call, so a change made after registration is seen.
      private boolean usesDefaultContext() {
        String context = Options.getInstance().getStringProperty("keys.context");
        return  !ign() && (context == null || Equaler.verifyEquals("http://Default", context));
      }
      
    }, 1);
  }

  /**
   * A key scope from dgn() wins. Otherwise the context map from egn() is used: keys come from the
   * open contextEditor if it edits that map, or jgn loads them. If there is no map, contextEditor
   * alone is used with the given system ID.
   */
  protected e resolveKeys(URL systemIDUrl) {
    e keyMap = null;
    f keyScope = dgn();
    if (keyScope != null) {
      keyMap = new e(keyScope, systemIDUrl);
    } else {
      URL mapURL = egn();
      if (mapURL != null) {
        boolean currentContextMapIsOpen = isSameAsContextMap(mapURL);
        if (currentContextMapIsOpen) {
          // Already opened, get the keys from there
          if (logger.isDebugEnabled()) {
            logger.debug("Already openend, get keys from map");
          }
          keyMap = new e(contextEditor, mapURL);
        } else {
          if (logger.isDebugEnabled()) {
            logger.debug("Get keys ourselves");
          }
          keyMap = jgn(mapURL, systemIDUrl);
        }
      } else if (contextEditor != null) {
        keyMap = new e(contextEditor, systemIDUrl);
      }
    }
    // ojs is the fallback, so callers such as wne never get null.
    if (keyMap == null) {
      keyMap = ojs;
    }
    return keyMap;
  }

  @Override
  public URL qne() {
    URL contextMap = null;
    // jb.g() takes priority; contextEditor is asked only when it gives null and ign() is false.
    contextMap = jb.g();
    if (contextMap == null && !ign()) {
      if (contextEditor != null) {
        contextMap = contextEditor.qne();
      }
    }
    return contextMap;
  }

  @Override
  public String pne() {
    // Delegates to the inherited kgn with this object and the possibly null contextEditor.
    return kgn(this, contextEditor);
  }

  /**
   * The document type associated to the current editor.
   * 
   * @return the document type or <code>null</code>
   */
  public DocumentTypePO getDocumentTypePO() {
    return agn(this, contextEditor);
  }

  /**
   * @return The name of the document type associated to the current editor.
   */
  @Override
  protected String cgn() {
    // Used only when the inherited lookup gives null and the context map, with its anchor removed,
    // has the same external form as contextEditor's system ID.
    String val = super.cgn();
    if (val == null) {
      URL mapURL = egn();
      if (mapURL != null && contextEditor != null) {
        String contextId = contextEditor.getSystemId();
        if (URLUtil.removeAnchor(mapURL).toExternalForm().equals(contextId)) {
          // Same URL as the context editor, take the value from there
          val = contextEditor.pne();
        }
      }
    }
    return val;
  }

  @Override
  protected DocumentTypePO zfn() {
    // Same fallback rule as cgn, but it returns the document type object rather than its name.
    DocumentTypePO val = super.zfn();
    if (val == null) {
      URL mapURL = egn();
      if (mapURL != null && contextEditor != null) {
        String contextId = contextEditor.getSystemId();
        if (URLUtil.removeAnchor(mapURL).toExternalForm().equals(contextId)) {
          // Same URL as the context editor, take the value from there
          val = contextEditor.getDocumentTypePO();
        }
      }
    }

    return val;
  }

  @Override
  public URL une() {
    URL mainStartURL = null;
    // Unlike qne, there is no ign() check before asking contextEditor.
    mainStartURL = jb.g();
    if (mainStartURL == null) {
      if (contextEditor != null) {
        mainStartURL = contextEditor.une();
      }
    }
    return mainStartURL;
  }

  /**
   * Set the DITA Map Editor associated to this DITA Maps Manager. Use this
   * method to communicate about the current edited DITA Map.
   * 
   * @param contextEditor
   *          The context editor.
   */
  public void setContextEditor(DitaEditor contextEditor) {
    // Passing the same editor again does nothing, so no second save listener is added.
    if (this.contextEditor != contextEditor) {
      // The editor has changed
      if (this.contextEditor != null) {
        // Detaches the listener from the previous editor so its saves no longer call bgn.
        this.contextEditor.removeEditorListener(mapSaveListener);
      }
      // Set a new context editor
      this.contextEditor = contextEditor;
      if (this.contextEditor != null) {
        mapSaveListener = new WSEditorListener() {
          @Override
          public void editorSaved(int operation) {
            bgn();
          }
        };
        this.contextEditor.addEditorListener(mapSaveListener);
      }
    }
  }

  /**
   * Refreshes the keys context and the context editor, if it edits the
   * context map.
   * 
   * @param contextChanged
   *          Passed to the context editor refresh.
   */
  private void refreshKeysContext(boolean contextChanged) {
    // bgn always runs; the context editor is refreshed only when it edits the map returned by qne.
    bgn();
    URL keyScopeUrl = qne();
    if (logger.isDebugEnabled()) {
      logger.debug("keysContextMapURL " + keyScopeUrl);
    }
    if (contextEditor != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("Open in manager: " + contextEditor.getEditorLocation());
      }
      // Check if  the key scope URL is the same as the edited URL
      if (Equaler.verifyEquals(keyScopeUrl, contextEditor.getEditorLocation())) {
        contextEditor.refreshKeys(contextChanged);
      }
    }
  }

  @Override
  public Set<URL> wne() {
    // Resolved with a null system ID, so it uses only the context sources.
    return resolveKeys(null).p();
  }

  /**
   * Check if the context map is opened in the editor.
   * 
   * @param keysContextMapURL
   *          The key scope is defined by this map.
   * 
   * @return <code>true</code> if the context map is the currently opened map in
   *         the DITA Maps Manager.
   */
  protected boolean isSameAsContextMap(URL keysContextMapURL) {
    // The query is removed only when p accepts the URL; the comparison with contextEditor's system
    // ID is then an exact string match.
    if (ro.sync.exml.modules.b.i.c.i.p(keysContextMapURL)) {
      // Get rid of any query from the URL
      keysContextMapURL = URLUtil.removeQuery(keysContextMapURL);
    }
    return contextEditor != null && keysContextMapURL.toExternalForm().equals(contextEditor.getSystemId());
  }

  public List<URL> getKeyScopeUrls() {
    // Uses contextEditor's context map, or null when no editor is attached.
    return ro.sync.ecss.dita.map.e.b(contextEditor != null ? contextEditor.qne() : null);
  }
}
