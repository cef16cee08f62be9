/*
 * Stand-in for javax.script.ScriptException, which the Android SDK jar lacks. Kept to the members
 * of the JDK class of the same name, which is the one a JDK 9+ JVM loads in its place.
 */
package javax.script;

public class ScriptException extends Exception {
    public ScriptException(String message) {
        super(message);
    }
}
