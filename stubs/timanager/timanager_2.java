// Stand-in for the separate timanager program, which can't be had here: it prints the arguments it
// was given.
package timanager;

public class timanager_2 {
	public timanager_2() {
	}

	public static void main(String[] args) {
		System.out.println("timanager " + String.join(" ", args));
	}
}
