/*
 * Recovers a printer driver name by reading an EIF text file. It finds the first line containing
 * "[setupinfo.", collects the quoted names on the following lines that contain the part of the
 * model name after its first space, and then picks the name that equals the model name or extends
 * it after a space. getDriverName calls findDriverNameFromModelName, which gets its candidates
 * from findDriverNames. The path and the names are fixed at construction, and a null model name or
 * one without a space yields null.
 */
package com.epson.webmanager.win32;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;

//////////////////////////////////////////////////////////////
//
//	[Name] EifDriverNameRecoverer.java
// 	[Description] Represents the class for recovering driver name
//
//////////////////////////////////////////////////////////////////

public class EifDriverNameRecoverer extends DriverNameRecoverer
{
	// class variables
    protected String					eifFilePath;
    protected String                    modelNameFromMib;
    protected String                    manufacturerNameFromMib;

    //constructor
    public EifDriverNameRecoverer(String eifFilePath,String modelNameFromMib,String manufacturerNameFromMib)
    {
        if(eifFilePath!=null)
        {
        // Only a lower-cased copy of the path is kept; a null argument leaves the field null, as
        // it does for the two names.
        this.eifFilePath=new String(eifFilePath.toLowerCase());
        }
        if(modelNameFromMib!=null)
        this.modelNameFromMib=new String(modelNameFromMib);

        if(manufacturerNameFromMib!=null)
        this.manufacturerNameFromMib=new String(manufacturerNameFromMib);


    }
    /**
     *  get driver name
     */
    public String getDriverName()
    {
        return this.findDriverNameFromModelName(eifFilePath,modelNameFromMib);

    }

    /**
     * Finds the driver name from given eif file and model name
     *
     * @return driver name
     */

    protected String findDriverNameFromModelName(String eifFilePath,String modelName){

        String driverName=null;
        String[] driverNames =this.findDriverNames(eifFilePath, modelName);

        if(driverNames!=null)
        {
	        // Candidates are tried in file order and the first acceptable one wins. Example: the
	        // model "Model X100" accepts "model x100" or "Model X100 Plus", but not "Model X100B",
	        // because the character after the matched prefix must be a space.
	        for(int i=0;i<driverNames.length;i++)
	        {
	            if(modelName.equalsIgnoreCase(driverNames[i])){
	               return new String(driverNames[i]);
	            }
	            else {
	                int len=modelName.length();
	                if(len<driverNames[i].length())
	                {
	                    String subString=driverNames[i].substring(0,len);
	                    if(modelName.equalsIgnoreCase(subString))
	                    {
	                        char c=driverNames[i].charAt(len);
	                        if(c==' ')
	                        {
	                        	return driverNames[i];
	                        }
	                    }
	                }
	            }
	        }

        }

        // Still null when the file gave no candidates or none of them matched.
        return driverName;

    }

    /**
     * Finds driver name with the given model name
     */
    protected String[] findDriverNames(String eifFilePath,String modelName)
    {

        String[] driverNames=null;
        InputStreamReader readStream=null;
        try
        {
	        int count=0;
	        String modelTagName=null;
	        Vector<String> vector=new Vector<String>();

	        //model tag is the part of modelName after the first space
	        if(modelName!=null)
	        {
		        // Example: "Model X100" yields the tag "X100"; a name without a space returns null
		        // before the file is opened.
		        int firstIndex=modelName.indexOf(' ');
		        if(firstIndex==-1)
		       {
		            return null;
		       }
		        String modelTag=modelName.substring(firstIndex+1);

		        //reading eif file
		        readStream=new FileReader(eifFilePath);
		        LineNumberReader lineReader=new LineNumberReader(readStream);
		        String line=lineReader.readLine();

		        do
		        {
		            // The header test is a case-sensitive substring match. Only the first such
		            // section is ever read, because every path inside this branch returns.
		            if(line.indexOf("[setupinfo.")!=-1)
		            {
		                line=lineReader.readLine();
		                searchModelTag:
		                while(true)
		               {
		                    // The tag may appear anywhere in the line, on either side of '='.
		                    if(line.indexOf(modelTag)!=-1)
		                    {
		                        // collect entries while the lines contain the model tag
		                        do
		                        {
		                            // A line without the tag jumps back to the outer loop, which
		                            // skips it and reads on, so tagged lines separated by other
		                            // lines all accumulate in vector and count.
		                            if(line.indexOf(modelTag)==-1)
		                                continue searchModelTag;

		                            // Example: the line "Model X100 Plus"=x100plus (quotes
		                            // included) yields Model X100 Plus. The text before '=' is cut
		                            // at its last quote and then after its first quote; without
		                            // quotes it is kept as is.
		                            modelTagName=line.substring(0,line.indexOf('='));
		                            int lastQuotePos=modelTagName.lastIndexOf('"');

		                            if(lastQuotePos!=-1)
		                            {
		                                modelTagName=modelTagName.substring(0,lastQuotePos);
		                                int firstQuotePos=modelTagName.indexOf('"');
		                                if(firstQuotePos!=-1)
		                                    modelTagName=modelTagName.substring(firstQuotePos+1);

		                            }

		                            vector.addElement(modelTagName);
		                            count++;

		                            line=lineReader.readLine();
		                        } while(line!=null);

		                        // count always equals the vector's size, so the array is filled
		                        // exactly; with no entries, null is returned.
		                        if(count>0)
		                        {
		                            driverNames=new String[count];
		                            vector.copyInto(driverNames);
		                        }
		                        readStream.close();
		                        return driverNames;
		                    }

		                    // While looking for tagged lines, a blank line, the end of the file or
		                    // a line starting with '[' read here ends the section.
		                    line=lineReader.readLine();
		                    String temp=line==null ? null : line.trim();

		                    if((temp==null)||(temp.length()==0))
		                        break;
		                    int firstChar=temp.charAt(0);
		                    if(firstChar=='[')
		                    {
		                        if(count>0)
		                        {
		                            driverNames=new String[count];
		                            vector.copyInto(driverNames);
		                        }
		                        readStream.close();
		                        return driverNames;
		                    }

		               }

		                if(count>0)
		                {
		                    driverNames=new String[count];
		                    vector.copyInto(driverNames);
		                }
		                readStream.close();
		                return driverNames;


		            } //end of line indexof setupinfo
		            line=lineReader.readLine();
		        } while(line!=null);//end of first loop

		        if(count>0)
		        {
		        driverNames=new String[count];
		        vector.copyInto(driverNames);
		        }
		        // No "[setupinfo." line was found, so count is still 0 and this returns null.
		        return driverNames;

	        }//end of modelname check
        }//end of try
        catch(Exception e)
        {

        }
        finally
        {
            try
            {
                // The reader is closed on every path, including those that already closed it;
                // closing it a second time has no effect.
                if(readStream!=null)
                    readStream.close();
            }
            catch(Exception e)
            {
            }
        }

        // Reached with null after any exception, such as a missing file, an empty file or a tagged
        // line without '=', because driverNames is assigned only just before the normal returns; a
        // null model name also ends here.
        return driverNames;


   	}



}
