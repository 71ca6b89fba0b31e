/*
 * Base property source for icons whose model is a ConvertBaseIcon. It lists check type, replace
 * type, prefix and suffix rows. The two type rows are enum properties that show localized labels
 * and store the parallel Integer codes 0 and 1. The prefix and suffix rows are field properties,
 * each placed in its own category taken from a message key. All four rows and the four
 * addMonitorField registrations happen only when isInServistaMapper() is true; in any other mode
 * an empty array is returned.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.ConvertBaseIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The property source of string mode. string mode has two type(equal, contain)and all(replace) and part(replace)
 *  
 * 
 */
abstract class ConvertBaseIconPropertySource extends LogicIconPropertySource {

    public ConvertBaseIconPropertySource(LogicIcon model) {
        super(model);
    }
    
	/**
	 * These labels are resolved once, when the class loads. They pair by index with
	 * checkTypeValues: Equals stores 0 and Contains stores 1. Reordering one array without the
	 * other changes which code a label writes.
	 */
	private static final String[] checkTypeLabels = new String[] {
			Messages.getString("ConvertBaseIconPropertySource.CheckType.Equals"),
            Messages.getString("ConvertBaseIconPropertySource.CheckType.Contains") };

	private static final Object[] checkTypeValues = new Object[] {
			new Integer(0), new Integer(1) };

    /**
     * Same index pairing for replace type: All stores 0 and Part stores 1.
     */
    private static final String[] replaceTypeLabels = new String[] {
            Messages.getString("ConvertBaseIconPropertySource.ReplaceType.All"),
            Messages.getString("ConvertBaseIconPropertySource.ReplaceType.Part") };

	private static final Object[] replaceTypeValues = new Object[] {
			new Integer(0), new Integer(1) };

    
    protected Property[] getProperties() {

        // Unchecked cast: every subclass must be constructed with a ConvertBaseIcon, or this
        // throws ClassCastException.
        ConvertBaseIcon logic = (ConvertBaseIcon) getModel();
        
        List r = new ArrayList();
		if (isInServistaMapper()) {

			MapperEnumProperty checkType =
				new MapperEnumProperty (
					PROPERTY_CATEGORY_REQUIRED,
					Messages.getString("ConvertBaseIconPropertySource.CheckType.Name"),
					Messages.getString("ConvertBaseIconPropertySource.CheckType.Description"),
					logic.getField("checkType")
				);
			// The values array is passed first and the labels array second, keeping the index
			// pairing above.
			checkType.setData(checkTypeValues, checkTypeLabels);
			checkType.setMnemonic(Messages.getString("ConvertBaseIconPropertySource.CheckType.Mnemonic"));
			r.add(checkType);

            MapperEnumProperty replaceType =
                new MapperEnumProperty (
                    PROPERTY_CATEGORY_REQUIRED,
                    Messages.getString("ConvertBaseIconPropertySource.ReplaceType.Name"),
                    Messages.getString("ConvertBaseIconPropertySource.ReplaceType.Description"),
                    logic.getField("replaceType")
                );
            replaceType.setData(replaceTypeValues, replaceTypeLabels);
            replaceType.setMnemonic(Messages.getString("ConvertBaseIconPropertySource.ReplaceType.Mnemonic"));
            r.add(replaceType);

			// Unlike the two type rows, prefix and suffix take their category from message keys
			// instead of PROPERTY_CATEGORY_REQUIRED. They also use the constructor that takes true
			// and getServices().
			MapperFieldProperty prefixProperty = new MapperFieldProperty(
					Messages.getString("ConvertBaseIconPropertySource.Prefix.Category"),
					Messages.getString("ConvertBaseIconPropertySource.Prefix.Name"),
					Messages.getString("ConvertBaseIconPropertySource.Prefix.Description"),
					getModel().getField("prefix"), true, getServices());
			prefixProperty.setMnemonic(Messages.getString("ConvertBaseIconPropertySource.Prefix.Mnemonic"));
			r.add(prefixProperty);

			MapperFieldProperty suffixProperty = new MapperFieldProperty(
					Messages.getString("ConvertBaseIconPropertySource.Suffix.Category"),
					Messages.getString("ConvertBaseIconPropertySource.Suffix.Name"),
					Messages.getString("ConvertBaseIconPropertySource.Suffix.Description"),
					getModel().getField("suffix"), true, getServices());
			suffixProperty.setMnemonic(Messages.getString("ConvertBaseIconPropertySource.Suffix.Mnemonic"));
			r.add(suffixProperty);
			// Each of the four fields is registered once per getProperties call, after all rows
			// are built.
			addMonitorField(getModel().getField("checkType"));
			addMonitorField(getModel().getField("replaceType"));
			addMonitorField(getModel().getField("prefix"));
			addMonitorField(getModel().getField("suffix"));
		}

        return (Property []) r.toArray(new Property[0]);
    }

}
