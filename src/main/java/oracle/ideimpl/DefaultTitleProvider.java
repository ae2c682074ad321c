/*
 * Builds the main window's title for a view from up to four parts: the main window's base title,
 * the active workspace's short label after " - ", and the active project's short label after " :
 * ". When the view is an Editor, the long label of its context's node follows after another " : ".
 */
package oracle.ideimpl;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.TitleProvider;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.view.View;

final class DefaultTitleProvider implements TitleProvider {
  private final IdeMainWindow mainWindow;


  DefaultTitleProvider(IdeMainWindow mainWindow) {
    super();
    this.mainWindow = mainWindow;
  }


  public String getTitle(View view) {
    Workspace wsp = Ide.getActiveWorkspace();
    Project project = Ide.getActiveProject();

    StringBuffer title = new StringBuffer();
    title.append(this.mainWindow.getMainTitle());

    if (wsp != null) {
      title.append(" - ").append(wsp.getShortLabel());
    }

    if (project != null) {
      title.append(" : ").append(project.getShortLabel());
    }

    if (view instanceof Editor) {
      Editor editor = (Editor)view;

      Context context = editor.getContext();
      // An editor with no context is an error, not a part to skip; the exception message names the
      // editor's class.
      if (context == null)
        throw new IllegalStateException("Editor returned null from " +
                                        "getContext(): " + editor.getClass());
      Node node = context.getNode();
      if ( ( node != null ) ) {
        String longNodeLabel = node.getLongLabel();
        title.append(" : ").append(longNodeLabel);
      }
    }

    return title.toString();
  }
}
