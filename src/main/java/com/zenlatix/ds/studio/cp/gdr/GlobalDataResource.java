/*
 * Holds the display values of one global data resource. The constructor takes pool figures and a
 * ResourceInfo, turns the numbers into strings, and maps the pool type to a capacity label. It
 * also reads the summary, the description and an optional icon from the resource attributes. The
 * icon fields and maxcapacity are set only in the constructor, and every other field is final, so
 * afterwards the getters only read.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * VO class for the GlobalDataResource
 */
class GlobalDataResource
{
  /**
   * Resolved once when the class loads and shared by every instance.
   */
  private final static String labelDisabled = Messages.getString("label.pool.disabled");
  private final static String labelUnlimited = Messages.getString("label.pool.unlimited");

  private final String    name;
  private final String    type;
  private final String    moduleName;
  private final String    resourceName;
  private final String    owner;
  private Icon            icon;
  private Icon            smallIcon;
  private final String    host;
  private final String    details;
  private final String    currentload;
  private final String    passiveSize;
  private String    maxcapacity;


  /**
   * owner is the only string argument not checked by Assert, so it may be null.
   */
  GlobalDataResource(String name, String type, String moduleName, String resourceName, String owner,
                     int currentload, int passiveSize, int maxcapacity, int pooltype, ResourceInfo resourceInfo)
  {
    Assert.notNull(name, "Name");
    Assert.notNull(type, "Type");
    Assert.notNull(moduleName, "ModuleName");
    Assert.notNull(resourceName, "ResourceName");
    Assert.notNull(resourceInfo, "ResourceInfo");

    this.name = name;
    this.type = type;
    this.moduleName = moduleName;
    this.resourceName = resourceName;
    this.owner = owner;
    // host and details come from the "resource.summary" and "resource.description" attributes.
    this.host = resourceInfo.getStringAttribute("resource.summary");
    this.details = resourceInfo.getStringAttribute("resource.description");
    // Loads are stored as text, e.g. 3 becomes "3".
    this.currentload = String.valueOf(currentload);
    this.passiveSize = String.valueOf(passiveSize);
    // pooltype decides what maxcapacity shows: disabled gives the disabled label, unlimited the
    // unlimited label, and limited the number, e.g. 20 becomes "20". maxcapacity is ignored unless
    // the pool is limited.
    switch(pooltype){
      case PoolInfo.TYPE_DISABLED:
        this.maxcapacity = labelDisabled;
        break;
      case PoolInfo.TYPE_UNLIMITED:
        this.maxcapacity = labelUnlimited;
        break;
      case PoolInfo.TYPE_LIMITED:
        this.maxcapacity = String.valueOf(maxcapacity);
        break;
      default:
        // Any other pool type aborts construction, so no instance exists with an unset capacity.
        throw new IllegalArgumentException("Unknown Pool Type : " + pooltype );
    }
    // Without icon bytes, both icon and smallIcon stay null, so their getters return null.
    byte[] imageBinary = resourceInfo.getBinaryAttribute("resource.icon");
    if (imageBinary != null)
    {
      ImageIcon imageIcon = new ImageIcon(imageBinary);
      this.icon = imageIcon;
      // A 16 by 16 smooth-scaled copy of the full-size icon.
      Image image = imageIcon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
      this.smallIcon = new ImageIcon(image);
    }
  }

  Icon getIcon()
  {
    return this.icon;
  }

  Icon getSmallIcon()
  {
    return this.smallIcon;
  }

  /** Name for Global Data Resource */
  String getName()
  {
    return this.name;
  }

  /** Type for Global Data Resource */
  String getType()
  {
    return this.type;
  }

  /** Module Name */
  String getModuleName()
  {
    return this.moduleName;
  }

  /** Resource Name */
  String getResourceName()
  {
    return this.resourceName;
  }

  String getOwner()
  {
    return this.owner;
  }

  /*
   *  Module Name and Resource Name 이 합쳐진 String
   */
  String getResourceType()
  {
    // Example: moduleName "M" and resourceName "R" give "M (R)".
    return this.moduleName + " (" + this.resourceName + ")";
  }

  /** host */
  String getHost()
  {
    return this.host;
  }

  /** details */
  String getDetails()
  {
    return this.details;
  }

  /** currentload */
  String getCurrentLoad()
  {
    return this.currentload;
  }

  /** passiveSize */
  String getPassiveSize()
  {
    return this.passiveSize;
  }

  /** maxcapacity */
  String getMaxCapacity()
  {
    return this.maxcapacity;
  }

  /**
   * Includes the name, type, resource type, host and details; the owner, loads, capacity and icons
   * are left out.
   */
  public String toString()
  {
    StringBuilder buffer = new StringBuilder();

    buffer.append("GlobalDataResource [name=").append(this.name);
    buffer.append(", type=").append(this.type);
    buffer.append(", resourceType=").append(getResourceType());
    buffer.append(", host=").append(this.host);
    buffer.append(", details=").append(this.details);
    buffer.append("]");

    return buffer.toString();
  }
}
