/*
 * Builds the property-grid entries for a substring logic icon: an integer property for the model's
 * "start" field and one for its "length" field, both in the required category. getProperties also
 * registers both fields with addMonitorField. Each property decides whether a new value is
 * accepted by asking the icon model, and treats a FieldException as a refusal.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.FieldException;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 部分文字列処理ロジック・アイコン用プロパティ・ソース
 * 
 */
public class MiddleStringIconPropertySource
		extends LogicIconPropertySource {

	/**
	 * {@inheritDoc}
	 */
	public MiddleStringIconPropertySource(LogicIcon model) {
		super(model);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Property[] getProperties() {
		// A new list is built on every call, so each call returns fresh property objects bound to
		// the current model.
		List<Property> properties = new ArrayList<Property>();
		properties.add(new StartProperty());
		properties.add(new LengthProperty());
		

		addMonitorField(getModel().getField(
				"start"));
		addMonitorField(getModel().getField(
				"length"));

		return properties.toArray(new Property[] {});
	}

	/** 部分文字列処理ロジック・アイコンへキャスト済みモデル */
	private CoreFunctionIcon.MiddleStringIcon getConcreateModel() {
		// Unchecked cast: the model passed to the constructor must be a
		// CoreFunctionIcon.MiddleStringIcon, or building either property throws
		// ClassCastException.
		return (CoreFunctionIcon.MiddleStringIcon) getModel();
	}

  private class StartProperty extends MapperIntFieldProperty {

  	/** コンストラクタ */
    public StartProperty() {
      // Binds to the model's "start" field; the name, description and mnemonic come from message
      // resources.
      super(PROPERTY_CATEGORY_REQUIRED,  //$NON-NLS-1$
      		Messages.getString("MiddleStringIconPropertySource.Start.Name"), //$NON-NLS-1$
      		Messages.getString("MiddleStringIconPropertySource.Start.Description"), //$NON-NLS-1$
      		getConcreateModel().getField(
              "start")
          );
      setMnemonic(Messages.getString("MiddleStringIconPropertySource.Start.Mnemonic")); //$NON-NLS-1$

    }

  	/** 書き換え可否のチェック */
    @Override
    protected boolean canChangeTo(Integer value) {
      // The model check reports rejection by throwing FieldException rather than by a return
      // value, so the exception is turned into false and the value is refused.
      try {
        getConcreateModel().canChangeLengthTo(value);
        return true;
      } catch (FieldException e) {
        return false;
      }
    }
  }

  private class LengthProperty extends MapperIntFieldProperty {

  	/** コンストラクタ */
    public LengthProperty() {
      // Binds to the model's "length" field, with texts taken from message resources as for the
      // start property.
      super(PROPERTY_CATEGORY_REQUIRED,  //$NON-NLS-1$
      		Messages.getString("MiddleStringIconPropertySource.Length.Name"), //$NON-NLS-1$
      		Messages.getString("MiddleStringIconPropertySource.Length.Description"), //$NON-NLS-1$
      		getConcreateModel().getField(
              "length")
          );

      setMnemonic(Messages.getString("MiddleStringIconPropertySource.Length.Mnemonic")); //$NON-NLS-1$
    }

  	/** 書き換え可否のチェック */
    @Override
    protected boolean canChangeTo(Integer value) {
      try {
        getConcreateModel().canChangeLengthTo(value);
        return true;
      } catch (FieldException e) {
        return false;
      }
    }
  }

}
