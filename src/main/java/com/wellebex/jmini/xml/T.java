/*
 * Declares a public class whose only member is an empty no-argument constructor.
 */
package com.wellebex.jmini.xml;

public class T
{

    
    public T()
    {
    }
    
    
    
    
}
