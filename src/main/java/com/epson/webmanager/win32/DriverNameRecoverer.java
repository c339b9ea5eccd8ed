package com.epson.webmanager.win32;

//////////////////////////////////////////////////////////////
//
//	[Name] DriverNameRecoverer.java
// 	[Description] Base class for recovering the driver name
//
//////////////////////////////////////////////////////////////////

public abstract class DriverNameRecoverer
{
    public abstract String getDriverName();

    /**
     * installMethod is matched ignoring case: "Setup" reads an eif file, "inf" an INF file; any
     * other value returns null.
     */
    public static DriverNameRecoverer getDriverNameRecovererInstance(String installMethod, String filePath,
        String modelName, String manufacturerName)
    {
        if(installMethod == null)
            return null;
        if(installMethod.equalsIgnoreCase("Setup"))
            return new EifDriverNameRecoverer(filePath, modelName, manufacturerName);
        if(installMethod.equalsIgnoreCase("inf"))
            return new InfDriverNameRecoverer(filePath, modelName, manufacturerName);
        return null;
    }
}
