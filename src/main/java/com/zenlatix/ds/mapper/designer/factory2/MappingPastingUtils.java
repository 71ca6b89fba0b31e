/*
 * Reconciles a pasted mapping with the designer script it lands in, so the mapper side matches
 * what the target script actually holds. Each verify method first checks, with instanceof, which
 * category interfaces the factory's mapper model implements, and returns unchanged when the
 * category is absent. The variable, component and component property checks share one pattern:
 * collect every designer item as a candidate, walk the mapper items, drop matched candidates,
 * dispose unmatched mapper items, then add the remaining candidates. A failed dispose is logged as
 * a warning and does not stop the loop.
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.ComponentIO;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.MessageGroup;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.mapper.model.ComponentInputIcon;
import com.zenlatix.ds.mapper.model.ComponentPropertyIcon;
import com.zenlatix.ds.mapper.model.DataMapping;
import com.zenlatix.ds.mapper.model.IInputComponentCategory;
import com.zenlatix.ds.mapper.model.IInputDataCategory;
import com.zenlatix.ds.mapper.model.IInputVariableCategory;
import com.zenlatix.ds.mapper.model.IOutputDataCategory;
import com.zenlatix.ds.mapper.model.IOutputVariableCategory;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableCategoryIcon;
import com.zenlatix.ds.mapper.model.VariableIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Pasting 기능에서 동작하는 verify 메서드 모음
 * 
 */
class MappingPastingUtils {

  /**
   * Only a DocumentMappingFactory changes anything here; any other factory whose mapper model has
   * input data returns with nothing changed.
   */
  static void verifyInputData(MappingFactory factory) {
    if (!(factory.getMapperModel() instanceof IInputDataCategory)) {
      return;
    }

    if (factory instanceof DocumentMappingFactory) {
      DocumentMappingFactory docFactory = (DocumentMappingFactory) factory;
      DocumentMappingFactory.changeInputDataToTemporary(docFactory.getDesignerModel(), docFactory.getDocumentMapperModel());
    }
  }

  /**
   * Copies the factory's output adapter name onto existing output data, then recomputes the schema
   * editable flag; the flag step runs even when there is no output data.
   */
  static void verifyOutputData(MappingFactory factory) {
    if (!(factory.getMapperModel() instanceof IOutputDataCategory)) {
      return;
    }

    if (!(factory instanceof DataMappingFactory)) {
      return;
    }

    DataMappingFactory dataFactory = (DataMappingFactory) factory;
    DataMapping data = dataFactory.getDataMapperModel();
    if (data.hasOutputData()) {
      String adapterName = dataFactory.getOutputAdapterName();
      data.getOutputData().setAdapterName(adapterName);
    }
    DataMappingFactory.initOutputSchemaEditableFlag(data, dataFactory.getDesignerModel());
  }

  /**
   * The input and output variants differ only in which variable category they pass and in the
   * isInput flag, which chooses the add method for missing variables.
   */
  static void verifyInputScriptVariables(MappingFactory factory) {
    if (!(factory.getMapperModel() instanceof IInputVariableCategory)) {
      return;
    }

    verifyScriptVariables(factory, ((IInputVariableCategory)factory.getMapperModel()).getInputVariableCategory(), true);
  }

  static void verifyOutputScriptVariables(MappingFactory factory) {
    if (!(factory.getMapperModel() instanceof IOutputVariableCategory)) {
      return;
    }

    verifyScriptVariables(factory, ((IOutputVariableCategory)factory.getMapperModel()).getOutputVariableCategory(), false);
  }

  /**
   * For example, with script variables a, b and c and mapper variables b and d, b is matched and
   * kept, d is disposed, and a and c are added to the mapper model.
   */
  private static void verifyScriptVariables(MappingFactory factory, VariableCategoryIcon mapperVariableHolder, boolean isInput) {

    ComponentModel designerModel = factory.getDesignerModel();
    ScriptModel script = designerModel.getParentScript();

    // Starts as a copy of every script variable; matched ones are removed below, so only designer
    // variables with no mapper counterpart remain.
    List<VariableModel> shouldBeCreated = new ArrayList<VariableModel>();
    for(VariableModel var : script.getVariables()) {
      shouldBeCreated.add(var);
    }

    for(VariableIcon mapperModel : mapperVariableHolder.getVariables()) {
      boolean found = false;
      for(VariableModel designerModel2 : script.getVariables()) {
        // A mapper variable counts as present only when a script variable has the same name and
        // canAdd accepts it; a same-named variable that canAdd rejects leads to disposal.
        if (mapperModel.getName().equals(designerModel2.getName())
            && MappingFactoryUtils.canAdd(designerModel2)) {
          shouldBeCreated.remove(designerModel2);
          found = true;
          break;
        }
      }
      if (found) {
        continue;
      }

      // mapper에 있는 데이터가 designer에서는 삭제된 경우 mapper 에서도 삭제한다.
      try {
        // No matching designer variable exists, so the mapper variable is removed; a failure is
        // logged and the loop moves on to the next variable.
        mapperModel.dispose();
      } catch (Exception e) {
        Res.studio().fwarn("couldn't dispose " + mapperModel.getName() + " in " + designerModel.getName(), e);
      }
    }

    // Remaining candidates are added on the side chosen by isInput.
    for(VariableModel designerVar : shouldBeCreated) {
      if (isInput) {
        MappingFactoryUtils.addInputScriptVariable(factory.getMapperModel(), designerVar);
      } else {
        MappingFactoryUtils.addOutputScriptVariable(factory.getMapperModel(), designerVar);
      }

    }
  }

  /**
   * Matches mapper input components to the script's process components by name through
   * findDesignerComponent; a match that canCreateComponentInput rejects is disposed like a missing
   * one. Matched components also have their properties reconciled, and the unmatched process
   * components are added afterwards.
   */
  static void verifyInputComponents(MappingFactory factory) {
    if (!(factory.getMapperModel() instanceof IInputComponentCategory)) {
      return;
    }

    IInputComponentCategory mapperProvider = (IInputComponentCategory)factory.getMapperModel();
    ComponentModel designerModel = factory.getDesignerModel();
    ScriptModel parentScript = designerModel.getParentScript();
    List<ComponentModel> shouldBeCreated = new ArrayList<ComponentModel>();
    for (ProcessComponentModel model : parentScript.getProcessComponents()) {
      shouldBeCreated.add(model);
    }

    for (ComponentInputIcon mapperComponent : mapperProvider.getInputComponentCategory().getComponents()) {
      ComponentModel model = MappingFactoryUtils.findDesignerComponent(parentScript, mapperComponent.getName());
      if (model != null && MappingFactoryUtils.canCreateComponentInput(model)) {
        shouldBeCreated.remove(model);
        verifyInputComponentProperties(model, mapperComponent);
      } else {
        try {
          mapperComponent.dispose();
        } catch (Exception e) {
          Res.studio().fwarn("couldn't dispose " + mapperComponent.getName() + " in " + parentScript.getName(), e);
        }
      }
    }

    for (ComponentModel designerModel2 : shouldBeCreated) {
      MappingFactoryUtils.addInputComponent(factory.getMapperModel(), designerModel2);
    }
  }

  /**
   * A mapper property survives only if a designer output has the same key and its type equals
   * changeTypeFromDesignerToMapper of that output; otherwise the property is disposed.
   */
  private static void verifyInputComponentProperties(ComponentModel designerModel, ComponentInputIcon mapperModel) {
    List<ComponentIO> shouldBeCreated = new ArrayList<ComponentIO>();

    for (ComponentOutput designerOutputModel : designerModel.getComponentOutput()) {
      shouldBeCreated.add(designerOutputModel);
    }

    for (ComponentPropertyIcon mapperPropModel : mapperModel.getComponentProperties()) {
      boolean found = false;
      for (ComponentOutput designerOutputModel : designerModel.getComponentOutput()) {

        // 기본 출력 키는 비교 대상에서 제외한다.
        if (designerOutputModel.getKey().equals(designerModel.getDefaultOutputKey())) {
          continue;
        }
        int type = MappingFactoryUtils.changeTypeFromDesignerToMapper(designerOutputModel);

        if (designerOutputModel.getKey().equals(mapperPropModel.getName())
            && mapperPropModel.getType() == type) {
          shouldBeCreated.remove(designerOutputModel);
          found = true;
          break;
        }
      }
      if (found) {
        continue;
      }

      // mapper에 있는 데이터가 designer에서는 삭제된 경우 mapper 에서도 삭제한다.
      try {
        mapperPropModel.dispose();
      } catch (Exception e) {
        Res.studio().fwarn("couldn't dispose" + mapperModel.getName() + ":" + mapperPropModel.getName() + " in " + designerModel.getName(), e);
      }
    }

    for (ComponentIO newDMPropertyModel : shouldBeCreated) {
      MappingFactoryUtils.addInputComponentProperty(designerModel, mapperModel, newDMPropertyModel);
    }
  }

  /**
   * Runs only for scripts in parallel streaming mode: it switches the mapping to that mode, then
   * disposes every logic icon whose type reports it cannot be added to the mapping, recording a
   * warning for each one.
   */
  static void verifyLogics(ComponentModel designerModel, Mapping mapping) {
    MessageGroup messageGroup = null;
    if (designerModel.getParentScript().isParallelStreaming()) {
      mapping.initPSPMode(true);
      for (Layer layer : mapping.getAllLayers()) {
        for (LogicIcon icon : layer.getAllIcons()) {
          if (!icon.getLogicIconType().canBeAdded(mapping)) {
            try {
              // The message group is created on the first removal and registered for the current
              // thread only once, so a call that removes nothing adds no group.
              if (messageGroup == null) {
                messageGroup = new MessageGroup(designerModel.getIcon(), designerModel.getName());
                MessageGroup.addThreadMessageGroup(messageGroup);
              }
              icon.dispose();
              messageGroup.addChild(new MessageGroup(MessageGroup.Type.WARN, Messages.getString("MappingPastingUtils.VerifyLogics.DeletedLogic", new Object[]{icon.getLogicIconType().getName()})));  //$NON-NLS-1$
            } catch (Exception e) {
              Res.studio().fwarn("couldn't dispose " + icon.getLogicIconType().getName() + " logic", e);
            }
          }
        }
      }
    }
  }

}
