/*
 * Orders the links of a data flow list field by each data flow's index, smallest first, so callers
 * get the flows in their stored sequence. Every element must be a DataFlowModel, or the cast in
 * the comparator fails.
 */
package com.zenlatix.ds.designer.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data Flow List Field
 *
 */
public class DataFlowListField extends LinkArrayField {

    /**
     * Constructor
     * 
     * @param id
     */
    public DataFlowListField(String id) {
        super(id);
    }

    /**
     * sortLinks
     * 
     * @param model
     * @return
     */
    protected LinkModel[] sortLinks(final LinkModel[] model) {
        // The list is backed by the given array, so sorting it also reorders the caller's array.
        // The method then returns a new array in the same order, for example indexes 2, 0, 1
        // become 0, 1, 2.
        List<LinkModel> dataFlowList = Arrays.asList(model);
        Collections.sort(dataFlowList, new Comparator<LinkModel>() {

            public int compare(LinkModel o1, LinkModel o2) {
                DataFlowModel dataFlow1 = (DataFlowModel) o1;
                DataFlowModel dataFlow2 = (DataFlowModel) o2;
                Integer index1 = dataFlow1.getIndex();
                Integer index2 = dataFlow2.getIndex();
                return index1.compareTo(index2);
            }

        });
        return dataFlowList.toArray(new LinkModel[0]);
    }
}
