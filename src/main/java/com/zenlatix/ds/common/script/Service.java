/*
 * Serializable record of a registered service: its name, owner, source project, version,
 * registration time and the path of its jar file. It only stores the values callers set and
 * formats them in toString.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;

public class Service implements Serializable {
    private String name;
    private String owner;
    private String registeredProject;
    private String version;
    /**
     * Stored as a long; this class applies no unit or time zone to it.
     */
    private long registerDate;
    private String jarFilePath;
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOwner() {
        return owner;
    }
    /**
     * The owner is passed in as the registrant, and toString labels it _registrant.
     */
    public void setOwner(String registrant) {
        this.owner = registrant;
    }
    public String getRegisteredProject() {
        return registeredProject;
    }
    public void setRegisteredProject(String registerProject) {
        this.registeredProject = registerProject;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public long getRegisterDate() {
        return registerDate;
    }
    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }
    
    public String getJarFilePath() {
        return jarFilePath;
    }
    
    public void setJarFilePath(String jarFilePath) {
        this.jarFilePath = jarFilePath;
    }
    
    /**
     * Labels other than name carry a leading underscore and different names, for example owner
     * appears as _registrant and registeredProject as _registerProject.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Service[");
        buffer.append("name = ").append(name);
        buffer.append(", _registrant = ").append(owner);
        buffer.append(", _registerProject = ").append(registeredProject);
        buffer.append(", _version = ").append(version);
        buffer.append(", _registerDate = ").append(registerDate);
        buffer.append(", _jarFilePath = ").append(jarFilePath);
        buffer.append("]");
        return buffer.toString();
    }
}
