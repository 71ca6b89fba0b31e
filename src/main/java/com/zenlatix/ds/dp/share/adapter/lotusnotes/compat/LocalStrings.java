/*
 * Supplies the English text for the adapter's property prompts, choice labels, progress lines,
 * warnings and error messages as a Java resource bundle. The whole table lives in one static array
 * of key/text pairs. getContents hands that array to ListResourceBundle, which turns it into its
 * lookup map the first time a key is requested. Keys come from the .key members of the LocalKeys
 * constants the class inherits, so a lookup by one of those keys yields the text in the same row.
 * Texts that contain {n} placeholders are patterns that a caller fills with arguments.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Default (English) messages for the Lotus Notes compatibility adapter.
 *
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {
    /**
     * Each inner array is one row: index 0 holds the key and index 1 the text. All line breaks
     * inside texts come from System.getProperty("line.separator", "\n"), which is read once when
     * the class initializes, so a text carries the separator of the JVM that loaded it, or \n if
     * the property is unset. Placeholders such as {0} and the doubled apostrophes in Can''t and
     * document''s follow java.text.MessageFormat syntax, where '' prints as one apostrophe.
     * DATABASE_DISPLAY_NAME places six arguments in the order 0, 4, 1, 2, 5, 3, and the four rows
     * after it hold the quote and parenthesis characters as separate entries.
     */
    public static final String[][] values = new String[][] {{
    	PROP_DOMINO_SERVER.key,
	  "If you want connect Notes,please remain blank. "
	  +"If you want connect Domino Server, please specify a Domino server name. "
	  + " Example: dominoserver:8080"
    }, {
	  PROP_DB_FILENAME.key,
	  "Pelase select a databse filename."
	}, {
	  PROP_FORM_NAME.key,
	  "Please choose a form name."
    }, {
      PROP_EXTRACTION_TYPE.key,
      "Please choose which types would you like to be extracted."
    }, {
      PROP_EXTRACTION_DOCUMENT.key,
      "Extract Document"
    }, {
      PROP_EXTRACTION_FORM.key,
      "Extract Form"
    }, {
        PROP_KEYWORD.key,
        "Please specify a keyword."
    }, {
        PROP_KEY_NAME.key,
        "Please specify the column name which is used as key to identify documents."
    }, {
        PROP_MAX_DOCUMENTS.key,
        "Please specify the max number of selected documents to get."
    }, {
      PROP_NOTES_FORMULA.key,
      "Please input a Notes Formula."
    }, {
        PROP_NUMBER_OF_KEYS.key,
        "Please input the number of keys."
    }, {
        PROP_PRELOAD_LIMIT.key,
        "Please specify the number of databases preloaded "
            + "to reduce memory usage and extraction time."
    }, {
        PROP_SELECT_METHOD.key,
        "Please select the method to get documents."
    }, {
        PROP_UPDATE_TYPE.key,
        "Please select the way of selecting data."
    }, {
      PROP_VALUE.key,
      "Please specify the value of the key. "
      + " You can select documents with the value for the key."
    },  {
        PROP_VIEW_NAME.key,
        "Please specify a view name."
        + System.getProperty("line.separator", "\n")
        + "When you use the formura to view, please specify a view name. "
    }, {
    	PROP_NOT_FOUND.key,
    	"The property \"{0}\" is not found."
    }, {
    	PROP_ILLEGAL_VALUE.key,
    	"The value of the property \"{0}\" is illegal: \"{1}\""
    },  {
        PROP_VALUE_SELECT_WITH_FULL_TEXT_SEARCH.key,
        "Full Text Search"
    },  {
        PROP_VALUE_SELECT_WITH_NOTES_FORMULA.key,
        "Notes Formula"
    },  {
        PROP_VALUE_SELECT_WITH_VIEW.key,
        "View"
    },  {
        PROP_VALUE_UPDATE_TYPE_INSERT.key,
        "Insert"
    },  {
        PROP_VALUE_UPDATE_TYPE_UPDATE.key,
        "Insert/Update"
    },  {
        PROP_VALUE_UPDATE_TYPE_DELETE.key,
        "Delete"
    }, {
        PROP_MATCH_WITH_PROPERTY.key,
        "Please select second priority key of delete." + System.getProperty("line.separator", "\n") + "(The first priority key is UNID or NoteID.)"+System.getProperty("line.separator", "\n")+
        		"\ttrue:Create matching key with property setting."+System.getProperty("line.separator", "\n")+
                "\tfalse:Create matching key with input data."
    }, {
    	PROP_RICHTEXT_TRANSLATION.key,
	  "Please select the way of getting as text or either html."
	  +System.getProperty("line.separator", "\n")+
	  "Get as TEXT: "+System.getProperty("line.separator", "\n")+
	  "\tThis option is what to get values as TEXT data. "+System.getProperty("line.separator", "\n")+
	  "\tIf you select this option, Character decoration and origin position of attachment files are omitted."+System.getProperty("line.separator", "\n")+
	  "Get as TEXT: "+System.getProperty("line.separator", "\n")+
	  "\tThis option is what to get values as TEXT data."+System.getProperty("line.separator", "\n")+
	  "\tCharacter decoration and original position of attachment are saved into HTML tags."
    }, {
    	PROP_RICHTEXT_PLAINTEXT.key,
	  "Get as TEXT"
	}, {
	  PROP_RICHTEXT_HTML.key,
	  "Get as HTML"
	}, {
      PROP_HTML_ENCODING.key,
      "Please select the dataformat which is PlainText or Base64 encoding."
  	  +System.getProperty("line.separator", "\n")+
  	  "PlainText: "+System.getProperty("line.separator", "\n")+
  	  "With getting HTML data as plain text,which has only character information."+System.getProperty("line.separator", "\n")+
  	  "BASE64: "+System.getProperty("line.separator", "\n")+
  	  "\tWith getting HTML data encoded by Base64."+System.getProperty("line.separator", "\n")+
  	  "\tIf you wont output this data to file, you can use DataSpiderFilesystemAdapter to set this Base64 data."
    }, {
      PROP_ENCODING_PLAIN.key,
      "PlainText"
  	}, {
  	  PROP_ENCODING_BASE64.key,
  	  "Base64"
  	}, {
  	  PROP_KEY_PRELOAD_LEVEL.key,
  	  "Please choose a preload level. " +
      " This enables you to select names from a list. " +
      " Please notice that it takes a very long time" +
      " when you select levels except for \"Title and Filename\".  " +
      System.getProperty("line.separator", "\n")+
  	  "None:"+System.getProperty("line.separator", "\n")+
  	  "\tNo data is preloaded."+System.getProperty("line.separator", "\n")+
  	  "Title and Filename:"+System.getProperty("line.separator", "\n")+
  	  "\tPreload the title and filename of databases."+System.getProperty("line.separator", "\n")+
  	  "Form Name:"+System.getProperty("line.separator", "\n")+
  	  "\tPreload the form name of databases in addition to the title and filename."+System.getProperty("line.separator", "\n")+
  	  "View Name:"+System.getProperty("line.separator", "\n")+
  	  "\tPreload the view name of databases in addition to the title and filename."+System.getProperty("line.separator", "\n")+
  	  "Field Name:"+System.getProperty("line.separator", "\n")+
  	  "\tPreload the form and form field name of databases in addition to the title and filename."+System.getProperty("line.separator", "\n")+
  	  "Column Name:"+System.getProperty("line.separator", "\n")+
  	  "\tPreload the view and view column name of databases in addition to the title and filename."
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_NONE.key,
  		"None"
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_NAME.key,
  		"Title and Filename"
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_FORM.key,
  		"Form Name"
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_VIEW.key,
  		"View Name"
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_FORM_FIELD.key,
  		"Field Name"
  	}, {
  		PROP_VALUE_PRELOAD_LEVEL_VIEW_COLUMN.key,
  		"Column Name"
  	}, {
    	PROP_KEY_VALIDATION.key,
  	  "Please choose document is validated by Domino server before inserted/updated."
    }, {
  	  DATABASE_DISPLAY_NAME.key,
  	  "{0}{4}{1}{2}{5}{3}"
  	}, {
      DATABASE_TITLE_START_CHAR.key,
      "\""
    }, {
      DATABASE_TITLE_END_CHAR.key,
      "\""
    }, {
      DATABASE_FILENAME_START_CHAR.key,
      "("
    }, {
      DATABASE_FILENAME_END_CHAR.key,
      ")"
    }, {
    	EXTRACT_FILE_ATTACHMENT.key,
        "Extracting an file attachment \"{0}\"({1} byte(s))..."
    }, {
    	EXTRACT_DOCUMENT.key,
        "Extracting No. {0} document \"{1}\"..."
    }, {
        FINISH_EXTRACT_DOCUMENT.key,
        "Finish extracting the document \"{0}\" with {1} file atttachment(s)."
    }, {
      DONE.key,
      "done."
    }, {
        DOCUMENTS_FOUND_WITH_FULL_TEXT_SEARCH.key,
        "Full-text search with keyword \"{1}\" in the database " +
        "file \"{0}\" results in {2} document(s)"
    }, {
        DOCUMENTS_FOUND_WITH_NOTES_FORMULA.key,
        "Search with Notes formula \"{1}\" in the database file \"{0}\" " +
        "results in {2} document(s)."
    }, {
    	WRONG_PASSWORD_OR_USER.key,
        "Wrong user or password is specified."
    }, {
	  INVALID_SCHEMA_ELEMENT.key,
	  "The element \"{0}\" is not found."
    }, {
  	  INVALID_SCHEMA_ATTRIBUTE.key,
  	  "The attribute \"{1}\" of the element \"{0}\" is not found."
	}, {
      MSG_COPYRIGHT.key,
      "Lotus, Domino, and Notes are trademarks of Lotus Development Corporation."
	}, {
      MSG_DOCUMENTS_EXTRACTED.key,
      "The {0} document(s) are extracted."
    }, {
        MSG_DOCUMENTS_NOT_EXIST.key,
        "no document in the database file \"{0}\"."
    }, {
        MSG_EXCEPTION_DOCUMENTS_NOT_EXIST.key,
        "no document in the database file \"{0}\"."
    }, {
        MSG_EXCEPTION_DB_FILE_NOT_FOUND.key,
        "The database file \"{0}\" is not found."
    }, {
        MSG_EXCEPTION_DB_NAME_IS_NULL.key,
        "The specified database name is null."
    }, {
      MSG_EXCEPTION_DUPLICATE_KEY_FOUND.key,
      "The key name \"{1}\" specified at the property \"{0}\" is duplicated."
    }, {
        MSG_EXCEPTION_FORM_NOT_FOUND.key,
        "The form \"{0}\" is not found."
    }, {
        MSG_EXCEPTION_INPUT_DATA_NOT_FOUND.key,
        "Input data is not found."
    }, {
        MSG_EXCEPTION_INVALID_INPUT_TYPE.key,
        "The adapter can not process input data."
        + System.getProperty("line.separator", "\n")
        + "\tPlease verify that the input was correct."
        + System.getProperty("line.separator", "\n")
        + "\t[Valid input type(Requested)]:{0}"
        + System.getProperty("line.separator", "\n")
        + "\t[Input type(Actual)]{1}:"

    }, {
      MSG_EXCEPTION_KEY_NAME_NOT_FOUND.key,
      "The key name \"{0}\" is not found."
    }, {
        MSG_EXCEPTION_SAVE_FAILED.key,
        "Failed to save a document."
    }, {
        MSG_EXCEPTION_VIEW_NOT_FOUND.key,
        "The view \"{0}\" is not found."
    }, {
        MSG_EXCEPTION_CANT_OPEN_DB.key,
        "Can''t open the database \"{0}\"."+System.getProperty("line.separator", "\n")+"\t{1}"
    }, {
        MSG_EXCEPTION_INVALID_FIELD_TYPE.key,
        "The type of the field \"{0}\" is invalid."
    }, {
    	MSG_EXCEPTION_INVALID_RICHTEXT_TRANCERATION.key,
    	"The richtext Translation selection is invalid."
    }, {
    	MSG_EXCEPTION_INVALID_ENCODING_BASE64.key,
    	"The encoding base64 selection is invalid."
    }, {
    	MSG_EXCEPTION_FORMULA_NOT_FOUND.key,
    	"The notes formula is not found, or empty."
    }, {
    	MSG_EXCEPTION_INVALID_FORMULA.key,
    	"The notes formula \"{0}\" is invalid."
    }, {
    	MSG_EXCEPTION_VIEW_COLUMN_FAILURE.key,
    	"The search with view and column is failure. "
    }, {
        MSG_EXCEPTION_TEXT_SEARCH_FAILURE.key,
        "The full text search is failure. Please create the index of Database or Document."
    }, {
        MSG_EXCEPTION_SERVER_NOT_FOUND.key,
            "Notes or Domino Server \"{0}\" is not found."
    }, {
        MSG_EXCEPTION_NO_SEARCH_KEY.key,
        "The Key for search document is not inputed."
    }, {
        MSG_EXCEPTION_INVALID_NOTES_ID.key,
        "NoteID\"{0}\" is invalid."
    }, {
    	MSG_EXCEPTION_CANNOT_INSERT_WITH_UID.key,
    	"You cannot insert the document which has UniversalID as attribute value."
    }, {
    	MSG_EXCEPTION_CANNOT_INSERT_WITH_NOTESID.key,
    	"You cannot insert the document which has universal NotesID as attribute value."
    }, {
    	MSG_EXCEPTION_NOT_FOUND_TARGET_DOCUMENT.key,
    	"The document related universal ID \"{0}\" is not found."
    }, {
    	MSG_EXCEPTION_INVALID_UNIVERSAL_ID.key,
    	"The UniversalID \"{0}\" is invalid."
    }, {
    	MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY.key,
    	"The update type property is invalid."
    }, {
    	MSG_EXCEPTION_INVALID_SEARCH_METHOD_PROPERTY.key,
    	"The search type property is invalid."
    }, {
    	MSG_EXCEPTION_ALREADY_SERVER_INITIALIZED.key,
    	"Already the notes server connection is initialized."
    }, {
    	MSG_EXCEPTION_COLUMN_NOT_FOUND.key,
    	"The column \"{0}\" in input data is not found."
    }, {
    	MSG_EXCEPTION_COLUMN_IS_EMPTY.key,
    	"Cannot use the empty column \"{0}\" as update key."
    }, {
    	MSG_EXCEPTION_CANNOT_USE_ARRAY_COLUMN.key,
    	"Cannot use the column\"{0}\" has array values as update key. "
    }, {
    	MSG_EXCEPTION_SERVER_CANNOT_FOUND.key,
    	"The Notes or Server\"{0}\" cannot be found."
    }, {
    	MSG_EXCEPTION_VALIDATE_FAILURE.key,
    	"Compute with form running is failure."
    },{
    	MSG_OPEN_TEST_NOTES_VERSION.key,
    	"Version: {0}"
    }, {
    	MSG_OPEN_TEST_SERVER.key,
    	"Server: {0}"
    }, {
    	MSG_OPEN_TEST_USER.key,
    	"User: {0}"
    }, {
    	MSG_CREATE_NEW_DOCUMENT.key,
    	"Creating a new document..."
    }, {
        MSG_DELETE_DOCUMENT.key,
        "Deleting the document..."
    }, {
        MSG_EXTRACT_DOCUMENT.key,
        "Extracting the document {0}..."
    }, {
        MSG_UPDATE_DOCUMENT.key,
        "Updating the document {0}..."
    }, {
        MSG_EXTRACT_FIELD.key,
        "Extracting the {0} field..."
    }, {
        MSG_UPDATE_FIELD.key,
        "Updating the {0} field..."
    }, {
        MSG_SUCCEEDED.key,
        "Succeeded."
    }, {
        MSG_FAILED.key,
        "Failed."
    }, {
      MSG_DOCUMENT.key,
      "Document{0}:"
    }, {
      MSG_UNID.key,
      "Universal ID: [{0}]"
    }, {
      MSG_NOTEID.key,
      "Note ID: [{0}]"
    }, {
      MSG_PUNID.key,
      "Parent Universal ID: [{0}]"
    }, {
        MSG_FIELD_VALUE.key,
        "Value{0}: [{1}]"
    }, {
        MSG_FIELD_NAME.key,
        "Name: [{0}]"
    }, {
        MSG_FIELD_TYPE.key,
        "Type: [{0}]"
    }, {
      MSG_NOT_SPECIFIED.key,
      "Not Specified"
    }, {
        MSG_FORMULA.key,
        "Note Formula: [{0}]"
    }, {
      MSG_ATTACH_OBJ.key,
      "Object:[{0}]"
    }, {
      MSG_ALREADY_DELETED.key,
      "The document [{0}] is already deleted."
    }, {
        MSG_WARN_FIELD_NAME_NOT_SPECIFIED.key,
        "The name of the {0} field is not specified.  Ignored."
    }, {
        MSG_WARN_FIELD_NAME_STARTS_WITH_DOLLER.key,
        "The name {1} of the {0} field starts with '$'.  Ignored."
    }, {
        MSG_WARN_FIELD_NOT_FOUND.key,
        "The field corresponds with the key \"{1}\" is not found in the {0} document."
    }, {
        MSG_WARN_FIELD_TYPE_NOT_SPECIFIED.key,
        "The type of the {0} field is not specified.  Ignored."
    }, {
        MSG_WARN_FIELD_TYPE_NOT_SUPPORTED.key,
        "The name {1} of the {0} field has unspported type {2}. Ignored."
    }, {
    	MSG_FWARN_PUNID_NOT_FOUND.key,
    	"Cannot found parent universal ID, which child document''s universal ID is \"{0}\"."
    }, {
    	MSG_FWARN_CANNOT_GET_VIEW_META.key,
    	":\tCannot open column Information of View\"{0}\".The Column List display is ignored."
    }};

    /**
     * Called by ListResourceBundle, which copies every row into a hash map when a lookup first
     * needs it. A row with a null key or a null text makes that step throw NullPointerException,
     * and if two rows carried the same key, the later row would replace the earlier one.
     */
    @Override
    public Object[][] getContents() {
        // Returns the static array itself, not a copy. Once the parent class has built its map for
        // an instance, later writes into values no longer change what that instance's lookups
        // return.
        return values;
    }
}
