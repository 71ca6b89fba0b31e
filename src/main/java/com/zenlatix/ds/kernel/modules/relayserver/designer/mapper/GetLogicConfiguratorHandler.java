/*
 * Answers a designer request for a logic icon's configuration. It resolves the icon type from the
 * "mapperType" and "className" attributes of the "logicIcon" param and creates a new icon of that
 * type. It then describes the icon as one "logicIconConfiguration" param whose children, in order,
 * are logicInfo (display name, detail and capability flags), inputHandlerTypes, outputHandlerType,
 * properties from a config provider, and fields.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.designer.MapperPaletteCategoriesFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConfigElementProviderFactory;
import com.zenlatix.ds.mapper.model.CollectionExpressionType;
import com.zenlatix.ds.mapper.model.ExpressionIcon;
import com.zenlatix.ds.mapper.model.HandlerType;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.MergeIcon;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.PSPLogicIconType;

public class GetLogicConfiguratorHandler implements CommandHandler {

    public Result handleCommand(CommandContext ctx, Command cmd)
            throws Exception {

        Param logicIconParam = cmd.getParam("logicIcon");

        // The lookup takes two steps: the mapper type selects a set of icon types, then the class
        // name selects one type within that set.
        LogicIconType logicIconType = MapperPaletteCategoriesFactory
                .getLogicIconTypes(logicIconParam.getAttribute("mapperType"))
                .getIconTypeByClassName(logicIconParam.getAttribute("className"));
        LogicIcon logicIcon = logicIconType.createLogicIcon();

        HandlerType[] inputHandlerTypes = logicIcon.getInputHandlerTypes();

        Result result = new Result();
        Param logicIconConfigurationParam = new Param("logicIconConfiguration");
        Param logicInfoParam = new Param("logicInfo");
        // The display name is the localized message "GetLogicConfiguratorHandler.Logic", with the
        // type's name as its argument.
        logicInfoParam
                .addAttribute("displayName", Messages.getString(
                        "GetLogicConfiguratorHandler.Logic", logicIconType.getName()));
        logicInfoParam.addAttribute("description", logicIconType.getDetail());

        // Capability flags are written only when true, so a missing attribute means false.
        // isBasedOnFirstHandler is the exception and is written with either value. An icon can
        // pass several of these checks and carry several flags.
        if (logicIcon instanceof MergeIcon) {
            logicInfoParam.addAttribute("isMergeLogic", "true");
            boolean isBasedOnFirstHandler = ((MergeIcon) logicIcon)
                    .isBasedOnFirstHandler();
            logicInfoParam.addAttribute("isBasedOnFirstHandler",
                    String.valueOf(isBasedOnFirstHandler));
        }

        if (logicIcon instanceof CollectionExpressionType) {
            logicInfoParam.addAttribute("isCollectionLogic", "true");
        }

        if (logicIcon instanceof ExpressionIcon) {
            logicInfoParam.addAttribute("isExpressionLogic", "true");
        }

        // supportsPSP is the inverse of the test: it is set when the icon's type is not a
        // PSPLogicIconType.
        if (!(logicIcon.getLogicIconType() instanceof PSPLogicIconType)) {
            logicInfoParam.addAttribute("supportsPSP", "true");
        }

        logicIconConfigurationParam.addParam(logicInfoParam);

        Param inputHandlerTypesParam = new Param("inputHandlerTypes");
        logicIconConfigurationParam.addParam(inputHandlerTypesParam);
        // Adds one handlerType child per input handler, in array order; the type is the enum
        // constant's name lower-cased, so a constant named FOO becomes "foo".
        for (HandlerType handlerType : inputHandlerTypes) {
            Param handlerTypeParam = new Param("handlerType")
                    .attr("type", handlerType.name().toLowerCase()).attr(
                            "description", handlerType.getDescrption());
            inputHandlerTypesParam.param(handlerTypeParam);
        }
        // The single output handler is described the same way, as one param.
        logicIconConfigurationParam.addParam(new Param("outputHandlerType")
                .attr("type",
                        logicIcon.getOutputHandlerType().name().toLowerCase())
                .attr("description", logicIcon.getOutputHandlerType()
                        .getDescrption()));

        Param propertiesParam = new Param("properties");
        // The provider is built from the shell, the whole command and the new icon.
        PropertiesConfigElementProvider provider = LogicIconConfigElementProviderFactory
                .getInstance().create(ctx.getDataSpiderShell(), cmd,
                        logicIcon);
        // Each property becomes a "property" param carrying its value as text and its key as an
        // attribute. stringPropertyNames also returns keys from defaults, in no defined order.
        for (String key : provider.getProperties().stringPropertyNames()) {
            Param property = new Param("property",
                    provider.getProperties().getProperty(key)).attr("key", key);
            propertiesParam.addParam(property);
        }
        logicIconConfigurationParam.addParam(propertiesParam);

        Param fieldsParam = new Param("fields");
        // Reports each field's id as its name, together with the canonical name of its runtime
        // class, so a subclass is reported as itself.
        for (Field field : logicIcon.getFields()) {
            fieldsParam.addParam(new Param("field").attr("name", field.getId())
                    .attr("className", field.getClass().getCanonicalName()));
        }

        logicIconConfigurationParam.addParam(fieldsParam);

        result.addParam(logicIconConfigurationParam);
        return result;

    }
}
