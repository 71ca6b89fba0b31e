/*
 * Models the opening half of a paired control block in the designer, keeping its expanded flag,
 * end-point location and end-line source IDs in step with the server component's attributes. One
 * field listener, added in the constructor, writes each changed field back to those attributes. On
 * expand/collapse, visibility or location changes it hides, shows or shifts the components lying
 * between this start and its end, and those after the end. setAssociatedEnd must be called before
 * the expanded flag changes outside undo/redo, because that path reads the end without a null
 * check. While the parent script processes undo or redo, the shifting is skipped.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.PointField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.script.model.ControlComponent;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public abstract class ControlComponentStartModel extends ProcessComponentModel {
  
  public static final int LOGIC_DEFAULT_POSITION_X = 64;
  /**
   * Derived from the X default: 64 / 2 gives 32, the same value as LOGIC_VERTICAL_INTERVAL.
   */
  public static final int LOGIC_DEFAULT_POSITION_Y = LOGIC_DEFAULT_POSITION_X / 2;

  public static final int LOGIC_HORIZONTAL_INTERVAL = 0;
  public static final int LOGIC_VERTICAL_INTERVAL = LOGIC_DEFAULT_POSITION_X / 2;
  
  public static final int CONTROL_COMPONENT_HORIZONTAL_INTERVAL = 160;
  
  
  public static final String FIELD_EXPANDED = "expanded";
  public static final String FIELD_ENDPOINT = "endPoint";
  public static final String FIELD_ENDLINE_SOURCE_COMPS = "endLineSourceComps";
  
  /**
   * Names the server attribute that holds the ID list; the FIELD_ constant with the same text
   * names the client-side field.
   */
  public static final String KEY_ENDLINE_SOURCE_COMPS = "endLineSourceComps"; // NON-NLS
  
  private static final String KEY_EXPANDED = "expanded"; // NON-NLS
  
  private final BooleanField expanded = addField(new BooleanField(FIELD_EXPANDED, true, false));
  private final PointField endPoint = addField(new PointField(FIELD_ENDPOINT, false));
  private final StringArrayField endLineSourceComps = addField(new StringArrayField(FIELD_ENDLINE_SOURCE_COMPS, false));
  
  /**
   * Stays null until setAssociatedEnd is called.
   */
  private ControlComponentEndModel end;
  
  
  /**
   * Absent attributes fall back to expanded = true and an end point of (0,0). The listener is
   * added only after these setters run, so loading the values does not write them back or trigger
   * layout updates.
   */
  ControlComponentStartModel(ControlComponent serverModel) throws Exception {
    super(serverModel);
    setExpanded(serverModel.getAttributes().getBoolean(KEY_EXPANDED, true));
    
    int x = serverModel.getAttributes().getInt("endPointX", 0);
    int y = serverModel.getAttributes().getInt("endPointY", 0);
    setEndPointLocation(new Point(x, y));
    
    ListAttribute list = serverModel.getAttributes().getListAttribute(KEY_ENDLINE_SOURCE_COMPS);
    setEndLineSourceComponentIDs(list.toArray());
    
    addFieldValueChangeListener(new FieldValueChangeListener() {
      
      @Override
      public void fieldValueChanged(FieldValueChangeEvent e) {
        try {
          if (FIELD_EXPANDED.equals(e.getId())) {
            getControlComponent().getAttributes().setBoolean(KEY_EXPANDED, isExpanded());

            // During undo/redo only the link lines are refreshed; visibility and positions are
            // expected to be restored by the undo itself.
            if (getParentScript() != null && getParentScript().isProcessingUndoRedo()) {
              getParentScript().refreshLinkLineVisibility(true);
              return;
            }

            updateRelatedComponents();
          } else if ("visible".equals(e.getId())) {
            updateRelatedComponentsVisibilities();
          } else if ("location".equals(e.getId())) {
            if (getParentScript() != null && getParentScript().isProcessingUndoRedo()) {
              return;
            }

            // The first location assignment has no old value, so the origin stands in. Old null
            // and new (100,40) therefore move the inner components by (100,40).
            Point oldLocation = (Point) e.getOldValue();
            if (oldLocation == null) {
              oldLocation = new Point(0, 0);
            }
            Point newLocation = (Point) e.getNewValue();

            moveRelatedComponentLocations((newLocation.x - oldLocation.x), (newLocation.y - oldLocation.y));
          } else if (FIELD_ENDPOINT.equals(e.getId())) {
            getControlComponent().getAttributes().setInt("endPointX", getEndPointLocation().x);
            getControlComponent().getAttributes().setInt("endPointY", getEndPointLocation().y);
          } else if (FIELD_ENDLINE_SOURCE_COMPS.equals(e.getId())) {
            ListAttribute list = getControlComponent().getAttributes().getListAttribute(KEY_ENDLINE_SOURCE_COMPS);
            list.setStrings(getEndLineSourceComponentIDs());
          }
        } catch (Exception ex) {
          // Failures in the attribute writes are reported to the exception handler rather than
          // thrown back into the field setter.
          getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
        }
      }
    });
  }
  
  @Override
  protected void disposeContent() throws Exception {
    setExpanded(true);
    if (getAssociatedEnd() != null) {
      getAssociatedEnd().dispose();
    }
    
    if (getAssociatedControlLogics() != null) {
      for (ControlLogicModel model : getAssociatedControlLogics()) {
        model.dispose();
      }
    }
    
    super.disposeContent();
  }
  
  @Override
  public boolean isNameRequired() {
    return true;
  }
  
  public abstract Icon getFoldedIcon();
  
  ControlComponent getControlComponent() {
    return (ControlComponent) getProcessComponent();
  }

  /**
   * Links both halves, hides the end if this start is collapsed or hidden, and mirrors every later
   * move of the end into endPoint. Through this class's own listener, that also updates the
   * endPointX/endPointY attributes.
   */
  public void setAssociatedEnd(ControlComponentEndModel end) {
    Assert.notNull(end, "End");
    this.end = end;
    this.end.setAssociatedStart(this);
    
    if (!isExpanded() || !isVisible()) {
      this.end.setVisible(false);
    }
    
    this.end.addFieldValueChangeListener(new FieldValueChangeListener() {
      
      @Override
      public void fieldValueChanged(FieldValueChangeEvent e) {
        if ("location".equals(e.getId())) {
          setEndPointLocation(ControlComponentStartModel.this.end.getLocation());
        }
      }
    });
  }
  
  public ControlComponentEndModel getAssociatedEnd() {
    return end;
  }
  
  /**
   * Only direct targets of this start's output links are collected; the result is an empty array
   * when none are control logics.
   */
  public ControlLogicModel[] getAssociatedControlLogics() {
    List<ControlLogicModel> controlLogicList = new ArrayList<ControlLogicModel>();
    for (LinkModel link : getOutputLinks()) {
      ComponentModel linkTarget = link.getTarget();
      if (linkTarget instanceof ControlLogicModel) {
        controlLogicList.add((ControlLogicModel) linkTarget);
      }
    }
    return controlLogicList.toArray(new ControlLogicModel[] {});
  }
  
  public void setExpanded(boolean expanded) {
    this.expanded.setValue(expanded);
  }
  
  public boolean isExpanded() {
    return expanded.getValue();
  }
  
  public boolean canCollapse() {
    return canCollapse(this, new HashSet<ControlComponentStartModel>());
  }
  
  /**
   * Walks every nested start/end pair inside target's range. If this block's start or end lies
   * inside a nested pair's range, collapsing is refused. Each nested start is visited once, and
   * the checked set stops the recursion from looping.
   */
  private boolean canCollapse(ControlComponentStartModel target, Set<ControlComponentStartModel> checked) {
    checked.add(target);
    
    for (ComponentModel model : ComponentModelUtil.getComponentsBetween(target, target.getAssociatedEnd())) {
      if (model instanceof ControlComponentStartModel || model instanceof ControlComponentEndModel) {
        ControlComponentStartModel startModel = null;
        ControlComponentEndModel endModel = null;
        if (model instanceof ControlComponentStartModel) {
          startModel = (ControlComponentStartModel) model;
          endModel = startModel.getAssociatedEnd();
        } else {
          endModel = (ControlComponentEndModel) model;
          startModel = endModel.getAssociatedStart();
        }
        
        for (ComponentModel m : ComponentModelUtil.getComponentsBetween(startModel, endModel)) {
          if (m == this || m == getAssociatedEnd()) return false;
        }
        
        if (!checked.contains(startModel)) if (!canCollapse(startModel, checked)) return false;
      }
    }
    
    return true;
  }
  
  /**
   * Sets the end and everything between start and end to the expanded state. When location
   * synchronization is on, it then moves the visible components after the end by the start-to-end
   * span.
   */
  private void updateRelatedComponents() {
    final boolean expanded = isExpanded();
    ComponentModel[] relatedComponents = ComponentModelUtil.getComponentsBetween(this, getAssociatedEnd());
    
    for (ComponentModel comp : relatedComponents) {
      comp.setVisible(expanded);
    }
    getAssociatedEnd().setVisible(expanded);
    
    getParentScript().refreshLinkLineVisibility();
    
    ScriptModel parentScript = getParentScript();
    if (parentScript == null || !parentScript.isLocationSynchronizationEnabled()) return;
    
    // Example: start (100,50) and end (100,250) give yDiff 200. Collapsing moves later components
    // up by 200; expanding negates the diff and moves them down by 200.
    int xDiff = end.getLocation().x - getLocation().x;
    int yDiff = end.getLocation().y - getLocation().y;
    if (expanded) {
      xDiff = -xDiff;
      yDiff = -yDiff;
    }
    
    // shift the visible components after the end by the folded span
    for (ComponentModel comp : ComponentModelUtil.getAllComponentsAfter(end)) {
      if (comp != this && comp != getAssociatedEnd() && comp.isVisible()) {
        Point location = comp.getLocation();
        int x = location.x - xDiff;
        int y = location.y - yDiff;
        
        // Coordinates are clamped at 0, so a component pushed past the top or left edge does not
        // return to its exact spot on the reverse operation.
        comp.setLocation(new Point((x < 0 ? 0 : x), (y < 0 ? 0 : y)));
      }
    }
  }
  
  /**
   * Acts only while collapsed, moving the hidden inner components by the same delta as the start.
   * Synchronization is switched off while they move and switched back on before the end is moved.
   */
  private void moveRelatedComponentLocations(int xDiff, int yDiff) {
    ScriptModel parentScript = getParentScript();
    ControlComponentEndModel associatedEnd = getAssociatedEnd();
    if (parentScript == null || getAssociatedEnd() == null) return;
    
    if (isExpanded()) return;
    if (!parentScript.isLocationSynchronizationEnabled()) return;
    
    parentScript.setLocationSynchronizationEnabled(false); // disable locator
    
    // move collapsed components
    for (ComponentModel relatedComponent : ComponentModelUtil.getAllComponentsBetween(this, associatedEnd)) {
      Point originalLocation = relatedComponent.getLocation();
      relatedComponent.setLocation(new Point(originalLocation.x + xDiff, originalLocation.y + yDiff));
    }
    
    parentScript.setLocationSynchronizationEnabled(true);
    
    // move end model
    Point originalEndLocation = associatedEnd.getLocation();
    associatedEnd.setLocation(new Point(originalEndLocation.x + xDiff, originalEndLocation.y + yDiff));
  }
  
  /**
   * Collects the components before this start and after the end as ignored. If every component in
   * the range is also ignored, including when the range is empty, all of them are updated.
   * Otherwise only the non-ignored ones are. A component ends up visible only when this start is
   * both visible and expanded.
   */
  private void updateRelatedComponentsVisibilities() {
    List<ComponentModel> ignoredComponentList = new ArrayList<ComponentModel>();
    for (ComponentModel ignored : ComponentModelUtil.getComponentsBefore(this)) {
      ignoredComponentList.add(ignored);
    }
    for (ComponentModel ignored : ComponentModelUtil.getComponentsAfter(getAssociatedEnd())) {
      ignoredComponentList.add(ignored);
    }
    ComponentModel[] ignoredComponents = ignoredComponentList.toArray(new ComponentModel[] {});
    
    ComponentModel[] relatedComponents = ComponentModelUtil.getComponentsBetween(this, getAssociatedEnd());
    
    // Compare two lists
    boolean ignoreComponentsIncludesAllRelatedComp = true;
    for (ComponentModel relatedComp : relatedComponents) {
      boolean included = false;
      for (ComponentModel ignoredComponent : ignoredComponents) {
        if (ignoredComponent == relatedComp) {
          included = true;
          break;
        }
      }
      
      if (!included) {
        ignoreComponentsIncludesAllRelatedComp = false;
        break;
      }
    }
    
    if (ignoreComponentsIncludesAllRelatedComp) {
      for (ComponentModel related : relatedComponents) {
        related.setVisible(isVisible() && isExpanded());
      }
    } else {
      for (ComponentModel related : relatedComponents) {
        boolean ignoredComponent = false;
        for (ComponentModel ignored : ignoredComponents) {
          if (related == ignored) {
            ignoredComponent = true;
            break;
          }
        }
        if (ignoredComponent) continue;
        related.setVisible(isVisible() && isExpanded());
      }
    }
  }
  
  public void setEndPointLocation(Point location) {
    endPoint.setValue(location);
  }

  public Point getEndPointLocation() {
    return endPoint.getValue();
  }
  
  public void setEndLineSourceComponentIDs(String[] comps) {
    endLineSourceComps.setValue(comps);
  }
  
  public String[] getEndLineSourceComponentIDs() {
    return endLineSourceComps.getValue();
  }
  
  /**
   * Passing through a HashSet drops duplicates but does not keep the stored order;
   * removeEndLineSourceComponentID behaves the same way.
   */
  public void addEndLineSourceComponentID(String id) {
    Set<String> idSet = new HashSet<String>(Arrays.asList(endLineSourceComps.getValue()));
    idSet.add(id);
    setEndLineSourceComponentIDs(idSet.toArray(new String[] {}));
  }
  
  public void removeEndLineSourceComponentID(String id) {
    Set<String> idSet = new HashSet<String>(Arrays.asList(endLineSourceComps.getValue()));
    idSet.remove(id);
    setEndLineSourceComponentIDs(idSet.toArray(new String[] {}));
  }
  
  /**
   * Rewrites the stored IDs directly on the server component, without going through the client
   * field. An ID missing from idMap becomes null: ["a","b"] with {a→x} yields ["x", null].
   */
  static void applyIdChanges(ProcessComponent comp, Map<String, String> idMap) {
    ListAttribute endLineSourceComps = comp.getAttributes().getListAttribute(ControlComponentStartModel.KEY_ENDLINE_SOURCE_COMPS);
    String[] oldEndLineSourceComps = endLineSourceComps.toArray();
    
    String[] newEndLineSourceComps = new String[oldEndLineSourceComps.length];
    for (int i = 0, length = oldEndLineSourceComps.length; i < length; i++) {
      newEndLineSourceComps[i] = idMap.get(oldEndLineSourceComps[i]);
    }
    endLineSourceComps.setStrings(newEndLineSourceComps);
  }
}
