/*
 * Abstract base for the per-component factories that build the designer model and configuration
 * provider. Subclasses implement getModel and the two-argument create. The final one-argument
 * create passes an empty Properties object, so callers without operation properties still reach
 * the subclass logic. createIOConstraints is a shared helper that turns a component's model
 * variables into typed output-value constraints.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.ValueObject;

import java.util.Properties;

/**
 * {@link ScriptComponentConfigElementProvider}のファクトリ
 */
public abstract class ScriptComponentConfigElementProviderFactory {
	/**
	 * These two methods are package-private and abstract. Subclasses in this package override them
	 * as public and may narrow the return type, as ScriptComponentModel does.
	 */
	abstract ComponentModel getModel(String... options);

	abstract ScriptComponentConfigElementProvider create(DataSpiderShell shell, final Properties operationProperties)
			throws Exception;

	public final ScriptComponentConfigElementProvider create(DataSpiderShell shell) throws Exception {
		return create(shell, new Properties());
	}

	/**
	 * コンポーネントの入出力制約を作成
	 * @param component 対象コンポーネント
	 * @return
	 * @throws Exception
	 */
	protected IOConstraints createIOConstraints(ProcessComponent component) throws Exception {
		// A null variable collection yields empty constraints. Otherwise one constraint is added
		// per variable, in iteration order, and named by the variable's local name. For example, a
		// STRING variable named "result" adds StringOutput("result").
		IOConstraints ioConstraints = new IOConstraints();
		// 出力変数制約
		if (component.getModelVariables() != null) {
			for (ValueObject valueObject : component.getModelVariables()) {
				Type type = valueObject.getType();
				if (Type.STRING.equals(type)) {
					ioConstraints.addOutputValueConstraint(new StringOutput(valueObject.getLocalName()));
				} else if (Type.INT.equals(type)) {
					ioConstraints.addOutputValueConstraint(new IntegerOutput(valueObject.getLocalName()));
				} else if (Type.BOOLEAN.equals(type)) {
					ioConstraints.addOutputValueConstraint(new BooleanOutput(valueObject.getLocalName()));
				} else if (Type.XML.equals(type)) {
					ioConstraints.addOutputValueConstraint(new XMLOutput(valueObject.getLocalName()));
				} else {
					// Any type other than STRING, INT, BOOLEAN or XML, including a null type,
					// stops the build with this exception.
					throw new IllegalStateException("Unsupported output variable type. type=" + type);
				}
			}
		}
		return ioConstraints;
	}
}
