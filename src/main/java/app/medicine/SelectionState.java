/*
 * Holds one process-wide selected index in a static field, starting at -1.
 */
package app.medicine;

public class SelectionState
{
	public static int selectedIndex = -1;
}
