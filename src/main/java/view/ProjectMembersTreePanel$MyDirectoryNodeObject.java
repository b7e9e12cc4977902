package view;

import javax.swing.Icon;

/*
 * A directory node: a package (expandable, with icon) or a plain directory.
 */
class ProjectMembersTreePanel$MyDirectoryNodeObject {
    final Icon icon;
    final String name;
    final boolean expandable;
    private ProjectMembersTreePanel owner;

    /**
     * The icon is null for plain directories, and the renderer then keeps its default folder icon.
     */
    ProjectMembersTreePanel$MyDirectoryNodeObject(ProjectMembersTreePanel o, String name, boolean expandable, Icon icon) {
        super();
        this.owner = o;
        this.icon = icon;
        this.name = name;
        this.expandable = expandable;
    }
}
