/*
 * Turns a license Component into a nested Param tree for a relay-server reply; the
 * server-component and option-component handlers each call toComponentParam once per component.
 * The public method sets name, type and version on a component param. It then appends four
 * children built by the private helpers, in this order: licensor, licensee, restriction and
 * operations.
 */
package com.zenlatix.ds.kernel.modules.relayserver.license;

import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.Licensee;
import com.zenlatix.ds.common.license.Licenser;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

public class ComponentUtil {

    private ComponentUtil() {
    }

    public static Param toComponentParam(Component comp) {
        String name = comp.getName();
        Param compParam = new Param("component").attr("name", name).attr("type", comp.getType())
                .attr("version", comp.getVersion());
        compParam.addParam(toLicensorParam(comp.getLicenser()));
        compParam.addParam(toLicenseeParam(comp.getLicensee()));
        compParam.addParam(toRestrictionParam(comp.getRestriction()));
        compParam.addParam(toOperationsParam(comp));
        return compParam;
    }

    private static Param toLicensorParam(Licenser licenser) {
        return new Param("licensor").attr("name", licenser.getName()).attr("company", licenser.getCompany())
                .attr("division", licenser.getDivision());
    }

    private static Param toLicenseeParam(Licensee licensee) {
        return new Param("licensee").attr("name", licensee.getName()).attr("company", licensee.getCompany())
                .attr("division", licensee.getDivision());
    }

    /**
     * Start and end both come from the restriction's expire object, so this param carries that
     * range next to the client and cpu values.
     */
    private static Param toRestrictionParam(Restriction restriction) {
        return new Param("restriction").attr("start", restriction.getExpire().getStart())
                .attr("end", restriction.getExpire().getEnd()).attr("client", restriction.getClient())
                .attr("cpu", restriction.getCpu());
    }

    /**
     * The hasOperations attribute is always written, as the text true or false. operationGroup
     * children are added only when it is true, one per group, so groups A and B give two children.
     */
    private static Param toOperationsParam(Component comp) {
        boolean hasOperations = comp.hasOperations();
        Param param = new Param("operations").attr("hasOperations", String.valueOf(hasOperations));
        if (hasOperations) {
            for (String group : comp.getOperationGroups()) {
                param.param("operationGroup", group);
            }
        }
        return param;
    }

}
