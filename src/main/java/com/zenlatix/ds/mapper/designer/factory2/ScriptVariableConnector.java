/*
 * Links one designer script variable with its variable icon in a mapping and keeps the two in
 * step. The constructor copies the designer type onto the icon and registers four listeners. Name
 * and type changes flow from the designer to the mapper, and disposing either side disposes the
 * other. An adapter factory lets the icon answer adapter requests through the designer variable.
 * Each change to the mapper side is followed by mapping.compile().
 */
package com.zenlatix.ds.mapper.designer.factory2;

import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ObjectAdapterFactory;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.ITreeView;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.VariableIcon;
import com.zenlatix.ds.script.model.Type;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * DesignerModel의 VariableModel과 MapperModel의 VariableIcon을 연결한다.
 * 
 * 한 쪽이 삭제되면 다른 한 쪽도 삭제한다.
 * 
 */
public final class ScriptVariableConnector {

  /**
   * The two arrays are parallel: the designer type at index i maps to the mapper type code at the
   * same index, so both must keep the same length and order.
   */
  private static Type[] DESIGNER_TYPES = new Type[]{Type.INT, Type.DECIMAL, Type.STRING, Type.DATE, Type.BOOLEAN, Type.BYTES};
  private static int[] MAPPER_TYPES = new int[]{ 2, 6, 9, 10, 7, 11 };

  private VariableIcon mapperModel;
  private VariableModel designerModel;

  /**
   * Uses a linear search over DESIGNER_TYPES; Type.STRING sits at index 2 and so yields
   * MAPPER_TYPES[2], which is 9. Any type that is not listed throws IllegalStateException.
   */
  static int changeToMapperType(Type designerType) {
    int len = DESIGNER_TYPES.length;
    for(int ii = 0; ii < len; ii++) {
      if (designerType == DESIGNER_TYPES[ii]) {
        return MAPPER_TYPES[ii];
      }
    }

    throw new IllegalStateException("can't change to mapper type");
  }

  /**
   * DesignerModel의 name 과 type 이 변경되면 MapperModel에 적용시킨다.
   */
  private FieldValueChangeListener designerToMapperFieldValueChangeListener = new FieldValueChangeListener() {
    public void fieldValueChanged(FieldValueChangeEvent e) {
      String id = e.getId();

      // Only the name and type fields are forwarded; other field ids are ignored.
      if ("name".equals(id)) {
        mapperModel.setName(designerModel.getName());
        mapping.compile();
      } else if ("type".equals(id)) {
        mapperModel.setType(ScriptVariableConnector.changeToMapperType(designerModel.getType()));
        mapping.compile();
      }
    }
  };

  /**
   * for DesignerModel -> MapperModel
   * 
   * DesignerModel이 삭제되면 MapperModel도 삭제한다.
   */
  private DisposeListener designerToMapperDisposeListener = new DisposeListener() {
    public void disposed(DisposeEvent event) throws Exception {
      // Each dispose listener detaches its own side and nulls its reference before disposing the
      // other side. Disposing the icon then fires mapperToDesignerDisposeListener, which finds
      // designerModel null and stops, so the pair does not keep disposing each other.
      designerModel.removeDisposeListener(designerToMapperDisposeListener);
      designerModel.removeFieldValueChangeListener(designerToMapperFieldValueChangeListener);
      designerModel = null;

      if( mapperModel != null) {
        mapperModel.dispose();
        mapping.compile();
      }
    }
  };

  /**
   * for MapperModel -> DesignerModel
   * 
   * MapperModel이 삭제되면 DesignerModel도 삭제한다.
   */
  private DisposeListener mapperToDesignerDisposeListener = new DisposeListener() {

    public void disposed(DisposeEvent event) throws Exception {
      // This mirrors the designer-side listener: once mapperModel is null, the designer listener
      // triggered by designerModel.dispose() skips disposing the icon again.
      mapperModel.removeDisposeListener(mapperToDesignerDisposeListener);
      mapperModel.removeObjectAdapterFactory(objectAdapterFactory);
      mapperModel = null;

      if( designerModel != null) {
        designerModel.dispose();
        mapping.compile();
      }
    }
  };

  /**
   * for MapperModel -> DesignerModel
   * 
   * MapperModel의 ITreeView 기능을 처리하기 위해 사용한다.
   */
  private ObjectAdapterFactory objectAdapterFactory = new ObjectAdapterFactory() {

    public boolean hasAdapter(Class adapter) {
      return ScriptVariableConnector.this.hasAdapter(adapter);
    }

    public Object getAdapter(Class adapter) throws Exception {
      return ScriptVariableConnector.this.getAdapter(adapter);
    }
  };

  private Mapping mapping;

  public ScriptVariableConnector(Mapping mapping, VariableIcon mapperModel, VariableModel designerModel) {

    // update type
    mapperModel.setType(ScriptVariableConnector.changeToMapperType(designerModel.getType()));

    this.mapping = mapping;
    this.mapperModel = mapperModel;
    this.designerModel = designerModel;

    designerModel.addDisposeListener(designerToMapperDisposeListener);
    mapperModel.addDisposeListener(mapperToDesignerDisposeListener);
    designerModel.addFieldValueChangeListener(designerToMapperFieldValueChangeListener);
    mapperModel.addObjectAdapterFactory(objectAdapterFactory);
  }

  /**
   * Reports support for ITreeView and its subtypes, plus any type the designer variable itself can
   * adapt to.
   */
  private boolean hasAdapter(Class type) {
    return (ITreeView.class.isAssignableFrom(type) || designerModel.hasAdapter(type));
  }

  private Object getAdapter(Class type) throws Exception {
    // The tree view takes its icon and label from the designer variable, so the mapper tree shows
    // the variable as the designer does; a failed icon lookup becomes IllegalStateException.
    if (type == ITreeView.class) {
      return new ITreeView() {

        public Icon getImage(Object node) {
          try {
            return (ImageIcon) designerModel.getAdapter(ImageIcon.class);
          } catch (Exception e) {
            throw new IllegalStateException("Icon for DesignerModel is not found.: model=" + designerModel);
          }
        }

        public String getLabel(Object mapping) {
          return designerModel.getName();
        }

      };
    }

    // Any other type is passed to the designer variable, and a null result is returned as null.
    Object ret = designerModel.getAdapter(type);
    if (ret != null) {
      return ret;
    }

    return null;
  }

}
