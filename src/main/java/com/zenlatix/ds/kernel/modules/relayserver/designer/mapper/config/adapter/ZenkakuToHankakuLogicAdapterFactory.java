/*
 * Adapts the full-width-to-half-width conversion icon to a LogicIconConstraintDefinition that
 * describes its option checkboxes. Four options, for katakana, alphabet, digits and symbols, are
 * registered through the LogicAdapterFactoryUtil helper, each with the string "true" as its second
 * argument. The middle-dot option instead goes through a three-argument register overload with a
 * CheckBoxFieldHandler built directly from a label alone. Any other requested adapter type yields
 * null.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.CheckBoxFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;

/**
 * 全角文字から半角文字に変換する
 *
 */
public class ZenkakuToHankakuLogicAdapterFactory extends AdapterFactory {

    public ZenkakuToHankakuLogicAdapterFactory() {
        super(ExtendedFunctionIcon.ZenkakuToHankakuIcon.class, new Class[]{LogicIconConstraintDefinition.class});
    }

    @Override
    public Object getAdapter(Object tree, Class klass) throws Exception {
        if (klass == LogicIconConstraintDefinition.class) {
            // A new definition is built on each call, and the register calls below add their
            // entries to it in the order written.
            LogicIconConstraintDefinition logicDef = new LogicIconConstraintDefinition();

            // カタカナ変換
            logicDef.register(
                    "kanaTransformEnabled",
                    LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                            Messages.getString("ZenkakuToHankakuLogicAdapterFactory.1"),
                            Boolean.TRUE.toString()));

            // 英文字変換
            logicDef.register(
                    "alphabetTransformEnabled",
                    LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                            Messages.getString("ZenkakuToHankakuLogicAdapterFactory.3"),
                            Boolean.TRUE.toString()));

            // 数字変換
            logicDef.register(
                    "numberTransformEnabled",
                    LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                            Messages.getString("ZenkakuToHankakuLogicAdapterFactory.5"),
                            Boolean.TRUE.toString()));

            // 記号変換
            logicDef.register(
                    "markTransformEnabled",
                    LogicAdapterFactoryUtil.createCheckBoxFieldHandler(
                            Messages.getString("ZenkakuToHankakuLogicAdapterFactory.7"),
                            Boolean.TRUE.toString()));

            // 中黒点（・）変換
            logicDef.register(
                    Messages.getString("ZenkakuToHankakuLogicAdapterFactory.8"),
                    "markMiddleDotTransformEnabled",
                    new CheckBoxFieldHandler(Messages.getString("ZenkakuToHankakuLogicAdapterFactory.10")));


            return logicDef;
        }
        return null;
    }
}
