/*
 * Hooks the editor bundle into Eclipse: start() installs Eclipse-specific implementations into the
 * many static hooks and singletons of the core library. These cover option storage in the
 * preference store, URL stream handlers, proxy and timeouts, error reporting, images, licensing,
 * editor variables and extension-point contributors. Work that needs a workbench window is
 * deferred through executeAfterWorkbenchCreation, which always runs it later on the UI thread. The
 * edition is read from the bundle's symbolic name (editor, author or developer) and picks IDs,
 * display names, preference keys and icons. The shared fields currentPerspectiveID and
 * licenseStatusLineItem are kept current by part, perspective and license listeners. stop() is
 * guarded by the stopped flag, so its persistence and teardown run once even though both the
 * workbench shutdown listener and OSGi call it.
 */
package com.valtevik.editor;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import com.valtevik.database.listeners.DebuggerConnectionListener;
import com.valtevik.dxsl.DebuggerView;
import com.valtevik.dxsl.XQueryDebuggerView;
import com.valtevik.dxsl.breakpoints.BreakpointsManager;
import com.valtevik.dxsl.output.OutputBrowserView;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.EditorPluginAccess;
import com.valtevik.editor.editors.ExtensionsBundleContributor;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.StylesFilterContributor;
import com.valtevik.editor.editors.actions.ContextActionsSelectionListener;
import com.valtevik.editor.editors.author.EclipseCSSSupport;
import com.valtevik.editor.editors.author.common.EclipseCommonAccessCustomizer;
import com.valtevik.editor.editors.author.dita.EclipseDITAAccessCustomizer;
import com.valtevik.editor.editors.author.docbook.EclipseDocbookAccessCustomizer;
import com.valtevik.editor.editors.author.listeners.AuthorPartListener;
import com.valtevik.editor.editors.dita.DitaEditor;
import com.valtevik.editor.editors.wsdl.WSDLView;
import com.valtevik.editor.editors.xml.SchematronMessageHandler;
import com.valtevik.editor.editors.xml.quickfix.MarkerQuickFixExecutor;
import com.valtevik.editor.imagemap.ECImageMapAccess;
import com.valtevik.editor.imagemap.support.EclipseImageMapSupport;
import com.valtevik.editor.license.LicenseManager;
import com.valtevik.editor.license.RegisterLicense;
import com.valtevik.editor.masterfiles.MasterFilesManager;
import com.valtevik.editor.refactoring.ui.EclipseRefactoringEditorSupport;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.schemadiagram.EclipseSchemaDiagramSupport;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.ToggleMessageDialog;
import com.valtevik.editor.util.DelayedTaskScheduler;
import com.valtevik.editor.util.EclipseCatalogSupport;
import com.valtevik.editor.util.MarkerUtil;
import com.valtevik.editor.view.AttributesView;
import com.valtevik.editor.view.AuthorReviewView;
import com.valtevik.editor.view.BaseView;
import com.valtevik.editor.view.BaseViewPage;
import com.valtevik.editor.view.CSSInspectorWorkbenchView;
import com.valtevik.editor.view.ComponentDependencesHierarchyView;
import com.valtevik.editor.view.DBExplorerView;
import com.valtevik.editor.view.DBTableExplorerView;
import com.valtevik.editor.view.DITAMapsManagerView;
import com.valtevik.editor.view.DITAReusableComponentsView;
import com.valtevik.editor.view.DependencesHierarchyView;
import com.valtevik.editor.view.EditorPropertiesView;
import com.valtevik.editor.view.FacetsView;
import com.valtevik.editor.view.ModelView;
import com.valtevik.editor.view.OxygenBrowserView;
import com.valtevik.editor.view.OxygenDPIView;
import com.valtevik.editor.view.OxygenResultsMapView;
import com.valtevik.editor.view.OxygenSequenceView;
import com.valtevik.editor.view.OxygenTextView;
import com.valtevik.editor.view.ScenariosView;
import com.valtevik.editor.view.XPathBuilderView;
import com.valtevik.editor.view.XPathResultsView;
import com.valtevik.editor.view.XSDPaletteView;
import com.valtevik.editor.view.XsltXQueryInputView;
import com.valtevik.editor.view.context.elements.ElementsView;
import com.valtevik.editor.view.context.entities.EntitiesView;
import com.valtevik.workspace.api.eclipse.EclipseWorkspaceAccessPluginExtension;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.internal.net.ProxyManager;
import org.eclipse.core.net.proxy.IProxyChangeEvent;
import org.eclipse.core.net.proxy.IProxyChangeListener;
import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.browser.WebBrowserPreference;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.URLStreamHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.classloader.ClassLoaderUtil;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.AdditionalURLConnectionCreator;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.util.java.JavaVendorDetector;
import ro.sync.basic.util.java.JavaVersion;
import ro.sync.cmdline.CommandLineVariable;
import ro.sync.cmdline.CommandLineVariables;
import ro.sync.db.nxd.NxdConnectionsManager;
import ro.sync.debugger.DebugSessionListener;
import ro.sync.ecss.common.CommonAccess;
import ro.sync.ecss.component.editor.cache.CacheManager;
import ro.sync.ecss.conditions.ConditionSetsUtil;
import ro.sync.ecss.css.CSSSupport;
import ro.sync.ecss.css.functions.CSSFunctions;
import ro.sync.ecss.css.functions.DefaultCSSFunctionsProvider;
import ro.sync.ecss.dita.DITAAccess;
import ro.sync.ecss.dita.DITAKeyrefs;
import ro.sync.ecss.dita.mapeditor.state.MapEditorStateManager;
import ro.sync.ecss.dita.reference.keyref.KeyrefListener;
import ro.sync.ecss.dita.reference.keyref.KeyRefManager;
import ro.sync.ecss.docbook.DocbookAccess;
import ro.sync.ecss.extensions.ExtensionsBundleProvider;
import ro.sync.ecss.extensions.StylesFilterProvider;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.StylesFilter;
import ro.sync.ecss.imagemap.ImageMapAccess;
import ro.sync.ecss.imagemap.ImageMapSupport;
import ro.sync.ecss.images.ImageHandlerDispatcher;
import ro.sync.exml.ApplicationServices;
import ro.sync.exml.BrowserLauncher;
import ro.sync.exml.Edition;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.PlatformHooks;
import ro.sync.exml.PlatformServices;
import ro.sync.exml.WrongXercesVersionException;
import ro.sync.exml.editor.DocumentTypeRepository;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.editor.edition.features.EditionFeatures;
import ro.sync.exml.editor.edition.features.NonAuthorFeatures;
import ro.sync.exml.editor.state.EditorStateManager;
import ro.sync.exml.editor.validate.ValidatableEditor;
import ro.sync.exml.editor.validate.ValidationRecentFiles;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrintSupport;
import ro.sync.exml.editor.xmleditor.transform.TransformRecentFiles;
import ro.sync.exml.init.Initializer;
import ro.sync.exml.messages.MessagesSupport;
import ro.sync.exml.options.AlternateOptionsProvider;
import ro.sync.exml.options.Options;
import ro.sync.exml.options.OptionsMapProvider;
import ro.sync.exml.options.ScenarioStore;
import ro.sync.exml.options.VersionedOptionTags;
import ro.sync.exml.options.serialization.OptionsWriter;
import ro.sync.exml.schemadiagram.abstracts.SchemaDiagramSupport;
import ro.sync.exml.validate.scanners.sch.SchematronSupport;
import ro.sync.exml.version.checker.XercesVersionChecker;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.sync.exml.workspace.api.images.ImageUtilitiesSpecificProvider;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.xmlrefactory.ui.editor.RefactoringEditorSupport;
import ro.sync.exml.zip.ArchiveSupport;
import ro.sync.exml.zip.DefaultArchiveExtensionsRecognizer;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.license.LicenseListener;
import ro.sync.license.LicenseReminders;
import ro.sync.license.LicenseServices;
import ro.sync.license.ReminderPolicy;
import ro.sync.license.info.LicenseInfo;
import ro.sync.net.protocol.custom.CustomProtocols;
import ro.sync.net.protocol.custom.DefaultCustomProtocolHandler;
import ro.sync.net.protocol.http.HttpProxySettings;
import ro.sync.net.protocol.http.HttpTimeouts;
import ro.sync.net.protocol.http.ProxyProvider;
import ro.sync.net.protocol.sftp.SftpSupport;
import ro.sync.net.protocol.sftp.SftpUserInteraction;
import ro.sync.options.NotifyableMap;
import ro.sync.options.OptionsCustomizer;
import ro.sync.options.OptionsListener;
import ro.sync.options.PreferencesOpener;
import ro.sync.product.ProductVersion;
import ro.sync.quickfix.QuickFixExecutor;
import ro.sync.security.SecurityChecker;
import ro.sync.ui.application.ThreadWatchDog;
import ro.sync.ui.application.product.ProductDescriptor;
import ro.sync.ui.application.security.DefaultSecurityChecker;
import ro.sync.ui.theme.ThemeSupport;
import ro.sync.usage.UsageTracker;
import ro.sync.util.ApplicationProductInfo;
import ro.sync.util.ParserDefaults;
import ro.sync.util.ProjectURLProvider;
import ro.sync.util.Resource;
import ro.sync.util.editorvars.CatalogUtilsAccess;
import ro.sync.util.editorvars.ConditionSetNameResolver;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.util.editorvars.FrameworkLocationResolver;
import ro.sync.util.editorvars.RootMapResolver;
import ro.sync.util.editorvars.XPathEvaluators;
import ro.sync.util.lifecycle.ShutdownManager;
import ro.sync.xml.catalogresolver.CatalogResolverFactory;
import ro.sync.xml.catalogresolver.CatalogsOption;
import ro.sync.xml.catalogresolver.EditorCatalogResolver;
import ro.sync.xml.transformer.TransformerClassLoaders;

/**
 * Plugin ACTIVATOR class
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, 
  fields = SkipLevel.NOT_SPECIFIED, 
  methods = SkipLevel.PUBLIC)
public class EditorPlugin extends AbstractUIPlugin implements LicenseListener, EditorPluginAccess {

  static {
    // Added when running as part of Eclipse.
    System.setProperty("com.valtevik.is.eclipse.plugin", "true");

    // Runs once when the class is loaded, before the constructor and before start().
    // configureLogging calls it again after logback has been reset and reconfigured.
    ParserDefaults.restore();
  }

  /**
   * SLF logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorPlugin.class.getName());
  
  /**
   * The initial plug-in instance.
   */
  private static EditorPlugin instance = null;
  
  /**
   * Translator to use.
   */
  private Translator translator = null;
  
  /**
   * Flag indicating if the plugin is stopped.
   */
  private boolean stopped = false;
  
  /**
   * Listener for changes of the Eclipse proxy settings.
   */
  private IProxyChangeListener proxyChangeListener = null;

  /**
   * The current perspective ID.
   */
  private String currentPerspectiveID = null;
  
  /**
   * The ID of this plugin. 
   */
  private static String pluginID;
  
  /**
   * The list of oxygen plugin extensions.
   */
  private List<EclipseWorkspaceAccessPluginExtension> workspaceAccessExtensions = new ArrayList<EclipseWorkspaceAccessPluginExtension>();

  /**
   * Status bar item showing the evaluation days left. It is null while not shown.
   * updateLicenseStatusLine creates it lazily on the UI thread, and licenseChanged and
   * removeStatusLineItemIfNoEditors dispose it and set it back to null, so a later update can
   * create it again.
   */
  private StatusLineContributionItem licenseStatusLineItem = null;
  
  /**
   * Listener that schedules the automatic validation in the opened editors
   * when the key references change.
   */
  private KeyrefListener keyrefListener = new KeyrefListener() {
    
    // A full reload is handled the same way as a change, so both events schedule the same
    // revalidation of the open editors.
    @Override
    public void keysReloaded() {
      keysChanged();
    }
    
    @Override
    public void keysChanged() {
      // Does nothing without an active window and page. Each getActiveWorkbenchWindow call is a
      // synchronous hop to the UI thread, so this condition and the lookup below cost three of
      // them.
      if (getActiveWorkbenchWindow() != null && 
          getActiveWorkbenchWindow().getActivePage() != null) {
        // Try to obtain all editor references.
        IEditorReference[] editorReferences =
            getActiveWorkbenchWindow().getActivePage().getEditorReferences();

        if(editorReferences != null && editorReferences.length > 0){
          // Schedule automatic validation on all editors.
          for(int i = 0; i < editorReferences.length; i++){
            // getEditor(false) does not restore editors that were never materialized, so it
            // returns null for them. Null fails the instanceof test, so only editors already
            // instantiated get a validation task.
            IEditorPart part = editorReferences[i].getEditor(false);
            if(part instanceof ValidatableEditor){
              //Schedule on validation.
              ((ValidatableEditor)part).scheduleAutomaticValidationTask();
            }
          }
        }
      }
    }
  };
  
  /**
   * Extension points and their attributes.
   */
  private static final String CLASS_ATTRIBUTE_NAME = "class";
  /**
   * These are simple extension point IDs. getPluginExtensions resolves them under the running
   * bundle's symbolic name, so the same names are looked up in whichever edition bundle is active.
   */
  private static final String STYLES_FILTER_CONTRIBUTOR_EP = "stylesFilterContributor";
  private static final String EXTENSIONS_BUNDLE_CONTRIBUTOR_EP = "extensionsBundleContributor";
  private static final String WORKSPACE_ACCESS_PLUGIN_EP = "workspaceAccessPlugin";
  
  /**
   * The URL of the buy page
   */
  private static final String BUY_URL = "https://www.vendor.example/buy.html";

  /**
   * The URL of the home page
   */
  private static final String HOME_URL = "https://www.vendor.example";
  
  /**
   * Default constructor
   */
  public EditorPlugin() {
    super();
    // The static instance is set only when OSGi constructs the activator. Until then getDefault
    // returns null, and getPluginID and getApplicationVersion fall back through their catch
    // blocks.
    instance = this;
    if(logger.isDebugEnabled()) {
      logger.debug("Initializing plugin...");
    }
  }
  
  /**
   * Applies the Eclipse proxy settings and installs a listener that applies
   * them again each time they change.
   */
  private void installProxyListener() {
    // Applies the current settings at once, because the listener below only reacts to later
    // changes.
    applyProxySettings();
    
    // The listener is kept in a field so that stop() can unregister it from the proxy manager.
    proxyChangeListener = new IProxyChangeListener() {
      /**
       * @see org.eclipse.core.net.proxy.IProxyChangeListener#proxyInfoChanged(org.eclipse.core.net.proxy.IProxyChangeEvent)
       */
      public void proxyInfoChanged(IProxyChangeEvent event) {
        
        if (logger.isDebugEnabled()) {
          logger.debug("Proxy information changed to:" + event);
        }
        
        applyProxySettings();
      }
    };
    
    ProxyManager.getProxyManager().addProxyChangeListener(proxyChangeListener);
  }
  
  /**
   * Apply the Eclipse proxy settings on this application. 
   */
  private void applyProxySettings() {
    // Only the "HTTP" proxy entry is read. Its host, port and credentials are copied into the
    // options that the core networking code consults.
    IProxyService proxyManager = ProxyManager.getProxyManager();
    IProxyData data = proxyManager.getProxyData("HTTP");
    
    Options options = Options.getInstance();
    // All three conditions must hold: proxies enabled, an HTTP entry present, and a host set.
    // Otherwise the else branch sets the other proxy type, so a cleared host also switches the
    // manual settings off.
    if (proxyManager.isProxiesEnabled() && data != null && data.getHost() != null) {
      
      if (logger.isDebugEnabled()) {
        logger.debug("Set manual connection");
      }

      // The type value here is the one the debug line below reports as a manual connection. The
      // host, port, user, password and bypass list written after it go with that type.
      HttpProxySettings.setProxyType(2, options);
      
      String host = data.getHost();
      options.setStringProperty("http.proxy.host", host);
      
      int port = data.getPort();
      options.setIntegerProperty("http.proxy.port", port);
      
      if (logger.isDebugEnabled()) {
        logger.debug("Set host: " + host + ":" + port);
      }
      
      options.setStringProperty("http.proxy.user", data.getUserId());
      options.setPasswordProperty("http.proxy.password", data.getPassword());

      // Joins the bypass hosts with commas and no trailing separator, so {"localhost", "*.lan"}
      // becomes "localhost,*.lan". A null or empty array yields "", which is still written and
      // replaces any earlier list.
      StringBuilder nonHosts = new StringBuilder();
      String[] nonProxiedHosts = proxyManager.getNonProxiedHosts();
      if (nonProxiedHosts != null){
        for (int i = 0; i < nonProxiedHosts.length; i++) {
          nonHosts.append(nonProxiedHosts[i]);
          if (i < nonProxiedHosts.length - 1) {
            nonHosts.append(',');
          }
        }
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Non proxy hosts:" + nonHosts);
      }
      options.setStringProperty("http.proxy.direct", nonHosts.toString());
    } else {
      HttpProxySettings.setProxyType(0, options);
    }
  }

  /**
   * @param protocol The protocol.
   * @return <code>true</code> if the protocol is supported.
   */
  public boolean supportProtocol(String protocol) {
    // Delegates to the stream handler service singleton, the same object start() registers as the
    // OSGi URL handler, so the answer matches the protocols actually served.
    return OxygenURLStreamHandlerService.getInstance().supportsProtocol(protocol);
  }

  
  public static String getPluginID() {
    // Caches the symbolic name on first use. If the instance or bundle is not available yet, the
    // exception is logged and the editor ID is cached instead. Because the field is then non-null,
    // later calls never retry the lookup.
    if (pluginID == null) {
      try {
        pluginID = EditorPlugin.getDefault().getBundle().getSymbolicName();
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
        pluginID = "com.valtevik.editor";
      }
    }
    return pluginID;
  }


  /**
   * Depending on the plugin id, this method checks whether oXygen is the author edition.
   * 
   * @return <code>true</code> if this is the author edition. <code>false</code> else.
   */
  public static boolean isAuthor() {
    // Compares against the cached ID, so this is valid as soon as getPluginID has resolved,
    // including before start() finishes.
    return "com.valtevik.author".equals(getPluginID());
  }
  
  public static boolean isDeveloper() {
    return "com.valtevik.developer".equals(getPluginID());
  }
  
  
  /**
   * @return The ID of the language pack plugin matching the current edition.
   */
  public static String getLanguagePackPluginID() {
    // The suffix follows the edition. For example the developer edition yields
    // "com.valtevik.languagePack.developer", and any ID other than author or developer, including
    // the fallback ID, yields ".editor".
    String languagePackID = "com.valtevik.languagePack";
    if (isAuthor()) {
      languagePackID = languagePackID + ".author";
    } else if (isDeveloper()) {
      languagePackID = languagePackID + ".developer";
    } else {
      languagePackID = languagePackID + ".editor";
    }
    return languagePackID;
  }
  
  /**
   * @return The application display name. 
   */
  public static String getApplicationDisplayName() {
    // The editor name is the default, so an unrecognized or fallback plugin ID is shown with the
    // editor's name.
    String displayName = "<oXygen/> XML Editor";
    if (isAuthor()) {
      displayName = "<oXygen/> XML Author";
    } else if (isDeveloper()) {
      displayName = "<oXygen/> XML Developer";
    }
    return displayName;
  }

  /**
   * @return The application version.
   */
  public static String getApplicationVersion() {
    // An exception, such as no instance yet, leaves the empty string. A missing header gives the
    // text "null", because String.valueOf renders a null header value that way.
    String version = "";
    try {
      version = String.valueOf(getDefault().getBundle().getHeaders().get("Bundle-Version"));
    } catch (Exception e) {
      //do nothing 
    }
    return version;
  }
  
  /**
   * Depending on the plugin id, this method checks whether the Author package
   * is bundled.
   * 
   * @return <code>true</code> if Author package is in the current edition of
   *         Oxygen. <code>false</code> else.
   */
  public static boolean includesAuthor() {
    // True for every ID except the developer one, including the fallback editor ID.
    return !"com.valtevik.developer".equals(getPluginID());
  }
  
  /**
   * Returns the shared instance.
   */
  public static EditorPlugin getDefault() {
    return instance;
  }

  /**
   * Checks if another <code>plugin</code> is already installed
   * 
   * @param context
   *          The bundle context.
   */
  private void checkConflictingInstallations(BundleContext context) {
    // Each known edition treats the other two edition IDs as conflicting. An unknown ID leaves the
    // list empty, and the bundle scan is skipped.
    final String pluginID = getPluginID();
    List conflictingIDs = new ArrayList();
    
    String otherName = null;
    if ("com.valtevik.editor".equals(pluginID)) {
      otherName = "oXygen XML Editor";
      conflictingIDs.add("com.valtevik.author");
      conflictingIDs.add("com.valtevik.developer");
    } else if ("com.valtevik.author".equals(pluginID)) {
      otherName = "oXygen XML Author";
      conflictingIDs.add("com.valtevik.editor");
      conflictingIDs.add("com.valtevik.developer");
    } else if ("com.valtevik.developer".equals(pluginID)) {
      otherName = "oXygen XML Developer";
      conflictingIDs.add("com.valtevik.editor");
      conflictingIDs.add("com.valtevik.author");
    }
    // Copied into a final local so the anonymous Runnable below can read it.
    final String displayName = otherName;
    
    if (!conflictingIDs.isEmpty()) {
      try {
        Bundle[] bundles = context.getBundles();
        if (bundles != null) {
          for (int i = 0; i < bundles.length; i++) {
            Bundle bundle = bundles[i];
            if (conflictingIDs.contains(bundle.getSymbolicName())) {
              // Resolves the conflicting bundle's root entry to a concrete location, so the
              // message tells the user which installation to remove.
              URL location = FileLocator.resolve(bundle.getEntry("/"));
              final StringBuilder msg = new StringBuilder();
              msg.append("Conflict detected with plugin \"").append(bundle.getSymbolicName());
              msg.append("\"");
              msg.append("\nLocation: ").append(location);
              msg.append("\nPlease remove the existing instalation");

              // Show error message
              executeAfterWorkbenchCreation(new Runnable() {
                /**
                 * Show error.
                 */
                @Override
                public void run() {
                  SwtUtil.showError(SwtUtil.getShell(),
                  displayName + " Conflict", msg.toString());
                }
              });
              // Stops at the first conflicting bundle, so at most one error dialog is queued even
              // if both other editions are installed.
              break;
            }
          }
        }
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Disables the advanced DITA topic validation checks
   * when a specific third-party DITA plugin is installed.
   */
  private static void disableAdvancedTopicChecksForDita(BundleContext context) {
    // Scans every installed bundle for the symbolic name tested below. A match sets a JVM-wide
    // system property that stays set for the rest of the session. Failures are only logged.
    try {
      Bundle[] bundles = context.getBundles();
      if (bundles != null) {
        for (int i = 0; i < bundles.length; i++) {
          Bundle bundle = bundles[i];
          if ("com.ixiasoft.eclipse.dita".equals(bundle.getSymbolicName())) {
            System.setProperty("com.valtevik.disable.advanced.topic.validation.checks", "true");
            break;
          }
        }
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
    }
  }
  
  /**
   * Check if the Java version used by the platform launcher is OK.
   */
  private void checkJavaVirtualMachine() {
    // Check the unsupported JVM
    if (!JavaVendorDetector.isKnownECVMVendor() || !JavaVersion.V_17.isCurrentVersionOrNewer()) {
      // Shown when the vendor is not recognized or the runtime is older than 17. The message
      // includes java.home, java.vendor and java.version, so the user can see which JVM Eclipse
      // was launched with.
      StringBuilder sb = new StringBuilder();
      sb.append("The Java Virtual Machine (JVM) used to launch the current version of Eclipse is not supported.")
      .append("\n\n java.home=")
      .append(System.getProperty("java.home"))
      .append("\n java.vendor=")
      .append(System.getProperty("java.vendor"))
      .append("\n java.version=")
      .append(System.getProperty("java.version"))
      .append("\n\nProblems may occur when running ").append(getApplicationDisplayName())
      .append(" with an unsupported JVM.")
      .append("\n\nThe application requires Java or OpenJDK version 17 or later from a supported vendor (Oracle, Eclipse "
          + "Adoptium).");

      // Uses the translator field. start() assigns it before scheduling the deferred task that
      // calls this method, so it is set by the time this runs.
      ErrorMessenger.getInstance().showErrorMessage(sb.toString(), translator.getString("Error"));
    }
  }
  
  /**
   * Check if the running Eclipse version is OK.
   */
  private void checkEclipseVersion() {
    // Compares the running Eclipse version with the last one recorded in the options, so the
    // warning appears at most once per version change.
    Options options = Options.getInstance();
    String currentVersion = EclipseVersion.getVersion();
    String prevVersion = options.getStringProperty(VersionedOptionTags.LAST_ECLIPSE_VERSION_CHECKED);
    if (currentVersion != null && (prevVersion == null  || !currentVersion.equals(prevVersion))) {
      // version not shown already OR
      // version change
      Display.getDefault().asyncExec(new Runnable() {
        @Override
        public void run() {
          boolean showVersionWarning = false;
          // Only major version 4 is checked. For example 4.36 or 4.17 warns, 4.30 does not, and a
          // major version of 5 never warns.
          int major = EclipseVersion.getMajor();
          int minor = EclipseVersion.getMinor();
          if (major == 4
              && (minor < 18 || minor > 35)) {
            showVersionWarning = true;
          }

          if (showVersionWarning) {
            SwtUtil.showWarning(SwtUtil.getShell(),
                translator.getString("Warning") + " <oXygen/> XML Editor "
                    + ProductVersion.getInstance().getVersion(),
                "The current Eclipse version is " + currentVersion
                    + "\nThe recommended Eclipse versions for this plugin are 4.18 -> 4.35\nSome <oXygen/> features may not be compatible with the current version.");
            
            // The version is recorded only after a warning, so a supported version is never stored
            // and the cheap comparison repeats on each start. A warned-about version, for example
            // 4.36, is skipped on the next start with the same version.
            options.setStringProperty(VersionedOptionTags.LAST_ECLIPSE_VERSION_CHECKED, currentVersion);
          }
        }
      });
    }
  }
  
  /**
   * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(final BundleContext context) throws Exception {
    // The base class starts first, so the preference store and bundle are ready for the hooks
    // installed below. Logging is configured right after, so later debug output follows the
    // bundle's logback file.
    super.start(context);
    
    // Configure logging
    configureLogging(context.getBundle());

    // Start the watch dog for threads
    new ThreadWatchDog().start();

    // URL connections created through URLUtil are routed to the bundle's stream handler service,
    // which also serves the custom protocols.
    URLUtil.setAdditionalURLConnectionCreator(new AdditionalURLConnectionCreator() {
      @Override
      public URLConnection createURLConnection(URL url) throws IOException {
        return OxygenURLStreamHandlerService.getInstance().createURLConnection(url);
      }
    });
    
    // Set some system properties
    setHomeProperties();
    
    // Initialize translations
    initTranslations(context);

    // Check which edition this bundle is
    String pluginID = context.getBundle().getSymbolicName();
    
    // Derived from this context's bundle rather than from the cached getPluginID, and exposed as a
    // system property before any edition-dependent code runs. setHomeProperties runs before
    // initTranslations because the translation lookup reads the home URL property it sets.
    String bundleDescriptor = "editor";
    if ("com.valtevik.author".equals(pluginID)) {
      bundleDescriptor = "author";
    } else if ("com.valtevik.developer".equals(pluginID)) {
      bundleDescriptor = "developer";
    }
    System.setProperty("com.valtevik.bundle.descriptor", bundleDescriptor);
    
    ApplicationProductInfo.init(ProductDescriptor.getInstance().getProductInfo());
    
    // Set fixed options
    final boolean isAuthor = "com.valtevik.author".equals(pluginID);
    // The author flag is set on both Options and Edition. Every edition other than author,
    // developer included, gets the non-author feature set below.
    if(isAuthor) {
      Options.setIsAuthor(true);
      Edition.setAuthorEdition(true, false);
    }
    
    if (!isAuthor) {
      EditionFeatures.setFeatures(new NonAuthorFeatures());
    }
    
    //Set develop edition to true if corresponding constant is used in plugin.xml method.
    if("com.valtevik.developer".equals(pluginID)){
      Options.setIsDeveloper(true);
      Edition.setDeveloperEdition(true);
    }
    
    CSSFunctions.setFunctionsProvider(new DefaultCSSFunctionsProvider());
    
    LicenseServices.setInstance(new EclipseLicenseServices());
    
    OptionsCustomizer.setInstance(new EclipseOptionsCustomizer());
    
    // Register a provider that saves the options on the preference page
    Options.setAlternateOptionsProvider(new AlternateOptionsProvider() {
      @Override
      public Reader getOptionsReader() {
        String options = null;
        try {
          // Any failure leaves the value null, and the reader below is then empty, so the options
          // fall back to their constructor defaults.
          options = getPreferenceStore().getString(getPreferenceKey());
        } catch (Exception e) {
          //Empty value is returned and constructor-set default options are used.
        }
        if (options == null) {
          options = "";
        }
        return new StringReader(options);
      }

      @Override
      public void saveOptions(Reader optionsReader) {
        String optionsStr = null;
        try {
          // If the reader cannot be read, an empty string is stored under the edition key in place
          // of the options.
          optionsStr = IOUtil.read(optionsReader).toString();
        } catch (IOException e) {
          //Empty value is used for the options tag if they can not be saved.
        }
        if (optionsStr == null) {
          optionsStr = "";
        }
        getPreferenceStore().setValue(getPreferenceKey(), optionsStr);
      }

      @Override
      public boolean isEmpty() {
        // Empty means the key is missing, unreadable or holds a zero-length string, which is how a
        // first start is detected.
        String options = null;
        try {
          options = getPreferenceStore().getString(getPreferenceKey());
        } catch (Exception e) {
          //Empty value is used for constructor-set initial options.
        }
        return options == null || options.length() == 0;
      }
      
      /**
       * @return The preference key.
       */
      private String getPreferenceKey() {
        // Editor editions use the default key. For example, the author bundle reads and writes
        // "Author_Options_Tag", so each edition keeps separate options in the same store.
        String key = "oXygen_Options_Tag";
        if ("com.valtevik.developer".equals(getPluginID())) {
          key = "Developer_Options_Tag";
        } else if ("com.valtevik.author".equals(getPluginID())) {
          key = "Author_Options_Tag";
        }
        return key;
      }
    });
    
    ThemeSupport.setInstance(new EclipseThemeSupport());
    PrettyPrintSupport.setOptionsProvider(new OptionsMapProvider() {
      @Override
      public NotifyableMap getOptionsMap() {
        return Options.getInstance();
      }
    });
    RefactoringEditorSupport.setInstance(new EclipseRefactoringEditorSupport());
    // Installed with a null argument here. The same singleton pattern as the other hooks applies:
    // this replaces whatever checker was set before.
    SecurityChecker.setInstance(new DefaultSecurityChecker(null));
    
    // Register the URLStreamHandler so that Java will use it also for the
    // InputSource found in the XML document
    Hashtable firstHandler = new Hashtable(1);
    // The same service object is registered twice with different "url.handler.protocol" values:
    // once for the custom protocols and once for the HTTP protocols. OSGi then routes URLs of both
    // groups to it.
    firstHandler.put("url.handler.protocol", OxygenURLStreamHandlerService.getInstance().getCustomProtocols());
    context.registerService(URLStreamHandlerService.class.getName(), OxygenURLStreamHandlerService.getInstance(), firstHandler);
    
    Hashtable secondHandler = new Hashtable(1);
    secondHandler.put("url.handler.protocol", OxygenURLStreamHandlerService.getInstance().getHttpProtocols());
    context.registerService(URLStreamHandlerService.class.getName(), OxygenURLStreamHandlerService.getInstance(), secondHandler);
    
    // Remove the handlers cached by the JVM for these protocols.
    String[] protocols = OxygenURLStreamHandlerService.getInstance().getHttpProtocols();
    if (protocols != null) {
      try {
        Field handlersField = URL.class.getDeclaredField("handlers");
        if (handlersField != null) {
          handlersField.setAccessible(true);
          Hashtable handlersHashtable = (Hashtable) handlersField.get(null);
          if (logger.isDebugEnabled()) {
            logger.debug("handlersHashtable: " + handlersHashtable);
          }
          
          if (handlersHashtable != null) {
            for (int i = 0; i < protocols.length; i++) {
              handlersHashtable.remove(protocols[i]);
            }
          } else {
            logger.warn("Cannot obtain URL protocol handlers cache. " +
                "There may be problems with HTTP connection.");
          }
        } else {
          logger.warn("Cannot obtain URL.handlers field. " +
              "There may be problems with HTTP connection.");
        }
      } catch (Exception e) {
        logger.warn("Cannot obtain URL.handlers field. " +
            "There may be problems with HTTP connection. Cause: " + e, e);
      }
    }
    
    //Provide the proxy related methods without dependencies to Eclipse.
    HttpProxySettings.setProxyProvider(new ProxyProvider() {
      /**
       * @see ro.sync.net.protocol.http.ProxyProvider#getProxyDetails(java.net.URL)
       */
      public HttpProxySettings.ProxyDetails getProxyDetails(URL url) {
        // Asks the Eclipse proxy service which proxy applies to this URL and uses the first entry.
        // Null means a direct connection, which is also returned for a null URL, a missing service
        // or a URL that cannot become a URI.
        HttpProxySettings.ProxyDetails toReturn = null;
        IProxyService proxyManager = ProxyManager.getProxyManager();
        if(proxyManager != null && url != null) {
          try {
            IProxyData[] datas = proxyManager.select(url.toURI());
            if(datas.length > 0) {
              toReturn = new HttpProxySettings.ProxyDetails(datas[0].getHost(), datas[0].getPort(), datas[0].getUserId(), datas[0].getPassword());
            }
          } catch (URISyntaxException e) {
            //Connect without proxy.
          }
        }
        return toReturn;
      }
    });
    
    // Install error messager and listener instance
    ErrorReporter errorReporter = new ErrorReporter();
    ErrorMessenger.setInstance(errorReporter);
    // The main files service the editors ask, over the projects' main files folders.
    errorReporter.setMasterFilesSupport(new com.valtevik.editor.masterfiles.ProjectMasterFilesSupport());
    
    // For custom ImageMapAccess into Eclipse plugin.
    ImageMapAccess.setInstance(new ECImageMapAccess());
    
    ImageMapSupport.setInstance(new EclipseImageMapSupport());
    
    //Init the quick execution support.
    QuickFixExecutor.setInstance(new MarkerQuickFixExecutor());
    
    SchemaDiagramSupport.setInstance(new EclipseSchemaDiagramSupport());

    ApplicationServices.setInstance(new EclipseApplicationServices());
    
    PlatformServices.setInstance(new EclipsePlatformServices());

    ro.sync.exml.editor.xmleditor.transform.ResultsPresenter.setInstance(new com.valtevik.editor.view.ResultViewsPresenter());
    
    PlatformHooks.setPlatformHandler(new EclipsePlatformHandler());
    //Set the specific access to the SWT images.
    ImageHandlerDispatcher.setSpecificUtilitiesProvider(new ImageUtilitiesSpecificProvider() {
      @Override
      public Object loadIcon(URL imageURL) {
        // Returns a JFace ImageDescriptor rather than an Image, so callers own creating and
        // disposing any image. No icon decoration is ever provided.
        return ImageDescriptor.createFromURL(imageURL);
      }

      @Override
      public Object getIconDecoration(URL imageURL) {
        return null;
      }
    });
    
    // Create the plugin workspace access used in all places
    EclipsePluginWorkspace workspaceAccess = new EclipsePluginWorkspace();
    PluginWorkspaceProvider.setPluginWorkspace(workspaceAccess);
    
    URLUtil.setRelativeReferencesCustomizersProvider(workspaceAccess);
    errorReporter.setURLChooserCustomizersProvider(workspaceAccess);
    
    initPlaceholder();
    
    // Dump some info if in debug mode
    if (logger.isDebugEnabled()) {
      Properties properties = System.getProperties();
      // Copies the keys into a TreeSet, so the system properties are logged in sorted order.
      for (Iterator iterator = new TreeSet<Object>(properties.keySet()).iterator(); iterator
          .hasNext();) {
        Object element = iterator.next();
        if (logger.isDebugEnabled()) {
          logger.debug(element + "=" + properties.get(element));
        }
      }
    }
    
    Resource.setURLResolver(new Resource.URLResolver() {
      public URL resolve(URL url) throws IOException {
        // FileLocator.resolve turns bundle-internal URLs into file or jar URLs that the core
        // resource code can open.
        return  FileLocator.resolve(url);
      }
    });
    
    // Debug info
    if (logger.isDebugEnabled()) {
      logger.debug("Build-Number: " + Resource.getBuildNumber());
    }
    
    MessagesSupport.setListener(new OxygenMessageListener());
    
    CatalogResolverFactory.setEditorResolver(new EditorCatalogResolver(
        EclipseCatalogSupport.getResolverSupport()));
      
    CatalogResolverFactory.setListener(new SWTCatalogResolverListener());
    
    // Register the listener for the XQuery Debugger.
    DebugSessionListener debuggerListener = new DebugSessionListener() {

      @Override
      public void sessionStarted(final String sessionID, final InputSource inputSource, final Object processedFile) {
        // Runs synchronously on the UI thread, because it switches perspective and touches views.
        // A system ID using the "oxygen" protocol must map to a workspace file; otherwise the user
        // is told and the debugger is not shown. Any failure, including a bad system ID, is
        // logged.
        SwtUtil.syncExec(new Runnable() {
          
          /**
           * @see java.lang.Runnable#run()
           */
          @Override
          public void run() {
            try {
              boolean showDebugger = true;
              URL systemId = new URL(inputSource.getSystemId());
              if("oxygen".equals(systemId.getProtocol())) {
                if (ResourceLocator.findWorkspaceFile(systemId) == null) {
                  SwtUtil.showMessage("Connection not linked into project",
                      "The connection must be linked into project before being able to debug.");
                  showDebugger = false;
                }
              }
              
              if(showDebugger){
                // Opens the XQuery debugger perspective first, so that findView can locate the
                // debugger view on the active page before attaching it to the session.
                PlatformUI.getWorkbench().showPerspective(
                    "com.valtevik.editor.debugger.perspective.xquery",
                    EditorPlugin.getActiveWorkbenchWindow());
                ((DebuggerView)EditorPlugin.getActiveWorkbenchWindow().
                    getActivePage().findView(XQueryDebuggerView.getViewID())).attachToSession(sessionID, inputSource, processedFile);
              }
            } catch (Exception e) {
              logger.error(e.getMessage(), e);
            }
          }
        });
      }
    };
    
    //Register connection change listener.
    DebuggerConnectionListener dbListener = new DebuggerConnectionListener(debuggerListener);
    NxdConnectionsManager.getInstance().addListener(dbListener);
    
    // Load translations
    translator = TranslationManager.getTranslator();
    
    // Enforce line break
    OptionsWriter.setLineSeparator("\r\n");
    
    // Set the alternative class loader
    ClassLoaderUtil.setAlternateClassLoader(getClass().getClassLoader());
    
    // Apply the HTTP read timeout and follow its changes
    executeAfterWorkbenchCreation(new Runnable() {
      
      @Override
      public void run() {
        Options options = Options.getInstance();
        // The option is in seconds and the timeout in milliseconds, so 30 becomes 30000. The 1000L
        // keeps the multiplication in long arithmetic. The listener applies the same conversion
        // whenever the option changes.
        HttpTimeouts.setReadTimeout(options.getIntegerProperty("http.read.timeout.seconds") * 1000L);
        options.addPropertyListener(new OptionsListener(new String[] {"http.read.timeout.seconds"}) {

          @Override
          public void update() {
            HttpTimeouts.setReadTimeout(options.getIntegerProperty("http.read.timeout.seconds") * 1000L);
          }
        });
      }
    });
    
    // Offer support for opening a link in the browser
    PlatformHooks.setBrowserLauncher(new BrowserLauncher() {

      public boolean openInBrowser(final String urlString) throws Exception {
        // The Runnable cannot throw checked exceptions, so a failure is stored in this one-slot
        // array and rethrown on the calling thread once syncExec returns. The method returns true
        // only when no exception was captured.
        final Exception[] exception = new Exception[1];
        SwtUtil.syncExec(new Runnable() {
          @Override
          public void run() {
            try {
              IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();

              // With the internal browser preference Eclipse chooses the browser,
              // otherwise the external browser is used.
              if (WebBrowserPreference.getBrowserChoice() == 0) {
                // When the preference chooses the internal browser, a null browser ID lets Eclipse
                // pick the browser. Otherwise the external browser ID forces an external one.
                IWebBrowser webBrowser = support.createBrowser(6, null, null, null);
                webBrowser.openURL(new URL(urlString));

              } else {
                IWebBrowser webBrowser = support.createBrowser(6,
                    "org.eclipse.ui.externalBrowser", null, null);
                webBrowser.openURL(new URL(urlString));
              }
            } catch (Exception e) {
              exception[0] = e;
            }
          }
        });
        if (exception[0] != null) {
          throw exception[0];
        }
        return true;
      }
    });
    
    SchematronSupport.setMessageHandler(new SchematronMessageHandler());
    
    // Obtain the plugin ID
    String id = getPluginID();
    
    // Configure classes that need the plugin ID
    MarkerUtil.setPluginID(id);
    // Every view class gets the ID statically here. A view that relies on the plugin ID must be
    // added to this list, or it keeps its own default.
    DBExplorerView.setPluginID(id);
    DBTableExplorerView.setPluginID(id);
    OxygenTextView.setPluginID(id);
    XSDPaletteView.setPluginID(id);
    OxygenSequenceView.setPluginID(id);
    OxygenResultsMapView.setPluginID(id);
    OxygenBrowserView.setPluginID(id);
    com.valtevik.dxsl.output.OutputBrowserView.setPluginID(id);
    XPathResultsView.setPluginID(id);
    XPathBuilderView.setPluginID(id);
    ScenariosView.setPluginID(id);
    OxygenDPIView.setPluginID(id);
    ModelView.setPluginID(id);
    AuthorReviewView.setPluginID(id);
    CSSInspectorWorkbenchView.setPluginID(id);
    EditorPropertiesView.setPluginID(id);
    DITAMapsManagerView.setPluginID(id);
    DITAReusableComponentsView.setPluginID(id);
    DependencesHierarchyView.setPluginID(id);
    ComponentDependencesHierarchyView.setPluginID(id);
    XsltXQueryInputView.setPluginID(id);
    AttributesView.setPluginID(id);
    FacetsView.setPluginID(id);
    EntitiesView.setPluginID(id);
    ElementsView.setPluginID(id);
    WSDLView.setPluginID(id);
    
    // The final BundleContext is captured by the deferred task, so the bundle scans run later on
    // the UI thread and their dialogs have a shell.
    executeAfterWorkbenchCreation(new Runnable() {
      public void run() {
        // Check if Eclipse is of a recommended version
        checkEclipseVersion();

        // Check if we can run on this JVM
        checkJavaVirtualMachine();

        // Check for conflicting installations
        checkConflictingInstallations(context);
        
        // Disable advanced topic checks when a specific DITA plugin is installed.
        disableAdvancedTopicChecksForDita(context);
      }
    });
    
    // Check for conflicting installations of xerces
    try {
      // A mismatch does not abort start(). The message is logged at once, and the warning dialog
      // is deferred until a workbench window exists.
      XercesVersionChecker.checkVersion();
    } catch (WrongXercesVersionException ex) {
      // Resolves the jar URL reported by the exception into a concrete location, so the warning
      // shows where the conflicting implementation was loaded from.
      java.net.URL jarURL = FileLocator.resolve(ex.getJarURL());
      String message = translator.getString("Wrong_xerces_impl_1") + " "
          + ex.getFoundImplementation() + " " + translator.getString("Wrong_xerces_impl_2") + " " + ex.getExpectedImplementation() + "\n"
          + translator.getString("Wrong_xerces_impl_3") + " " + jarURL.toString();
      
      logger.error(message);
      
      executeAfterWorkbenchCreation( new Runnable() {
        @Override
        public void run() {
          SwtUtil.showWarning(SwtUtil.getShell(),
              translator.getString("Warning") + " <oXygen> XML Editor", message);
        }
      });
    }
    
    initEditorVariables();
  
    // Specific for SFTP support
    SftpSupport.setUserInteraction(new SftpUserInteraction() {
      @Override
      public void showMessage(String message, String title) {
        SwtUtil.showInformation(SwtUtil.getShell(), title, message);
      }
      
      @Override
      public boolean continueAfterAuthFailure(String message) {
        // Continues only when the dialog returns 2. If the toggle is selected, the decision is
        // stored and asking is switched off, so later authentication failures reuse the saved
        // answer.
        boolean toReturn = false;
        ToggleMessageDialog dialog = new ToggleMessageDialog(
            SwtUtil.getShell(), 
            translator.getString("Warning"), 
            message, 
            3);
        if(dialog.open() == 2) {
          toReturn = true;
        } 
        if(dialog.isToggleSelected()) {
          Options.getInstance().setBooleanProperty("sftp.show.auth.decision", false);
          Options.getInstance().setBooleanProperty("sftp.continue.after.auth.failed", toReturn);
        }
        return toReturn;
      }
    });
    
    ExtensionsBundleProvider.setInstance(new ExtensionsBundleProvider() {
      
      @Override
      public ExtensionsBundle createExtensionsBundle(URL frameworkURL, DocumentTypeInformation docInfo) {
        // Each call rescans the contributions and creates a new contributor instance. The first
        // configuration element whose class is an ExtensionsBundleContributor wins, and its result
        // is returned even when null. Failing elements are logged and skipped. Null is returned
        // when none qualifies.
        IExtension[] config = getPluginExtensions(EXTENSIONS_BUNDLE_CONTRIBUTOR_EP);
        if( config != null) {
          // For each extension ...
          for( int i = 0; i < config.length; i++ ) {
            IConfigurationElement[] configurationElements = config[i].getConfigurationElements();
            if( configurationElements.length > 0 ) {
              for( int j = 0; j < configurationElements.length; j++ ) {
                IConfigurationElement configElem = configurationElements[j];
                // ... get the configuration element defining the class implementation
                if( configElem.getAttribute( CLASS_ATTRIBUTE_NAME) != null) {
                  try {
                    // ... create the instances of the class implementation
                    Object instance = configElem.createExecutableExtension( CLASS_ATTRIBUTE_NAME );
                    if (instance instanceof ExtensionsBundleContributor) {
                      ExtensionsBundleContributor extensionsBundleContributor = (ExtensionsBundleContributor) instance;
                      return extensionsBundleContributor.createExtensionsBundle(frameworkURL, docInfo);
                    }
                  } catch( Exception ex ) {
                    logger.error("Could not get extension " + EXTENSIONS_BUNDLE_CONTRIBUTOR_EP + " because: " + ex.getMessage(), ex);
                  }
                }
              }
            }
          }
        }
        return null;
      }
    });
    
    // Wrapper for the styles filters.
    StylesFilterProvider.setInstance(new StylesFilterProvider() {
      @Override
      public StylesFilter createStylesFilter(URL context, DocumentTypeInformation docInfo) {
        // Same lookup as the extensions bundle provider. The first StylesFilterContributor found
        // decides the result, a new instance is created on every call, and null means no
        // contribution.
        IExtension[] config = getPluginExtensions(STYLES_FILTER_CONTRIBUTOR_EP);
        if( config != null) {
          // For each extension ...
          for( int i = 0; i < config.length; i++ ) {
            IConfigurationElement[] configurationElements = config[i].getConfigurationElements();
            if( configurationElements.length > 0 ) {
              for( int j = 0; j < configurationElements.length; j++ ) {
                IConfigurationElement configElem = configurationElements[j];
                // ... get the configuration element defining the class implementation
                if( configElem.getAttribute( CLASS_ATTRIBUTE_NAME) != null) {
                  try {
                    // ... create the instances of the class implementation
                    Object instance = configElem.createExecutableExtension( CLASS_ATTRIBUTE_NAME );
                    if (instance instanceof StylesFilterContributor) {
                      StylesFilterContributor stylesFilterContributor = (StylesFilterContributor) instance;
                      return stylesFilterContributor.createStylesFilter(context, docInfo);
                    }
                  } catch( Exception ex ) {
                    logger.error("Could not get extension for stylesFilterContributor because: " + ex.getMessage(), ex);
                  }
                }
              }
            }
          }
        }
        
        return null;
      }
    });
    
    CSSSupport.setInstance(new EclipseCSSSupport());
    
    // Workspace access extensions are instantiated once, here. pluginStarted runs before the
    // extension is added to the list, so stop() calls pluginStopping only on extensions whose
    // start succeeded.
    IExtension[] config = getPluginExtensions(WORKSPACE_ACCESS_PLUGIN_EP);
    if( config != null) {
      // For each extension ...
      for( int i = 0; i < config.length; i++ ) {
        IConfigurationElement[] configurationElements = config[i].getConfigurationElements();
        if( configurationElements.length > 0 ) {
          for( int j = 0; j < configurationElements.length; j++ ) {
            IConfigurationElement configElem = configurationElements[j];
            // ... get the configuration element defining the class implementation
            if( configElem.getAttribute( CLASS_ATTRIBUTE_NAME) != null) {
              try {
                Object instance = null;
                // ... create the instances of the class implementation
                instance = configElem.createExecutableExtension( CLASS_ATTRIBUTE_NAME );
                if (instance instanceof EclipseWorkspaceAccessPluginExtension) {
                  EclipseWorkspaceAccessPluginExtension eclEditorPlugin = (EclipseWorkspaceAccessPluginExtension) instance;
                  eclEditorPlugin.pluginStarted(workspaceAccess);
                  this.workspaceAccessExtensions.add(eclEditorPlugin);
                  
                  // Make the class loader of the extension available to the transformers. 
                  ClassLoader classLoaderSubject = eclEditorPlugin.getClass().getClassLoader();
                  // The extension's class loader is registered so that transformers can load
                  // classes shipped with the extension.
                  TransformerClassLoaders.addClassLoader(classLoaderSubject);
                }
              } catch( final Throwable ex) {
                // Throwable is caught so that a broken extension, even one with linkage errors,
                // cannot abort start(). The dialog is posted later through the error messenger,
                // and the exception class name is used when there is no message.
                logger.error("Could not get extension for workspaceAccessPlugin because: " + ex.getMessage(), ex);
                ErrorMessenger.getInstance().invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    ErrorMessenger.getInstance().showErrorMessage(
                        ex.getMessage() != null ? ex.getMessage() : String.valueOf(ex.getClass()),  
                        translator.getString("Plugins") + " - " + 
                        translator.getString("Errors"), 
                        ex);
                  }
                });
              }
            }
          }
        }
      }
    }
    
    //Initialize the proxy listener
    executeAfterWorkbenchCreation(new Runnable() {
      public void run() {
        // Deferred so the proxy manager and its listener are set up only once the workbench is
        // available.
        installProxyListener();
      }
    });
    
    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        EditorManager.getInstance().addListener(new EditorManagerListener());   
      }
    });
    
    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        // Registers on the window that is active when the task runs. Windows opened later are not
        // covered by this call.
        getActiveWorkbenchWindow().getSelectionService().addSelectionListener(ContextActionsSelectionListener.getInstance());
      }
    });
    
    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        // The listener is added to the active window's part service. Opening, activating or
        // raising an editor refreshes the license status line. Deactivating or closing an editor
        // calls cancellCC and removes its dynamic contributions. Closing also tries to release the
        // license and remove the status item when no editor is left.
        getActiveWorkbenchWindow().getPartService().addPartListener(new IPartListener() {
        
          /**
           * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
           */
          public void partOpened(IWorkbenchPart part) {
            if(part instanceof IOxygenBaseEditor){
              LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
              updateLicenseStatusLine(licenseInfo);
            }
          }
        
          /**
           * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
           */
          public void partDeactivated(IWorkbenchPart part) {
            if(part instanceof IOxygenBaseEditor){
              ((IOxygenBaseEditor)part).cancellCC();
              ((IOxygenBaseEditor)part).removeDynamicContributions();
            }
          }
        
          public void partClosed(IWorkbenchPart part) {
            if(part instanceof IOxygenBaseEditor){
              ((IOxygenBaseEditor)part).cancellCC();
              ((IOxygenBaseEditor)part).removeDynamicContributions();
              // To release licence if no editors opened and current perspective doesn't support it.
              releaseLicenseIfNoEditors();
              // To remove the status line item
              removeStatusLineItemIfNoEditors();
            }
          }
        
          /**
           * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
           */
          public void partBroughtToTop(IWorkbenchPart part) {
            if(part instanceof IOxygenBaseEditor){
              LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
              updateLicenseStatusLine(licenseInfo);
            }
          }
        
          /**
           * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
           */
          @Override
          public void partActivated(IWorkbenchPart part) {
            if(part instanceof IOxygenBaseEditor){
              LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
              updateLicenseStatusLine(licenseInfo);
            }
            
            if (UsageTracker.isEnabled()) {
              // Usage tracking records the view or view page ID only when tracking is enabled.
              if(part instanceof BaseView){
                UsageTracker.getInstance().track("VIEW_ACTIVATED/" + ((BaseView)part).getViewPartID());
              } else if (part instanceof BaseViewPage) {
                UsageTracker.getInstance().track("VIEW_ACTIVATED/" + ((BaseViewPage) part).getViewPageID());
              }
            }
          }
        });

        // Register perspective listener to update the current perspective.
        getActiveWorkbenchWindow().addPerspectiveListener(new IPerspectiveListener() {
          @Override
          public void perspectiveChanged(IWorkbenchPage page,
              IPerspectiveDescriptor perspective, String changeId) {
          }
          
          @Override
          public void perspectiveActivated(IWorkbenchPage page,
              IPerspectiveDescriptor perspective) {
            // Stores the new perspective ID in the shared field that releaseLicenseIfNoEditors and
            // removeStatusLineItemIfNoEditors consult. IDs outside the product prefix, or unknown
            // ones inside it, are tracked as "OTHER".
            EditorPlugin.this.currentPerspectiveID = perspective.getId();
            if(EditorPlugin.this.currentPerspectiveID != null){
              String perspectiveName = "OTHER";
              
              // Set the product perspective name.
              if(EditorPlugin.this.currentPerspectiveID.startsWith("com.valtevik.")){
                if("com.valtevik.editor.xml.perspective".equals(EditorPlugin.this.currentPerspectiveID)){
                  perspectiveName = "oXygen XML";  
                } else if("com.valtevik.editor.debugger.perspective.xslt".equals(EditorPlugin.this.currentPerspectiveID)){
                  perspectiveName = "XSLT";
                } else if("com.valtevik.editor.debugger.perspective.xquery".equals(EditorPlugin.this.currentPerspectiveID)){
                  perspectiveName = "XQUERY";
                } else if("com.valtevik.editor.db.perspective".equals(EditorPlugin.this.currentPerspectiveID)){
                  perspectiveName = "oXygen DB";
                }
              }
            
              if (UsageTracker.isEnabled()) {
                UsageTracker.getInstance().track("PERSPECTIVE_SELECTED/" + perspectiveName);
              }
            }
            
            //To release licence if no editors opened and current perspective doesn't support it.
            releaseLicenseIfNoEditors();
            
            // Product perspectives show or refresh the license item. Any other perspective removes
            // it, but only when no product editor is instantiated.
            if(currentPerspectiveID.startsWith("com.valtevik.")){
              //Add oxygen licence line item
              LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
              updateLicenseStatusLine(licenseInfo);
            } else {
              //Remove status line item if no editor opened 
              removeStatusLineItemIfNoEditors();
            }
          }
        });
        
        //Initialize the value for current perspective ID.
        SwtUtil.asyncExec(new Runnable() {
          @Override
          public void run() {
            IWorkbenchWindow awindow = EditorPlugin.getActiveWorkbenchWindow();
            if(awindow != null){
              if(awindow.getActivePage() != null){
                IPerspectiveDescriptor perspective = EditorPlugin.getActiveWorkbenchWindow().getActivePage().getPerspective();
                if(perspective != null){
                  EditorPlugin.this.currentPerspectiveID = perspective.getId();
                }
              }
            }
          }
        });
      }
    });
    
    // Initialize the TrueZIP library
    ArchiveSupport.getInstance().initTrueZIPLibrary();
    
    executeAfterWorkbenchCreation(new Runnable() {
      public void run() {
        // The listener calls stop() after the workbench has shut down, so state is saved while
        // Eclipse is still alive. The stopped flag turns the later OSGi stop into a no-op.
        // preShutdown always allows the shutdown.
        DpiUtil.initialize();
        
        // Stop the plugin after the workbench shuts down.
        Workbench.getInstance().addWorkbenchListener(new IWorkbenchListener() {
          public boolean preShutdown(IWorkbench workbench, boolean forced) {
            return true;
          }
          public void postShutdown(IWorkbench workbench) {
            try {
              EditorPlugin.this.stop(context);
            } catch (Exception e) {
              logger.warn(e.getMessage(), e);
            }
          }
        });
      }
    });
    
    DITAAccess.setDitaAccessCustomizer(new EclipseDITAAccessCustomizer());
    
    //Set the framework location
    FrameworkLocationResolver frameworkLocationResolver = new FrameworkLocationResolver() {
      @Override
      public String getFrameworkLocation(String frameworkName){
        // Framework names are resolved through the document type repository, so editor variables
        // that refer to a framework expand to its registered location.
        return DocumentTypeRepository.getInstance().getDocumentTypeLocation(frameworkName);
      }
    };
    EditorVariables.setFrameworkLocationResolver(frameworkLocationResolver);
    
    //Set the root map location resolver
    RootMapResolver rootMapResolver = new RootMapResolver() {
      @Override
      public URL getRootMapLocation() {
        return DITAAccess.getRootMapURL(); 
      }
    };
    EditorVariables.setRootMapResolver(rootMapResolver);
    
    // Set the condition set resolver 
    ConditionSetNameResolver conditionSetNameResolver = new ConditionSetNameResolver() {
      @Override
      public String getCurrentConditionSetName(String editorLocation) {
        // Looks first at the current editor access for argument 0 and requires an
        // AbstractMultiPageXmlEditor at the same external-form location. Failing that, it looks at
        // argument 1 and requires a DitaEditor. The result is null if neither matches or the
        // location is null.
        String conditionSetName = null;
        if (editorLocation != null) {
          WSEditor currentEditor = PluginWorkspaceProvider.getPluginWorkspace().getCurrentEditorAccess(0);
          if (currentEditor instanceof AbstractMultiPageXmlEditor
              && editorLocation.equals(currentEditor.getEditorLocation().toExternalForm())) {
            conditionSetName = ConditionSetsUtil.getConditionSetName(((AbstractMultiPageXmlEditor)currentEditor).getOxygenBaseEditor().getDocumentTypeProvider());
          } else {
            currentEditor =  PluginWorkspaceProvider.getPluginWorkspace().getCurrentEditorAccess(1);
            if (currentEditor instanceof DitaEditor
                && editorLocation.equals(currentEditor.getEditorLocation().toExternalForm())) {
              conditionSetName = ConditionSetsUtil.getConditionSetName(((DitaEditor)currentEditor).getDocumentTypeProvider());
            }
          }
        }
        return conditionSetName;
      }
    };
    EditorVariables.setConditionSetNameResolver(conditionSetNameResolver);

    DocbookAccess.setDocbookAccessCustomizer(new EclipseDocbookAccessCustomizer());
    CommonAccess.setCommonAccessCustomizer(new EclipseCommonAccessCustomizer());
    
    //Register here as listener on the license status.
    LicenseManager.getInstance().addLicenseListener(EditorPlugin.this);
    
    KeyRefManager keyrefHandler = DITAKeyrefs.getKeyrefManager();
    // The keyref manager may be absent. In that case key changes never trigger revalidation, and
    // stop() skips the removal as well.
    if (keyrefHandler != null) {
      keyrefHandler.addKeyrefListener(keyrefListener);
    }

    // Open the preference pages in the Eclipse preferences dialog.
    PreferencesOpener.setInstance(new PreferencesOpener() {
      
      @Override
      protected void selectCategory(String categoryID) {}
      
      @Override
      protected void openPreferences(String[] pageIDs, String toSelectPageID,
          boolean forceDialogModalness) {
        
        // Opens the Eclipse preference dialog limited to the given page IDs, with toSelectPageID
        // selected. The modality flag is not used, and the category and close callbacks do
        // nothing.
        PreferenceDialog createPreferenceDialogOn = PreferencesUtil.createPreferenceDialogOn(
            SwtUtil.getShell(),
            toSelectPageID,
            pageIDs,
            null);
        createPreferenceDialogOn.open();
        
      }
      
      @Override
      protected void closePreferences() {
        
      }
    });
    
    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        // Deferred until a workbench window exists. stop() disposes the same manager.
        MasterFilesManager.getInstance().initialize();
      }
    });
    
    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        PluginWorkspaceProvider.getPluginWorkspace().addEditorChangeListener(new WSEditorChangeListener() {
          @Override
          public void editorClosed(URL editorLocation) {
            // When an editor closes, the cache entries for its location are invalidated, keyed by
            // the URL's external form.
            CacheManager.getInstance().invalidate(editorLocation.toExternalForm());
          }
        }, 0);
      }
    });

    executeAfterWorkbenchCreation(new Runnable() {
      @Override
      public void run() {
        new AuthorPartListener().install(EditorPlugin.getActiveWorkbenchWindow().getPartService());
      }
    });
    
    // Runs after all the platform hooks above are in place.
    Initializer.initialize();
    
    // Specific configuration for the custom protocol handler.
    CustomProtocols.setHandler(new DefaultCustomProtocolHandler());
  }
  
  /**
   * Sets the system properties with the plugin home URL and the lib dir
   * and the plugin home used by the resources. 
   */
  private void setHomeProperties() {
    try {
      // Resolves the bundle root to a real location. It is exposed as the home URL property and,
      // through a canonical file, as the "lib" directory property; for example a home folder of /x
      // gives /x/lib. On IOException neither property is set, so initTranslations skips its
      // install directory lookup.
      URL resolvedURL = FileLocator.resolve(getBundle().getEntry("/"));
      resolvedURL = URLUtil.correct(resolvedURL);
      String home = resolvedURL.toString();
      if(logger.isDebugEnabled()){
        logger.debug("The oXygen home is: "+home);
      }
      System.setProperty("com.valtevik.editor.home.url", home);
      
      File homeFolder = URLUtil.getCanonicalFileFromFileUrl(resolvedURL);
      File libFolder = new File(homeFolder, "lib");
      if(logger.isDebugEnabled()){
        logger.debug("The oXygen lib dir is: " + libFolder);
      }
      System.setProperty("com.valtevik.editor.lib.dir", libFolder.getAbsolutePath());
      
      Resource.setEditorPluginHome(home);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }
  
  /**
   * Release the license if no editors are opened and the current perspective
   * is not supported.
   */
  private void releaseLicenseIfNoEditors(){
     //Releases the license only if no xslt, xquery or db perspectives opened.
    if("com.valtevik.editor.debugger.perspective.xslt".equals(currentPerspectiveID) ||
        "com.valtevik.editor.debugger.perspective.xquery".equals(currentPerspectiveID) ||
        "com.valtevik.editor.db.perspective".equals(currentPerspectiveID) ||
        "com.valtevik.author.perspective.db".equals(currentPerspectiveID)
    ){
      // The license is kept while the XSLT or XQuery debugger or a database perspective is
      // current, even with no editors open.
      return;
    }
    
    // Only the active page of the active window is inspected. Without a window or page nothing is
    // released, and a single instantiated product editor keeps the license.
    boolean freeEditor = true;
    if(getActiveWorkbenchWindow() != null){
      if(getActiveWorkbenchWindow().getActivePage() != null){
        IEditorReference[] editorReferences =
            getActiveWorkbenchWindow().getActivePage().getEditorReferences();
        if(editorReferences != null && editorReferences.length > 0){
          for(int i = 0; i < editorReferences.length; i++){
            IEditorPart editor = editorReferences[i].getEditor(false);
            if(editor instanceof IOxygenBaseEditor){
              freeEditor = false;
              break;
            }
          }
        }
        if(freeEditor){
          LicenseManager.getInstance().releaseLicense();
        }
      }
    }
  }
  
  /**
   * Configure the logging using the lib/logback.xml configuration resource. 
   */
  private void configureLogging(Bundle bundle) {
    try {
      // Looks for lib/logback.xml under the resolved bundle root, then for logback.xml at the
      // root. With neither file, the existing logback setup stays untouched.
      java.net.URL resolvedURL = FileLocator.resolve(bundle.getEntry("/"));
      resolvedURL = URLUtil.correct(resolvedURL);

      // Config logging
      File config = new File(resolvedURL.getPath(), "lib/logback.xml");
      if (!config.exists()) {
        config = new File(resolvedURL.getPath(), "logback.xml");
      }

      if (config.exists()) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        // reset() drops the current appenders and loggers before the new file is applied, so the
        // result contains only what the file configures.
        context.reset();
        configurator.doConfigure(config);

        ParserDefaults.restore();
      }
    } catch (IOException | JoranException e) {
      // We're loading the logging system so we can't use the logging system
      System.err.println(e.getMessage());
    }
  }
  
  /**
   * Placeholder initialization, nothing to do in Eclipse.
   */
  private void initPlaceholder() {
  }
  
  /**
   * Returns the plugin dialog settings for a given section; lazy creating if needed
   * @param name the dialog settings section name
   * @return the dialog settings. Never <code>null</code>
   */
  public IDialogSettings getDialogSettingsSection(String name) {
    // Creates the named section on first request and returns the same section afterwards, so
    // callers always get a non-null section.
    IDialogSettings dialogSettings = getDialogSettings();
    IDialogSettings section = dialogSettings.getSection(name);
    if (section == null) {
      section = dialogSettings.addNewSection(name);
    }
    return section;
  }
  
  /**
   * This method is useful to obtain the active workbench window.
   * The window is obtained on the UI thread.
   * 
   * @return active workbench window.
   */
  public static IWorkbenchWindow getActiveWorkbenchWindow(){
    // Blocks the caller until the UI thread has run the lookup, and returns the result through a
    // one-slot array. An SWTException, or no workbench, yields null.
    final IWorkbenchWindow[] result = new IWorkbenchWindow[1];
    SwtUtil.syncExec(new Runnable() {
      public void run() {
        if(Workbench.getInstance() != null){
          try {
            result[0] = Workbench.getInstance().getActiveWorkbenchWindow();
          } catch (SWTException e) {}
        }
      }
    });
    return result[0];
  }
  
  /**
   * Given a <code>Runnable</code>, execute it as soon as the
   * workbench window is ready (it may happen before this method ends it's execution) 
   * 
   * @param task The code to be executed. 
   */
  public static void executeAfterWorkbenchCreation(final Runnable task) {
    
    // When a window exists, the task is posted with asyncExec. Otherwise a background thread
    // checks every 300 ms and posts the task once a window appears. The task therefore always runs
    // later on the UI thread, never inline.
    Runnable runAfter = new Runnable() {
      public void run() {
        if (EditorPlugin.getActiveWorkbenchWindow() != null) {
          SwtUtil.asyncExec(task);
        } else {
          // Start a thread to periodically check if the workbench window 
          // was created. As soon as it is, run the task.
          new Thread() {
            @Override
            public void run() {
              while (EditorPlugin.getActiveWorkbenchWindow() == null) {
                try {
                  Thread.sleep(300);
                } catch (InterruptedException e) {}
              }
              // Schedule the task.
              SwtUtil.asyncExec(task);
            }
          }.start();
        }
      }
    };
    
    // The UI may be still initializing, so wait 10 seconds before checking.
    if (SwtUtil.isWorkbenchRunning()) {
      // With the workbench already running, the check happens immediately. Otherwise a new thread
      // first sleeps 10 seconds, and an interrupt ends the wait early. Each waiting task has its
      // own thread, so tasks queued this way may run in a different order from their calls.
      runAfter.run();
    } else {
      new Thread() {
        @Override
        public void run() {
          try {
            Thread.sleep(10000);
          } catch (InterruptedException e) {
            // it may be triggered by the window close
          }
          runAfter.run();
        }
      }.start();
    }
  }
  
  /**
   * Stops Oxygen. Tear down what was initialized.
   * 
   * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(BundleContext context) throws Exception {
    if (!stopped) {
      // Set first, so a second call from OSGi after the workbench shutdown listener does nothing.
      stopped = true;
      
      if (logger.isDebugEnabled()) {
        logger.debug("Shutting down...");
      }
      
      // Stop the eclipse extensions. 
      for (int i = 0; i < workspaceAccessExtensions.size(); i++) {
        // Extensions are told first, while options, license and connections are still available to
        // them.
        workspaceAccessExtensions.get(i).pluginStopping();
      }
      
      LicenseManager.getInstance().removeLicenseListener(this);
      
      KeyRefManager keyrefHandler = DITAKeyrefs.getKeyrefManager();
      if (keyrefHandler != null) {
        keyrefHandler.removeKeyrefListener(keyrefListener);
      }
      
      // Persistence is split into separate try blocks. A failure while saving one group is logged
      // and does not skip the later saves or the final options dump.
      ShutdownManager.getInstance().shutdown();
      
      try {
        TransformRecentFiles.getInstance().save(Options.getInstance());
        DocumentTypeRepository.getInstance().store(Options.getInstance());
        ValidationRecentFiles.getInstance().save(Options.getInstance());
        EditorStateManager.getInstance().close();
        MapEditorStateManager.getInstance().dispose();
      } catch (Throwable t) {
        logger.warn(t.getMessage(), t);
      }
      
      try {
        MasterFilesManager.getInstance().dispose();
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      
      // Save the DXSL breakpoints
      try {
        BreakpointsManager.getInstance().saveBreakpoints();
        
        // The running flag is cleared before dumpConfigurationNow, so the saved options record it.
        // It shares the try with the breakpoint save and is skipped if that save throws.
        Options.getInstance().setBooleanProperty(VersionedOptionTags.APPLICATION_RUNNING, false);
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      
      try {
        ScenarioStore.getInstance().save();
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      
      try {
        // Save the options file
        Options.getInstance().dumpConfigurationNow();
      } catch (Throwable t) {
        logger.error(t.getMessage(), t);
      }
      
      //Release the license also before closing editor.
      LicenseManager.getInstance().releaseLicense();
      
      // Database connections are closed after the license release and before the proxy listener
      // and base class are torn down.
      NxdConnectionsManager.getInstance().closeAllConnections();
      
      // Shutdown the error reporter hiding timers
      ErrorReporter.hideTimer.dispose();
      ErrorReporter.secondaryHideTimer.dispose();
      
      if (proxyChangeListener != null) {
        ProxyManager.getProxyManager().removeProxyChangeListener(proxyChangeListener);
      }
      // The base class is stopped last, after the preference-backed options have been written.
      super.stop(context);
      
      if (logger.isDebugEnabled()) {
        logger.debug("Shut down ended.");
      }
    }
  }

  /**
   * Returns the extensions of the given extension point of this plugin.
   * 
   * @param epName The extension point name.
   * @return The extensions, <code>null</code> if there is no extension registry.
   */
  public IExtension[] getPluginExtensions(String epName) {
    // Returns null only when there is no extension registry. A missing extension point gives an
    // empty array. The point is looked up in the namespace of the running bundle.
    IExtension[] extensions = null;
    if( Platform.getExtensionRegistry() != null ) {
      // Recover the extension point object ...
      IExtensionPoint expt = Platform.getExtensionRegistry().getExtensionPoint( getBundle().getSymbolicName(), epName );
      if( expt != null ) {
        // ... and recover all its extensions
        extensions = expt.getExtensions();
      }
      if( extensions == null ) {
        extensions = new IExtension[ 0 ];
      }
    }

    return extensions;
  }
  
  /**
   * Licence was changed.
   * 
   * @param licenseInfo The license info. Can be null.
   */
  @Override
  public void licenseChanged(final LicenseInfo licenseInfo){
    if(licenseInfo != null){
      
      // Reminders are on unless the system property is set; any value other than exactly "true"
      // disables them.
      if("true".equals(System.getProperty("com.valtevik.present.license.reminders", "true"))){
        if (ReminderPolicy.shouldRemind(licenseInfo)){
         
          // Run the license reminders after 12 seconds.
          DelayedTaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
              //Check if the software is out-of-date
              if(licenseInfo.isOutOfDate()){
                boolean showPurchaseReminder = Options.getInstance().getBooleanProperty(VersionedOptionTags.SHOW_PURCHASE_REMINDER);
                if(showPurchaseReminder){
                  showPurchaseReminder(licenseInfo.getLicenseCode(), licenseInfo.getVersionDate());
                }
              } else if(licenseInfo.isLifetimeExpired()){
                remindLicenseRenewal(licenseInfo.getLicenseCode(), licenseInfo.getExpirationDate(), licenseInfo.isLifetimeExpired());
              } else {
                registerLicenseIfExpired(licenseInfo.getLicenseCode(), licenseInfo.getExpirationDate());
              }
            }
          }, 12000, false);
        }
      }
      
      // An existing item is removed for a non-evaluation license, because the item only shows
      // evaluation days. Otherwise updateLicenseStatusLine runs, and it does nothing for
      // non-evaluation licenses.
      if (licenseStatusLineItem != null && !licenseInfo.isEvaluation()) {
        SwtUtil.syncExec(new Runnable() {
          public void run() {
            IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (activeWorkbenchWindow instanceof WorkbenchWindow) {
              // The item is removed and disposed, the field is cleared, and the manager is marked
              // dirty and updated, so the status bar relayouts at once.
              StatusLineManager statusLineManager = ((WorkbenchWindow)activeWorkbenchWindow).getStatusLineManager();
              statusLineManager.remove(licenseStatusLineItem);
              licenseStatusLineItem.dispose();
              licenseStatusLineItem = null;
              statusLineManager.markDirty();
              statusLineManager.update(true);
            }
          }
        });
      } else {
        updateLicenseStatusLine(licenseInfo);
      }
    }
  }

  /**
   * Update the license status line item with the specified {@link LicenseInfo licenseInfo}
   * 
   * @param licenseInfo
   *     An {@link LicenseInfo licenseInfo} object.
   */
  private void updateLicenseStatusLine(final LicenseInfo licenseInfo) {
    if (licenseInfo != null && licenseInfo.isEvaluation()) {
      final Date expirationDate = licenseInfo.getExpirationDate();
      // Integer division by a day's milliseconds truncates, and one is added. For example 2.5 days
      // left gives 2, shown as 3. Half a day past expiry also truncates to 0 and shows 1.
      int days = (int)((expirationDate.getTime() - System.currentTimeMillis()) / (86400L * 1000L));
      days = days + 1;
      final String message = MessageFormat.format(translator.getString("Days_left_for_evaluation"), days);
      // Runs asynchronously on the UI thread. The item is created only once, and later calls just
      // replace its text with the newly computed message.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          if (licenseStatusLineItem == null) {
            IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (activeWorkbenchWindow instanceof WorkbenchWindow) {
              StatusLineManager statusLineManager = ((WorkbenchWindow)activeWorkbenchWindow).getStatusLineManager();
              if (statusLineManager != null) {
                licenseStatusLineItem = new StatusLineContributionItem("OXYGEN_LICENSE_ID") {
                  private Image image = null;

                  /**
                   * @see org.eclipse.jface.action.StatusLineContributionItem#fill(org.eclipse.swt.widgets.Composite)
                   */
                  public void fill(Composite parent) {
                    // Create CLabel for days message.
                    CLabel label = new CLabel(parent, 32);

                    GC gc = new GC(parent);
                    gc.setFont(parent.getFont());
                    FontMetrics fontMetrics = gc.getFontMetrics();
                    // The label width is estimated as average character width times message
                    // length, for example 7 px × 20 chars = 140. A negative result falls back to
                    // 100, and 30 px of padding is added, giving 170 in the example.
                    int width = fontMetrics.getAverageCharWidth() * message.length();

                    int height = fontMetrics.getHeight();

                    if (width < 0) {
                      width = 100;
                    }
                    // Add a padding to the label. For now: 15px on each side.
                    int padding = 15;
                    width += padding * 2;
                    // Dispose the GC
                    gc.dispose();
                    // Set the layout for the label.
                    StatusLineLayoutData statusLineLayoutData = new StatusLineLayoutData();
                    statusLineLayoutData.widthHint = width;
                    statusLineLayoutData.heightHint = height;
                    label.setLayoutData(statusLineLayoutData);
                    // Set the text for the label.
                    label.setText(message);
                    // Set the canonical oXygen icon.
                    ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(Resource.getResource("/images/Oxygen16.png"));
                    // The default icon is replaced by the developer or author icon for those
                    // editions. The created Image is held in the field so that dispose() can
                    // release it.
                    if (EditorPlugin.isDeveloper()) {
                      imageDescriptor = ImageDescriptor.createFromURL(Resource.getResource("/images/Developer16.png"));
                    } else if (EditorPlugin.isAuthor()) {
                      imageDescriptor = ImageDescriptor.createFromURL(Resource.getResource("/images/Author16.png"));
                    }
                    image = imageDescriptor.createImage();
                    label.setImage(image);
                  }

                  /**
                   * @see org.eclipse.jface.action.StatusLineContributionItem#dispose()
                   */
                  @Override
                  public void dispose() {
                    // Dispose the image.
                    if (image != null) {
                      image.dispose();
                    }
                  }
                };
                // Add the contribution to the last group, and set its parent.
                statusLineManager.appendToGroup(StatusLineManager.END_GROUP,
                    licenseStatusLineItem);
                // Setting the parent lets the item's later setText calls reach the status line
                // manager that holds it.
                licenseStatusLineItem.setParent(statusLineManager);
              }
            }

            // Update label text.
            if (licenseStatusLineItem != null) {
              licenseStatusLineItem.setText(message);
            }
          }
        }
      });
    }
  }
  
  /**
   * Register the license if expired. 
   * 
   * @param licCode
   * @param expiryDate
   */
  private void registerLicenseIfExpired(int licCode, Date expiryDate){
    // Opens the license registration action only when the reminder reports that the user chose to
    // act.
    if(LicenseReminders.showExpiredLicenseReminder(licCode, expiryDate, getApplicationVersion())){
      RegisterLicense registerLicenceAction = new RegisterLicense();
      registerLicenceAction.run(null);
    }
  }

  /**
   * Reminds the user to renew the license.
   * 
   * @param licCode
   * @param expirationDate
   * @param lifeTimeExpired 
   */
  private void remindLicenseRenewal(int licCode, Date expirationDate, boolean lifeTimeExpired){
    // Called from licenseChanged only when the lifetime has expired, so the flag passed through is
    // always true there. A positive answer opens the registration action.
    if(LicenseReminders.showRenewalReminder(licCode, expirationDate, getApplicationVersion(), lifeTimeExpired)){
      RegisterLicense registerLicenceAction = new RegisterLicense();
      registerLicenceAction.run(null);
    }
  }
  
  /**
   * Shows purchase reminder if the license is out-of-date.
   * 
   * @param licCode The license code.
   * @param versionDate The version date.
   */
  private void showPurchaseReminder(int licCode, Date versionDate){
    // Passes the application version and the two page addresses, so the reminder can offer the
    // home and purchase pages.
    LicenseReminders.showPurchaseReminder(licCode, versionDate, getApplicationVersion(), EditorPlugin.HOME_URL, EditorPlugin.BUY_URL);
  }
  
  /**
   * Compute the preferences page ID.
   * @param pageID
   * @return pageID
   */
  public static String computePreferencesPageID(String pageID) {
    String plugin = getPluginID();
    String untypedPageID = pageID;
    // Prefixes the plugin ID. For example "xml" becomes "<id>.preferences.xml", and
    // ".preferences.xml" becomes "<id>.preferences.xml" as well.
    if (!untypedPageID.startsWith(".preferences.")) {
      untypedPageID = plugin + ".preferences." + untypedPageID;
    } else {
      untypedPageID = plugin + untypedPageID;
    }
    return untypedPageID;
  }

  /**
   * Initialize the translations.
   * 
   * @param context Bundle context.
   */
  private void initTranslations(BundleContext context) {
    try {
      Locale eclipseLocale = Locale.getDefault();
      if (logger.isDebugEnabled()) {
        logger.debug("Eclipse default locale: " + eclipseLocale);
      }

      String translationsDir = null;
      boolean isTranslationFound = false;

      String languagePackPluginID = EditorPlugin.getLanguagePackPluginID();
      // Only the language is used. A German default locale, for example, looks for
      // "plugin_de.properties".
      String translationsDirName = "plugin_" + eclipseLocale.getLanguage() + ".properties";

      // Try to find translation from plugin directory.
      URL languagePackPluginLocation = null;
      // Looks first in the language pack bundle for this edition and resolves its root entry.
      // translationsDir serves only as a found marker.
      Bundle[] bundles = context.getBundles();
      if (bundles != null && bundles.length > 0) {
        for (int i = 0; i < bundles.length; i++) {
          Bundle bundle = bundles[i];

          if (languagePackPluginID.equals(bundle.getSymbolicName())) {
            languagePackPluginLocation = FileLocator.resolve(bundle.getEntry("/"));
            translationsDir = bundle.getLocation();
            break;
          }
        }
      }

      if (translationsDir != null) {
        File translationsDirFile = URLUtil.getCanonicalFileFromFileUrl(languagePackPluginLocation);
        // Only the file's presence is checked here. The translation manager loads the localized
        // translations by itself once presence is confirmed.
        if (translationsDirFile != null && translationsDirFile.exists()) {
          File[] translationsArray = translationsDirFile.listFiles();
          if (translationsArray != null && translationsArray.length > 0) {
            for (int i = 0; i < translationsArray.length; i++) {
              if (translationsArray[i].getName().equals(translationsDirName)) {
                isTranslationFound = true;
                if (logger.isDebugEnabled()) {
                  logger.debug("Loading translation file from plugin: " + translationsArray[i].getPath());
                }
                break;
              }
            }
          }
        }
      }

      // Try to find translation from oXygen installation directory.
      if (!isTranslationFound) {
        // Falls back to the home URL property set by setHomeProperties. If that property is
        // missing, localized translations are not searched for there.
        String oxyInstallDirURL = System.getProperty("com.valtevik.editor.home.url");
        if (oxyInstallDirURL != null) {
          URL url = new URL(oxyInstallDirURL);
          File oxyInstallDirFile = URLUtil.getCanonicalFileFromFileUrl(url);

          if (oxyInstallDirFile != null && oxyInstallDirFile.exists()) {
            File[] oxyInstallDirContentArray = oxyInstallDirFile.listFiles();
            isTranslationFound = false;
            if (oxyInstallDirContentArray != null && oxyInstallDirContentArray.length > 0) {
              for (int i = 0; i < oxyInstallDirContentArray.length; i++) {
                if (oxyInstallDirContentArray[i].getName().equals(translationsDirName)) {
                  isTranslationFound = true;
                  if (logger.isDebugEnabled()) {
                    logger.debug("Loading translation file from install directory: " + oxyInstallDirContentArray[i].getPath());
                  }
                  break;
                }
              }
            }
          }
        }
      }

      // If translation exists load it, else load the default one.
      if (isTranslationFound) {
        TranslationManager.loadLocalizedTranslations();
      } else {
        TranslationManager.loadDefaultTranslations();
      }

    } catch (Exception e) {
      // Any failure, such as a malformed home URL, is logged, and the default translations are
      // loaded, so a translator is always available.
      logger.warn(e.getMessage(), e);
      TranslationManager.loadDefaultTranslations();
    }

  }
  
  /**
   * Remove the status line only when opening a different perspective 
   * than the oXygen product perspective.
   */
  private void removeStatusLineItemIfNoEditors(){
    // Nothing to do when no item is shown. The item stays while a product or database perspective
    // is current.
    if(licenseStatusLineItem == null){
      return;
    }
    //Don't remove the statusLineItem if one of these relevant 
    //perspectives is the current one. 
    if("com.valtevik.editor.debugger.perspective.xslt".equals(currentPerspectiveID) ||
        "com.valtevik.editor.debugger.perspective.xquery".equals(currentPerspectiveID) ||
        "com.valtevik.editor.xml.perspective".equals(currentPerspectiveID) ||
        "com.valtevik.author.xml.perspective".equals(currentPerspectiveID) ||
        "com.valtevik.editor.db.perspective".equals(currentPerspectiveID) ||
        "com.valtevik.author.perspective.db".equals(currentPerspectiveID)
    ){
      return;
    }

    // The item is removed only when the active page holds no instantiated product editor and the
    // window is a WorkbenchWindow, whose status line manager is needed for the removal.
    boolean noEditorsOpened = true;
    IWorkbenchWindow activeWorkbenchWindow = getActiveWorkbenchWindow();
    if(activeWorkbenchWindow != null){
      if(activeWorkbenchWindow.getActivePage() != null){
        IEditorReference[] editorReferences = activeWorkbenchWindow.getActivePage().getEditorReferences();
        if(editorReferences != null && editorReferences.length > 0){
          for(int i = 0; i < editorReferences.length; i++){
            IEditorPart editor = editorReferences[i].getEditor(false);
            if(editor instanceof IOxygenBaseEditor){
              noEditorsOpened = false;
              break;
            }
          }
        }
        if(noEditorsOpened && activeWorkbenchWindow instanceof WorkbenchWindow) {
          StatusLineManager statusLineManager = ((WorkbenchWindow)activeWorkbenchWindow).getStatusLineManager();
          statusLineManager.remove(licenseStatusLineItem);
          licenseStatusLineItem.dispose();
          licenseStatusLineItem = null;
        }
      }
    }
  }
  
  /**
   * Registers the editor variables resolvers and the command line variables.
   */
  private void initEditorVariables() {
    // Editor variables that need a project resolve it through getProjectURL. The XPath evaluator
    // is created with a null argument. Catalogs are read from the current options on each request.
    EditorVariables.setProjectURLProvider(new ProjectURLProvider() {
      public URL getProjectURL(String file) {
        return EditorPlugin.getProjectURL(file);
      }
    });
    EditorVariables.setArchiveExtensionsRecognizer(new DefaultArchiveExtensionsRecognizer());
    EditorVariables.setXpathEvaluator(XPathEvaluators.create(null));
    EditorVariables.setCatalogUtilsAccess(new CatalogUtilsAccess() {
      public String getCatalogs() {
        return CatalogsOption.getCatalogs(Options.getInstance(), false, false);
      }
    });
    // Registers these three variable names for command line expansion.
    CommandLineVariables.register(new CommandLineVariable("${homeDir}"));
    CommandLineVariables.register(new CommandLineVariable("${oxygenInstallDir}"));
    CommandLineVariables.register(new CommandLineVariable("${frameworksDir}"));
  }
  
  /**
   * Returns the location of the project that contains the given file, of the
   * project of the current editor or of the first open project.
   * 
   * @param file The file URL, can be <code>null</code>.
   * @return The project URL or <code>null</code>.
   */
  public static URL getProjectURL(String file) {
    URL projectURL = null;
    URL fileURL = null;
    try {
      // The order is: the given file, else the current editor access for argument 0 and then 1,
      // else the first open, non-hidden workspace project.
      if (file != null) {
        fileURL = new URL(file);
      } else {
        WSEditor editorAccess = PluginWorkspaceProvider.getPluginWorkspace().getCurrentEditorAccess(0);
        if(editorAccess == null) {
          editorAccess = PluginWorkspaceProvider.getPluginWorkspace().getCurrentEditorAccess(1);
        }
      
        if(editorAccess != null) {
          fileURL = editorAccess.getEditorLocation();
        }
      }
      
      if (fileURL != null) {
        // Maps the file to its workspace resource and returns that project's location as a
        // corrected URL.
        projectURL = URLUtil.correct(ResourceLocator.getWorkspaceResource(fileURL).getProject().getLocation().toFile());
      } else {
        IProject[] allProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        if(allProjects != null && allProjects.length > 0) {
          for(int i = 0; i < allProjects.length; i++) {
            if(allProjects[i].isOpen() && !allProjects[i].isHidden()) {
              projectURL = URLUtil.correct(allProjects[i].getLocation().toFile());
              break;
            }
          }
          
        }
      }
    } catch (Throwable th) {
    }
    // Any failure, such as a malformed URL or a file outside the workspace, is swallowed, and null
    // is returned without trying the open-project fallback.
    return projectURL;
  }
}
