package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.mapper.model.AttributeIcon;
import com.zenlatix.ds.mapper.model.AttributeInputIcon;
import com.zenlatix.ds.mapper.model.AttributeOutputIcon;
import com.zenlatix.ds.mapper.model.ElementIcon;
import com.zenlatix.ds.mapper.model.ElementInputIcon;
import com.zenlatix.ds.mapper.model.ElementOutputIcon;
import com.zenlatix.ds.mapper.model.IDnDString;
import com.zenlatix.ds.mapper.model.IMapperIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LoopIcon;

/**
 * Contains the referenced elements/attributes of the target nodes for mapping.
 * 
 */
public class DnDReferencePool
{

    /**
     * Separates the per-icon strings in the key, so a key lists one icon per line.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /** Icon ref pool. */
    private static IMapperIcon[] icons;
    
    /** x Position */
    private static int x;
    
    /** y Position */
    private static int y;

    /** The key string of icons. */
    private static String key;
    
    /** Flag referring whether the icons are from tool box or not */
    private static boolean isFromToolkit = false;

    /**
     * Clears and puts the specified icons into this class.
     * 
     * @param icons
     * @return the key string of icons.
     */
    static String putIcons(IMapperIcon[] icons)
    {
    	// Each put replaces the icons and key wholesale, so the pool holds only one drag at a time
    	// and every put resets the toolkit flag.
    	isFromToolkit = false;
        return putIconsImpl(icons, IDnDString.class);
    }

    /**
     * Clears and puts the specified icons into this class.
     * 
     * @param icons
     * @param x x Position
     * @param y y Position
     * @return the key string of icons.
     */
    static String putIcons(IMapperIcon[] icons, int x, int y)
    {
    	isFromToolkit = false;
    	// Only this overload updates the drop position; the other puts leave x and y as they were.
    	DnDReferencePool.x = x;
    	DnDReferencePool.y = y;
        return putIconsImpl(icons, IDnDString.class);
    }
    
    public static String putIconsFromToolkit(IMapperIcon[] icons)
    {
    	isFromToolkit = true;
        return putIconsImpl(icons, IDnDString.class);
    }
    
    /**
     * Clears and puts the specified icons into this class.
     * 
     * @param icons
     * @return the key string of icons.
     */
    protected static String putIcons(IMapperIcon[] icons, Class adapterType)
    {
        Assert.notNull(adapterType, "adapter type");
        
    	isFromToolkit = false;
        return putIconsImpl(icons, adapterType);
    }

    /**
     * @param icons
     * @param adapterType
     * @return key string
     */
    private static String putIconsImpl(IMapperIcon[] icons, Class adapterType)
    {
        Assert.notNull(icons, "icons");

        DnDReferencePool.icons = icons;

        StringBuffer key = new StringBuffer();
        for (int i = 0, length = icons.length; i < length; i++)
        {
            if (0 != i)
            {
                key.append(LINE_SEPARATOR);
            }

            // An icon whose adapter is not an IDnDString, or whose adapter lookup fails, throws
            // IllegalArgumentException after the icons field has already been replaced.
            key.append(getDnDString(icons[i], adapterType));
        }
        // Stored so later lookups can reject keys from a different drag; e.g. two icons give "a" +
        // separator + "b".
        DnDReferencePool.key = key.toString();

        return DnDReferencePool.key;
    }

    /**
     * @param icon
     * @param adapterType -
     * @return DnD string
     */
    private static String getDnDString(IMapperIcon icon, Class adapterType)
    {
        try
        {
            return ((IDnDString) icon.getAdapter(adapterType)).toDnDString();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("adapter type is invalid", e);
        }
    }

    /**
     * @return x Position
     */
    static int getX()
    {
    	return x;
    }

    /**
     * @return y Position
     */
    static int getY()
    {
    	return y;
    }
    
    /**
     * Peeks icons registered to this pool. The registered icon is NOT removed.
     * 
     * @param key
     * @return the registered icons.
     */
    static IMapperIcon[] peekIcons(String key)
    {
        // The key is not checked here, and this returns null once the icons have been removed.
        return icons;
    }

    /**
     * Returns icons registered to this pool. And the registerd icon is
     * removed from this pool.
     * 
     * @param key
     * @return the registered icons.
     */
    static IMapperIcon[] getAndRemoveIcons(String key)
    {
        Assert.notNull(key, "key");
        // The non-short-circuit | still evaluates isNotMatchedKey when the pool is empty, which is
        // harmless because it only compares strings.
        if (hasNoIcon() | isNotMatchedKey(key))
        {
            return null;
        }

        IMapperIcon[] icons = DnDReferencePool.icons;
        // Removal clears only the icons; the key, position and the rest stay, so further lookups
        // fail through hasNoIcon.
        DnDReferencePool.icons = null;

        isFromToolkit = false;
        
        return icons;
    }

    /**
     * @param key
     *            the key string of MapperIcons.
     * @return true if and only the referenced icons are "linkable" type, false
     *         otherwise.
     */
    static boolean hasLinkableMapperIcons(String key)
    {
        Assert.notNull(key, "key");
        if (hasNoIcon() | isNotMatchedKey(key))
        {
            return false;
        }

        for (IMapperIcon icon : icons)
        {
            // Any icon dragged from the toolkit makes the whole set unlinkable, whatever
            // canAddLink reports.
            if (icon.canAddLink() == Status.STATUS_OK && !isFromToolkit())
            {
                // linkable, check the next icon
            }
            else
            {
                return false;
            }
        }

        // An empty array with a matching key yields true.
        return true;
    }
    
    
    /**
     * @return true if a specified icon is the "input" element icon.
     */
    static boolean isElementInputIcon()
    {
        if (hasNoIcon())
        {
            return false;
        }

        // An empty array counts as no icon; only the first icon's type is examined.
        if (0 < icons.length)
        {
            return icons[0] instanceof ElementInputIcon;
        }
        else
        {
            return false;
        }
    }

    /**
     * @return the registered "input" element icon.
     */
    static ElementInputIcon getElementInputIcon()
    {
    	if (false == isElementInputIcon())
    	{
    		throw new IllegalStateException("can't get ElementInputIcon.");
    	}
    	
        return (ElementInputIcon)icons[0];
    }

    /**
     * @return true if a specified icon is the "input" attribute icon.
     */
    static boolean isAttributeInputIcon()
    {
        if (hasNoIcon())
        {
            return false;
        }

        if (0 < icons.length)
        {
            return icons[0] instanceof AttributeInputIcon;
        }
        else
        {
            return false;
        }
    }
    

    /**
     * @return the registered "input" attribute icon.
     */
    static AttributeInputIcon getAttributeInputIcon()
    {
    	if (false == isAttributeInputIcon())
    	{
    		throw new IllegalStateException("can't get AttributeInputIcon.");
    	}
    	
        return (AttributeInputIcon)icons[0];
    }
    
    /**
     * @return true if a specified icon is the "output" element icon.
     */
    static boolean isElementOutputIcon()
    {
        if (hasNoIcon())
        {
            return false;
        }

        if (0 < icons.length)
        {
            return icons[0] instanceof ElementOutputIcon;
        }
        else
        {
            return false;
        }
    }
    

    /**
     * @return the registered "output" element icon.
     */
    static ElementOutputIcon getElementOutputIcon()
    {
    	if (false == isElementOutputIcon())
    	{
    		throw new IllegalStateException("can't get ElementOutputIcon.");
    	}
    	
        return (ElementOutputIcon)icons[0];
    }

    
    /**
     * @return true if a specified icon is the "output" attribute icon.
     */
    static boolean isAttributeOutputIcon()
    {
        if (hasNoIcon())
        {
            return false;
        }

        if (0 < icons.length)
        {
            return icons[0] instanceof AttributeOutputIcon;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * @return the registered "output" attribute icon.
     */
    static AttributeOutputIcon getAttributeOutputIcon()
    {
    	if (false == isAttributeOutputIcon())
    	{
    		throw new IllegalStateException("can't get AttributeOutputIcon.");
    	}
    	
        return (AttributeOutputIcon)icons[0];
    }

    /**
     * @return true if a specified icon is the input/output element icon.
     */
    static boolean isElementIcon()
    {
    	return isElementInputIcon() || isElementOutputIcon();
    }

    /**
     * @return the registered input/output element icon.
     */
    static ElementIcon getElementIcon()
    {
    	if (isElementInputIcon())
    	{
    		return getElementInputIcon();
    	}
    	else if (isElementOutputIcon())
    	{
    		return getElementOutputIcon();
    	}
    	else
    	{
    		throw new IllegalStateException("can't get ElementIcon.");
    	}
    }

    /**
     * @return true if a specified icon is the input/output attribute icon.
     */
    static boolean isAttributeIcon()
    {
    	return isAttributeInputIcon() || isAttributeOutputIcon();
    }
    
    /**
     * @return the registered input/output attribute icon.
     */
    static AttributeIcon getAttributeIcon()
    {
    	if (isAttributeInputIcon())
    	{
    		return getAttributeInputIcon();
    	}
    	else if (isAttributeOutputIcon())
    	{
    		return getAttributeOutputIcon();
    	}
    	else
    	{
    		throw new IllegalStateException("can't get AttributeIcon.");
    	}
    }
    
    /**
     * @param key the key string of MapperIcons.
     * @return true if and only if a specified icons are logic icons.
     */
    static boolean isLogicIcons(String key)
    {
        Assert.notNull(key, "key");
        if (hasNoIcon() | isNotMatchedKey(key))
        {
            return false;
        }

        // Every icon must be a LogicIcon; an empty array with a matching key returns true.
        for (int i = 0, length= icons.length; i < length; i++)
        {
            if (true != (icons[i] instanceof LogicIcon))
            {
                return false;
            }
        }

        return true;
    }
    /**
     * @param key the key string of MapperIcons.
     * @return true if and only if a specified icons are loop icons.
     */
    static boolean isLoopIcons(String key)
    {
        Assert.notNull(key, "key");
        if (hasNoIcon() | isNotMatchedKey(key))
        {
            return false;
        }

        for (int i = 0, length= icons.length; i < length; i++)
        {
            if (true != (icons[i] instanceof LoopIcon))
            {
                return false;
            }
        }

        return true;
    }

    
    /**
     * @return true if no icon is registered.
     */
    private static boolean hasNoIcon()
    {
        return icons == null;
    }

    /**
     * @param key
     * @return true if the key doesn't match the registered key.
     */
    private static boolean isNotMatchedKey(String key)
    {
        // Uses the argument's equals, so a null key would throw; public callers assert non-null
        // first.
        return key.equals(DnDReferencePool.key) != true;
    }
    
    /**
     * @return isFromToolkit
     */
    static boolean isFromToolkit()
    {
    	return isFromToolkit;
    }
}
