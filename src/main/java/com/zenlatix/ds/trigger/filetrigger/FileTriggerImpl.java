/*
 * Holds a validated trigger configuration with a watch path, a polling interval, numeric option
 * codes, argument and output maps, and optional credentials. Both constructors go through one
 * validating constructor, and the shorter one generates the id. copyTrigger rebuilds a renamed
 * copy with a new id through that same path. serialize writes every field to an XML string, with
 * the password encrypted and the maps written as key/value elements.
 */
package com.zenlatix.ds.trigger.filetrigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileTriggerImpl extends FileTrigger
{
    private static final long serialVersionUID = -7446908794078036345L;

    /**
     * Takes a fresh id from GID.nextID() and hands everything to the full constructor, so each
     * trigger built this way gets a new id.
     */
    public FileTriggerImpl(String triggerName, String watchFile, int watchType,
                           int interval, Map args, Map output, int newOption, int endOption,
                           int fileSystem, boolean checkForDir, String user, String password)
    {
        this(GID.nextID(), triggerName, watchFile, watchType, interval, args,
                output, newOption, endOption, fileSystem, checkForDir, user, password);
    }

    public FileTriggerImpl(String triggerId, String triggerName, String watchFile, int watchType,
                           int interval, Map args, Map output, int newOption, int endOption,
                           int fileSystem, boolean checkForDir, String user, String password)
    {
        // All checks run before any setter, so bad input throws before any field is set; user and
        // password are not checked and may be null.
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "triggerName");
        Assert.notNullNorBlank(watchFile, "watchFile");
        Assert.notNull(args, "args");
        Assert.notNull(output, "output");
        // An interval below 1 is clamped instead of rejected, so 0 or -5 becomes 1.
        if (interval < 1)
        {
            interval = 1;
        }
        // Each option code must be one of its listed values, and any other value throws
        // IllegalArgumentException naming the option and the value.
        if (!(watchType == 0 || watchType == 1 || watchType == 2))
        {
            throw new IllegalArgumentException("invalid watch type:" + watchType);
        }
        if (!(newOption == 0 || newOption == 1))
        {
            throw new IllegalArgumentException("invalid new option type:" + newOption);
        }
        if (!(endOption == 1 || endOption == 0 || endOption == 2))
        {
            throw new IllegalArgumentException("invalid end option type:" + endOption);
        }
        if (!(fileSystem == 0 || fileSystem == 1))
        {
            throw new IllegalArgumentException("invalid file system type:" + fileSystem);
        }

        setTriggerId(triggerId);
        setTriggerName(triggerName);
        setWatchFile(watchFile);
        setWatchType(watchType);
        setInterval(interval);
        setArgs(args);
        setOutput(output);
        setNewOption(newOption);
        setEndOption(endOption);
        setFileSystem(fileSystem);
        setCheckForDir(checkForDir);
        setUser(user);
        setPassword(password);
    }

    public static String getModuleComponentName()
    {
        return "File Trigger";
    }

    /**
     * A new array is built on each call, so a caller changing it does not affect later callers.
     */
    public static int[] getPermittedPackageType()
    {
        return new int[]{4, 5, 2, 0};
    }

    @Override
    public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception
    {
        // The manager's existing tasks are handed to TriggerUtil.newName together with this
        // trigger's name to derive the copy's name.
        Task[] allTasks = triggerManager.getAllTasks();

        String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
        String watchFile = new String(getWatchFile());

        int watchType = getWatchType();
        int interval = getInterval();
        // The maps are copied into new HashMaps so the copy holds its own map instances, though
        // the value objects inside them are shared.
        Map args = new HashMap(getArgs());
        Map output = new HashMap(getOutput());
        int newOption = getNewOption();
        int endOption = getEndOption();
        int fileSystem = getFileSystem();
        boolean checkForDir = isCheckForDir();
        // The user and password are passed on as they are; the constructor accepts nulls for
        // both.
        String user = getUser();
        String password = getPassword();

        // This goes through the id-generating constructor, so the copy gets a new id and the
        // option checks run again.
        return new FileTriggerImpl(triggerName, watchFile, watchType, interval, args, output,
                newOption, endOption, fileSystem, checkForDir, user, password);
    }

    @Override
    public String serialize() throws Exception
    {
        // Numeric codes, the interval and checkForDir are written as strings through
        // String.valueOf, for example an interval of 30 becomes "30".
        Document doc = XMLUtil.createDocument();
        Element triggerElement = XMLUtil.appendNewElement(doc, "trigger");
        XMLUtil.appendNewElement(triggerElement, "triggerId", getTriggerId());
        XMLUtil.appendNewElement(triggerElement, "triggerName", getTriggerName());
        XMLUtil.appendNewElement(triggerElement, "watchType", String.valueOf(getWatchType()));
        XMLUtil.appendNewElement(triggerElement, "newOption", String.valueOf(getNewOption()));
        XMLUtil.appendNewElement(triggerElement, "watchFile", getWatchFile());
        XMLUtil.appendNewElement(triggerElement, "fileSystemType", String.valueOf(getFileSystem()));
        XMLUtil.appendNewElement(triggerElement, "endOption", String.valueOf(getEndOption()));
        XMLUtil.appendNewElement(triggerElement, "interval", String.valueOf(getInterval()));
        XMLUtil.appendNewElement(triggerElement, "checkForDir", String.valueOf(isCheckForDir()));
        XMLUtil.appendNewElement(triggerElement, "user", getUser());
        // Only the password passes through Crypto.encrypt, and the user is written unchanged.
        XMLUtil.appendNewElement(triggerElement, "password", Crypto.encrypt(getPassword()));

        //argument serialize
        Node nodeArguments = XMLUtil.appendNewElement(triggerElement, "arguments");
        Map args = getArgs();
        Iterator i = args.keySet().iterator();
        while (i.hasNext())
        {
            // Keys are written through toString, and a null value becomes an empty string; for a
            // HashMap the element order is whatever the key set's iteration order gives.
            String key = i.next().toString();
            Object tmp = args.get(key);
            String value = "";
            if (tmp != null)
            {
                value = tmp.toString();
            }

            XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
        }

        //outputs serialize
        Node nodeOutputs = XMLUtil.appendNewElement(triggerElement, "outputs");
        Map outputs = getOutput();
        Iterator i1 = outputs.keySet().iterator();
        while (i1.hasNext())
        {
            String key = i1.next().toString();
            Object tmp = outputs.get(key);
            String value = "";
            if (tmp != null)
            {
                value = tmp.toString();
            }

            XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
        }

        // Only the trigger element is printed, rather than the whole document, and the text is
        // collected in a StringWriter and returned.
        StringWriter writer = new StringWriter();
        XMLUtil.print(writer, triggerElement);
        return writer.toString();
    }
}
