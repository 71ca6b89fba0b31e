/*
 * Reference holder implementing ComponentDiffInfo. The package-private constructor stores every
 * value as given, except that a null name or type becomes an empty string. As a result getName and
 * getType never return null, and getNameOrElseType can call isEmpty on the name. Lists and
 * elements are kept by reference, so changes the caller makes to a passed list later show through
 * the getters.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.List;
import java.util.Objects;

public class ComponentDiffInfoImpl implements ComponentDiffInfo {

  private final String name;
  private final String type;
  private final DiffStatus status;
  private final DiffElement from;
  private final DiffElement to;
  private final PspDiffElement psp;
  private final DiffElement x;
  private final DiffElement y;
  private final List<NamedDiffElement> namedDiffElements;
  private final MappingDiffElement mappingDiffElement;
  private final boolean isMapperDiff;

  /**
   * Declares Exception without throwing one itself, so every caller must still handle it. status
   * is stored unchecked, yet isAddedOrDeleted and toString call methods on it, so it must be
   * non-null.
   */
  ComponentDiffInfoImpl(String name, String type, DiffStatus status, DiffElement from, DiffElement to, PspDiffElement psp, DiffElement x,
                        DiffElement y, List<NamedDiffElement> namedDiffElements, MappingDiffElement mappingDiffElement, boolean isMapperDiff) throws Exception {
    this.name = Objects.isNull(name) ? "" : name;
    this.type = Objects.isNull(type) ? "" : type;
    this.status = status;
    this.from = from;
    this.to = to;
    this.psp = psp;
    this.x = x;
    this.y = y;
    this.namedDiffElements = namedDiffElements;
    this.mappingDiffElement = mappingDiffElement;
    this.isMapperDiff = isMapperDiff;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public DiffStatus getStatus() {
    return status;
  }

  @Override
  public boolean isAddedOrDeleted() {
    // Delegates to the enum constant, so only UPDATED gives false.
    return status.isAddedOrDeleted();
  }

  @Override
  public String toString() {
    // The state part is the localized label from DiffStatus.getState, looked up again on each
    // call.
    return String.format("{ name = %s, type = %s, state = %s }", name, type, status.getState());
  }

  @Override
  public DiffElement getFrom() {
    return from;
  }

  @Override
  public DiffElement getTo() {
    return to;
  }

  @Override
  public PspDiffElement getPsp() {
    return psp;
  }

  @Override
  public DiffElement getX() {
    return x;
  }

  @Override
  public DiffElement getY() {
    return y;
  }

  @Override
  public List<NamedDiffElement> getNamedDiffElements() {
    return namedDiffElements;
  }

  @Override
  public MappingDiffElement getMappingDiffElement() {
    return mappingDiffElement;
  }

  @Override
  public boolean isMapperDiff() {
    return isMapperDiff;
  }
}
