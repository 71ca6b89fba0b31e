/*
 * Identifies a script by a project name and a script name, either of which may be null. equals
 * compares both fields and treats a null field as equal only to another null. hashCode hashes the
 * two names joined with scriptName first. Externalized form is the two strings, projectName then
 * scriptName.
 */
package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ScriptPK implements Externalizable {

    private static final long serialVersionUID = -3962970716862552247L;

    private String projectName;
    private String scriptName;

    /**
     * A public no-argument constructor is required by Externalizable so that readExternal can fill
     * the instance.
     */
    public ScriptPK() { }

    public ScriptPK(String projectName, String scriptName) {
        this.projectName = projectName;
        this.scriptName = scriptName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.projectName);
        out.writeObject(this.scriptName);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.projectName = (String)in.readObject();
        this.scriptName = (String)in.readObject();
    }

    @Override
    public String toString() {
        // Produces text such as "ScriptPK[proj][main]".
        return new StringBuffer().append("ScriptPK").append("[").append(projectName).append("]").append("[").append(scriptName).append("]").toString();
    }

    @Override
    public int hashCode() {
        // Returns 0 when both names are null.
        if (scriptName == null && projectName == null) {
            return 0;
        }
        StringBuffer key = new StringBuffer();
        // A single null name is appended as the text "null", so script "s" with a null project
        // hashes "snull". With no separator, script "a" with project "bc" and script "ab" with
        // project "c" share a hash but are not equal.
        key.append(scriptName).append(projectName);
        return key.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof com.zenlatix.ds.common.script.ScriptPK)) {
            return false;
        }
        com.zenlatix.ds.common.script.ScriptPK aParam = (com.zenlatix.ds.common.script.ScriptPK)o;
        // A null projectName matches only another null; scriptName gets the same test below.
        if (this.projectName == null && aParam.projectName != null) {
            return false;
        }
        if (this.projectName != null && !this.projectName.equals(aParam.projectName)) {
            return false;
        }
        if (this.scriptName == null && aParam.scriptName != null) {
            return false;
        }
        if (this.scriptName != null && !this.scriptName.equals(aParam.scriptName)) {
            return false;
        }
        return true;
    }

}
