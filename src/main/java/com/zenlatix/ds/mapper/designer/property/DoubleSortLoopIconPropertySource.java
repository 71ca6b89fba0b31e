/*
 * Exposes four required enum properties for a double sort loop icon: primary sort type and order,
 * then secondary sort type and order, each bound to a model field by name. Both type properties
 * share one label and value list, and both order properties share another. Each bound field is
 * also registered for monitoring.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class DoubleSortLoopIconPropertySource extends LogicIconPropertySource
{
    public DoubleSortLoopIconPropertySource(LogicIcon model)
    {
        super(model);
    }

	/**
	 * Resolved once when the class is loaded and shared by every instance and by both type
	 * properties.
	 */
	private static final String[] typeLabels = {Messages.getString("DoubleSortLoopIconPropertySource.SortType.LowerFirst"),
												Messages.getString("DoubleSortLoopIconPropertySource.SortType.UpperFirst"),
												Messages.getString("DoubleSortLoopIconPropertySource.SortType.NumberFirst")};

	/**
	 * Integer codes at the same indexes as typeLabels, so index 0 pairs with the LowerFirst label,
	 * 1 with UpperFirst and 2 with NumberFirst.
	 */
	private static final Object[] typeValues = {new Integer(0),
												new Integer(1),
												new Integer(2)};

	private static final String[] orderLabels = {Messages.getString("DoubleSortLoopIconPropertySource.SortOrder.Ascending"),
												 Messages.getString("DoubleSortLoopIconPropertySource.SortOrder.Descending")
												};
												

	/**
	 * Codes 0 and 1 sit at the same indexes as the Ascending and Descending labels and are shared
	 * by both order properties.
	 */
	private static final Object[] orderValues = {new Integer(0), new Integer(1)};

    /**
     * Properties are added in display order: primary type, primary order, secondary type,
     * secondary order. The cast throws unless the model is a DoubleSortLoopIcon.
     */
    protected Property[] getProperties()
    {
        DoubleSortLoopIcon logic = (DoubleSortLoopIcon) getModel();
        List<Property> properties = new ArrayList<Property>();

		MapperEnumProperty sortType = new MapperEnumProperty(
		  PROPERTY_CATEGORY_REQUIRED,
  		  Messages.getString("DoubleSortLoopIconPropertySource.SortType.Name"),
		  Messages.getString("DoubleSortLoopIconPropertySource.SortType.Description"),
		  logic.getField("sortType"));

		sortType.setData(typeValues, typeLabels);
		sortType.setMnemonic(Messages.getString("DoubleSortLoopIconPropertySource.SortType.Mnemonic"));
		properties.add(sortType);

		MapperEnumProperty sortOrder = new MapperEnumProperty(
		  PROPERTY_CATEGORY_REQUIRED,
		  Messages.getString("DoubleSortLoopIconPropertySource.SortOrder.Name"),
		  Messages.getString("DoubleSortLoopIconPropertySource.SortOrder.Description"),
		  logic.getField("order"));

		sortOrder.setData(orderValues, orderLabels);
		sortOrder.setMnemonic(Messages.getString("DoubleSortLoopIconPropertySource.SortOrder.Mnemonic"));
		properties.add(sortOrder);

		// The secondary sort reuses the primary lists, so a new type label needs its code in
		// typeValues at the same index.
		MapperEnumProperty subSortType = new MapperEnumProperty(
		  PROPERTY_CATEGORY_REQUIRED,
		  Messages.getString("DoubleSortLoopIconPropertySource.SubSortType.Name"),
		  Messages.getString("DoubleSortLoopIconPropertySource.SubSortType.Description"),
		  logic.getField("subSortType"));

		subSortType.setData(typeValues, typeLabels);
		subSortType.setMnemonic(Messages.getString("DoubleSortLoopIconPropertySource.SubSortType.Mnemonic"));
		properties.add(subSortType);

		MapperEnumProperty subSortOrder = new MapperEnumProperty(
		  PROPERTY_CATEGORY_REQUIRED,
		  Messages.getString("DoubleSortLoopIconPropertySource.SubSortOrder.Name"),
		  Messages.getString("DoubleSortLoopIconPropertySource.SubSortOrder.Description"),
		  logic.getField("subOrder"));

		subSortOrder.setData(orderValues, orderLabels);
		subSortOrder.setMnemonic(Messages.getString("DoubleSortLoopIconPropertySource.SubSortOrder.Mnemonic"));
		properties.add(subSortOrder);



		// These names must match the fields bound above: sortType, order, subSortType and
		// subOrder.
		addMonitorField(getModel().getField("sortType"));
		addMonitorField(getModel().getField("order"));
		addMonitorField(getModel().getField("subSortType"));
		addMonitorField(getModel().getField("subOrder"));



        return properties.toArray(new Property[0]);
    }
}
