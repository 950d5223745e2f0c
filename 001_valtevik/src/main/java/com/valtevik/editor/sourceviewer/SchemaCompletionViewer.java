package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.editors.assist.ResolverCompletionSupport;
import com.valtevik.editor.editors.xml.XMLCompletionProcessor;

import java.net.URL;
import java.util.Locale;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.PartInitException;

import ro.sync.contentcompletion.CompletionResolver;
import ro.sync.contentcompletion.relaxng.RNGSchemaManager;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.dtd.DTDSchemaManager;
import ro.sync.contentcompletion.xml.rnc.RNCSchemaManager;
import ro.sync.contentcompletion.xml.support.CompletionSupportInitializer;
import ro.sync.contentcompletion.xsd.XSDSchemaManager;
import ro.sync.document.Descriptor;

/**
 * Completion viewer which takes into account a specific CC context. 
 */
public class SchemaCompletionViewer extends XMLCompletionProcessor
{
  
	/**
	 * Constructs a completion viewer using the given URL as a schema.
	 * 
	 * @param sourceViewer The source viewer.
	 * @param schemaURL The schema URL.
	 * 
	 * @throws PartInitException If the schema URL points to an unsupported schema. 
	 */
	public SchemaCompletionViewer(ISourceViewer sourceViewer, URL schemaURL) throws PartInitException
	{
		// Every constructor fixes the content type to "text/xml", whatever the schema kind.
		super(sourceViewer, "text/xml");
		
		// The schema kind comes only from the URL path suffix, compared case-insensitively. Any
		// query part of the URL is ignored.
		CompletionContext schemaManager = null;
		String schemaPath = schemaURL.getPath().toLowerCase(Locale.ENGLISH);
		
		// Create a Schema Manager for this URL
		if(schemaPath.endsWith(".dtd"))
		{
			// DTD
			schemaManager = new DTDSchemaManager();
		}
		else if(schemaPath.endsWith(".xsd"))
		{
			// XML Schema
			schemaManager = new XSDSchemaManager();
		}
		else if(schemaPath.endsWith(".rng"))
		{
			// RelaxNG
			schemaManager = new RNGSchemaManager();
		}
		else if( schemaPath.endsWith(".rnc"))
		{
			// RelaxNG Compact
			schemaManager = new RNCSchemaManager();
		}
		
		// All four managers above are assumed to extend AbstractSchemaManager, since the cast is
		// needed to set the URL.
		if(schemaManager != null)
		{
      ((ro.sync.contentcompletion.xml.AbstractSchemaManager)schemaManager).setSchemaURL((schemaURL));
			documentTypeProvider.installSchemaManager(schemaManager);
		}
		else
		{
			throw new PartInitException("The given URL cannot be used to create a schema: \n" + schemaURL);
		}
	}

	/**
	 * Constructs a completion viewer using the given schema manager.
	 * 
	 * @param sourceViewer The source viewer.
	 * @param schemaManager The schema manager.
	 * 
	 * @throws PartInitException If the schema manager is null. 
	 */
	public SchemaCompletionViewer(ISourceViewer sourceViewer, CompletionContext schemaManager) throws PartInitException
	{
		super(sourceViewer, "text/xml");
		
		if(schemaManager != null)
		{
			documentTypeProvider.installSchemaManager(schemaManager);
		}
		else
		{
			throw new PartInitException("The SchemaManager cannot be 'null'");
		}
	}

	/**
	 * A null manager, or a missing provider, is ignored silently rather than rejected as in the
	 * constructor.
	 */
	public void setSchemaManager(CompletionContext manager){
		if (manager != null && documentTypeProvider!= null) {
			documentTypeProvider.installSchemaManager(manager);
		}
	}
	/**
	 * Constructs a completion viewer using the given descriptor.
	 * 
	 * @param sourceViewer The source viewer.
	 * @param schemaDescriptor The schema descriptor.
	 */
	public SchemaCompletionViewer(ISourceViewer sourceViewer, Descriptor schemaDescriptor) throws PartInitException
	{
		// Completion support is initialized on the provider before the descriptor is loaded into
		// it.
		super(sourceViewer, "text/xml");
		
		(new CompletionSupportInitializer(
				documentTypeProvider, getAssistContext())
				).initialize(documentTypeProvider);
		
		documentTypeProvider.loadDescriptor(schemaDescriptor, false);
	}
	
	/**
	 * Constructs a completion viewer using the given completion resolver.
	 * 
	 * @param sourceViewer The source viewer.
	 * @param CCresolver   Completion Candidate Resolver.
	 */
	public SchemaCompletionViewer(ISourceViewer sourceViewer, CompletionResolver CCresolver) 
			throws PartInitException {
		super(sourceViewer, "text/xml");
		// This constructor installs no schema manager. Completion comes entirely from the resolver
		// through the replaced completionSupport.
		this.completionResolver = CCresolver;
		this.completionSupport = new ResolverCompletionSupport(completionResolver, getAssistContext());
	}

}
