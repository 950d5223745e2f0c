/*
 * The images of the plug-in's actions and views. Each image is read from /images/<name>.png in the
 * plug-in; an image missing there is shown as the blank placeholder /images/blank16.png.
 */
package com.valtevik.editor.swtutil;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The images of the plug-in.
 */
public class Icons {

  /**
   * The blank placeholder shown for a missing image.
   */
  private static final String PLACEHOLDER = "/images/blank16.png";

  /**
   * Utility class, no instances.
   */
  private Icons() {
  }

  /**
   * @param fileName The image file name under /images.
   * @return The image, the blank placeholder when the file is missing.
   */
  private static ImageDescriptor create(String fileName) {
    URL url = Icons.class.getResource("/images/" + fileName);
    if (url == null) {
      url = Icons.class.getResource(PLACEHOLDER);
    }
    return url != null ? ImageDescriptor.createFromURL(url) : ImageDescriptor.getMissingImageDescriptor();
  }

  /**
   * Image of associate schema.
   */
  public static final ImageDescriptor ASSOCIATE_SCHEMA = create("associate_schema.png");

  /**
   * Image of associate schema disabled.
   */
  public static final ImageDescriptor ASSOCIATE_SCHEMA_DISABLED = create("associate_schema_disabled.png");

  /**
   * Image of associate stylesheet.
   */
  public static final ImageDescriptor ASSOCIATE_STYLESHEET = create("associate_stylesheet.png");

  /**
   * Image of associate stylesheet disabled.
   */
  public static final ImageDescriptor ASSOCIATE_STYLESHEET_DISABLED = create("associate_stylesheet_disabled.png");

  /**
   * Image of browse.
   */
  public static final ImageDescriptor BROWSE = create("browse.png");

  /**
   * Image of browse dependencies.
   */
  public static final ImageDescriptor BROWSE_DEPENDENCIES = create("browse_dependencies.png");

  /**
   * Image of busy.
   */
  public static final ImageDescriptor BUSY = create("busy.png");

  /**
   * Image of certificate.
   */
  public static final ImageDescriptor CERTIFICATE = create("certificate.png");

  /**
   * Image of character map.
   */
  public static final ImageDescriptor CHARACTER_MAP = create("character_map.png");

  /**
   * Image of checked.
   */
  public static final ImageDescriptor CHECKED = create("checked.png");

  /**
   * Image of check well formed.
   */
  public static final ImageDescriptor CHECK_WELL_FORMED = create("check_well_formed.png");

  /**
   * Image of check well formed disabled.
   */
  public static final ImageDescriptor CHECK_WELL_FORMED_DISABLED = create("check_well_formed_disabled.png");

  /**
   * Image of clear.
   */
  public static final ImageDescriptor CLEAR = create("clear.png");

  /**
   * Image of clear disabled.
   */
  public static final ImageDescriptor CLEAR_DISABLED = create("clear_disabled.png");

  /**
   * Image of clear icon.
   */
  public static final ImageDescriptor CLEAR_ICON = create("clear_icon.png");

  /**
   * Image of clear markers.
   */
  public static final ImageDescriptor CLEAR_MARKERS = create("clear_markers.png");

  /**
   * Image of clear markers disabled.
   */
  public static final ImageDescriptor CLEAR_MARKERS_DISABLED = create("clear_markers_disabled.png");

  /**
   * Image of collapsed widget icon.
   */
  public static final ImageDescriptor COLLAPSED_WIDGET_ICON = create("collapsed_widget_icon.png");

  /**
   * Image of collapse all.
   */
  public static final ImageDescriptor COLLAPSE_ALL = create("collapse_all.png");

  /**
   * Image of compare.
   */
  public static final ImageDescriptor COMPARE = create("compare.png");

  /**
   * Image of compile.
   */
  public static final ImageDescriptor COMPILE = create("compile.png");

  /**
   * Image of component dependencies.
   */
  public static final ImageDescriptor COMPONENT_DEPENDENCIES = create("component_dependencies.png");

  /**
   * Image of component type 1.
   */
  public static final ImageDescriptor COMPONENT_TYPE_1 = create("component_type_1.png");

  /**
   * Image of component type 10.
   */
  public static final ImageDescriptor COMPONENT_TYPE_10 = create("component_type_10.png");

  /**
   * Image of component type 11.
   */
  public static final ImageDescriptor COMPONENT_TYPE_11 = create("component_type_11.png");

  /**
   * Image of component type 2.
   */
  public static final ImageDescriptor COMPONENT_TYPE_2 = create("component_type_2.png");

  /**
   * Image of component type 3.
   */
  public static final ImageDescriptor COMPONENT_TYPE_3 = create("component_type_3.png");

  /**
   * Image of component type 5.
   */
  public static final ImageDescriptor COMPONENT_TYPE_5 = create("component_type_5.png");

  /**
   * Image of component type 8.
   */
  public static final ImageDescriptor COMPONENT_TYPE_8 = create("component_type_8.png");

  /**
   * Image of configure scenario.
   */
  public static final ImageDescriptor CONFIGURE_SCENARIO = create("configure_scenario.png");

  /**
   * Image of configure scenario disabled.
   */
  public static final ImageDescriptor CONFIGURE_SCENARIO_DISABLED = create("configure_scenario_disabled.png");

  /**
   * Image of convert.
   */
  public static final ImageDescriptor CONVERT = create("convert.png");

  /**
   * Image of convert disabled.
   */
  public static final ImageDescriptor CONVERT_DISABLED = create("convert_disabled.png");

  /**
   * Image of copy.
   */
  public static final ImageDescriptor COPY = create("copy.png");

  /**
   * Image of copy disabled.
   */
  public static final ImageDescriptor COPY_DISABLED = create("copy_disabled.png");

  /**
   * Image of copy icon.
   */
  public static final ImageDescriptor COPY_ICON = create("copy_icon.png");

  /**
   * Image of css.
   */
  public static final ImageDescriptor CSS = create("css.png");

  /**
   * Image of custom validation.
   */
  public static final ImageDescriptor CUSTOM_VALIDATION = create("custom_validation.png");

  /**
   * Image of custom validation disabled.
   */
  public static final ImageDescriptor CUSTOM_VALIDATION_DISABLED = create("custom_validation_disabled.png");

  /**
   * Image of cut.
   */
  public static final ImageDescriptor CUT = create("cut.png");

  /**
   * Image of database action.
   */
  public static final ImageDescriptor DATABASE_ACTION = create("database_action.png");

  /**
   * Image of default action.
   */
  public static final ImageDescriptor DEFAULT_ACTION = create("default_action.png");

  /**
   * Image of default component.
   */
  public static final ImageDescriptor DEFAULT_COMPONENT = create("default_component.png");

  /**
   * Image of default file.
   */
  public static final ImageDescriptor DEFAULT_FILE = create("default_file.png");

  /**
   * Image of default menu icon.
   */
  public static final ImageDescriptor DEFAULT_MENU_ICON = create("default_menu_icon.png");

  /**
   * Image of default preview.
   */
  public static final ImageDescriptor DEFAULT_PREVIEW = create("default_preview.png");

  /**
   * Image of default toolbar icon.
   */
  public static final ImageDescriptor DEFAULT_TOOLBAR_ICON = create("default_toolbar_icon.png");

  /**
   * Image of delete.
   */
  public static final ImageDescriptor DELETE = create("delete.png");

  /**
   * Image of delete tags.
   */
  public static final ImageDescriptor DELETE_TAGS = create("delete_tags.png");

  /**
   * Image of disabled clear icon.
   */
  public static final ImageDescriptor DISABLED_CLEAR_ICON = create("disabled_clear_icon.png");

  /**
   * Image of disabled copy icon.
   */
  public static final ImageDescriptor DISABLED_COPY_ICON = create("disabled_copy_icon.png");

  /**
   * Image of drop.
   */
  public static final ImageDescriptor DROP = create("drop.png");

  /**
   * Image of edit.
   */
  public static final ImageDescriptor EDIT = create("edit.png");

  /**
   * Image of edit attributes.
   */
  public static final ImageDescriptor EDIT_ATTRIBUTES = create("edit_attributes.png");

  /**
   * Image of error.
   */
  public static final ImageDescriptor ERROR = create("error.png");

  /**
   * Image of error icon.
   */
  public static final ImageDescriptor ERROR_ICON = create("error_icon.png");

  /**
   * Image of escape selection.
   */
  public static final ImageDescriptor ESCAPE_SELECTION = create("escape_selection.png");

  /**
   * Image of execute query.
   */
  public static final ImageDescriptor EXECUTE_QUERY = create("execute_query.png");

  /**
   * Image of expanded widget icon.
   */
  public static final ImageDescriptor EXPANDED_WIDGET_ICON = create("expanded_widget_icon.png");

  /**
   * Image of expand all.
   */
  public static final ImageDescriptor EXPAND_ALL = create("expand_all.png");

  /**
   * Image of export.
   */
  public static final ImageDescriptor EXPORT = create("export.png");

  /**
   * Image of fallback.
   */
  public static final ImageDescriptor FALLBACK = create("fallback.png");

  /**
   * Image of folder.
   */
  public static final ImageDescriptor FOLDER = create("folder.png");

  /**
   * Image of generate doc.
   */
  public static final ImageDescriptor GENERATE_DOC = create("generate_doc.png");

  /**
   * Image of generate doc disabled.
   */
  public static final ImageDescriptor GENERATE_DOC_DISABLED = create("generate_doc_disabled.png");

  /**
   * Image of generate samples.
   */
  public static final ImageDescriptor GENERATE_SAMPLES = create("generate_samples.png");

  /**
   * Image of generate sample xml.
   */
  public static final ImageDescriptor GENERATE_SAMPLE_XML = create("generate_sample_xml.png");

  /**
   * Image of go to definition.
   */
  public static final ImageDescriptor GO_TO_DEFINITION = create("go_to_definition.png");

  /**
   * Image of go to definition disabled.
   */
  public static final ImageDescriptor GO_TO_DEFINITION_DISABLED = create("go_to_definition_disabled.png");

  /**
   * Image of go to matching tag.
   */
  public static final ImageDescriptor GO_TO_MATCHING_TAG = create("go_to_matching_tag.png");

  /**
   * Image of group type 1.
   */
  public static final ImageDescriptor GROUP_TYPE_1 = create("group_type_1.png");

  /**
   * Image of group type 10.
   */
  public static final ImageDescriptor GROUP_TYPE_10 = create("group_type_10.png");

  /**
   * Image of group type 11.
   */
  public static final ImageDescriptor GROUP_TYPE_11 = create("group_type_11.png");

  /**
   * Image of group type 2.
   */
  public static final ImageDescriptor GROUP_TYPE_2 = create("group_type_2.png");

  /**
   * Image of group type 3.
   */
  public static final ImageDescriptor GROUP_TYPE_3 = create("group_type_3.png");

  /**
   * Image of group type 5.
   */
  public static final ImageDescriptor GROUP_TYPE_5 = create("group_type_5.png");

  /**
   * Image of group type 8.
   */
  public static final ImageDescriptor GROUP_TYPE_8 = create("group_type_8.png");

  /**
   * Image of import entities.
   */
  public static final ImageDescriptor IMPORT_ENTITIES = create("import_entities.png");

  /**
   * Image of indent selection.
   */
  public static final ImageDescriptor INDENT_SELECTION = create("indent_selection.png");

  /**
   * Image of info.
   */
  public static final ImageDescriptor INFO = create("info.png");

  /**
   * Image of inherent time.
   */
  public static final ImageDescriptor INHERENT_TIME = create("inherent_time.png");

  /**
   * Image of insert editor variables.
   */
  public static final ImageDescriptor INSERT_EDITOR_VARIABLES = create("insert_editor_variables.png");

  /**
   * Image of insert variables.
   */
  public static final ImageDescriptor INSERT_VARIABLES = create("insert_variables.png");

  /**
   * Image of insert xinclude.
   */
  public static final ImageDescriptor INSERT_XINCLUDE = create("insert_xinclude.png");

  /**
   * Image of invocation count.
   */
  public static final ImageDescriptor INVOCATION_COUNT = create("invocation_count.png");

  /**
   * Image of join elements.
   */
  public static final ImageDescriptor JOIN_ELEMENTS = create("join_elements.png");

  /**
   * Image of learn structure.
   */
  public static final ImageDescriptor LEARN_STRUCTURE = create("learn_structure.png");

  /**
   * Image of learn structure disabled.
   */
  public static final ImageDescriptor LEARN_STRUCTURE_DISABLED = create("learn_structure_disabled.png");

  /**
   * Image of local file.
   */
  public static final ImageDescriptor LOCAL_FILE = create("local_file.png");

  /**
   * Image of main files image.
   */
  public static final ImageDescriptor MAIN_FILES_IMAGE = create("main_files_image.png");

  /**
   * Image of move.
   */
  public static final ImageDescriptor MOVE = create("move.png");

  /**
   * Image of move down.
   */
  public static final ImageDescriptor MOVE_DOWN = create("move_down.png");

  /**
   * Image of move up.
   */
  public static final ImageDescriptor MOVE_UP = create("move_up.png");

  /**
   * Image of new.
   */
  public static final ImageDescriptor NEW = create("new.png");

  /**
   * Image of new attribute.
   */
  public static final ImageDescriptor NEW_ATTRIBUTE = create("new_attribute.png");

  /**
   * Image of new element.
   */
  public static final ImageDescriptor NEW_ELEMENT = create("new_element.png");

  /**
   * Image of new file.
   */
  public static final ImageDescriptor NEW_FILE = create("new_file.png");

  /**
   * Image of new folder.
   */
  public static final ImageDescriptor NEW_FOLDER = create("new_folder.png");

  /**
   * Image of online link.
   */
  public static final ImageDescriptor ONLINE_LINK = create("online_link.png");

  /**
   * Image of online link selected.
   */
  public static final ImageDescriptor ONLINE_LINK_SELECTED = create("online_link_selected.png");

  /**
   * Image of open.
   */
  public static final ImageDescriptor OPEN = create("open.png");

  /**
   * Image of open associated schema.
   */
  public static final ImageDescriptor OPEN_ASSOCIATED_SCHEMA = create("open_associated_schema.png");

  /**
   * Image of open associated schema disabled.
   */
  public static final ImageDescriptor OPEN_ASSOCIATED_SCHEMA_DISABLED = create("open_associated_schema_disabled.png");

  /**
   * Image of options.
   */
  public static final ImageDescriptor OPTIONS = create("options.png");

  /**
   * Image of paste.
   */
  public static final ImageDescriptor PASTE = create("paste.png");

  /**
   * Image of percent.
   */
  public static final ImageDescriptor PERCENT = create("percent.png");

  /**
   * Image of preferences.
   */
  public static final ImageDescriptor PREFERENCES = create("preferences.png");

  /**
   * Image of pretty print.
   */
  public static final ImageDescriptor PRETTY_PRINT = create("pretty_print.png");

  /**
   * Image of pretty print disabled.
   */
  public static final ImageDescriptor PRETTY_PRINT_DISABLED = create("pretty_print_disabled.png");

  /**
   * Image of pretty print element.
   */
  public static final ImageDescriptor PRETTY_PRINT_ELEMENT = create("pretty_print_element.png");

  /**
   * Image of redo.
   */
  public static final ImageDescriptor REDO = create("redo.png");

  /**
   * Image of refresh.
   */
  public static final ImageDescriptor REFRESH = create("refresh.png");

  /**
   * Image of remove.
   */
  public static final ImageDescriptor REMOVE = create("remove.png");

  /**
   * Image of rename element.
   */
  public static final ImageDescriptor RENAME_ELEMENT = create("rename_element.png");

  /**
   * Image of rename prefix.
   */
  public static final ImageDescriptor RENAME_PREFIX = create("rename_prefix.png");

  /**
   * Image of save structure.
   */
  public static final ImageDescriptor SAVE_STRUCTURE = create("save_structure.png");

  /**
   * Image of save structure disabled.
   */
  public static final ImageDescriptor SAVE_STRUCTURE_DISABLED = create("save_structure_disabled.png");

  /**
   * Image of search declarations.
   */
  public static final ImageDescriptor SEARCH_DECLARATIONS = create("search_declarations.png");

  /**
   * Image of search declarations disabled.
   */
  public static final ImageDescriptor SEARCH_DECLARATIONS_DISABLED = create("search_declarations_disabled.png");

  /**
   * Image of search occurrences.
   */
  public static final ImageDescriptor SEARCH_OCCURRENCES = create("search_occurrences.png");

  /**
   * Image of search occurrences disabled.
   */
  public static final ImageDescriptor SEARCH_OCCURRENCES_DISABLED = create("search_occurrences_disabled.png");

  /**
   * Image of search references.
   */
  public static final ImageDescriptor SEARCH_REFERENCES = create("search_references.png");

  /**
   * Image of search references disabled.
   */
  public static final ImageDescriptor SEARCH_REFERENCES_DISABLED = create("search_references_disabled.png");

  /**
   * Image of small.
   */
  public static final ImageDescriptor SMALL = create("small.png");

  /**
   * Image of spell check.
   */
  public static final ImageDescriptor SPELL_CHECK = create("spell_check.png");

  /**
   * Image of spell check disabled.
   */
  public static final ImageDescriptor SPELL_CHECK_DISABLED = create("spell_check_disabled.png");

  /**
   * Image of split element.
   */
  public static final ImageDescriptor SPLIT_ELEMENT = create("split_element.png");

  /**
   * Image of surround with last tag.
   */
  public static final ImageDescriptor SURROUND_WITH_LAST_TAG = create("surround_with_last_tag.png");

  /**
   * Image of surround with tag.
   */
  public static final ImageDescriptor SURROUND_WITH_TAG = create("surround_with_tag.png");

  /**
   * Image of template icon.
   */
  public static final ImageDescriptor TEMPLATE_ICON = create("template_icon.png");

  /**
   * Image of template marker.
   */
  public static final ImageDescriptor TEMPLATE_MARKER = create("template_marker.png");

  /**
   * Image of time.
   */
  public static final ImageDescriptor TIME = create("time.png");

  /**
   * Image of toggle comment.
   */
  public static final ImageDescriptor TOGGLE_COMMENT = create("toggle_comment.png");

  /**
   * Image of toggle namespace.
   */
  public static final ImageDescriptor TOGGLE_NAMESPACE = create("toggle_namespace.png");

  /**
   * Image of tool.
   */
  public static final ImageDescriptor TOOL = create("tool.png");

  /**
   * Image of unchecked.
   */
  public static final ImageDescriptor UNCHECKED = create("unchecked.png");

  /**
   * Image of undo.
   */
  public static final ImageDescriptor UNDO = create("undo.png");

  /**
   * Image of unescape selection.
   */
  public static final ImageDescriptor UNESCAPE_SELECTION = create("unescape_selection.png");

  /**
   * Image of validate.
   */
  public static final ImageDescriptor VALIDATE = create("validate.png");

  /**
   * Image of validate cached.
   */
  public static final ImageDescriptor VALIDATE_CACHED = create("validate_cached.png");

  /**
   * Image of validate cached disabled.
   */
  public static final ImageDescriptor VALIDATE_CACHED_DISABLED = create("validate_cached_disabled.png");

  /**
   * Image of validate disabled.
   */
  public static final ImageDescriptor VALIDATE_DISABLED = create("validate_disabled.png");

  /**
   * Image of validate with.
   */
  public static final ImageDescriptor VALIDATE_WITH = create("validate_with.png");

  /**
   * Image of validate with disabled.
   */
  public static final ImageDescriptor VALIDATE_WITH_DISABLED = create("validate_with_disabled.png");

  /**
   * Image of validation error.
   */
  public static final ImageDescriptor VALIDATION_ERROR = create("validation_error.png");

  /**
   * Image of variables.
   */
  public static final ImageDescriptor VARIABLES = create("variables.png");

  /**
   * Image of view in system app.
   */
  public static final ImageDescriptor VIEW_IN_SYSTEM_APP = create("view_in_system_app.png");

  /**
   * Image of view in system app disabled.
   */
  public static final ImageDescriptor VIEW_IN_SYSTEM_APP_DISABLED = create("view_in_system_app_disabled.png");

  /**
   * Image of workspace browse.
   */
  public static final ImageDescriptor WORKSPACE_BROWSE = create("workspace_browse.png");

  /**
   * Image of xml refactoring.
   */
  public static final ImageDescriptor XML_REFACTORING = create("xml_refactoring.png");

  /**
   * Image of xpath builder.
   */
  public static final ImageDescriptor XPATH_BUILDER = create("xpath_builder.png");

  /**
   * Image of xpath builder disabled.
   */
  public static final ImageDescriptor XPATH_BUILDER_DISABLED = create("xpath_builder_disabled.png");

  /**
   * Image of advanced.
   */
  public static final ImageDescriptor advanced = create("advanced.png");

  /**
   * Image of attribute.
   */
  public static final ImageDescriptor attribute = create("attribute.png");

  /**
   * Image of attribute icon12.
   */
  public static final ImageDescriptor attributeIcon12 = create("attributeIcon12.png");

  /**
   * Image of attribute icon13.
   */
  public static final ImageDescriptor attributeIcon13 = create("attributeIcon13.png");

  /**
   * Image of attribute icon14.
   */
  public static final ImageDescriptor attributeIcon14 = create("attributeIcon14.png");

  /**
   * Image of attribute icon15.
   */
  public static final ImageDescriptor attributeIcon15 = create("attributeIcon15.png");

  /**
   * Image of attribute icon20.
   */
  public static final ImageDescriptor attributeIcon20 = create("attributeIcon20.png");

  /**
   * Image of browse.
   */
  public static final ImageDescriptor browse = create("browse.png");

  /**
   * Image of character map.
   */
  public static final ImageDescriptor characterMap = create("characterMap.png");

  /**
   * Image of default file icon.
   */
  public static final ImageDescriptor defaultFileIcon = create("defaultFileIcon.png");

  /**
   * Image of default icon.
   */
  public static final ImageDescriptor defaultIcon = create("defaultIcon.png");

  /**
   * Image of element.
   */
  public static final ImageDescriptor element = create("element.png");

  /**
   * Image of element icon12.
   */
  public static final ImageDescriptor elementIcon12 = create("elementIcon12.png");

  /**
   * Image of element icon13.
   */
  public static final ImageDescriptor elementIcon13 = create("elementIcon13.png");

  /**
   * Image of element icon14.
   */
  public static final ImageDescriptor elementIcon14 = create("elementIcon14.png");

  /**
   * Image of element icon15.
   */
  public static final ImageDescriptor elementIcon15 = create("elementIcon15.png");

  /**
   * Image of element icon16.
   */
  public static final ImageDescriptor elementIcon16 = create("elementIcon16.png");

  /**
   * Image of element icon17.
   */
  public static final ImageDescriptor elementIcon17 = create("elementIcon17.png");

  /**
   * Image of element icon18.
   */
  public static final ImageDescriptor elementIcon18 = create("elementIcon18.png");

  /**
   * Image of element icon19.
   */
  public static final ImageDescriptor elementIcon19 = create("elementIcon19.png");

  /**
   * Image of element icon21.
   */
  public static final ImageDescriptor elementIcon21 = create("elementIcon21.png");

  /**
   * Image of element icon22.
   */
  public static final ImageDescriptor elementIcon22 = create("elementIcon22.png");

  /**
   * Image of element icon23.
   */
  public static final ImageDescriptor elementIcon23 = create("elementIcon23.png");

  /**
   * Image of entity.
   */
  public static final ImageDescriptor entity = create("entity.png");

  /**
   * Image of folder.
   */
  public static final ImageDescriptor folder = create("folder.png");

  /**
   * Image of go to definition.
   */
  public static final ImageDescriptor goToDefinition = create("goToDefinition.png");

  /**
   * Image of go to definition disabled.
   */
  public static final ImageDescriptor goToDefinitionDisabled = create("goToDefinitionDisabled.png");

  /**
   * Image of grid.
   */
  public static final ImageDescriptor grid = create("grid.png");

  /**
   * Image of none.
   */
  public static final ImageDescriptor none = create("none.png");

  /**
   * Image of open schema.
   */
  public static final ImageDescriptor openSchema = create("openSchema.png");

  /**
   * Image of open schema disabled.
   */
  public static final ImageDescriptor openSchemaDisabled = create("openSchemaDisabled.png");

  /**
   * Image of search declaration disabled icon.
   */
  public static final ImageDescriptor searchDeclarationDisabledIcon = create("searchDeclarationDisabledIcon.png");

  /**
   * Image of search declaration icon.
   */
  public static final ImageDescriptor searchDeclarationIcon = create("searchDeclarationIcon.png");

  /**
   * Image of search occurrences disabled icon.
   */
  public static final ImageDescriptor searchOccurrencesDisabledIcon = create("searchOccurrencesDisabledIcon.png");

  /**
   * Image of search occurrences icon.
   */
  public static final ImageDescriptor searchOccurrencesIcon = create("searchOccurrencesIcon.png");

  /**
   * Image of search references disabled icon.
   */
  public static final ImageDescriptor searchReferencesDisabledIcon = create("searchReferencesDisabledIcon.png");

  /**
   * Image of search references icon.
   */
  public static final ImageDescriptor searchReferencesIcon = create("searchReferencesIcon.png");

  /**
   * Image of size.
   */
  public static final ImageDescriptor size = create("size.png");

  /**
   * Image of source.
   */
  public static final ImageDescriptor source = create("source.png");

  /**
   * Image of tag.
   */
  public static final ImageDescriptor tag = create("tag.png");

  /**
   * Image of text.
   */
  public static final ImageDescriptor text = create("text.png");

  /**
   * Image of wsdl file icon.
   */
  public static final ImageDescriptor wsdlFileIcon = create("wsdlFileIcon.png");
}
