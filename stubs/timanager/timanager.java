// Stand-in for the separate timanager program, which can't be had here: the class that the custom
// functions load by name. It prints the arguments it was given.
package timanager;

public class timanager {
	public timanager() {
	}

	public static void main(String[] args) {
		System.out.println("timanager " + String.join(" ", args));
	}
}
