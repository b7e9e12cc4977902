/*
 * Keeps a log of coloured messages in one static text pane, along with per-category counters and
 * two parallel lists of message texts and categories. addText styles and appends each message,
 * counts it and records it; clearAll resets the pane, lists and counters together. The index
 * lookups and the contains checks read only the lists.
 */
package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class TextOutput extends JPanel {

    /**
     * The pane, document and styles are static and built once in the static block, and each
     * constructor adds this same pane to its own panel.
     */
    private final static JTextPane textPane;
    private final static StyledDocument document;
    private final static Style defaultStyle;
    private final static Style errorStyle;
    private final static Style warningStyle;
    private final static Style hintStyle;
    private final static Style infoStyle;
    static int errorCount = 0;
    static int warningCount = 0;
    static int hintCount = 0;
    private static int infoCount = 0;

    /**
     * The two lists stay in step: entry i of each describes the same message, because addText adds
     * to both together after the inserts.
     */
    private static final ArrayList messages = new ArrayList<String>();
    private static final ArrayList messageCategories = new ArrayList<TextCategories>();

    public TextOutput() {
        initComponents();
    }

    @Override
    public Dimension getPreferredSize() {
        // Copies the pane's preferred size, so the 100x25 preferred size set in initComponents is
        // not what this reports.
        return new Dimension(textPane.getPreferredSize());
    }

    static
    {
        textPane = new JTextPane();
        document = textPane.getStyledDocument();

        // Each category style takes the default style as its parent, so it inherits the font and
        // changes only the foreground; warnings use the same red as errors.
        defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        errorStyle = document.addStyle("Error", defaultStyle);
        StyleConstants.setForeground(errorStyle, Color.RED);

        warningStyle = document.addStyle("Warning", defaultStyle);
        StyleConstants.setForeground(warningStyle, Color.RED);

        hintStyle = document.addStyle("Hint", defaultStyle);
        StyleConstants.setForeground(hintStyle, Color.BLUE);

        infoStyle = document.addStyle("Info", defaultStyle);
        StyleConstants.setForeground(infoStyle, Color.BLACK);
    }
    
    private void initComponents() {
        this.setEnabled(false);
        this.setMinimumSize(new Dimension(100, 25));
        this.setName("Form");
        this.setPreferredSize(new Dimension(100, 25));
        this.setFocusable(false);

        this.setLayout(new GridLayout(1, 0));

        textPane.setName("outputTextPane"); // NOI18N
        textPane.setFocusable(false);
        this.add(textPane);
    }

    static void clearAll() {
        messages.clear();
        messageCategories.clear();

        // Empties the whole document; the counters are then reset so they agree with the empty
        // lists.
        textPane.setText("");

        errorCount = 0;
        warningCount = 0;
        hintCount = 0;
        infoCount = 0;
    }

    public static void addText(String text, TextCategories category) {
        // Null or empty text is dropped before any counter changes.
        if (text == null) return;
        if (text.isEmpty()) return;

        Style styleX = null;

        // A null category makes this switch throw NullPointerException.
        switch (category) {
            case Hint: {
                styleX = hintStyle;
                hintCount++;
            } break;
            case Warning: {
                styleX = warningStyle;
                warningCount++;
            } break;
            case Error: {
                styleX = errorStyle;
                errorCount++;
            } break;
            case Info: {
                styleX = infoStyle;
                infoCount++;
            } break;
            default:
                break;
        }

        try {
            // The text and then a newline are appended at the current end, each in the category's
            // style, so every message takes one line.
            document.insertString(document.getLength(), text, styleX);
            document.insertString(document.getLength(), "\n", styleX);

            messages.add(text);
            messageCategories.add(category);
        } catch (BadLocationException ex) {
        }
        // Puts the caret after the newly added line.
        textPane.setCaretPosition(document.getLength());
    }

    public static void addTextIfNew(String text, TextCategories category) {
        // Compares against every recorded text regardless of category, so "x" logged as Info stops
        // a later "x" logged as Error; null text matches nothing and is then dropped by addText.
        for (String str : (ArrayList<String>)messages) {
            if (str.equals(text)) { return; }
        }

        addText(text, category);
    }

    public static String getString(int index) {
        // An out-of-range index gives null rather than an exception; with 3 messages, index 3
        // returns null.
        if ((index < 0) || (index >= messages.size())) return null;

        return (String)messages.get(index);
    }

    public static TextCategories getTextCat(int index) {
        if ((index < 0) || (index >= messageCategories.size())) return null;

        return (TextCategories)messageCategories.get(index);
    }

    public static boolean containsErrorMessage() {
        // Scans the recorded categories, so the result follows the lists rather than errorCount.
        for (TextCategories category : (ArrayList<TextCategories>)messageCategories) {
            if (category == TextCategories.Error) { return true; }
        }

        return false;
    }

    public static boolean containsWarningMessage() {
        for (TextCategories category : (ArrayList<TextCategories>)messageCategories) {
            if (category == TextCategories.Warning) { return true; }
        }

        return false;
    }


    /** Category of a message: sets its colour and the counters. */
    public enum TextCategories {
        Error, Warning, Hint, Info
    }
}
