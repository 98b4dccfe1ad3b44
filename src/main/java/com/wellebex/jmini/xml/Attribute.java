/*
 * An XML attribute name and value pair whose toString renders as name="value".
 */
package com.wellebex.jmini.xml;

/**
 * XML属性：名称与值
 */
public class Attribute
{
    private String name;

    private String value;

    public Attribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // The value is written as is, unescaped; name a with value b gives a="b", and a null value
        // gives a="null".
        return name + "=\"" + value + "\"";
    }
}
