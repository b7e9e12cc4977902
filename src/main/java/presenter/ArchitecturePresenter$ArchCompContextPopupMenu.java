/*
 * Builds the right-click menu for an architecture component. It has thirteen items in four groups
 * split by separators: rotating and flipping the component; adding an input, source or contact
 * before or after the selected part; deleting the selected part; and moving it before or after its
 * neighbour. Each item gets its own listener object, built with this menu, so the listener can
 * reach the menu and its presenter field. The menu keeps no other state, and the work of each
 * command lives in those listener classes.
 */
package presenter;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ArchitecturePresenter$ArchCompContextPopupMenu extends JPopupMenu {
    /**
     * The constructor never assigns this, so it stays null until other code in the package sets
     * it.
     */
    ArchitecturePresenter presenter;
    /**
     * The four orientation items are private and only used inside the constructor.
     */
    private JMenuItem rotateLeftItem;
    private JMenuItem rotateRightItem;
    private JMenuItem flipHorizontalItem;
    private JMenuItem flipVerticalItem;
    /**
     * Unlike the orientation items, the insert, delete and move items are package-visible final
     * fields, so other code in the package can reach them after construction.
     */
    final JMenuItem addInputBeforeItem;
    final JMenuItem addInputAfterItem;
    final JMenuItem addSourceBeforeItem;
    final JMenuItem addSourceAfterItem;
    final JMenuItem addContactBeforeItem;
    final JMenuItem addContactAfterItem;
    final JMenuItem deleteItem;
    final JMenuItem moveBeforeItem;
    final JMenuItem moveAfterItem;

    /**
     * The order of the add and addSeparator calls is the order the user sees, so moving a group of
     * lines reorders the menu.
     */
    ArchitecturePresenter$ArchCompContextPopupMenu() {
        this.rotateLeftItem = new JMenuItem("Rotate component left");
        this.rotateLeftItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$1(this));
        this.add(this.rotateLeftItem);
        this.rotateRightItem = new JMenuItem("Rotate component right");
        this.rotateRightItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$2(this));
        this.add(this.rotateRightItem);
        this.flipHorizontalItem = new JMenuItem("Flip component horizontal");
        this.flipHorizontalItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$3(this));
        this.add(this.flipHorizontalItem);
        this.flipVerticalItem = new JMenuItem("Flip component vertical");
        this.flipVerticalItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$4(this));
        this.add(this.flipVerticalItem);
        // Separates the orientation commands from the part-insertion commands.
        this.addSeparator();
        this.addInputBeforeItem = new JMenuItem("Add input before selected part");
        this.addInputBeforeItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$5(this));
        this.add(this.addInputBeforeItem);
        this.addInputAfterItem = new JMenuItem("Add input after selected part");
        this.addInputAfterItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$6(this));
        this.add(this.addInputAfterItem);
        this.addSourceBeforeItem = new JMenuItem("Add source before selected part");
        this.addSourceBeforeItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$7(this));
        this.add(this.addSourceBeforeItem);
        this.addSourceAfterItem = new JMenuItem("Add source after selected part");
        this.addSourceAfterItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$8(this));
        this.add(this.addSourceAfterItem);
        this.addContactBeforeItem = new JMenuItem("Add contact before selected part");
        this.addContactBeforeItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$9(this));
        this.add(this.addContactBeforeItem);
        this.addContactAfterItem = new JMenuItem("Add contact after selected part");
        this.addContactAfterItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$10(this));
        this.add(this.addContactAfterItem);
        this.addSeparator();
        this.deleteItem = new JMenuItem("Delete selected part");
        this.deleteItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$11(this));
        this.add(this.deleteItem);
        this.addSeparator();
        this.moveBeforeItem = new JMenuItem("Move selected part before previous part");
        this.moveBeforeItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$12(this));
        this.add(this.moveBeforeItem);
        this.moveAfterItem = new JMenuItem("Move selected part after following part");
        this.moveAfterItem.addActionListener(new ArchitecturePresenter$ArchCompContextPopupMenu$13(this));
        this.add(this.moveAfterItem);
    }
}
