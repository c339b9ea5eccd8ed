// Stand-in for a browser's Java plug-in: a Frame that holds one applet, gives it its parameters
// and code base through an AppletStub and an AppletContext, and calls init and start as a browser
// does. Usage: standin.AppletHost <applet class> <server URL> [name=value ...]
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost extends Frame implements AppletStub, AppletContext {
    protected Applet applet;
    protected URL codeBase;
    protected Hashtable parameters = new Hashtable();
    protected Hashtable streams = new Hashtable();
    protected boolean active = false;

    public AppletHost(Applet applet, URL codeBase, String[] nameValuePairs) {
	super(applet.getClass().getName());
	this.applet = applet;
	this.codeBase = codeBase;
	for (int i = 0; i < nameValuePairs.length; i++) {
	    int eq = nameValuePairs[i].indexOf('=');
	    if (eq > 0)
		parameters.put(nameValuePairs[i].substring(0, eq), nameValuePairs[i].substring(eq + 1));
	}
	setLayout(new BorderLayout());
	add("Center", applet);
	setSize(480, 160);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		active = false;
		AppletHost.this.applet.stop();
		AppletHost.this.applet.destroy();
		dispose();
	    }
	});
    }

    /**
     * Makes the applet, shows it in a new host and calls init and start.
     * args: applet class, server URL (the code base), then name=value parameters.
     */
    public static Applet start(String[] args) throws Exception {
	Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
	String[] pairs = new String[args.length - 2];
	System.arraycopy(args, 2, pairs, 0, pairs.length);
	AppletHost host = new AppletHost(applet, new URL(args[1]), pairs);
	applet.setStub(host);
	host.setVisible(true);
	applet.init();
	host.active = true;
	applet.start();
	host.validate();
	return applet;
    }

    public static void main(String[] args) throws Exception {
	if (args.length < 2) {
	    System.out.println("usage: standin.AppletHost <applet class> <server URL> [name=value ...]");
	    return;
	}
	start(args);
    }

    // AppletStub

    public boolean isActive() { return active; }

    /**
     * Gives the code base as the document base, whereas a browser gives the URL of the page that
     * holds the applet.
     */
    public URL getDocumentBase() { return codeBase; }

    public URL getCodeBase() { return codeBase; }

    public String getParameter(String name) { return (String) parameters.get(name); }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) { setSize(width, height); }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    /**
     * Ignores the name and gives the one applet, whereas AppletContext gives null when no applet
     * has that name.
     */
    public Applet getApplet(String name) { return applet; }

    public Enumeration getApplets() {
	Vector v = new Vector();
	v.addElement(applet);
	return v.elements();
    }

    public void showDocument(URL url) { showDocument(url, "_self"); }

    /**
     * Only prints the URL and target, whereas a browser shows the document in that target.
     */
    public void showDocument(URL url, String target) {
	System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) { System.out.println("status " + status); }

    public void setStream(String key, InputStream stream) {
	if (stream == null) streams.remove(key);
	else streams.put(key, stream);
    }

    public InputStream getStream(String key) { return (InputStream) streams.get(key); }

    public Iterator getStreamKeys() { return streams.keySet().iterator(); }
}
