// Stand-in for the absent core library: creates the contexts of the attribute popups and their actions.
package ro.sync.ecss.component.ui.context.attributes;

/**
 * Creates the contexts of the attribute popups; gives the actions on their rows.
 */
public interface AttributesContextFactory extends AttributeActionsProvider {
}
