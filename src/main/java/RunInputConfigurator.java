/*
 * Prints the launched entry point, then passes the command-line arguments unchanged to the
 * editor's main.
 */
import fr.telrenex.inputeditor.JInputEditor;

/**
 * Launches the input configurator.
 */
public class RunInputConfigurator {

	public static void main(String[] args) {	
		System.out.println("Running fr.telrenex.inputeditor.JInputEditor");
		JInputEditor.main(args);
	}

}
