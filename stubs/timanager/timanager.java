// Stand-in for the separate timanager program, which can't be had here: the class that the custom
// functions load by name.
package timanager;

public class timanager extends timanager_2 {
}
