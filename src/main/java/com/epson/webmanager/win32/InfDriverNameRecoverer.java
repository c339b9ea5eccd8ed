/*
 * Recovers a driver name by handing the INF path, the model name and the manufacturer name to
 * NSUtility, whose native code does the lookup. Unlike EifDriverNameRecoverer, it stores the
 * arguments as given, nulls included.
 */
package com.epson.webmanager.win32;

//////////////////////////////////////////////////////////////
//
//	[Name] InfDriverNameRecoverer.java
// 	[Description] Represents the class for recovering driver name
//
//////////////////////////////////////////////////////////////////
public class InfDriverNameRecoverer extends DriverNameRecoverer
{

    protected String					infFilePath;
    protected String                    modelNameFromMib;
    protected String                    manufacturerNameFromMib;


    //constructor
    public InfDriverNameRecoverer(String infFilePath,String modelNameFromMib,String manufacturerNameFromMib)
    {

        this.infFilePath=infFilePath;
        this.modelNameFromMib=modelNameFromMib;
        this.manufacturerNameFromMib=manufacturerNameFromMib;

    }
    /**
     *  get driver name
     */
    public String getDriverName()
    {
        // Each call builds a fresh NSUtility and returns the native result unchanged.
        return new NSUtility().getDriverNameFromInf(infFilePath,modelNameFromMib,manufacturerNameFromMib);
    }

}
