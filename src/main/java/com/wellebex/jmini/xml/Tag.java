/*
 * Models one XML element as a mutable tree node: a name, an array of attributes, trimmed text and
 * an array of child tags. XMLParser builds nodes through the constructors, setAttributeString and
 * addChild, and callers then read them by name, index or id attribute. Both arrays start null and
 * grow by copying into a new array one slot longer, so null means none. toString writes the
 * subtree back as markup, with children before text.
 */
package com.wellebex.jmini.xml;

import java.util.HashSet;
import java.util.Set;

public class Tag
{
   

    private String name;

    private Attribute[] attributes;

    private String value;

    private Tag[] child;
    
    private String id;

    public Tag(String name)
    {
        this.name = name;
        this.value = null;
        this.child = null;
        this.attributes = null;
    }

    /**
     * value must not be null, since it is trimmed here; setValue trims the same way.
     */
    public Tag(String name, String value)
    {
        this.name = name;
        this.value = value.trim();
        this.child = null;
        this.attributes = null;
    }

    public void setValue(String value)
    {
        this.value = value.trim();
    }

    /**
     * Replaces all attributes with those parsed from text such as a="1" b='2'; returns 1 when none
     * could be read, leaving attributes null, else 0.
     */
    public int setAttributeString(String attr)
    {
        attributes = makeAttributeList(attr);
        if (attributes == null)
            return 1;
        else
            return 0;
    }

    public Tag[] getChilds()
    {
        return child;
    }

    /**
     * Returns the first direct child whose full name, prefix included, equals the argument.
     */
    public Tag getChild(String name)
    {
        if (child == null)
            return null;
        for (int i = 0; i < child.length; i++)
        {
            if (child[i].name.equals(name))
            {
                return child[i];
            }
        }
        return null;
    }
    
    /**
     * Matches on each direct child's id attribute; children without one get null from getAttribute
     * and never match.
     */
    public Tag getChildById(String id){
        if(child==null || id==null)return null;
        for (int i = 0; i < child.length; i++)
        {
            if (id.equals(child[i].getAttribute("id")))
            {
                return child[i];
            }
        }
        return null;
    }
    /**
     * Checks direct children first, then each child's own direct children through getChildById, so
     * the search reaches grandchildren but goes no deeper.
     */
    public Tag getAllChildById(String id){
        if(child==null || id==null)return null;
        for (int i = 0; i < child.length; i++)
        {
            if (id.equals(child[i].getAttribute("id")))
            {
                return child[i];
            }
        }
        for (int i = 0; i < child.length; i++)
        {
            Tag t = child[i].getChildById(id);
            if(t!=null)return t;
        }
        return null;
    }
    
    public Tag getChild(int idx)
    {
        if (child == null)
            return null;
        if (idx >= child.length)
            return null;
        return child[idx];
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Returns 1 and keeps nothing when the tag already holds non-empty text, so a tag has text or
     * children but not both; a null tree is ignored with 0.
     */
    public int addChild(Tag tree)
    {
        if (tree == null)
            return 0;
        if (value != null && !value.equals(""))
            return 1;
        if (child == null)
        {
            child = new Tag[1];
            child[0] = tree;
            return 0;
        }
        Tag[] tempChild = new Tag[child.length + 1];
        tempChild[child.length] = tree;
        for (int i = 0; i < child.length; i++)
        {
            tempChild[i] = child[i];
        }
        child = tempChild;
        return 0;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Splits on ':' and keeps the local part only when there are exactly two pieces: "bfm:page"
     * gives "page", while "page" or "a:b:c" give the whole name.
     */
    public String getNoPreName(){
        String[] v = name.split(":");
        if(v.length!=2){
            return name;
        }
        return v[1];
    }
    
    /**
     * Same split as getNoPreName; any name without exactly one colon has the prefix "".
     */
    public String getPre(){
        String[] v = name.split(":");
        if(v.length!=2){
            return "";
        }
        return v[0];
    }
    public Attribute[] getAttributes()
    {
        return attributes;
    }

    public String getAttribute(String name)
    {
        if (attributes != null)
        {
            for (int i = 0; i < attributes.length; i++)
            {
                if (attributes[i].getName().equals(name))
                    return attributes[i].getValue();
            }
        }
        else
        {
            return null;
        }
        return null;
    }

    /**
     * Each attribute is followed by a space, so the text is empty or ends in a space.
     */
    private String getAttributeString()
    {
        String help;
        if (attributes == null)
            return "";
        help = "";
        for (int i = 0; i < attributes.length; i++)
        {
            help = help + attributes[i].toString() + " ";
        }
        return help;
    }

    @Override
    public String toString()
    {
        String help;
        help = "";
        // The space after the name is always written: a tag named a with text x and no attributes
        // prints <a >x</a>.
        help = "<" + name + " " + getAttributeString() + ">";
        if (child != null)
        {
            for (int i = 0; i < child.length; i++)
            {
                help = help + child[i].toString();
            }
        }
        if (value != null)
        {
            help = help + value;
        }
        help = help + "</" + name + ">";
        return help;
    }

    /**
     * Blank or null text gives null rather than an empty array, which setAttributeString reports
     * as failure.
     */
    private Attribute[] makeAttributeList(String attributeString)
    {
        if (attributeString == null)
            return null;
        attributeString = attributeString.trim();
        if (attributeString.equals(""))
            return null;
        return makeAttributeList(null, attributeString);
    }

    /**
     * Consumes one name=quoted-value pair per call and recurses on the rest: for id="x" t='y' it
     * reads id with value x, then recurses on t='y'. It stops at the first piece with no '=' or no
     * matching quote, returning the pairs read so far, which is how a trailing / from a
     * self-closing tag ends it.
     */
    private Attribute[] makeAttributeList(Attribute[] oldList,
            String attributeString)
    {
        Attribute[] newList;
        String attrName;
        String work;
        String help;
        int pos;
        if (attributeString == null)
            return oldList;
        attributeString = attributeString.trim();
        if (attributeString.equals(""))
            return oldList;
        pos = attributeString.indexOf("=");
        if (pos < 0)
            return oldList;
        attrName = attributeString.substring(0, pos).trim();
        work = attributeString.substring(pos + 1).trim();
        char endChar = work.charAt(0);
        if (endChar != '"' && endChar != '\'')
            return oldList;
        pos = work.indexOf(endChar, 1);
        if (pos < 0)
            return oldList;
        help = work.substring(1, pos);
        if (attrName.equals("id"))
        {
            
        }
        work = work.substring(pos + 1).trim();
        newList = addAttributeToList(oldList, attrName, help);
        return makeAttributeList(newList, work);
    }

    /**
     * Appends without checking for an existing name; setAttribute does that check through indexOf.
     */
    private static Attribute[] addAttributeToList(Attribute[] oldList,
            String newName, String newValue)
    {
        int oldLen = 0;
        if(oldList!=null){
            oldLen = oldList.length;
        }
        Attribute[] newList = new Attribute[oldLen + 1];
        for (int i = 0; i < oldLen; i++)
        {
            newList[i] = oldList[i];
        }
        newList[oldLen] = new Attribute(newName,newValue);
        return newList;
    }

    /**
     * Position of the first attribute with this name, or -1 when there is none or no attributes at
     * all.
     */
    public int indexOf(String name){
        if(attributes!=null){
            for(int i=0;i<attributes.length;i++){
                if(attributes[i].getName().equals(name)){
                    return i;
                }
            }
            return -1;
        }
        return -1;
        
    }
    
    /**
     * Overwrites the value in place when the name exists, otherwise appends a new Attribute.
     */
    public void setAttribute(String name,String value){
        int i= indexOf(name);
        if(i!=-1){
            attributes[i].setValue(value);
        }else{
            attributes = addAttributeToList(attributes, name, value);
        }
    }
    
    public void setAttributes(Attribute[] attrs){
        if(attrs==null){
            return;
        }
        // Merging through a HashSet drops duplicates only as Attribute's equals and hashCode
        // decide, and the stored order follows the set, not the input.
        Set<Attribute> set = new HashSet<Attribute>();
        if(attributes!=null){
            for(Attribute a:attributes){
                set.add(a);
            }
        }
        for(Attribute a:attrs){
            set.add(a);
        }
        attributes = set.toArray(new Attribute[0]);
        
    }
    
    public void changeSubTagSeqById(String ids){
        if(ids == null){
            return;
        }
        // Ids are split on commas but not trimmed one by one, so in "a, b" the second id is " b".
        String[] idList = 
            ids.trim().split(",");
        // Children come out in the listed order; unlisted children are dropped and ids with no
        // match leave null slots.
        Tag[] newChild = new Tag[idList.length];
        for(int i=0;i<idList.length;i++){
            newChild[i]=getChildById(idList[i]);
        }
        child = newChild;
    }
    
}
