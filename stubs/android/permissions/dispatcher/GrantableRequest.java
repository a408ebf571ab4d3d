// Stand-in for PermissionsDispatcher's GrantableRequest, which is not served (the 4.x releases need
// androidx).
package permissions.dispatcher;

/**
 * An action waiting for a permission prompt; grant() runs it.
 */
public interface GrantableRequest {
    void grant();
}
