package presenter;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel with one check box per selectable importance type (CSystemModel.ImportanceTypes).
 * Used in the importancies dialog of the system models and in the report properties dialog.
 */
public final class ImportanciesPanel extends JPanel
{
    /**
     * Index i belongs to check box i, which getSelectedImportancies relies on.
     */
    private final List selectable;
    private final List<JCheckBox> checkBoxes = new ArrayList<>();

    /**
     * @param p_selectable the importance types that can be chosen, in the order they are shown.
     * @param p_selectedOrNull the types checked at the start; null checks none.
     */
    public ImportanciesPanel(List p_selectable, List p_selectedOrNull)
    {
        // The list is stored as given, so it must not change after construction or the indices no
        // longer match the boxes.
        selectable = p_selectable;
        setBorder(BorderFactory.createTitledBorder("Importancies"));
        // Zero rows means as many rows as needed for two boxes per row, e.g. 5 types give 3 rows.
        setLayout(new GridLayout(0, 2));
        for (Object o : selectable)
        {
            JCheckBox box = new JCheckBox(o.toString());
            box.setSelected(p_selectedOrNull != null && p_selectedOrNull.contains(o));
            checkBoxes.add(box);
            add(box);
        }
    }

    /**
     * @return the checked importance types in the order they are shown; empty if none is checked.
     */
    public List getSelectedImportancies()
    {
        List result = new ArrayList();
        for (int i = 0; i < checkBoxes.size(); i++)
            if (checkBoxes.get(i).isSelected()) result.add(selectable.get(i));
        return result;
    }
}
