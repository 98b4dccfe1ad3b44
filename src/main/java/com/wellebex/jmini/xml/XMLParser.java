/*
 * Parses one XML document held in a string into a Tag tree by recursive descent. All methods share
 * the cursor pos: getTagStart moves it past comments and CDATA sections, and doParsing past each
 * tag it reads, so every call resumes where the last stopped. A CDATA section met while seeking a
 * tag is parked in cdataValue for doParsing to use as element text. pos returns to 0 only in
 * changeXML, so a second parse starts where the first ended.
 */
package com.wellebex.jmini.xml;

import com.wellebex.jmini.core.ResourceLoader;

public class XMLParser
{
    private String xmlString = null;
    private String cdataValue = null;
    private int pos = 0;

    public XMLParser(String xmlString)
    {
        changeXML(xmlString);
    }

    private String checkString(String xmlStr)
    {
        if (xmlStr == null)
        {
            return null;
        }
        xmlStr = xmlStr.trim();
        if (xmlStr.startsWith("<?xml"))
        {
            int endIndex = xmlStr.indexOf("?>");
            endIndex += 2;
            xmlStr = xmlStr.substring(endIndex);
        }
        return xmlStr;
    }

    private void changeXML(String xml)
    {
        if (xml != null)
        {
            this.xmlString = checkString(xml);
            this.pos = 0;
        }
    }

    public Tag parse()
    {
        if (xmlString == null)
            return null;
        Tag temp = doParsing();
        // The root's end tag must end the string: "<a></a>" leaves pos at 7 and is accepted, but
        // "<a></a>xy" leaves 7 < 8 and yields null.
        if (pos < xmlString.length() - 1)
            return null;
        else
            return temp;
    }

    private Tag doParsing()
    {
        String attrStr = null;
        boolean finished;
        String tempStr;
        String tagName;
        int nameStart = getTagStart();
        String value; // value between name and child
        if (nameStart == -1)
            return null;

        int nameEnd = xmlString.indexOf(">", nameStart);
        tempStr = xmlString.substring(nameStart + 1, nameEnd).trim();
        // pos rests on the '>' of the start tag after this, so the text begins at pos + 1.
        pos = nameEnd;
        // The name ends at the first whitespace of any kind: CR, tab and newline are read as spaces.
        nameEnd = tempStr.replaceAll("\\s", " ").indexOf(" ");
        if (nameEnd > 0)
        {
            attrStr = tempStr.substring(nameEnd).trim();
            tagName = tempStr.substring(0, nameEnd);
        }
        else
            tagName = tempStr;
        // Self-closing: for <b x="1"/> the attribute text is x="1"/, whose trailing slash the
        // attribute parser ignores, while for <b/> the slash sits on the name and is cut off.
        if (tempStr.endsWith("/"))
        {
            pos += 1;
            if (tagName.endsWith("/"))
            {
                tagName = tagName.substring(0, tagName.length() - 1);
            }
            Tag tag = new Tag(tagName);
            if (attrStr != null)
            {
                tag.setAttributeString(attrStr);
            }
            return tag;
        }
        // Only a CDATA section found by this call belongs to this element's text.
        cdataValue = null;
        int valueStart = pos + 1;
        int valueEnd = getTagStart();
        if (valueEnd == -1)
            return null;
        finished = false;
        // A CDATA section found by getTagStart takes the place of the raw text between the start
        // tag and the next tag; comments in the raw text are left out of it.
        if (cdataValue != null)
        {
            value = cdataValue;
            cdataValue = null;
        }
        else
        {
            value = xmlString.substring(valueStart, valueEnd).replaceAll("<!--[\\s\\S]*?-->", "");
        }
        pos = valueEnd;
        Tag curNode = new Tag(tagName, value);
        if (attrStr != null)
        {
            curNode.setAttributeString(attrStr);
        }
        while (!finished)
        {
            // Comments and CDATA sections are skipped like text, so only a real tag is read next.
            if (xmlString.charAt(pos) != '<' || xmlString.startsWith("<!", pos))
            {
                // Text between children is passed over here and never joins the element's value.
                pos = getTagStart();
                if (pos == -1)
                    return curNode;
            }
            nameEnd = xmlString.indexOf(">", pos + 1);
            tempStr = xmlString.substring(pos + 1, nameEnd).trim();
            if (!tempStr.startsWith("/"))
            {
                // A child that returns null, such as one with a mismatched end tag, is ignored by
                // addChild.
                curNode.addChild(doParsing());
            }
            else
            {
                tempStr = tempStr.substring(1).trim();
                // The end tag must match the start name exactly, or this element is discarded as
                // null.
                if (!tempStr.equals(tagName))
                {
                    return null;
                }
                finished = true;
                pos = nameEnd + 1;
            }
        }
        return curNode;
    }

    private int getTagStart()
    {
        int start = xmlString.indexOf("<", pos);
        if (start != -1)
        {
            String s = xmlString.substring(start);
            if (s.startsWith("<!--"))
            {
                int end = xmlString.indexOf("-->", start + 4);
                if (end == -1)
                    return -1;
                // pos is set to the '>' of -->, so the recursive search resumes after the comment.
                pos = end + 2;
                return getTagStart();
            }
            else if (s.startsWith("<![CDATA["))
            {
                pos = xmlString.indexOf("]]>", start + 9);
                // The section's trimmed contents overwrite cdataValue, so of several sections
                // before one tag only the last is kept.
                cdataValue = xmlString.substring(start + 9, pos).trim();
                pos = pos + 3;
                
                return getTagStart();
            }
            else
            {
                return start;
            }
        }
        return -1;
    }

    public static void main(String[] args)
    {
        XMLParser parser = new XMLParser(ResourceLoader.getSourceString("/bfm/test/query.page.xml"));
        parser.doParsing();
    }
}
