/*
 * Prints which entry point runs, then forwards the arguments to it.
 */
import fr.telrenex.examples.icondraw.Main;

public class RunIConDraw{

	public static void main(String[] args) {
		System.out.println("Running fr.telrenex.examples.icondraw.Main");
		Main.main(args);
	}

}
