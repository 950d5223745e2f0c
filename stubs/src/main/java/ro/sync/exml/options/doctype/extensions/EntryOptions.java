// Stand-in for the absent core library: the tree model of the entries of an extension list.
package ro.sync.exml.options.doctype.extensions;

import ro.sync.exml.options.doctype.edit.EntriesContentProvider;

public abstract class EntryOptions extends EntriesContentProvider {
}
