import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class Xpiff extends JFrame {

	private JFileChooser fileChooser;
	private JFileChooser fc;
	private String namn, path;

	/**
	 * Export writes this header, then one track element per song, then slut.
	 */
	private String start = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playlist version=\"0\" xmlns=\"http://xspf.org/ns/0/\">\n\t<trackList>\n";
	private String slut = "\t</trackList>\n</playlist>";

	/**
	 * Holds the playlist that the list view, save and export all read. Each change is followed by
	 * setListData so the view shows the same songs.
	 */
	private List<Song> songerna = new ArrayList<Song>();
	private List<Song> songernaBack = new ArrayList<Song>();

	private JTextField titel = new JTextField(31);
	private JTextField adress = new JTextField(31);
	private JTextField omslag = new JTextField(31);

	private int storaRaknaren = 0;

	private JList songMeny = new JList();
	private JScrollPane listan;

	private File helpFile;
	private String helpTexten;
	
	// Menu items
	private JMenuItem arkivOpen, arkivSave, arkivExport, arkivQuit, editNewSong, editAdd, editRemove, editRestart;

	// ClassLoader used to load the image resource
	private ClassLoader cl = ClassLoader.getSystemClassLoader();

	private JPanel centerHolder = new JPanel();
	private JPanel centerLeft;
	private JPanel namnHolder;
	private JPanel adressHolder;
	private JPanel omslagHolder;
	private JLabel titel2;
	private JLabel adress2;
	private JLabel omslag2;
	private JLabel label;

	private Image cdImage;
	private JLabel cdGif;
	
	private int tempIns = 0;

	/**
	 * Menus are built before addGUI, which ends with setVisible, so the frame appears only once
	 * the menu bar and fields exist.
	 */
	public Xpiff() {
		super("Xpiff");
		addMenues();
		addGUI();
	}

	private void addGUI() {
		// Creates and adds all the "Song Information" fields and buttons etc.
		Panel bt = new Panel();
		bt.setLayout(new BorderLayout());
		Panel fy = new Panel(); // Titel
		fy.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// Pressing Enter moves from Title to Address, then from Address to Cover. Enter in Cover
		// adds the song, the same as Edit->Add.
		titel.addActionListener(new AktiveraAdress());
		fy.add(new JLabel("Title:"));
		fy.add(titel);
		bt.add(fy, BorderLayout.NORTH);
		fy = new Panel(); // Adress
		fy.setLayout(new FlowLayout(FlowLayout.RIGHT));
		adress.addActionListener(new AktiveraOmslag());
		fy.add(new JLabel("Address:"));
		fy.add(adress);
		bt.add(fy, BorderLayout.CENTER);
		fy = new Panel(); // Omslag
		fy.setLayout(new FlowLayout(FlowLayout.RIGHT));
		omslag.addActionListener(new LaggTillLat());
		fy.add(new JLabel("Cover:"));
		fy.add(omslag);
		bt.add(fy, BorderLayout.SOUTH);
		add(bt, BorderLayout.NORTH);

		// List with collected songs
		listan = new JScrollPane(songMeny);
		listan.setWheelScrollingEnabled(true);
		listan.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		songMeny.addListSelectionListener(new GetPost());
		add(listan, BorderLayout.CENTER);


		// The close button does nothing; the program ends through File->Quit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		setLocation(100, 100);
		setResizable(false);
		setSize(460, 345);
		setVisible(true);
	}

	private void addMenues() {

	
		
		// Creates all the menu entries and adds them to the menu JMenuItems and also adds keyboard shortcuts to the menu entries
		JMenuBar menyer = new JMenuBar();
		JMenu menyAlt = new JMenu("File");
		arkivOpen = new JMenuItem("Open Playlist...");
		arkivSave = new JMenuItem("Save Playlist...");
		arkivExport = new JMenuItem("Export as xspf...");
		arkivQuit = new JMenuItem("Quit");
		arkivOpen.addActionListener(new GetSongs());
		arkivSave.addActionListener(new SparaSongs());
		arkivExport.addActionListener(new SparaSpellista());
		arkivQuit.addActionListener(new Avsluta());
		// The same listener type is put on the Edit menu too, so the enabled items are refreshed
		// each time either menu opens.
		menyAlt.addMenuListener(new KontrolleraSpellista());
		arkivOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		arkivSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		arkivExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		arkivQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menyAlt.add(arkivOpen);
		menyAlt.add(arkivSave);
		menyAlt.add(arkivExport);
		menyAlt.add(arkivQuit);
		menyer.add(menyAlt);

		// Edit menu
		JMenu menyNumret = new JMenu("Edit");
		editNewSong = new JMenuItem("New Song");
		editAdd = new JMenuItem("Add Information to Playlist");
		editRemove = new JMenuItem("Remove Song");
		editRestart = new JMenuItem("Restart");
		editNewSong.addActionListener(new NewSong());
		editAdd.addActionListener(new LaggTillLat());
		editRemove.addActionListener(new TaBort());
		editRestart.addActionListener(new Restart());
		menyNumret.addMenuListener(new KontrolleraSpellista());
		editNewSong.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		editRemove.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		editRestart.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menyNumret.add(editNewSong);
		menyNumret.add(editAdd);
		menyNumret.add(editRemove);
		menyNumret.add(editRestart);
		menyer.add(menyNumret);

		// Window menu
		JMenu menyFonster = new JMenu("Window");
		JMenuItem fonsterAlt = new JMenuItem("Inspector");
		// The Inspector and Help frames are built once here, while the menus are made, and their
		// actions only show them.
		fonsterAlt.addActionListener(new Inspector());
		fonsterAlt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menyFonster.add(fonsterAlt);
		menyer.add(menyFonster);

		// Help menu
		JMenu menyHjalp = new JMenu("Help");
		JMenuItem helpAlt = new JMenuItem("Help");
		helpAlt.addActionListener(new Help());
		helpAlt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		menyHjalp.add(helpAlt);
		menyer.add(menyHjalp);

		setJMenuBar(menyer);
	}

	boolean musicAdressCheck(String input) {
		// A regular expression pattern to check if the user entered a valid music address and to check if the Address field input is a mp3 file.

		Pattern urlPattern = Pattern.compile("^(http|ftp).*(.mp3|.MP3)");

		Matcher matcher = urlPattern.matcher(input);

		return matcher.find();
	}

	boolean coverAdressCheck(String input) {
		// A regular expression pattern to check if the user entered a valid cover address and to check if the Cover field input is a gif or jpg file.
		
		Pattern urlPattern = Pattern.compile("^(http|ftp).*(.jpg|.gif)");

		Matcher matcher = urlPattern.matcher(input);

		return matcher.find();
	}

	public static void main(String args[]) {
		// Starts the program
		new Xpiff();
	}

	class GetSongs implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// GetSongs event, activated by File->Open
			fc = new JFileChooser();
			int returnVal = fc.showOpenDialog(Xpiff.this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// If the user wants to open a file this is part of the program that's executed
				namn = fc.getSelectedFile().getName();
				path = fc.getSelectedFile().getAbsolutePath();
				try {
					// The songs and song information gets loaded from the specified playlist file using Java Object Serialization
					for (int x = 0; x < storaRaknaren; x++) {
						
					}
					FileInputStream sIn = new FileInputStream(fc.getSelectedFile());
					ObjectInputStream in = new ObjectInputStream(sIn) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// Only the classes that make up a saved playlist may be read
							String className = desc.getName();
							if (!className.equals(ArrayList.class.getName())
									&& !className.equals(Song.class.getName())
									&& !className.equals(String.class.getName())) {
								throw new InvalidClassException(className, "Unexpected class in playlist");
							}
							return super.resolveClass(desc);
						}
					};
					// The loaded list replaces songerna outright, while songernaBack has the
					// loaded songs appended to what it already holds.
					songerna = (List) in.readObject();
					for (int y= 0; y < songerna.size(); y++) {
						songernaBack.add(songerna.get(y));
					}
					in.close();
					// The song counter is updated and the loaded songs are shown in the list
					storaRaknaren = songerna.size();
					for (int z = 0; z < songerna.size(); z++) {
						
					}
					songMeny.setListData(songerna.toArray());
					songMeny.updateUI();
				} 
				catch (FileNotFoundException x) {
					JOptionPane.showMessageDialog(null, "Xpiff could not open " + namn);
				} 
				catch (IOException x) {
					JOptionPane.showMessageDialog(null, "Xpiff could not read " + namn);
				} 
				catch (ClassNotFoundException x) {
					JOptionPane.showMessageDialog(null, "The file " + namn + " is not a plylist!");
				}
				catch (ClassCastException x) {
						
				}
			}
		}
	}

	class SparaSongs implements ActionListener {
		// This saves the playlist and the song information into an archive file using Java Object Serialization
		public void actionPerformed(ActionEvent f) {
			fc = new JFileChooser();
			int returnVal = fc.showSaveDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// ".netz" is always appended, so "list" becomes "list.netz" and "list.netz"
				// becomes "list.netz.netz". Both streams are closed even when writing fails.
				try (FileOutputStream sUt = new FileOutputStream(fc.getSelectedFile().getAbsolutePath() + ".netz");
						ObjectOutputStream ut = new ObjectOutputStream(sUt)) {
					// The whole ArrayList of Song objects is written, which matches the classes
					// the open side accepts.
					ut.writeObject(songerna);
				} catch (FileNotFoundException y) {
					JOptionPane.showMessageDialog(null, "Xpiff could not write file!");
				} catch (IOException y) {
					JOptionPane.showMessageDialog(null, "Error while writing file!");
				}

			}
		}
	}

	class SparaSpellista implements ActionListener {
		// Saves the final playlist as a regular xspf playlist that other software can read.
		public void actionPerformed(ActionEvent e) {
			fileChooser = new JFileChooser();
			int returnVal = fileChooser.showSaveDialog(null);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				try {
					String sokvag = fileChooser.getSelectedFile()
							.getAbsolutePath();
					// If the user don't enter the file extension it's automatically added
					sokvag = (sokvag.endsWith(".xspf")) ? sokvag : sokvag
							+ ".xspf";
					// For example "mix" becomes "mix.xspf", and "mix.xspf" is kept as it is.
					File loc = new File(sokvag);
					try (FileWriter fo = new FileWriter(loc)) {
						fo.write(start);
						for (int x = 0; x < songerna.size(); x++) {
							// This null test has to come before getSong, which would pass the null
							// cover to escape.
							if ((songerna.get(x)).getOmslag() == null) {
								// A song without a cover is written without the image tag
								fo.write((songerna.get(x)).getSongSansPic());
							}
							else {
								fo.write((songerna.get(x)).getSong());
							}
						}
						fo.write(slut);
					}
				} catch (FileNotFoundException g) {
					JOptionPane.showMessageDialog(null, "Xpiff could not write file!");
				} catch (IOException g) {
					JOptionPane.showMessageDialog(null, "Error while writing file!");
				}

			}

		}
	}

	class AktiveraAdress implements ActionListener {
		public void actionPerformed(ActionEvent d) {
			adress.requestFocus();
		}
	}

	class AktiveraOmslag implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			omslag.requestFocus();
		}
	}

	class LaggTillLat implements ActionListener {
		// Adds song data from the Song Information text fields to the song.
		public void actionPerformed(ActionEvent e) {
			// Only the address decides whether a song is added. A cover that fails its check,
			// including an empty one, is dropped, and the song is stored with a null cover.
			if ((musicAdressCheck(adress.getText()))) {
				// Checks that the address field is an http or ftp address of a mp3 file
				if (coverAdressCheck(omslag.getText())) {
					// A song with a cover: an http or ftp address of a jpg or gif file
					songerna.add(new Song(titel.getText(), adress.getText(), omslag.getText()));
				}
				else {
					songerna.add(new Song(titel.getText(), adress.getText()));
				}
				songMeny.setListData(songerna.toArray());
				// Clears the text fields to prepare for a new song
				titel.setText("");
				adress.setText("");
				omslag.setText("");
				titel.requestFocus();
				// After the song is added the cursor is set to the Title field ready for the next song
			}
			else {
				// If the address isn't valid this dialog box shows up to inform the user
				JOptionPane.showMessageDialog(null, "You must fill in Title and Adress to add a song.\nThe music file must be a MP3 file.");
			}
		}
	}

	class TaBort implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (songerna.size() > 0) {
				// Song does not override equals, so this removes that exact object. With nothing
				// selected, getSelectedValue is null and the list is left unchanged.
				songerna.remove(songMeny.getSelectedValue());
				songMeny.setListData(songerna.toArray());
				songMeny.updateUI();
			}
			else {
				// If the user tries to remove a song in the empty playlist
				JOptionPane.showMessageDialog(null, "You need atleast one song in the plylist\nto be able to remove the last added track!");
			}
		}
	}

	class Restart implements ActionListener {
		// Deletes the current playlist
		public void actionPerformed(ActionEvent e) {
			// On an empty list the text fields are left as they are.
			if (!songerna.isEmpty()) {
				songerna.clear();
				songMeny.setListData(songerna.toArray());
				songMeny.updateUI();
				titel.setText("");
				adress.setText("");
				omslag.setText("");
			}
		}
	}

	class NewSong implements ActionListener {
		// Empties the Song Information text fields
		public void actionPerformed(ActionEvent e) {
			titel.setText("");
			adress.setText("");
			omslag.setText("");
		}
	}

	public class GetPost implements ListSelectionListener {
		// Updates the Song Information text fields with the right values when the user selects a song in the list
		public void valueChanged(ListSelectionEvent evt) {
			try {
				// setListData clears the selection, which fires this listener with nothing
				// selected; this test skips that event.
				if (!songMeny.isSelectionEmpty()) {
					Song utSong = (Song)songMeny.getSelectedValue();
					titel.setText(utSong.getNamn());
					adress.setText(utSong.getAdress());
					// This is null for songs stored without a cover.
					omslag.setText(utSong.getOmslag());
				}
			}
			catch (ArrayIndexOutOfBoundsException np) {
				System.out.println("IndexOutOfBoundsException");
			}
		}
	}

	class Help extends JFrame implements ActionListener {
		
		private JScrollPane helpInnehall;
		private JTextArea helpText;
		
		Help() {
			super("Help");
			// This sets the outer frame's helpTexten field.
			helpTexten = "The user interface is geared towards efficiency instead of simplicity, that's why you don't see an 'Add song'-button, so to add a song simply fill in your information and press Enter to move to the next entry field, when you press Enter in the last field (the Cover field) the song will be added to the playlist. You don't need to enter a Cover URL to add a song.\n\nYou can save your playlist for later editing, but the resulting file will only be readable by Xpiff, so when you are done with the playlist you just export it with 'Export as xspf...' from the File menu.\n\nYou can remove a song in the playlist by choosing 'Remove Last Added Song' from the Edit menu when you have the song selected in the list.\n\nBoth the Address field and the Cover field are for regular Internet URLs.\nExamples:\nAddress: http://www.domain.com/music.mp3\nCover: http://www.domain.com/cover.jpg";
			helpText = new JTextArea(helpTexten);
			helpText.setLineWrap(true);
			helpText.setWrapStyleWord(true);
			helpText.setEditable(false);
			helpInnehall = new JScrollPane(helpText);
			helpInnehall.setWheelScrollingEnabled(true);
			add(helpInnehall, BorderLayout.CENTER);
			setLocation(110, 110);
			setResizable(true);
			setSize(470, 325);
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(true);
		}
	}
	
	class Inspector extends JFrame implements ActionListener {
	Inspector() {
			super("Inspector");
		// cd.gif is looked up at the classpath root through the system class loader.
		cdImage = Toolkit.getDefaultToolkit().getImage(cl.getResource("cd.gif"));
			cdGif = new JLabel(new ImageIcon(cdImage));
			// centerHolder is a field of the outer frame, not of this window.
			centerHolder.add(cdGif);
			add(centerHolder, BorderLayout.CENTER);
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			setLocation(570, 100);
			setResizable(false);
			setSize(150, 162);
		}

		public void actionPerformed(ActionEvent e) {
			setVisible(true);
		}
	}
	
	class Avsluta implements ActionListener {
		// Exits the program if the user selects 'Quit' from the File menu
		public void actionPerformed (ActionEvent e) {
			// Exits at once, without saving or asking.
			System.exit(0);
		}
	}
	
	class KontrolleraSpellista implements MenuListener {
		// This disables the Save, Export, Remove and Restart options if the playlist is empty or sets them to enabled if it isn't
		public void menuSelected(MenuEvent k) {
			// This runs only when a menu opens, so the enabled state reflects the list at that
			// moment.
			if ((songerna.isEmpty()) == true) {
			arkivSave.setEnabled(false);
			arkivExport.setEnabled(false);
			editRemove.setEnabled(false);
			editRestart.setEnabled(false);
		}
			else {
				arkivSave.setEnabled(true);
				arkivExport.setEnabled(true);
				editRemove.setEnabled(true);
				editRestart.setEnabled(true);
			}
		}

		public void menuCanceled(MenuEvent l) {
			
		}
		public void menuDeselected(MenuEvent o) {
			
		}
	}
}
