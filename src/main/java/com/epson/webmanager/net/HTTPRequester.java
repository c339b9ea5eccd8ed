package com.epson.webmanager.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Runs one request on its own thread: a POST when built with data, otherwise a GET. The body is
 * kept in response and read back with getResponse after run ends.
 */
public class HTTPRequester extends Thread {
    public static final int POST=0;
    public static final int GET=1;
    URL hostURL;
    int sendMethod;
    String postData;

    public HTTPRequester(String url) throws MalformedURLException{
        this.hostURL = new URL(url);
        this.sendMethod = HTTPRequester.GET;
    }

    public HTTPRequester(String url,String data) throws MalformedURLException{
        this.sendMethod = HTTPRequester.POST;
        this.hostURL = new URL(url);
        this.postData = data;
    }
    /** Response of the last request sent by this thread. **/
    String response;
    /**
     * Null until send has finished, and still null if the request failed.
     */
    public String getResponse(){
	return response;
    }
    protected void send(){
	synchronized(this){
	    // Any method value other than POST is sent as a GET.
	    switch(this.sendMethod){
	    case HTTPRequester.POST:
		try{
		    response = postData(this.hostURL,postData);
		}catch (MalformedURLException e){
		    
		}
		break;
	    default:
		try{
		    response = getData(this.hostURL);
		}catch (MalformedURLException ex){
		   
		}
		break;
	    }
	}
    }
    public void run(){
	send();
    }
    /**
     * Reads the body one byte a char, as getDataA does; the EOFException at the end of the
     * stream is what ends the loop. Gives null if the connection or the input
     * stream cannot be opened or the reading fails, and an empty string for an empty body.
     */
    public static String postData(URL hostURL,String data) throws
    MalformedURLException
    {
        URLConnection httpConn = null;
        DataOutputStream out = null;
        DataInputStream dataInputStream = null;
        String result =null;
        try
        {
            httpConn = hostURL.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setAllowUserInteraction(false);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Content-type",
                                        "application/x-www-form-urlencoded");
            out = new DataOutputStream(httpConn.
            getOutputStream());
            out.writeBytes(data);
            out.close();
	    // Cleared so the outer catch does not close the stream a second time.
	    out = null;
	    dataInputStream = new DataInputStream(httpConn.getInputStream());
	    StringBuffer temp = new StringBuffer();
            try
            {
		temp.append((char)dataInputStream.readUnsignedByte());
		while(true)
		    {
			temp.append((char)dataInputStream.readUnsignedByte());
		    }
	    }
            catch(IOException ioe)
            {
		// only the end of the stream ends the reading with a result
		if(dataInputStream!=null)
		    {
			if(ioe instanceof EOFException) result = new String(temp);
			try
			    {
				dataInputStream.close();
			    }
			catch(IOException io)
			    {}finally{
			    dataInputStream = null;
			}
		    }
		
	    }
        }
        catch(IOException ex)
        {
	    if(out != null)
		{
		    try
			{
			    out.close();
			}
		    catch(IOException io)
			{}
		}
	}
        return(result);
    }
    // Posts the data; the response is read line by line only when doReading is set.
    public static String postDataA(URL hostURL,String data,boolean doReading) throws
    MalformedURLException
    {
        URLConnection httpConn = null;
        DataOutputStream out = null;
        DataInputStream dataInputStream = null;
        String result =null;
        try
        {
            httpConn = hostURL.openConnection();
	    httpConn.setDoOutput(true);
	    // Without doReading the response is requested, which sends the body, but not read.
	    if ( doReading ) httpConn.setDoInput(true);
	    httpConn.setAllowUserInteraction(false);
            out = new DataOutputStream(httpConn.
            getOutputStream());
            out.writeBytes(data);
            out.close();
	    out = null;
	    if ( ! doReading ) httpConn.getInputStream().close();
	    if ( doReading ) {
		dataInputStream = new DataInputStream(httpConn.getInputStream());
		String line;
		StringBuffer sb = new StringBuffer();
		try {
		    // readLine drops line terminators, so the lines are joined with no separator; "a\nb"
		    // gives "ab".
		    while ( ( line = dataInputStream.readLine() ) != null ) {
			sb.append( line );
		    }
		    // Returns from inside the try; the finally block still closes the stream.
		    return (new String(sb));
		}
		catch(Exception e) {}
		finally{
		    try {
			if ( dataInputStream != null )
			    dataInputStream.close();
		    }
		    catch(Exception e) {}
		    dataInputStream = null;
		}
	    }
        }
        catch(Exception ex)
        {
	    if(out != null)
		{
		    try
			{
			    out.close();
			}
		    catch(IOException io)
			{}
		}
	}
	// result is never assigned here, so every path that does not return above gives null.
	return(result);	    
    }

    public static void postDataA(URL hostURL,String data) throws
    MalformedURLException
    {
	try {
	    // Discards both the response and any exception.
	    postDataA( hostURL, data, false );
	}
	catch(Exception e) {
	}
	return;
    }

    /**
     * Reads like postData: null if the stream cannot be opened or the reading fails, "" for an
     * empty body.
     */
    public static String getData(URL hostURL) throws MalformedURLException
    {
        URLConnection httpConn = null;
        DataInputStream dataInputStream = null;
        String result =null;
	StringBuffer temp = null;
        try
        {
            httpConn = hostURL.openConnection();
	    httpConn.setUseCaches(false);
	    httpConn.connect();
	    dataInputStream = new DataInputStream(httpConn.getInputStream());
	    temp = new StringBuffer();
	    temp.append((char)dataInputStream.readUnsignedByte());
	    while(true)
		{
		    temp.append((char)dataInputStream.readUnsignedByte());
		}
	}
        catch(Exception ioe)
        {
            // only the end of the stream ends the reading with a result
            if(dataInputStream!=null)
	    {
		if(ioe instanceof EOFException) result = new String(temp);
		try
		{
		    dataInputStream.close();
		}
		catch(IOException io){}
                finally
		    {
			dataInputStream = null;
		    }
	    }
        }
        return(result);
    }
    // Tries the request up to three times; retries when the server reports
    // that it exceeds its maximum thread number.
    public static String getDataA(URL hostURL,boolean doReading) throws MalformedURLException
    {
	if ( hostURL == null )
	    throw new MalformedURLException( "Invalid path of the url" );
        URLConnection httpConn = null;
        DataInputStream dataInputStream = null;
        String result = null;
	String temp;
	int retry = 0;
	
	// At most three attempts. With doReading false, a request that succeeds gives "".
	for ( ; retry < 3; retry++ ) {
	    result = null;
	    try {
		httpConn = hostURL.openConnection();
		httpConn.setUseCaches(false);
		httpConn.connect();
		dataInputStream = new DataInputStream(httpConn.getInputStream());
		if ( doReading ) {
		    while ( ( temp = dataInputStream.readLine() ) != null ) {
			if ( result == null )
			    result = temp;
			else
			    result = result + temp;
		    }
		}
		else result = "";
		dataInputStream.close();
	    }
	    catch(Exception ioe) {
		if(dataInputStream != null)
		    {
			try{
			    dataInputStream.close();
			}
			catch(Exception io){
			}
		    }
		try{
		    // Waits 500 ms after a failed attempt before retrying.
		    Thread.sleep( 500 );
		}
		catch(InterruptedException e){
		}
		result = null;
		continue;
	    }
	    if ( result != null ) {
		// Only this exact busy page causes a retry; any other body, including other error pages,
		// is returned as is.
		if ( ! result.equals( "<html><head><title>ERROR</title></head><pre><H1>ERROR : It exceeds maximum threadnumber.<BR></H1></pre></html>" ) )
		    return(result);
		// the server is busy; wait and try again
		try{
		    Thread.sleep( 500 );
		}
		catch(InterruptedException e){
		}
		result = null;
	    }
	}
        // Null after three failed or busy attempts.
        return(result);
    }

    /**
     * Behaves like getDataA(hostURL, true).
     */
    public static String getDataA(URL hostURL) throws MalformedURLException
    {
	if ( hostURL == null )
	    throw new MalformedURLException( "Invalid URL,Value Cannot be null." );
        URLConnection httpConn = null;
        DataInputStream dataInputStream = null;
        String result = null;
	String temp;
	int retry = 0;
	
	for ( ; retry < 3; retry++ ) {
	    result = null;
	    try {
		httpConn = hostURL.openConnection();
		httpConn.setUseCaches(false);
		httpConn.connect();
		dataInputStream = null;
		dataInputStream = new DataInputStream(httpConn.getInputStream());
		while ( ( temp = dataInputStream.readLine() ) != null ) {
		    if ( result == null )
			result = temp;
		    else
			result = result + temp;
		}
		dataInputStream.close();
	    }
	    catch(Exception ioe) {
		if(dataInputStream != null)
		    {
			try{
			    dataInputStream.close();
			}
			catch(Exception io){
			}
		    }
		try{
		    Thread.sleep( 500 );
		}
		catch(InterruptedException e){
		}
		result = null;
		continue;
	    }
	    if ( result != null ) {
		if ( ! result.equals( "<html><head><title>ERROR</title></head><pre><H1>ERROR : It exceeds maximum threadnumber.<BR></H1></pre></html>" ) )
		    return(result);
		// the server is busy; wait and try again
		try{
		    Thread.sleep( 500 );
		}
		catch(InterruptedException e){
		}
		result = null;
	    }
	}
        return(result);
    }
    // Returns the content length reported for the URL
    public static long getDownloadSize(URL url) throws IOException {
	URLConnection con = url.openConnection();
	con.setUseCaches( false );
	// getContentLength gives -1 when the server reports no length.
	long size = con.getContentLength();
	if ( con instanceof HttpURLConnection ) ((HttpURLConnection)con).disconnect();
	return size;
    }
}
