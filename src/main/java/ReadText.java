import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

// A class that takes a String (name of the wanted resource) and returns the content of the file as a String
public class ReadText {

	private String texten;
	private JFileChooser fileChooser;
	private JFileChooser fc;
	
	public ReadText(String fileName){
		texten = getContents(fileName);
	}
	public String getText() {
		return texten;
	}
	
	/**
	 * Names without a leading slash are found relative to this class's package. On a read error
	 * the stack trace is printed and whatever was read so far is returned.
	 */
	public String getContents(String fileName) {
		// A StringBuffer is created to represent the contents of the help file
		StringBuffer contents = new StringBuffer();
		BufferedReader input = null;

		try {
			// Reading the help file as a resource and relates the BufferedReader with the file
		InputStream in = this.getClass().getResourceAsStream(fileName);
    	input = new BufferedReader(new InputStreamReader(in));
		  String line = null;
	      while((line = input.readLine()) != null) {
	    	  // Reads the file line by line and storing it in the StringBuffer
	        contents.append(line);
	        // Every line, the last one included, is followed by the platform separator, so two
	        // lines "a" and "b" give "a" + separator + "b" + separator.
	        contents.append(System.getProperty("line.separator"));
	      }
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    } finally {
	      try {
	        if (input != null) {
	        	// Closing the reader in the finally block to avoid resource leakage
	        	input.close();
	        }
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	    return contents.toString();
	  }
	}
