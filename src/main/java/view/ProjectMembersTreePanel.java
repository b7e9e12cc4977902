/*
 * Builds the scrollable project tree and keeps its nodes sorted as callers add them. setTopNode
 * must be called first: it creates the root and a fresh model, and until then every add method
 * returns null. At each level directory nodes come first in name order, and member leaves are
 * placed by name among the leaves. Left clicks on a member make its presenter the active one, and
 * popup gestures open the window's project, package or model menu. setSelectedPresenter finds a
 * member's node again by package and name and selects it.
 */
package view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import model.CPackage;

import presenter.Presenter;
import presenter.ProjectMemberPresenter;
import presenter.ProjectModelPresenter;

/**
 * This class provides the panel used to navigate the members of the active
 * project, presented as a JTree.
 * Root node = Project name
 *    Package or directory names
 *    String File names
 *    OR
 *    Project member nodes
 */
public class ProjectMembersTreePanel extends JPanel {
	/**
	 * Both stay null until setTopNode runs, and the add methods check them and return null, so
	 * adding nodes before a root exists does nothing.
	 */
	private DefaultTreeModel treeModel = null;
	private DefaultMutableTreeNode rootNode = null;
	//
	// DEFAULT icon for package nodes.
	private final Icon packageIcon;

	private JScrollPane scrollPane = new JScrollPane();
	JTree tree = new JTree();
	private final MainWindow window;

	public ProjectMembersTreePanel(MainWindow window) {
		super();

		this.setBorder(BorderFactory.createTitledBorder("Project Members"));
		this.setName("Form");
		this.setRequestFocusEnabled(false);
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		scrollPane.setName("membersTreeScrollPane");

		tree.setName("membersTree");
		tree.setRowHeight(20);

		// Add mouse listener to any package or member clicks...
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// Left clicks activate a member; popups are handled on press/release.
				if (SwingUtilities.isLeftMouseButton(e)) {
					// getRowForLocation returns -1 when the click is not on a row, and in that
					// case the path below is null, so the row check guards the later use of the
					// path.
					int selectedRow = tree.getRowForLocation(e.getX(), e.getY());
					// selection path is the selected package path ending with a
					// member or can be the path of the package only.
					TreePath selection = tree.getPathForLocation(e.getX(), e.getY());
					if (selectedRow >= 0) {
						if (e.getClickCount() > 0) {
							// Only member leaves react; clicks on the root, directories or plain
							// file nodes just select them.
							Object ret = selection.getLastPathComponent();
							if (ret instanceof DefaultMutableTreeNode) {
								Object lastObj = ((DefaultMutableTreeNode) ret).getUserObject();
								if (lastObj instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
									Presenter.setActivePresenter(((ProjectMembersTreePanel$MyProjectMemberLeafObject) lastObj).presenter);
								}
							}
						}
					}
				}
			}

			// Some platforms report the popup trigger on press and others on release, so both
			// handlers check for it.
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showContextMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showContextMenu(e);
				}
			}
		});

		scrollPane.setViewportView(tree);
		this.add(scrollPane);

		// When the resource is missing the icon stays null, and package nodes fall back to the
		// renderer's default folder icon.
		URL imgURL = ProjectMembersTreePanel.class.getResource("/view/resources/package_icon_16.png");
		packageIcon = (imgURL == null ? null : new ImageIcon(imgURL));

		// Only one node can be selected at a time.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new ProjectMembersTreePanel$NodeRenderer(this));
		tree.setExpandsSelectedPaths(true);
		this.window = window;
	}

	/**
	 * Chooses the menu from the node under the pointer: model leaves get the model menu, package
	 * nodes the package menu, and a string node named like the project directory the project menu.
	 * Each branch stores its target on the window before showing the menu, so the menu's actions
	 * know which item was clicked.
	 */
	final void showContextMenu(MouseEvent ev) {
		TreePath path = tree.getPathForLocation(ev.getX(), ev.getY());

		if (path == null) {
			return;
		}

		Object obj = path.getLastPathComponent();
		if (obj instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
			Object nodeInfo = node.getUserObject();

			if (nodeInfo instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
				ProjectMembersTreePanel$MyProjectMemberLeafObject proj_mem_lo = (ProjectMembersTreePanel$MyProjectMemberLeafObject) nodeInfo;
				ProjectMemberPresenter p = proj_mem_lo.presenter;
				// The event is consumed for every member leaf, even one whose presenter is not a
				// model and so gets no menu.
				ev.consume();
				// Only model members have a popup menu.
				if (p instanceof ProjectModelPresenter) {
					window.selectedModelPresenter = (ProjectModelPresenter) p;
					window.modelPopupMenu.show(tree, ev.getX(), ev.getY());
				}
			} else if (nodeInfo instanceof ProjectMembersTreePanel$MyDirectoryNodeObject) {
				ProjectMembersTreePanel$MyDirectoryNodeObject proj_mem_lo = (ProjectMembersTreePanel$MyDirectoryNodeObject) nodeInfo;
				if (proj_mem_lo.expandable) {
					ev.consume();
					window.selectedPackageName = proj_mem_lo.name;
					window.packagePopupMenu.show(tree, ev.getX(), ev.getY());
				}
			} else if (nodeInfo instanceof String) {
				// (The project folder name.)
				if (((String) nodeInfo).equals(Presenter.getProjectDirectory().getName())) {
					ev.consume();
					window.projectPopupMenu.show(tree, ev.getX(), ev.getY());
				}
			}
		}
	}

	/**
	 * Looks in two places only. Members of the global package are looked up directly under the
	 * root; other members are looked up one level under the first expandable node whose name
	 * equals the package name. For example, member "Foo" in package "a.b" is found through the
	 * root child "a.b" and then its leaf "Foo". The first leaf with an equal member name is
	 * selected, and with setExpandsSelectedPaths its package opens. When p is null or nothing
	 * matches, the selection is left as it was.
	 */
	public void setSelectedPresenter(ProjectMemberPresenter p) {
		DefaultMutableTreeNode node = null;
		if (p == null) {
			return;
		}
		if (p != null) {
			CPackage pkg = p.getMember().getPackage();
			if (pkg.isGlobalPackage()) {
				// Find the member under the root...
				for (int i = 0; i < rootNode.getChildCount(); i++) {
					DefaultMutableTreeNode tmp_node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
					Object obj = tmp_node.getUserObject();
					if (obj instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
						ProjectMembersTreePanel$MyProjectMemberLeafObject pkg_loa = (ProjectMembersTreePanel$MyProjectMemberLeafObject) obj;
						// Match the member name...
						if (pkg_loa.memberName.compareTo(p.getMemberName()) == 0) {
							node = tmp_node;
							break;
						}
					}
				}
			} else {
				DefaultMutableTreeNode pkgNode = null;
				// Find the package NODE in the tree with package name...
				for (int i = 0; i < rootNode.getChildCount(); i++) {
					DefaultMutableTreeNode tmp_node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
					Object obj = tmp_node.getUserObject();
					if (obj instanceof ProjectMembersTreePanel$MyDirectoryNodeObject) {
						ProjectMembersTreePanel$MyDirectoryNodeObject pkg_loa = (ProjectMembersTreePanel$MyDirectoryNodeObject) obj;
						if (pkg_loa.expandable) {
							// Match the package name...
							if (pkg_loa.name.equals(pkg.getPackageName())) {
								pkgNode = tmp_node;
								break;
							}
						}
					}
				}
				if (pkgNode != null) {
					for (int j = 0; j < pkgNode.getChildCount(); j++) {
						DefaultMutableTreeNode tmp_node = (DefaultMutableTreeNode) pkgNode.getChildAt(j);
						Object obj = tmp_node.getUserObject();
						if (obj instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
							ProjectMembersTreePanel$MyProjectMemberLeafObject mem_loa = (ProjectMembersTreePanel$MyProjectMemberLeafObject) obj;
							if (mem_loa.memberName.compareTo(p.getMemberName()) == 0) {
								node = tmp_node;
								break;
							}
						}
					}
				}
			}
		}
		if (node == null) {
			// The member is not shown in the tree.
			return;
		}

		TreePath path = new TreePath(node.getPath());
		tree.setSelectionPath(path);
	}

	/**
	 * Replaces the whole model, so any earlier nodes are dropped; the returned root serves as the
	 * first parent for the add methods.
	 */
	public DefaultMutableTreeNode setTopNode(String name) {
		rootNode = new DefaultMutableTreeNode(name);
		treeModel = new DefaultTreeModel(rootNode);
		// With this setting a node counts as a leaf by its allows-children flag rather than by its
		// child count. An empty directory therefore still draws as a folder, and member nodes,
		// which disallow children, draw as leaves.
		treeModel.setAsksAllowsChildren(true);
		tree.setModel(treeModel);
		return rootNode;
	}

	public DefaultMutableTreeNode addDirNode(MutableTreeNode parent, String name, boolean isPackage) {
		if (rootNode == null) {
			return null;
		}
		if (treeModel == null) {
			return null;
		}

		DefaultMutableTreeNode newNode = null;
		ProjectMembersTreePanel$MyDirectoryNodeObject nodeInfo = null;

		if (isPackage) {
			nodeInfo = new ProjectMembersTreePanel$MyDirectoryNodeObject(this, name, true, packageIcon);
		} else {
			nodeInfo = new ProjectMembersTreePanel$MyDirectoryNodeObject(this, name, false, null);
		}
		newNode = new DefaultMutableTreeNode(nodeInfo);
		newNode.setAllowsChildren(true);

		// Directories sorted alphabetically, placed before any member nodes
		int index = 0;
		// Stops at the first directory or string child whose name sorts after the new name, or at
		// any other kind of child. For example, with children directory "a", directory "c" and
		// member "x", adding "b" stops at index 1, and adding "d" stops at the member at index 2.
		for (index = 0; index < parent.getChildCount(); index++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(index);
			Object childObj = child.getUserObject();
			if (childObj instanceof String) {
				// (Directory name)
				if (((String) childObj).compareTo(name) > 0) {
					break;
				}
			} else if (childObj instanceof ProjectMembersTreePanel$MyDirectoryNodeObject) {
				// (Directory name)
				if (((ProjectMembersTreePanel$MyDirectoryNodeObject) childObj).name.compareTo(name) > 0) {
					break;
				}
			} else {
				break;
			}
		}

		treeModel.insertNodeInto(newNode, parent, index);
		return newNode;
	}

	public DefaultMutableTreeNode addMemberFileNode(MutableTreeNode parent, ProjectMemberPresenter pp) {
		if (rootNode == null) {
			return null;
		}
		if (treeModel == null) {
			return null;
		}
		if (pp == null) {
			return null;
		}

		DefaultMutableTreeNode newNode = null;
		ProjectMembersTreePanel$MyProjectMemberLeafObject nodeInfo = new ProjectMembersTreePanel$MyProjectMemberLeafObject(this, pp);
		newNode = new DefaultMutableTreeNode(nodeInfo);
		String memberName = pp.getMemberName();

		newNode.setAllowsChildren(false);
		int index = 0;
		// Skips directory and string children and stops at the first member leaf whose name sorts
		// after the new one, otherwise appending at the end. For example, with directory "pkg",
		// leaf "B" and leaf "D", adding "C" stops at index 2.
		for (index = 0; index < parent.getChildCount(); index++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(index);
			Object obj = child.getUserObject();
			if (obj instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
				if (((ProjectMembersTreePanel$MyProjectMemberLeafObject) obj).memberName.compareTo(memberName) > 0) {
					break;
				}
			}
		}

		treeModel.insertNodeInto(newNode, parent, index);
		return newNode;
	}

	/**
	 * The node holds only the file name as a string and has no presenter, so a click does not
	 * activate it and the renderer shows it with the default text and leaf icon.
	 */
	public MutableTreeNode addOtherFileNode(MutableTreeNode parent, String name) {
		if (rootNode == null) {
			return null;
		}
		if (treeModel == null) {
			return null;
		}
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name);

		newNode.setAllowsChildren(false);
		int index = 0;
		// The name is compared only with member leaf names and string siblings are passed over, so
		// the file lands before the first greater member name or at the end.
		for (index = 0; index < parent.getChildCount(); index++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(index);
			Object obj = child.getUserObject();
			if (obj instanceof ProjectMembersTreePanel$MyProjectMemberLeafObject) {
				if (((ProjectMembersTreePanel$MyProjectMemberLeafObject) obj).memberName.compareTo(name) > 0) {
					break;
				}
			}
		}
		treeModel.insertNodeInto(newNode, parent, index);
		return newNode;
	}
}
