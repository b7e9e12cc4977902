package view;

import presenter.ProjectMemberPresenter;

/**
 * A graphic component that shows one project member; MemberTabbedPane finds its presenter through it.
 */
public interface IHasProjectMemberPresenter {

	/**
	 * Returns the presenter of the member this component shows.
	 */
	ProjectMemberPresenter getPresenter();
}
