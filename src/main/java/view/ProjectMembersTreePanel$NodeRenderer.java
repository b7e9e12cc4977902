/*
 * Draws each tree row by first letting the default Swing renderer set its standard icon, text and
 * selection colours. It then replaces the text, and the icon when one is set, from the user object
 * of a member leaf or directory node. Nodes holding any other user object keep the default look.
 */
package view;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// Renders member and directory nodes with their icon (if any) and name
class ProjectMembersTreePanel$NodeRenderer extends DefaultTreeCellRenderer {
    private ProjectMembersTreePanel owner;

    ProjectMembersTreePanel$NodeRenderer(ProjectMembersTreePanel o) {
        super();
        owner = o;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // This call must come first because it sets the default leaf, open or closed folder icon
        // and the colours, so a node whose own icon is null still shows the standard icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
            Object nodeInfo = treeNode.getUserObject();

            if (nodeInfo instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
                ProjectMembersTreePanel$MyProjectMemberLeafObject obj = (ProjectMembersTreePanel$MyProjectMemberLeafObject) nodeInfo;
                if (obj.icon != null) {
                    setIcon(obj.icon);
                }
                setText(obj.memberName);
            } else if (nodeInfo instanceof ProjectMembersTreePanel$MyDirectoryNodeObject) {
                ProjectMembersTreePanel$MyDirectoryNodeObject obj = (ProjectMembersTreePanel$MyDirectoryNodeObject) nodeInfo;
                if (obj.icon != null) {
                    setIcon(obj.icon);
                }
                setText(obj.name);
            }

        }
        return this;
    }
}
