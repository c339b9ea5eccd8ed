// Stand-in for the browser VM's netscape.security.PrivilegeManager, so that the applet compiles
// and loads outside that browser. The applet calls it only when Utility.isNetscape() is true.
package netscape.security;

public class PrivilegeManager {
    /** Outside that browser every privilege is refused. */
    public static void enablePrivilege(String target) {
	throw new ForbiddenTargetException("No privilege manager outside the browser: " + target);
    }
}
