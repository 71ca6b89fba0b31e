/*
 * Base for compilers that turn a mapper's DOM description into expression text, with a static
 * registry of concrete compilers picked by canCompile in registration order. compile resets
 * per-run state, a fresh MapperCompilerContext and an empty id-to-element icon table, then hands
 * over to the subclass's compileImpl. Subclasses read an icon's numbered links: getLinkElement
 * picks a link, canGetExpression checks it, and getExpression resolves ref links through the icon
 * table. getExpression also emits getProperty or getVariable calls, calls a static method on logic
 * classes by reflection, and passes element and attribute inputs to getExpressionForInputElement.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class MapperCompiler
{
    public static enum Type
    {
        DOCUMENT_MAPPER, VARIABLE_MAPPER, MERGE_MAPPER;
    }

    private static void addCompiler(MapperCompiler added)
    {
        compilers.add(added);
    }

    /**
     * Returns the first registered compiler whose canCompile accepts the model and type, and
     * throws when none does.
     */
    public static MapperCompiler getCompiler(IMapperCompileModel designerModel, Type type)
    {
        for(MapperCompiler compiler : compilers)
            if(compiler.canCompile(designerModel, type))
                return compiler;

        throw new IllegalStateException("There is no compiler for this mapping.");
    }

    /**
     * The context starts with a null source and is replaced on each compile call.
     */
    MapperCompiler(String fastConverterName)
    {
        icons = new HashMap<String, Element>();
        context = new MapperCompilerContext(this, null);
        this.fastConverterName = fastConverterName;
    }

    public final String getFastConverterName()
    {
        return fastConverterName;
    }

    abstract boolean canCompile(IMapperCompileModel designerModel, Type type);

    protected final MapperCompilerContext getContext()
    {
        return context;
    }

    /**
     * init must run first: it replaces the context and empties the icon table, so ids from an
     * earlier compile cannot be resolved.
     */
    public final String compile(IMapperCompileModel source, Type type)
    {
        init(source);
        return compileImpl(source, type);
    }

    private void init(IMapperCompileModel source)
    {
        context = new MapperCompilerContext(this, source);
        icons.clear();
    }

    abstract String compileImpl(IMapperCompileModel source, Type type);

    /**
     * Walks the whole subtree depth-first. Ref elements are skipped because their id names another
     * icon, and a later element with a duplicate id overwrites the earlier entry.
     */
    final void registerId(Element element)
    {
        if(!"ref".equals(element.getTagName()))
            if(element.hasAttribute("id"))
                icons.put(element.getAttribute("id"), element);
        for(Element child : getChildren(element))
            registerId(child);

    }

    final String getExpression(MapperCompilerContext compilerContext, Element inputElement)
    {
        String inputTag = inputElement.getTagName();
        // Logic, property and variable inputs register themselves under their id, so a ref met
        // later in the walk can resolve to them.
        if(inputTag.equals("logic"))
            try
            {
                icons.put(inputElement.getAttribute("id"), inputElement);
                // Logic icons supply their expression through a static method on their class.
                Class clazz = Class.forName(inputElement.getAttribute("class"));
                // The method is static and is invoked with a null receiver. Any failure, from
                // loading the class to the call itself, is rethrown as IllegalStateException
                // naming the class.
                Method method = clazz.getMethod("getExpressionForFileOptimizer", new Class[] {
                    com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext.class, org.w3c.dom.Element.class, java.util.Map.class
                });
                return (String)method.invoke(null, new Object[] {
                    compilerContext, inputElement, parseProperties(inputElement)
                });
            }
            catch(Exception e)
            {
                throw new IllegalStateException("Getting expression failed. (class = " + inputElement.getAttribute("class") + ")", e);
            }
        if(inputTag.equals("property"))
        {
            icons.put(inputElement.getAttribute("id"), inputElement);
            // Attribute values are inserted as they are, so componentName "c1", type "2" and
            // propertyName "p" give "getProperty(c1,2,p)".
            return "getProperty(" + inputElement.getAttribute("componentName") + "," + inputElement.getAttribute("type") + "," + inputElement.getAttribute("propertyName") + ")";
        }
        if(inputTag.equals("variable"))
        {
            icons.put(inputElement.getAttribute("id"), inputElement);
            return "getVariable(" + inputElement.getAttribute("type") + "," + inputElement.getAttribute("name") + ")";
        }
        if(inputTag.equals("ref"))
            return getExpression(compilerContext, icons.get(inputElement.getAttribute("id")));
        else
            return getExpressionForInputElement(compilerContext, inputElement);
    }

    abstract String getExpressionForInputElement(MapperCompilerContext compilerContext, Element inputElement);

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    String getPathForInputElement(MapperCompilerContext compilerContext, Element inputElement)
    {
        return "";
    }

    /**
     * Links are the element children of the icon's links child, addressed by position. With
     * children [ref, null, element], index 1 yields null, index 2 the element and index 3 null.
     */
    final Element getLinkElement(Element iconElement, int index)
    {
        Element linksElement = XMLUtil.getChildElementByTagName(iconElement, "links");
        if(linksElement == null)
            return null;
        Element linkElements[] = getChildren(linksElement);
        if(linkElements.length <= index)
            return null;
        if(linkElements[index].getTagName().equals("null"))
            return null;
        else
            return linkElements[index];
    }

    /**
     * Resolves one level of ref through the icon table. Logic classes decide through their static
     * canGetExpressionForFileOptimizer method, called with this compiler's current context.
     * Property, variable, element and attribute inputs always can, and other tags throw.
     */
    final boolean canGetExpression(Element iconElement, int index)
    {
        Element inputElement = getLinkElement(iconElement, index);
        if(inputElement == null)
            return false;
        String inputTag = inputElement.getTagName();
        if("ref".equals(inputTag))
        {
            inputElement = icons.get(inputElement.getAttribute("id"));
            inputTag = inputElement.getTagName();
        }
        if("logic".equals(inputTag))
        {
            String className = inputElement.getAttribute("class");
            try
            {
                Class clazz = Class.forName(className);
                Method method = clazz.getMethod("canGetExpressionForFileOptimizer", new Class[] {
                    com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext.class, org.w3c.dom.Element.class, java.util.Map.class
                });
                return ((Boolean)method.invoke(null, new Object[] {
                    context, inputElement, parseProperties(inputElement)
                })).booleanValue();
            }
            catch(Exception e)
            {
                throw new IllegalStateException("Checking expression failed. (class = " + className + ")", e);
            }
        }
        if("property".equals(inputTag) || "variable".equals(inputTag) || "element".equals(inputTag) || "attribute".equals(inputTag))
            return true;
        if("null".equals(inputTag))
            return false;
        else
            throw new IllegalStateException("Input link tag is invalid. (tag = " + inputTag + ")");
    }

    final String getExpression(Element iconElement, int index)
    {
        // Uses the context set by the current compile call.
        return getExpression(context, getLinkElement(iconElement, index));
    }

    /**
     * Collects each field child's name and value, and a repeated name keeps the last value.
     */
    final Map<String, String> parseProperties(Element element)
    {
        Map<String, String> properties = new HashMap<String, String>();
        for(Element fieldElement : XMLUtil.getChildElementsByTagName(element, "field"))
            properties.put(fieldElement.getAttribute("name"), fieldElement.getAttribute("value"));

        return properties;
    }

    final Element[] getChildren(Element element)
    {
        List result = new ArrayList();
        for(Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
            if(node.getNodeType() == 1)
                result.add((Element)node);

        return (Element[])result.toArray(new Element[0]);
    }

    final Element getIconElement(String id)
    {
        return icons.get(id);
    }

    protected boolean hasLoopLink(Element element)
    {
        // A loop link is link 0 of the element.
        return getLoopElement(element) != null;
    }

    protected Element getLoopElement(Element element)
    {
        return getResolvedLinkElement(element, 0);
    }

    /**
     * A logic input is returned as it is, and a ref is resolved through the icon table, which
     * yields null for an unregistered id. Any other tag throws.
     */
    protected Element getResolvedLinkElement(Element element, int index)
    {
        Element inputElement = getLinkElement(element, index);
        if(inputElement == null)
            return null;
        String inputTag = inputElement.getTagName();
        if("logic".equals(inputTag))
            return inputElement;
        if("ref".equals(inputTag))
            return getIconElement(inputElement.getAttribute("id"));
        else
            throw new IllegalStateException("Input loop link type is illegal.");
    }

    /**
     * Shared by all callers, filled once by the static block.
     */
    private static List<MapperCompiler> compilers = new ArrayList<MapperCompiler>();
    private final String fastConverterName;
    /**
     * Maps an icon id to its element. registerId and getExpression fill it, and init clears it.
     */
    private final Map<String, Element> icons;
    private MapperCompilerContext context;

    // Compilers are tried in registration order.
    static
    {
        // The compilers field is declared above this block, so its initializer has already run and
        // the list exists when the first compiler is added.
        addCompiler(new Table2TableMapperCompiler());
        addCompiler(new XML2XMLMapperCompiler());
        addCompiler(new VariableMapperCompiler());
    }

}
