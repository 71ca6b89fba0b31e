/*
 * Describes one component's differences between two versions: its name, type, overall
 * added/deleted/updated status, per-property diff elements (from, to, psp, x, y and a list of
 * named ones) and mapper diff data. hasPropertyChanged folds the fixed elements and the named list
 * into one flag. diffElement hands out a DiffElementBuilder for building the fixed elements.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;

import java.util.List;
import java.util.Optional;

public interface ComponentDiffInfo {

  public String getName();

  public String getType();

  public DiffStatus getStatus();

  public boolean isAddedOrDeleted();

  /**
   * Uses the type only when the name is empty, e.g. name "" and type "Script" gives "Script".
   * ComponentDiffInfoImpl stores a null name as "", so the isEmpty check also covers a null name
   * there.
   */
  public default String getNameOrElseType() {
    String name = getName();
    if(name.isEmpty())
      return getType();
    return name;
  }

  public DiffElement getFrom();

  public DiffElement getTo();

  public PspDiffElement getPsp();

  public DiffElement getX();

  public DiffElement getY();

  public List<NamedDiffElement> getNamedDiffElements();

  public static DiffElementBuilder diffElement() {
    return new DiffElementBuilder();
  }

  public MappingDiffElement getMappingDiffElement();

  public boolean isMapperDiff();

  /**
   * True if any of the five fixed elements reports isUpdated, which counts EMPTY as well as
   * UPDATED, or any named element has a status other than NORMAL. All five getters must return
   * non-null elements.
   */
  public default boolean hasPropertyChanged() {
    if(getFrom().isUpdated() || getTo().isUpdated() || getX().isUpdated() ||
       getY().isUpdated() || getPsp().isUpdated())
      return true;
    for(NamedDiffElement elem : getNamedDiffElements()) {
      if(elem.getStatus() != ElementStatus.NORMAL)
        return true;
    }
    return false;
  }

  /**
   * Builds a diff for one component from Services, either directly or wrapped in an Optional.
   */
  public static interface ComponentDiffInfoBuilder {

    public Optional<ComponentDiffInfo> buildAsOptional(Services service) throws Exception;

    public ComponentDiffInfo buildDiffInfo(Services service) throws Exception;
  }
}
