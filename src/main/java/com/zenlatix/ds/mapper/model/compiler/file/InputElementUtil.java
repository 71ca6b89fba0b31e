/*
 * Turns DOM nodes that describe mapper inputs (element, attribute and namespaceDeclaration tags)
 * into XPath-like location text. toStep renders one node as a step from its qName, its predicate
 * and the default-namespace declarations in scope. toSimplePath joins such steps either
 * absolutely, from the outermost input node, or relatively between two nodes. The relative form
 * uses isAncestor and getAllStepElements to find the shared chain. Every method is static and
 * keeps no state.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class InputElementUtil
{

    /**
     * Returns the path that leads from to down or across to from. The result is "." for the same
     * node, plain steps when to is an ancestor, and otherwise ".." steps up to the common ancestor
     * followed by steps down.
     */
    static String toSimplePath(Element from, Element to)
    {
        Assert.notNull(to, "to");
        if(from == to)
            return ".";
        if(isAncestor(from, to))
        {
            String path = "";
            Element current;
            // The walk stops at the child of to, whose step is then prepended without a slash. For
            // to=a and from=c under b under a, the loop gives "/c" and the result is "b/c".
            for(current = from; current.getParentNode() != to; current = (Element)current.getParentNode())
                path = "/" + toStep(current) + path;

            return toStep(current) + path;
        }
        Element stepsOfCurrent[] = getAllStepElements(from);
        Element stepsOfTo[] = getAllStepElements(to);
        // The index starts at the last position of the shorter chain, so when one chain is a
        // prefix of the other, the whole prefix counts as shared.
        int sameAncestorStepIndex = Math.min(stepsOfCurrent.length, stepsOfTo.length) - 1;
        int commonLength = Math.min(stepsOfCurrent.length, stepsOfTo.length);
        // The loop starts at 1, so the outermost steps of both chains are taken as shared.
        for(int i = 1; i < commonLength; i++)
            if(stepsOfCurrent[i] != stepsOfTo[i])
            {
                sameAncestorStepIndex = i - 1;
                break;
            }

        String path = "";
        // Trace for from chain [a,b,c] and to chain [a,d]: b differs from d at index 1, so the
        // shared index is 0. That gives one ".." plus "/b/c", which becomes "../b/c" once the
        // leading slash is cut.
        int upSteps = stepsOfTo.length - sameAncestorStepIndex - 1;
        for(int i = 0; i < upSteps; i++)
            path = path + "/..";

        int currentStepCount = stepsOfCurrent.length;
        for(int i = sameAncestorStepIndex + 1; i < currentStepCount; i++)
            path = path + "/" + toStep(stepsOfCurrent[i]);

        return path.substring(1);
    }

    static String toSimplePath(Element inputElement)
    {
        Node parent = inputElement.getParentNode();
        if(parent != null && isInputElement(parent))
            return toSimplePath((Element)parent) + "/" + toStep(inputElement);
        else
            return "/" + toStep(inputElement);
    }

    /**
     * Checks only strict ancestors, since the walk starts at from's parent, so an element is not
     * its own ancestor.
     */
    static boolean isAncestor(Element from, Element to)
    {
        Assert.notNull(to, "to");
        for(Node current = from.getParentNode(); current != null; current = current.getParentNode())
            if(current == to)
                return true;

        return false;
    }

    /**
     * Each insertion at index 0 puts the outermost input node first. The climb stops at the first
     * parent that is not an input element.
     */
    static Element[] getAllStepElements(Element element)
    {
        List steps = new ArrayList();
        for(Node current = element; current != null && isInputElement(current); current = current.getParentNode())
            steps.add(0, current);

        return (Element[])steps.toArray(new Element[0]);
    }

    static boolean isInputElement(Node node)
    {
        if(!(node instanceof Element))
            return false;
        String inputTag = ((Element)node).getTagName();
        return "element".equals(inputTag) || "attribute".equals(inputTag) || "namespaceDeclaration".equals(inputTag);
    }

    /**
     * Only element and attribute tags produce a step, and any other tag, namespaceDeclaration
     * included, throws. Prefixed names, and unprefixed names under a default namespace, are
     * matched with a name() test. A bare XPath name test matches only names in no namespace.
     */
    static String toStep(Element inputElement)
    {
        String inputTag = inputElement.getTagName();
        if(inputTag.equals("element"))
        {
            String qName = inputElement.getAttribute("qName");
            if(hasPrefix(qName))
            {
                String predicate = inputElement.getAttribute("predicate");
                if(!"".equals(predicate))
                    return "*[name()='" + getPrefix(qName) + ":" + getLocalName(qName) + "'][" + predicate + "]";
                else
                    return "*[name()='" + getPrefix(qName) + ":" + getLocalName(qName) + "']";
            }
            if(hasDefaultNamespace(inputElement))
            {
                String predicate = inputElement.getAttribute("predicate");
                if(!"".equals(predicate))
                    return "*[name()='" + getLocalName(qName) + "'][" + predicate + "]";
                else
                    return "*[name()='" + getLocalName(qName) + "']";
            }
            String predicate = inputElement.getAttribute("predicate");
            if(!"".equals(predicate))
                return getLocalName(qName) + "[" + predicate + "]";
            else
                return getLocalName(qName);
        }
        if(inputTag.equals("attribute"))
        {
            String qName = inputElement.getAttribute("qName");
            if(hasPrefix(qName))
                return "@*[name()='" + getPrefix(qName) + ":" + getLocalName(qName) + "']";
            if(hasDefaultNamespace(inputElement))
                return "@*[name()='" + getLocalName(qName) + "']";
            else
                return "@" + getLocalName(qName);
        } else
        {
            throw new IllegalStateException("Compiling input element failed. (inputTag = " + inputTag + ")");
        }
    }

    private static final boolean hasPrefix(String qName)
    {
        return qName.indexOf(':') != -1;
    }

    private static String getPrefix(String qName)
    {
        return qName.substring(0, qName.indexOf(':'));
    }

    private static String getLocalName(String qName)
    {
        // Returns the text after the first colon, or the whole qName when there is none.
        if(qName.indexOf(':') != -1)
            return qName.substring(qName.indexOf(':') + 1);
        else
            return qName;
    }

    // The nearest xmlns declaration on this element or an ancestor decides.
    private static boolean hasDefaultNamespace(Element element)
    {
        for(Element namespaceDeclaration : XMLUtil.getChildElementsByTagName(element, "namespaceDeclaration"))
        {
            if("xmlns".equals(namespaceDeclaration.getAttribute("qName")))
            {
                // An xmlns declaration with an empty URI removes the default namespace, so false
                // is returned without looking at ancestors.
                if("".equals(namespaceDeclaration.getAttribute("URI")))
                    return false;
                else
                    return true;
            }
        }

        // The search climbs element parents and ends at the document node or another non-element
        // parent.
        if(!(element.getParentNode() instanceof Element))
            return false;
        else
            return hasDefaultNamespace((Element)element.getParentNode());
    }
}
