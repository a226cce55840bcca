/*
 * These JUnit tests drive the Xpiff window the way a user would. Before each test the window is
 * built on the event thread, and its first three text fields and its first song list are found by
 * walking the component tree. After each test every window is disposed. Actions go through run or
 * answer, which post the action to the event thread and answer any file chooser or message dialog
 * it opens. Results are checked by joining the list entries or the field texts into strings, and
 * files are written in a temporary folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Drives the real Xpiff window as a user does: its text fields, menus, song list and dialogs
public class XpiffTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Xpiff xpiff;
	private JTextField titel, adress, omslag;
	private JList lista;

	@Before
	public void start() throws Exception {
		// invokeAndWait blocks until the constructor has finished, so the searches below see the
		// complete component tree.
		SwingUtilities.invokeAndWait(() -> xpiff = new Xpiff());
		// find returns components in depth-first order, so indices 0, 1 and 2 rely on title,
		// address and cover appearing in that order.
		List<JTextField> fields = find(xpiff, JTextField.class);
		titel = fields.get(0);
		adress = fields.get(1);
		omslag = fields.get(2);
		lista = find(xpiff, JList.class).get(0);
	}

	@After
	public void stop() throws Exception {
		// All windows are disposed, including the Help and Inspector frames and any leftover
		// dialog, so a later test does not find them still showing.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/**
	 * The search is recursive and depth-first, and a matching container is added before its own
	 * children. It returns an empty list when nothing matches.
	 */
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(find((Container) k, type));
			}
		}
		return found;
	}

	// Runs a user's action on the event thread and answers the dialogs it opens:
	// a file chooser gets the file and is approved, a message is closed and its text returned
	private String answer(Runnable action, File file) throws Exception {
		// The action is posted with invokeLater rather than run inline, because a modal dialog
		// blocks action.run() until it is answered. This thread's polling loop is what answers it.
		// Setting done in finally lets the loop end even if the action throws.
		AtomicBoolean done = new AtomicBoolean();
		String[] said = { null };
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.set(true);
			}
		});
		// The action has ten seconds to finish, after which the assertion fails the test instead
		// of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!done.get()) {
			assertTrue("the action did not end", System.currentTimeMillis() < end);
			Thread.sleep(50);
			// Dialogs are scanned on the event thread. A modal dialog still dispatches events, so
			// this runnable executes while the action is blocked.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						for (JFileChooser chooser : find((JDialog) w, JFileChooser.class)) {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						}
						for (JOptionPane pane : find((JDialog) w, JOptionPane.class)) {
							// Only the text of the last message seen is kept. Setting a value on
							// the pane closes the dialog built around it.
							said[0] = String.valueOf(pane.getMessage());
							pane.setValue(JOptionPane.OK_OPTION);
						}
					}
				}
			});
		}
		// The result is null when no message dialog appeared.
		return said[0];
	}

	private String run(Runnable action) throws Exception {
		// A null file is passed because no file chooser is expected here.
		return answer(action, null);
	}

	/**
	 * Only the direct components of each menu in the bar are searched, and each one is cast to
	 * JMenuItem.
	 */
	private JMenuItem item(String text) {
		for (int i = 0; i < xpiff.getJMenuBar().getMenuCount(); i++) {
			for (Component k : xpiff.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (((JMenuItem) k).getText().equals(text)) {
					return (JMenuItem) k;
				}
			}
		}
		// An AssertionError fails the test when a menu item is renamed or missing.
		throw new AssertionError("no menu item " + text);
	}

	private String add(String title, String address, String cover) throws Exception {
		return run(() -> {
			titel.setText(title);
			adress.setText(address);
			omslag.setText(cover);
			// Posting an action on the cover field acts like pressing Enter in the last field,
			// which adds the song.
			omslag.postActionEvent();
		});
	}

	private void addTwoSongs() throws Exception {
		add("Song One", "http://example.com/one.mp3", "http://example.com/one.jpg");
		// The second song has no cover, so tests can check the empty cover case.
		add("Song Two", "http://example.com/two.mp3", "");
	}

	private String songs() {
		String names = "";
		for (int i = 0; i < lista.getModel().getSize(); i++) {
			// For example, two songs give "Song One;Song Two;" and an empty list gives "".
			names += lista.getModel().getElementAt(i) + ";";
		}
		return names;
	}

	private String fields() {
		// All three fields empty gives "||".
		return titel.getText() + "|" + adress.getText() + "|" + omslag.getText();
	}

	@Test
	public void enterMovesThroughTheFieldsAndAddsAValidSong() throws Exception {
		// Enter in the title field should move focus to the address field. Focus moves
		// asynchronously, so it is polled for up to five seconds.
		run(() -> titel.postActionEvent());
		long end = System.currentTimeMillis() + 5000;
		while (!adress.isFocusOwner() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(adress.isFocusOwner());
		add("Song One", "http://example.com/one.mp3", "");
		assertEquals("Song One;", songs());
		assertEquals("||", fields());
		// A song with no address is refused with a message, and the list stays unchanged.
		String said = add("Song Two", "", "");
		assertTrue(said, said.startsWith("You must fill in Title and Adress to add a song"));
		assertEquals("Song One;", songs());
	}

	@Test
	public void selectingASongShowsItsValuesAndNoCoverForASongWithout() throws Exception {
		addTwoSongs();
		run(() -> lista.setSelectedIndex(0));
		assertEquals("Song One|http://example.com/one.mp3|http://example.com/one.jpg", fields());
		run(() -> lista.setSelectedIndex(1));
		assertEquals("Song Two|http://example.com/two.mp3|", fields());
	}

	@Test
	public void removeSongTakesOutTheSelectedSong() throws Exception {
		addTwoSongs();
		run(() -> lista.setSelectedIndex(0));
		run(() -> item("Remove Song").doClick());
		assertEquals("Song Two;", songs());
	}

	@Test
	public void newSongEmptiesTheFields() throws Exception {
		run(() -> titel.setText("Song One"));
		run(() -> item("New Song").doClick());
		assertEquals("||", fields());
	}

	@Test
	public void restartEmptiesThePlaylistAndTheFields() throws Exception {
		addTwoSongs();
		run(() -> lista.setSelectedIndex(0));
		run(() -> item("Restart").doClick());
		assertEquals("", songs());
		assertEquals("||", fields());
	}

	@Test
	public void savedPlaylistOpensAgainAndAForeignFileIsRefused() throws Exception {
		addTwoSongs();
		// Saving appends .netz, as the check for list.netz shows, so a folder named taken.netz
		// blocks the write to "taken".
		tmp.newFolder("taken.netz");
		assertEquals("Xpiff could not write file!", answer(() -> item("Save Playlist...").doClick(), new File(tmp.getRoot(), "taken")));
		answer(() -> item("Save Playlist...").doClick(), new File(tmp.getRoot(), "list"));
		File saved = new File(tmp.getRoot(), "list.netz");
		assertTrue(saved.isFile());
		run(() -> item("Restart").doClick());
		answer(() -> item("Open Playlist...").doClick(), saved);
		assertEquals("Song One;Song Two;", songs());

		File notes = tmp.newFile("notes.txt");
		Files.writeString(notes.toPath(), "no playlist\n");
		// A file that is not a playlist is refused with a message naming it, and the main window
		// stays open.
		assertEquals("Xpiff could not read notes.txt", answer(() -> item("Open Playlist...").doClick(), notes));
		assertTrue(xpiff.isDisplayable());
		// Exporting the reopened list shows that both titles survived the save and open round
		// trip.
		answer(() -> item("Export as xspf...").doClick(), new File(tmp.getRoot(), "mix"));
		String xspf = Files.readString(new File(tmp.getRoot(), "mix.xspf").toPath());
		assertTrue(xspf, xspf.contains("<annotation>Song One</annotation>") && xspf.contains("<annotation>Song Two</annotation>"));
	}

	@Test
	public void exportWritesTheSongsAsXspfWithAnImageOnlyForACover() throws Exception {
		// The characters &, < and > in the title and the & in the address test XML escaping. For
		// example, "Song & <One>" must become "Song &amp; &lt;One&gt;". Only the first track has a
		// cover, so only it gets an image element.
		add("Song & <One>", "http://example.com/one.mp3", "http://example.com/one.jpg");
		add("Song Two", "http://example.com/two.mp3?a=1&b=2", "");
		tmp.newFolder("taken.xspf");
		assertEquals("Xpiff could not write file!", answer(() -> item("Export as xspf...").doClick(), new File(tmp.getRoot(), "taken")));
		answer(() -> item("Export as xspf...").doClick(), new File(tmp.getRoot(), "mix"));
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playlist version=\"0\" xmlns=\"http://xspf.org/ns/0/\">\n\t<trackList>\n"
				+ "\t\t<track>\n\t\t\t<location>http://example.com/one.mp3</location>\n\t\t\t<annotation>Song &amp; &lt;One&gt;</annotation>\n\t\t\t<image>http://example.com/one.jpg</image>\n\t\t</track>\n"
				+ "\t\t<track>\n\t\t\t<location>http://example.com/two.mp3?a=1&amp;b=2</location>\n\t\t\t<annotation>Song Two</annotation>\n\t\t</track>\n"
				+ "\t</trackList>\n</playlist>", Files.readString(new File(tmp.getRoot(), "mix.xspf").toPath()));
	}

	@Test
	public void fileMenuEnablesSaveAndExportOnlyWithSongs() throws Exception {
		JMenu file = xpiff.getJMenuBar().getMenu(0);
		// The enabled state is read while the File menu is open. clearSelectedPath closes the menu
		// before a song is added.
		run(() -> file.doClick());
		assertFalse(item("Save Playlist...").isEnabled());
		assertFalse(item("Export as xspf...").isEnabled());
		run(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		add("Song One", "http://example.com/one.mp3", "");
		run(() -> file.doClick());
		assertTrue(item("Save Playlist...").isEnabled());
		assertTrue(item("Export as xspf...").isEnabled());
	}

	/**
	 * Returns the first frame whose title matches exactly and that is currently showing.
	 */
	private Frame showing(String title) {
		for (Frame f : Frame.getFrames()) {
			if (f.getTitle().equals(title) && f.isShowing()) {
				return f;
			}
		}
		throw new AssertionError("no " + title + " window");
	}

	@Test
	public void helpShowsTheHelpText() throws Exception {
		run(() -> item("Help").doClick());
		assertTrue(find(showing("Help"), JTextArea.class).get(0).getText().contains("press Enter"));
	}

	@Test
	public void inspectorShowsTheCdPicture() throws Exception {
		run(() -> item("Inspector").doClick());
		Icon cd = find(showing("Inspector"), JLabel.class).get(0).getIcon();
		// Width and height are joined as "WxH", so a failure shows both values at once.
		assertEquals("128x128", cd.getIconWidth() + "x" + cd.getIconHeight());
	}

	@Test
	public void readTextReturnsTheResourceLineByLine() {
		String nl = System.lineSeparator();
		// Every line, the last one included, ends with the platform line separator.
		assertEquals("one" + nl + "two" + nl, new ReadText("lines.txt").getText());
	}
}
