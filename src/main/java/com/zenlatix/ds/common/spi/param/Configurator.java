package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.DuplicatedKeyException;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.KeyNotFoundException;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the parameter definitions, grouped by parameter groups, together with
 * their observers and action handlers.
 * 
 */
public class Configurator {
  /** Key of the default group */
  public static final String DEFAULT_GROUP_KEY = "default";
  /** Defined groups in order */
  private final List groups;
  /** Group key to list of parameter keys */
  private final Map groupParams;
  /** Parameter key to parameter, in insertion order */
  private final Map params;

  private final Map observers;
  /** Action Handler */
  private final Map handlers;
  /** Once locked, no groups or parameters can be added. */
  private boolean locked;

  /**
   * Creates a configurator with the default group registered.
   */
  public Configurator() {
    this.groups = new ArrayList();
    // Hash map, so lookups by group key are unordered; the order of groups is kept separately in
    // the groups list.
    this.groupParams = new HashMap();
    // Insertion order here is the order getParameters returns, across all groups.
    this.params = new LinkedHashMap();
    this.observers = new HashMap();
    this.handlers = new HashMap();
    this.locked = false;
    // Registered in the constructor so the default group always exists and the single-argument add
    // methods never fail for a missing group.
    this.addGroup(new ParameterGroup(DEFAULT_GROUP_KEY, Messages.getString("group.default.label")));
  }

  /**
   * Adds a parameter group.
   * 
   * @param group
   */
  public void addGroup(ParameterGroup group) {
    if (this.locked) {
      throw new IllegalStateException("Configurator is already locked.");
    }

    Assert.notNull(group, "ParameterGroup");

    // Group keys are unique; adding a second group with the same key throws instead of replacing
    // the first.
    if (this.groupParams.containsKey(group.getKey())) {
      throw new IllegalArgumentException("Group is already defined. Group[" + group.getKey() + "]");
    }

    this.groups.add(group);
    // Each group starts with an empty key list, so getGroupParams returns an empty array rather
    // than null for a known group.
    this.groupParams.put(group.getKey(), new ArrayList());
  }

  /**
   * Returns all defined groups.
   * 
   * @return
   */
  public ParameterGroup[] getGroups() {
    return (ParameterGroup[]) this.groups.toArray(new ParameterGroup[0]);
  }

  /**
   * Returns the parameters of the given group, or null if the group is not
   * defined.
   * 
   * @param groupKey
   * @return
   */
  public ParameterObject[] getGroupParams(String groupKey) {
    // A null result means the group is unknown; an empty array means the group exists but holds no
    // parameters.
    List keys = (List) this.groupParams.get(groupKey);
    if (keys == null) {
      return null;
    }
    ParameterObject[] constraints = new ParameterObject[keys.size()];
    for (int i = 0; i < constraints.length; i++) {
      constraints[i] = (ParameterObject) this.params.get(keys.get(i));
    }
    return constraints;
  }

  /**
   * Returns all parameters of all groups.
   * 
   * @return
   */
  public ParameterObject[] getParameters() {
    return (ParameterObject[]) this.params.values().toArray(new ParameterObject[0]);
  }

  /**
   * Returns the parameter with the given key.
   * 
   * @param <T>
   * @param key
   * @return
   */
  public <T extends ParameterObject> T getParameter(String key) {
    // Unchecked cast: a wrong T shows up as a ClassCastException at the caller, not here.
    return (T) this.params.get(key);
  }

  /**
   * Prevents further groups and parameters from being added.
   */
  public void lock() {
    // One-way; nothing in this class unlocks again. Observers and action handlers can still be set
    // after locking.
    this.locked = true;
  }

  /**
   * Returns whether a parameter with the given key is defined.
   * 
   * @param key
   * @return
   */
  public boolean isDefined(String key) {
    return this.params.containsKey(key);
  }

  /**
   * Adds a SimpleParameter.
   * 
   * @param key
   * @param constraint
   */
  public void addSimpleParameter(String key, PropertyConstraint constraint) {
    addParameter(DEFAULT_GROUP_KEY, new SimpleParameter(key, constraint));
  }

  /**
   * Adds a SimpleParameter.
   * 
   * @param groupKey
   * @param key
   * @param constraint
   */
  public void addSimpleParameter(String groupKey, String key, PropertyConstraint constraint) {
    addParameter(groupKey, new SimpleParameter(key, constraint));
  }

  /**
   * Adds a SimpleParameter.
   * 
   * @param param
   */
  public void addSimpleParameter(SimpleParameter param) {
    addParameter(DEFAULT_GROUP_KEY, param);
  }

  /**
   * Adds a SimpleParameter.
   * 
   * @param groupKey
   * @param param
   */
  public void addSimpleParameter(String groupKey, SimpleParameter param) {
    addParameter(groupKey, param);
  }

  /**
   * Action Parameter
   * 
   * @param param
   */
  public void addActionParameter(ActionParameter param) {
    addParameter(DEFAULT_GROUP_KEY, param);
  }

  /**
   * Action Parameter
   * 
   * @param groupKey
   * @param param
   */
  public void addActionParameter(String groupKey, ActionParameter param) {
    addParameter(groupKey, param);
  }

  public void addInformationParameter(String key, InformationConstraint constraint) {
    addParameter(DEFAULT_GROUP_KEY, new InformationParameter(key, constraint));
  }

  public void addInformationParameter(InformationParameter param) {
    addParameter(DEFAULT_GROUP_KEY, param);
  }

  public void addInformationParameter(String groupKey, InformationParameter param) {
    addParameter(groupKey, param);
  }

  public void addTableParameter(TableParameter param) {
    addParameter(DEFAULT_GROUP_KEY, param);
  }

  public void addTableParameter(String groupKey, TableParameter param) {
    addParameter(groupKey, param);
  }

  public void addTreeParameter(TreeParameter param) {
    addParameter(DEFAULT_GROUP_KEY, param);
  }

  public void addTreeParameter(String groupKey, TreeParameter param) {
    addParameter(groupKey, param);
  }

  /**
   * Adds a parameter to the default group.
   * 
   * @param param
   */
  public final void addParameter(ParameterObject param) {
    this.addParameter(DEFAULT_GROUP_KEY, param);
  }

  /**
   * Adds a parameter to the given group. The key must not be defined yet.
   * 
   * @param groupKey
   * @param param
   */
  public final void addParameter(String groupKey, ParameterObject param) {
    if (this.locked) {
      throw new IllegalStateException("Configurator is already locked.");
    }

    Assert.notNullNorBlank(groupKey, "GroupKey");
    Assert.notNull(param, "ParameterObject");

    // Parameter keys are unique across all groups, not only within one group.
    if (this.isDefined(param.getKey())) {
      throw new DuplicatedKeyException(param.getKey());
    }

    // The group is checked after the duplicate check, so an unknown group with a duplicate key
    // reports the duplicate.
    List paramKeys = (List) this.groupParams.get(groupKey);
    if (paramKeys == null) {
      throw new IllegalArgumentException("Group is not defined. Group[" + groupKey + "]");
    }
    // Both maps are updated only after all checks pass, so a rejected parameter leaves no trace in
    // either.
    paramKeys.add(param.getKey());
    this.params.put(param.getKey(), param);
  }

  /**
   * Sets the observer of a parameter and returns the previous one. <br>
   * Throws KeyNotFoundException if the parameter is not defined, and
   * IllegalArgumentException if the parameter type cannot have observers.
   * 
   * @param subjectKey
   * @param observer
   * @return
   */
  public ParameterObserver setObserver(String subjectKey, ParameterObserver observer) {
    ParameterObject param = this.getParameter(subjectKey);
    if (param == null) {
      throw new KeyNotFoundException(subjectKey);
    }
    // Only simple, table and resource parameters accept observers; action, information and tree
    // parameters are rejected.
    if (!(param instanceof SimpleParameter) && !(param instanceof TableParameter) && !(param instanceof ResourceParameter)) {
      throw new IllegalArgumentException(param.getClass().getName() + " cannot have observers.");
    }
    // Passing null stores null, which clears the observer; the previous observer is returned.
    return (ParameterObserver) this.observers.put(subjectKey, observer);
  }

  /**
   * Returns the observer of a parameter.
   * 
   * @param subjectKey
   * @return
   */
  public ParameterObserver getObserver(String subjectKey) {
    return (ParameterObserver) this.observers.get(subjectKey);
  }

  /**
   * Sets the action handler of a parameter and returns the previous one.
   * 
   * @param subjectKey
   * @param handler
   * @return
   */
  public ParameterActionHandler setActionHandler(String subjectKey, ParameterActionHandler handler) {
    ParameterObject param = this.getParameter(subjectKey);
    if (param == null) {
      throw new KeyNotFoundException(subjectKey);
    }
    // Any defined parameter type is accepted here, unlike setObserver.
    return (ParameterActionHandler) this.handlers.put(subjectKey, handler);
  }

  /**
   * Returns the action handler of a parameter.
   * 
   * @param subjectKey
   * @return
   */
  public ParameterActionHandler getActionHandler(String subjectKey) {
    return (ParameterActionHandler) this.handlers.get(subjectKey);
  }
}
