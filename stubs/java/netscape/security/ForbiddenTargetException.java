// Stand-in for the browser VM's netscape.security.ForbiddenTargetException, thrown when a
// privilege is refused.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
    public ForbiddenTargetException(String message) {
	super(message);
    }
}
