/*
 * Single-method contract for supplying a port name, implemented by the LPR port naming policies.
 */
package com.epson.webmanager.win32;

public interface PortNamingPolicy 
{
    public abstract String getPortName();
}
