package com.zenlatix.notes;

import com.zenlatix.notes.item.Item;
import com.zenlatix.notes.item.ItemDate;
import com.zenlatix.notes.item.ItemFormula;
import com.zenlatix.notes.item.ItemNumber;
import com.zenlatix.notes.item.ItemString;
import com.zenlatix.notes.item.ItemUNID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Provides access to a Lotus Notes document (Note). <br>
 * To open a document, use {@link Database#openDocument} method of Database
 * object.<br>
 *
 * @see com.zenlatix.notes.Database
 */
public class Document {
    /**
     * Zero means no note is open; close() resets it to 0.
     */
    private int                m_hNote                 = 0; // note handle if open, else
    // 0
    private int                m_noteID                = 0; // note ID
    private long               m_unidFile              = 0;
    private long               m_unidNote              = 0;
    private ArrayList<ItemInfo> m_itemInfoArray        = new ArrayList<ItemInfo>();
    private ArrayList<Item>    m_itemArray             = new ArrayList<Item>();
    private ArrayList<String>  m_itemTextArray         = new ArrayList<String>();
    private UNID               m_unid                  = null;
    /**
     * A running number for graphic and preview keys, starting at 1; findResources resets it, so
     * numbers follow the order in which resources are reported.
     */
    private int                m_graphicNum            = 1;
    private ArrayList<Resource> m_resourceArray        = new ArrayList<Resource>();
    /**
     * Filled by AddResourceData with embed type 3 (file objects) and embed type 1 (rich text)
     * respectively.
     */
    private ArrayList<Resource> m_resourceArray_Object = new ArrayList<Resource>();
    private ArrayList<Resource> m_resourceArray_Composite = new ArrayList<Resource>();

    private final static int   CDIMAGETYPE_GIF        = 1;
    private final static int   CDIMAGETYPE_JPEG       = 2;
    private final static int   CDIMAGETYPE_BMP        = 3;

/**
 * Item flags.
 */
    public final static int    ITEM_SIGN               = 0x0001;
    public final static int    ITEM_SEAL               = 0x0002;
    public final static int    ITEM_SUMMARY            = 0x0004;
    public final static int    ITEM_READWRITERS        = 0x0020;
    public final static int    ITEM_NAMES              = 0x0040;
    public final static int    ITEM_PLACEHOLDER        = 0x0100;
    public final static int    ITEM_PROTECTED          = 0x0200; // protected
    public final static int    ITEM_READERS            = 0x0400;
    public final static int    ITEM_UNCHANGED          = 0x1000;
/**
 * Note classes.
 */
    public final static int    NOTE_CLASS_DOCUMENT     = 0x0001; // document
    /**
     * Same value as NOTE_CLASS_DOCUMENT.
     */
    public final static int    NOTE_CLASS_DATA         = 0x0001; // data
    public final static int    NOTE_CLASS_INFO         = 0x0002; // info
    public final static int    NOTE_CLASS_FORM         = 0x0004; // form
    public final static int    NOTE_CLASS_VIEW         = 0x0008; // view
    public final static int    NOTE_CLASS_ICON         = 0x0010; // icon
    public final static int    NOTE_CLASS_DESIGN       = 0x0020; // design
    public final static int    NOTE_CLASS_ACL          = 0x0040; // ACL
    public final static int    NOTE_CLASS_HELP_INDEX   = 0x0080; // help index
    public final static int    NOTE_CLASS_HELP         = 0x0100; // help
    public final static int    NOTE_CLASS_FILTER       = 0x0200; // selection
    // formula
    public final static int    NOTE_CLASS_FIELD        = 0x0400; // field
    public final static int    NOTE_CLASS_REPLFORMULA  = 0x0800; // replication
                                                                 // formula
                                                                 // (V2 remote
                                                                 // mail)
    public final static int    NOTE_CLASS_PRIVATE      = 0x1000; // private
                                                                 // note (V3
                                                                 // view
                                                                 // private)
    public final static int    NOTE_CLASS_DEFAULT      = 0x8000; // note is a
                                                                 // default
                                                                 // instance
    public final static int    NOTE_CLASS_NOTIFYDELETION = 0x8000; // Note is a
                                                                   // notify of
                                                                   // deletion
    public final static int    NOTE_CLASS_ALL          = 0x7fff; // use for opens
                                                                 // only - no
                                                                 // data
    public final static int    NOTE_CLASS_ALLNONDATA   = 0x7ffe; // matches any
                                                                 // class that
                                                                 // is not data
    public final static int    NOTE_CLASS_NONE         = 0x0000; // unknown

    private native int jniNoteClose(int hNote);
    private native int jniNoteCreate(int hDB);
    private native int jniNoteUpdate(int hNote);
    private native int jniNoteGetUNID(int hNote);
    private native int jniNoteGetNoteID(int hNote);
    private native int jniNoteGetNoteClass(int hNote);
    private native int jniGetItem(int hNote, String itemName);
    private native int jniSetItem(int hNote, String itemName, int item_flags, int dType, Object[] value_array);
    private native int jniGetResources(int hNote, String itemName, int embedtype);
    private native int jniGetItemList(int hNote);
    private native int jniComputeWithForm(int hNote);
    private native int jniEvaluateFormula(int hNote, byte[] formula);
    private native int jniGetItemFlags(int hNote, String itemName);
    private native int jniGetItemType(int hNote, String itemName);
    private native int jniGetViewFormat(int hNote, ViewFormat obj);



    /****************************** JNI functions **********************************/
/**
  * Set the note handle
  *@param value note handle
  */
    private void SetIntData(int value) {
        m_hNote = value;
    }

    private void SetNoteID(int value) {
        m_noteID = value;
    }

    private void SetUnidFile(long value) {
        m_unidFile = value;
    }

    private void SetUnidNote(long value) {
        m_unidNote = value;
    }

    private void AddItemInfoData(String itemname, int dtype) {
        ItemInfo item = new ItemInfo(itemname, dtype);
        m_itemInfoArray.add(item);
    }

    /**
     * Callback from jniGetResources. Image types take precedence over dType when picking the
     * content type. Resources with any other embed type are dropped.
     */
    private void AddResourceData(int m_embedtype, String shortname,
        String m_srcname, long m_created, long m_modified, int m_dType,
        int m_size, long m_id, int m_imgType) throws NotesException {
        Resource resource = new Resource();
        resource.name = new String(shortname);
        resource.nameOrg = new String(m_srcname);
        resource.created = new Date(m_created);
        resource.modified = new Date(m_modified);
        if (m_imgType == CDIMAGETYPE_GIF)
            resource.contenttype = new String("image/gif");
        else if (m_imgType == CDIMAGETYPE_JPEG)
            resource.contenttype = new String("image/jpeg");
        else if (m_imgType == CDIMAGETYPE_BMP)
            resource.contenttype = new String("image/bmp");
        else if (m_dType == Resource.TYPE_OLEOBJECT)
            resource.contenttype = new String("application/x-ole-object");
        else
            resource.contenttype = new String("application/octetstream");
        resource.size = m_size;
        resource.type = m_dType;
        resource.id = m_id;
        // Builds the key from m_unidFile and m_unidNote, so those fields must already hold this
        // note's UNID.
        resource.resourcename = CreateResourceName(m_dType, shortname);

        // Only embed types 3 and 1 are kept; m_resourceArray is filled later by findResources.
        if (m_embedtype == 3)
            m_resourceArray_Object.add(resource);
        else if (m_embedtype == 1)
            m_resourceArray_Composite.add(resource);
    }

    private void AddItemData(Object item) {
        m_itemArray.add((Item) item);
    }

    private void AddStringData(String value) {
        m_itemTextArray.add(value);
    }


    /**
     * Builds text such as "2024-03-05 14:07:09.250 +0900" for timeZone 9 and parses it to epoch
     * milliseconds. timeZone is whole hours only, and a parse failure gives 0, which is
     * indistinguishable from the epoch.
     */
    private long GetDateLong(int year, int month, int day, int hour, int minute,
        int second, int ms, int timeZone) {
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        Date d = new Date();
        String tmpstr = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d %+03d00",
        year, month, day, hour, minute, second, ms , timeZone );
        try {
            d = ft.parse(tmpstr);
        } catch (Exception ex) {
            return 0;
        }
        return d.getTime();
    }

    private String GetDateString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormat.format( date );
    }

    /**
     * Graphic and preview keys use and then advance m_graphicNum, so calling this again for the
     * same resource produces a different key. Types other than 1 to 4 give an empty string.
     */
    private String CreateResourceName(int m_dType, String shortname) throws NotesException {
        // Loads the UNID through the native callback, which fills m_unidFile and m_unidNote used
        // below.
        if( m_unid == null ) m_unid = getUNID();
        // Dots become "~2E", so the name can sit in the key next to the other parts without a dot
        // inside it.
        shortname = shortname.replaceAll("\\.", "~2E");
		String strKey = new String();
		if (m_dType == Resource.TYPE_ATTACHMENT ) {
            strKey = String.format("%016X-%016X-ATTACHMENT-%s", m_unidFile, m_unidNote, shortname);
        } else if (m_dType == Resource.TYPE_PREVIEW) {
            strKey = String.format("%016X-%016X-PREVIEW-%d-%s", m_unidFile, m_unidNote, m_graphicNum,shortname);
            m_graphicNum++;
        } else if (m_dType == Resource.TYPE_OLEOBJECT) {
            strKey = String.format("%016X-%016X-OLEOBJECT-%s", m_unidFile, m_unidNote, shortname);
        } else if (m_dType == Resource.TYPE_GRAPHIC) {
            strKey = String.format("%016X-%016X-GRAPHIC-%d", m_unidFile, m_unidNote, m_graphicNum);
            m_graphicNum++;
        }
        return strKey;
    }


    public Document(){}

    public Document(int hnote) throws NotesException {
        m_hNote = hnote;
    }

// Stub; always returns null.
    private Item[] getItems(int num, String strIndex, int flag) {
        return null;
    }
/**
* Shut down this Document handle.
* @throws NotesException
*/
    public void close() throws NotesException {
        // The handle is set to 0 afterward, but jniNoteClose is still called when it is already 0.
        jniNoteClose(m_hNote);
        m_hNote = 0;
    }
/**
* Save the current state of this Document to a database.
* @throws NotesException
*/
    public void update() throws NotesException {
        jniNoteUpdate(m_hNote);
        // Reloads m_noteID, since a newly created note gets its ID only on update.
        jniNoteGetNoteID(m_hNote);
    }
/**
* Get the UNID of the document.
* @return UNID object - provides identification for Notes objects.
* 		Every UNID class is represented by two long data type.
* @throws NotesException
*/
    public UNID getUNID() throws NotesException {
        // The native call fills m_unidFile and m_unidNote through SetUnidFile and SetUnidNote.
        jniNoteGetUNID(m_hNote);
        return new UNID(m_unidFile, m_unidNote);
    }
/**
* Get the internal ID of the document.
* @return integer an internal ID of the document
* @throws NotesException
*/
    public int getNoteID() throws NotesException {
        jniNoteGetNoteID(m_hNote);
        return m_noteID;
    }
/**
* Get data information of a field with a specified field name.
* If not found, return an empty item, is an Item with no data.
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName The name of the item
* @return An Item object
* @throws NotesException
*/
    public Item getItem(String fieldName) throws NotesException
    {
        // Clearing first lets an empty list after the native call mean the item was not found.
        m_itemArray.clear();
        jniGetItem(m_hNote, fieldName);
        if (m_itemArray.size() == 0) {
            return new Item();
        } else if (m_itemArray.get(0).type() == Item.TYPE_TEXT) { // text
            return new ItemString(m_itemArray.get(0).getString(0), Item.TYPE_TEXT);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TEXT_LIST) { // text list
            return new ItemString(m_itemArray.get(0).getStringArray(), Item.TYPE_TEXT_LIST);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NUMBER) { // number
            return new ItemNumber(m_itemArray.get(0).getNumber(0), Item.TYPE_NUMBER);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NUMBER_RANGE) { // number list
            return new ItemNumber(m_itemArray.get(0).getNumberArray(), Item.TYPE_NUMBER_RANGE);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TIME) { // time
            return new ItemDate(m_itemArray.get(0).getDate(0), Item.TYPE_TIME);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TIME_RANGE) { // time list
            return new ItemDate(m_itemArray.get(0).getDateArray(), Item.TYPE_TIME_RANGE);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NOTEREF_LIST) { // UNID list
            return new ItemUNID(m_itemArray.get(0).getUNIDArray(), Item.TYPE_NOTEREF_LIST);
        } else if (m_itemArray.get(0).type() == Item.TYPE_FORMULA) { // formula
            return new ItemFormula(m_itemArray.get(0).getFormula(0));
        } else {
            // other types are returned as read
            return m_itemArray.get(0);
        }
    }
/**
* Collect the resources (attachments, graphics and embedded objects) of this document.
* @param itemobject item name of the attached file objects
* @param itemcomposite item name of the rich text data
* @return The resources found
* @throws NotesException
*/
    public Resource[] findResources(String itemobject, String itemcomposite) throws NotesException {

        // --> Determining UNID from current document
        //resource unit consists of which is UNID File, UNID Note and Resourcename with attachment
        // feature flag like keyvalue e.g. UNIDFile - UNIDNote - ATTACHMENT - Resourcename
        m_unid = getUNID();

        // All buffers and the graphic counter are reset, so keys are numbered from 1 on every
        // call.
        m_resourceArray.clear();
        m_resourceArray_Object.clear();
        m_resourceArray_Composite.clear();
        m_graphicNum = 1; //Graphic variable for embedded image handling

        // resources of the rich text item, then the attached file objects
        jniGetResources(m_hNote, itemcomposite, 1);
        jniGetResources(m_hNote, itemobject, 3);

        // For each preview in the rich text, find the file object of the same name,
        // then interleave those objects with the rich text resources.
        int NumComposite = m_resourceArray_Composite.size();
        ArrayList<Resource>  resourceolearray = new ArrayList<Resource>();
        for (int i = 0; i < NumComposite; i++) {
            Resource compObj = m_resourceArray_Composite.get(i);
            if (compObj.type == Resource.TYPE_PREVIEW) { // preview
                String strShortname = compObj.name; //filename
                int NumObject = m_resourceArray_Object.size();
                for (int n = 0; n < NumObject; n++) {
                    Resource tmpres = m_resourceArray_Object.get(n);
                    if (strShortname.equals(tmpres.name)) { //found
                        // The file object takes the preview's source name and is listed in place
                        // of a separate entry; file objects without a preview are left out of the
                        // result.
                        tmpres.nameOrg = compObj.nameOrg;
                        resourceolearray.add(tmpres);
                        break;
                    }
                }
            }
        }
        int sizeofole = resourceolearray.size();
        NumComposite = m_resourceArray_Composite.size();
        // Interleaves the lists: matched object 1, composite 1, object 2, composite 2, and so on.
        // The loop runs for the sum of both sizes, but once both indexes are used up the later
        // passes add nothing.
        for (int j = 0, index_obj=0, index_comp=0; j < ( sizeofole + NumComposite);j++)
        {
            //get from resourceolearray
            if (index_obj < sizeofole) {
                m_resourceArray.add(resourceolearray.get(index_obj));
                index_obj++;
            }
            // get from m_resourceArray_Composite
            if (index_comp < NumComposite) {
                m_resourceArray.add(m_resourceArray_Composite.get(index_comp));
                index_comp++;
            }

        }
        return m_resourceArray.toArray( new Resource[0] );
    }
/**
* Get the names and data types of the items of this document.
* @return ItemInfo array
* @throws NotesException
*/
    public ItemInfo[] getItemList() throws NotesException {
        // Items are appended by AddItemInfoData, so the list is cleared first to keep repeated
        // calls from returning earlier entries again.
        m_itemInfoArray.clear();
        jniGetItemList(m_hNote);
        int n = m_itemInfoArray.size();
        return m_itemInfoArray.toArray(new ItemInfo[0]);
    }

/**
* Get item with data of Date type for a specified itemName
* If not found, return an empty data array.
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName field name
* @return The Date array has all values of the specified item.
* @throws NotesException
*/
    public Date[] getItemAsDateArray(String fieldName) throws NotesException {
        m_itemArray.clear();
        jniGetItem(m_hNote, fieldName);
        if (m_itemArray.size() == 0) {
            return new Date[0];
        }
        return m_itemArray.get(0).getDateArray();
    }
/**
* Get item with data of Number type for a specified itemName
* If not found, return an empty data array.
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName field name
* @return The double array has all values of the specified item.
* @throws NotesException
*/
    public double[] getItemAsNumberArray(String fieldName) throws NotesException {
        m_itemArray.clear();
        jniGetItem(m_hNote, fieldName);
        if (m_itemArray.size() == 0) {
            return new double[0];
        }
        return m_itemArray.get(0).getNumberArray();
    }
/**
* Get item with data of Text type for a specified itemName
* If not found, return an empty data array.
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName field name
* @return The String array has all values of the specified item.
* @throws NotesException
*/
    public String[] getItemAsTextArray(String fieldName) throws NotesException {
        m_itemArray.clear();
        jniGetItem(m_hNote, fieldName);
        if (m_itemArray.size() == 0) {
            return new String[0];
        }
        return m_itemArray.get(0).getStringArray();
    }
/**
* Get item with data of UNID type for a specified itemName
* If not found, return an empty data array.
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName field name
* @return The UNID array has all values of the specified item.
* @throws NotesException
*/
    public UNID[] getItemAsUNIDArray(String fieldName) throws NotesException {
        m_itemArray.clear();
        jniGetItem(m_hNote, fieldName);
        if (m_itemArray.size() == 0) {
            return new UNID[0];
        }
        return m_itemArray.get(0).getUNIDArray();
    }
/**
* Sets the item with data of String type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value text as string
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, String value) throws com.zenlatix.notes.NotesException {
        String[] text = new String[1];
        text[0] = value;
        // TYPE_TEXT is the text type code that getItem also uses; 0 means no item flags.
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_TEXT, (Object[]) text);
    }
/**
* Sets the item with data of String array type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value text as string array
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, String[] value) throws
    com.zenlatix.notes.NotesException {
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_TEXT_LIST,
            (Object[]) value);
    }
/**
* Sets the item with data of Number type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value number value of double type
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, double value) throws
    com.zenlatix.notes.NotesException {
        Double[] num = new Double[1];
        num[0] = value;
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_NUMBER, (Object[]) num);
    }
/**
* Sets the item with data of Number array type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value number array
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, double[] value) throws
    com.zenlatix.notes.NotesException {
        int num_sz = value.length;
        // Boxed into Double objects, because the native call takes an Object array.
        Double num[] = new Double[num_sz];
        for (int i = 0; i < num_sz; i++) {
            num[i] = value[i];
        }
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_NUMBER_RANGE,
            (Object[]) num);
    }
/**
* Sets the item with data of Date type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value date value
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, Date value) throws com.zenlatix.notes.NotesException {
        Date[] dat = new Date[1];
        dat[0] = value;
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_TIME, (Object[]) dat);
    }
/**
* Sets the item with data of Date array type for a specified itemName
* @see Document
* @see com.zenlatix.notes.item.Item
* @param itemName field name
* @param value The array of Date values.
* @throws com.zenlatix.notes.NotesException
*/
    public void setItem(String itemName, Date[] value) throws
    com.zenlatix.notes.NotesException {
        jniSetItem(m_hNote, itemName, 0, Item.TYPE_TIME_RANGE,
            (Object[]) value);
    }

    public void computeWithForm() throws NotesException {
        jniComputeWithForm(m_hNote);
    }
/**
* Evaluate the formula and return the result as an Item object.
* @param strFormula the formula
* @return Item the Item object that is result of the formula
* @throws com.zenlatix.notes.NotesException
*/
    public Item evaluateFormula(String strFormula) throws NotesException {
        m_itemArray.clear();
        Formula formula = Formula.newFormula(strFormula);
        jniEvaluateFormula(m_hNote, formula.get());
        // Unlike getItem, this has no empty check: if the formula yields no item, get(0) throws
        // IndexOutOfBoundsException.
        if (m_itemArray.get(0).type() == Item.TYPE_TEXT) { // text
            return new ItemString(m_itemArray.get(0).getString(0), Item.TYPE_TEXT);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TEXT_LIST) { // text list
            return new ItemString(m_itemArray.get(0).getStringArray(), Item.TYPE_TEXT_LIST);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NUMBER) { // number
            return new ItemNumber(m_itemArray.get(0).getNumber(0), Item.TYPE_NUMBER);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NUMBER_RANGE) { // number list
            return new ItemNumber(m_itemArray.get(0).getNumberArray(), Item.TYPE_NUMBER_RANGE);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TIME) { // time
            return new ItemDate(m_itemArray.get(0).getDate(0), Item.TYPE_TIME);
        } else if (m_itemArray.get(0).type() == Item.TYPE_TIME_RANGE) { // time list
            return new ItemDate(m_itemArray.get(0).getDateArray(), Item.TYPE_TIME_RANGE);
        } else if (m_itemArray.get(0).type() == Item.TYPE_NOTEREF_LIST) { // UNID list
            return new ItemUNID(m_itemArray.get(0).getUNIDArray(), Item.TYPE_NOTEREF_LIST);
        } else if (m_itemArray.get(0).type() == Item.TYPE_FORMULA) { // formula
            return new ItemFormula(m_itemArray.get(0).getFormula(0));
        } else {
            return m_itemArray.get(0);
        }
    }

/**
* Get the flags of a field, e.g. whether it contains names, readers, authors, or summary data.
* @param fieldName field name
* @return int
* @throws NotesException
*/
    public int getItemFlags(String fieldName) throws NotesException {
        return jniGetItemFlags(m_hNote, fieldName);
    }
/**
* Get the data type of a field with a specified field name.
* @param fieldName field name
* @return int
* @throws NotesException
*/
    public int getItemType(String fieldName) throws NotesException {
        return jniGetItemType(m_hNote, fieldName);
    }
/**
* Determine if the field with the specified name is of the type Authors.<br>
* @see Document
* @see com.zenlatix.notes.item.Item
* @param fieldName field name
* @return boolean TRUE if the field has the Authors flag, FALSE otherwise
* @throws com.zenlatix.notes.NotesException
*/
    public boolean isAuthors(String fieldName) throws NotesException {
        int flags = jniGetItemFlags(m_hNote, fieldName);
        // Authors fields are the ones with the read-writers flag set.
        return (flags & Document.ITEM_READWRITERS) != 0;
    }
/**
* Retrieve the ViewFormat Object from the open Document.
* @return ViewFormat
*/
    public ViewFormat getViewFormat() {
        ViewFormat obj = new ViewFormat();
        jniGetViewFormat(m_hNote, obj);
	return obj;
    }



 	/*****************************************************************
 	* Tree Navigator parser method
 	* ***************************************************************/
    /******************************* JNI functions *******************************/
    private native int jniGetTreeNode(int hNote, String m_dlferNote, TreeNode tree);
 	/***************************************************************************/

/**
 * Build the node tree of a rich text item, together with the resources of the document
 * ($FILE objects and those of the rich text item).
 * @param richtext richtext item name
 * @param resname unused
 * @param resolver translator for resource names
 * @return TreeNode Object which includes nodetree(collection of nodes in a tree), or null if it has no records
 */
public TreeNode translateRichText(String richtext, String resname, ResourceNameTranslator resolver) throws NotesException {
    String subject = new String();
    String[] aStr = getItemAsTextArray("Subject");
    if (aStr.length != 0) subject = aStr[0];
    // "$FILE" is passed as the item name of the attached file objects.
    Resource[] arrRes = findResources("$FILE", richtext);
    TreeNode tree = new TreeNode( subject, arrRes, resolver );
    jniGetTreeNode(m_hNote, richtext, tree);
    // An empty tree is returned as null, so callers must check for it.
    if (tree.getRecCount() == 0) return null;
    return tree;
}

}
