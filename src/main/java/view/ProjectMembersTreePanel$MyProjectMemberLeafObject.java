package view;

import javax.swing.Icon;

import presenter.ProjectMemberPresenter;

/*
 * A leaf in the project members tree panel.
 *
 * All leaf objects are presented in the JTree by their icon and
 * member name through the tree's cell renderer.
 *
 */
class ProjectMembersTreePanel$MyProjectMemberLeafObject {
    final ProjectMemberPresenter presenter;
    final Icon icon;
    final String memberName;
    private ProjectMembersTreePanel owner;

    ProjectMembersTreePanel$MyProjectMemberLeafObject(ProjectMembersTreePanel o,
                                                      ProjectMemberPresenter presenter) {
        super();
        this.owner = o;
        this.presenter = presenter;
        if (presenter != null) {
            // Icon and name are copied once here, so later changes in the presenter are not shown
            // until the node is rebuilt.
            icon = presenter.getIcon();
            memberName = presenter.getMemberName();
        } else {
            icon = null;
            memberName = "";
        }
    }
}
